package com.zalvotor.tracking.time;

import android.os.SystemClock;

import java.util.HashMap;
import java.util.Map;

/**
 * Times how long each activity, by name, is in front: from watchActivity to unwatchActivity.
 */
public class ActivityWatcher {

    private final Map<String, Long> startTimes = new HashMap<String, Long>();

    private final Map<String, Long> durations = new HashMap<String, Long>();

    public void watchActivity(String name) {
        // elapsedRealtime keeps counting during deep sleep and ignores wall-clock changes.
        // Watching a name again restarts its timer.
        startTimes.put(name, SystemClock.elapsedRealtime());
    }

    public void unwatchActivity(String name) {
        // An unwatch with no open watch leaves the last recorded duration as it was.
        Long start = startTimes.remove(name);
        if (start != null) {
            durations.put(name, SystemClock.elapsedRealtime() - start);
        }
    }

    /** Milliseconds from watch to unwatch, or 0 when the activity was not timed. */
    public long getActivityDuration(String name) {
        Long duration = durations.get(name);
        return duration == null ? 0 : duration;
    }

    /**
     * Clears both an open start and the last duration, so the duration reads 0 afterwards.
     */
    public void removeActivity(String name) {
        startTimes.remove(name);
        durations.remove(name);
    }
}
