/* Stand-in for Google Play services' GoogleAnalytics (not served by any registry): nothing is
 * sent anywhere; each Tracker keeps its hits on the device in a list. */
package com.google.android.gms.analytics;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public final class GoogleAnalytics {

    private static GoogleAnalytics instance;

    private final Logger logger = new Logger();

    private final List<Tracker> trackers = new ArrayList<Tracker>();

    private GoogleAnalytics() {
    }

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics();
        }
        return instance;
    }

    public Logger getLogger() {
        return logger;
    }

    /** Nothing is ever sent, dry run or not. */
    public void setDryRun(boolean dryRun) {
    }

    public Tracker newTracker(String trackingId) {
        return keep(new Tracker());
    }

    public Tracker newTracker(int configResId) {
        return keep(new Tracker());
    }

    private synchronized Tracker keep(Tracker tracker) {
        trackers.add(tracker);
        return tracker;
    }

    /** The trackers made so far, oldest first (for tests). */
    public synchronized List<Tracker> getTrackers() {
        return new ArrayList<Tracker>(trackers);
    }

    public void reportActivityStart(Activity activity) {
    }

    public void reportActivityStop(Activity activity) {
    }
}
