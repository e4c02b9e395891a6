/*
 * Lazily creates and caches one analytics Tracker per TrackerType in a process-wide singleton.
 * getTracker is synchronized, so concurrent first calls for a type still build only one tracker.
 */
package theme.drumdestroyer.emperial.launcher;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import java.util.HashMap;

/**
 * Hands out one analytics Tracker per tracker type, made on first use.
 */
public final class Analytics {

    public enum TrackerType {
        APP
    }

    private static final Analytics instance = new Analytics();
    private final HashMap<TrackerType, Tracker> trackers = new HashMap<>();

    public static Analytics getInstance() {
        return instance;
    }

    public synchronized Tracker getTracker(TrackerType type) {
        if (!trackers.containsKey(type)) {
            // The tracker is named after the enum constant, so APP gives a tracker named "APP". It
            // relies on ThemeApp's static context, which is set in ThemeApp.onCreate.
            trackers.put(type, GoogleAnalytics.getInstance(ThemeApp.getContext()).newTracker(type.name()));
        }
        return trackers.get(type);
    }
}
