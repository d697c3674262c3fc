/*
 * Data for the activity_stop event: a single duration in milliseconds.
 */
package com.zalvotor.tracking.event.lifecycle;

import com.zalvotor.tracking.event.TrackEventData;

import org.json.JSONException;
import org.json.JSONObject;

public class TrackActivityStopEventData extends TrackEventData {

    private long duration;

    /** Milliseconds the activity was in front. */
    public void setDuration(long duration) {
        this.duration = duration;
    }

    /**
     * Always writes duration, as 0 when setDuration was never called, because a long field cannot
     * be null.
     */
    @Override
    protected void putFields(JSONObject json) throws JSONException {
        json.put("duration", duration);
    }
}
