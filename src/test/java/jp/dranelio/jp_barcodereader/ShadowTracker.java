package jp.dranelio.jp_barcodereader;

import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

/**
 * LogJobsTest's view of what the app hands to the analytics Tracker stand-in: each hit with the screen name set
 * before it (registered in robolectric.properties).
 */
@Implements(Tracker.class)
public class ShadowTracker {

    /** The hits of each tracker the app sent to, as "screen {params}". */
    static final Map<Tracker, List<String>> HITS = new LinkedHashMap<Tracker, List<String>>();

    @RealObject
    private Tracker tracker;

    private String screenName;

    @Implementation
    protected void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    @Implementation
    protected void send(Map<String, String> params) {
        synchronized (HITS) {
            if (!HITS.containsKey(tracker)) {
                HITS.put(tracker, new ArrayList<String>());
            }
            HITS.get(tracker).add(screenName + " " + new TreeMap<String, String>(params));
        }
    }
}
