/*
 * Data for notification_opt_in: which single OptInEvent value occurred.
 */
package com.zalvotor.tracking.event.notification;

import com.zalvotor.tracking.event.TrackEventData;

import org.json.JSONException;
import org.json.JSONObject;

public class TrackNotificationOptInEventData extends TrackEventData {

    public enum OptInEvent {
        OPENS, ALLOW, DENY
    }

    private final OptInEvent event;

    public TrackNotificationOptInEventData(OptInEvent event) {
        this.event = event;
    }

    /**
     * Writes the constant's name, so ALLOW becomes "event":"ALLOW"; event must not be null, since
     * its name is read directly.
     */
    @Override
    protected void putFields(JSONObject json) throws JSONException {
        json.put("event", event.name());
    }
}
