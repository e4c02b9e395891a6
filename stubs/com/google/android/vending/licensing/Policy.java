/*
 * Stand-in for the Play licensing library's Policy (not served): the refusal that the checker gives.
 */
package com.google.android.vending.licensing;

public interface Policy {
    int NOT_LICENSED = 0x0231;
}
