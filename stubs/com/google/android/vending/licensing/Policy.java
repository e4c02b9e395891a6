/*
 * Stand-in for the Play licensing library's Policy (not served): the answers a check can give.
 */
package com.google.android.vending.licensing;

public interface Policy {
    int LICENSED = 0x0100;
    int NOT_LICENSED = 0x0231;
    int RETRY = 0x0123;
}
