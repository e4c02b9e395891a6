/*
 * Stand-in for Crashlytics' core kit (not served): logged exceptions go to the device log only.
 */
package com.crashlytics.android.core;

import android.util.Log;

public class CrashlyticsCore {
    public void logException(Throwable throwable) {
        Log.e("Crashlytics", "logException", throwable);
    }
}
