/*
 * Stand-in for the Google Analytics Tracker (not served): send() only logs the hit locally.
 */
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

public class Tracker {
    private final String trackingId;

    Tracker(String trackingId) {
        this.trackingId = trackingId;
    }

    public void send(Map<String, String> params) {
        Log.d("Analytics", trackingId + " " + params);
    }
}
