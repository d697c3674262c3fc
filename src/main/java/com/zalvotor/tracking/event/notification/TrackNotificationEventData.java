/*
 * Data for a notification event: the message id, title and action given at construction, which
 * never change afterwards.
 */
package com.zalvotor.tracking.event.notification;

import com.zalvotor.tracking.event.TrackEventData;

import org.json.JSONException;
import org.json.JSONObject;

public class TrackNotificationEventData extends TrackEventData {

    private final String messageId;
    private final String title;
    private final String action;

    public TrackNotificationEventData(String messageId, String title, String action) {
        this.messageId = messageId;
        this.title = title;
        this.action = action;
    }

    /**
     * A null argument leaves its key out of the JSON, because org.json removes a key put with a
     * null value.
     */
    @Override
    protected void putFields(JSONObject json) throws JSONException {
        json.put("messageId", messageId);
        json.put("title", title);
        json.put("action", action);
    }
}
