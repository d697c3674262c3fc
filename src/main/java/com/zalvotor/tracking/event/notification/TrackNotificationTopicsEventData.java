/*
 * Data for notification_topics: the topics string exactly as passed in, written under "topics",
 * with a null string leaving the key out.
 */
package com.zalvotor.tracking.event.notification;

import com.zalvotor.tracking.event.TrackEventData;

import org.json.JSONException;
import org.json.JSONObject;

public class TrackNotificationTopicsEventData extends TrackEventData {

    private final String topics;

    public TrackNotificationTopicsEventData(String topics) {
        this.topics = topics;
    }

    @Override
    protected void putFields(JSONObject json) throws JSONException {
        json.put("topics", topics);
    }
}
