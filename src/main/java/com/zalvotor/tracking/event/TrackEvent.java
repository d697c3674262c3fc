/*
 * Base of every event type: a fixed type name, a version, a time and the event's data, written as
 * one JSON string by toJsonString. Each subclass fixes the type name and the data class.
 */
package com.zalvotor.tracking.event;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One tracked event. Serialised as a single-line JSON object:
 * {"type":..., "time":..., "version":..., "data":{...}}.
 */
public abstract class TrackEvent<D extends TrackEventData> {

    private final String type;

    private int version;

    private long time;

    private D eventData;

    protected TrackEvent(String type, int eventVersion) {
        this.type = type;
        this.version = eventVersion;
    }

    public void setEventData(D eventData) {
        this.eventData = eventData;
    }

    public D getEventData() {
        return eventData;
    }

    public boolean hasEventData() {
        return eventData != null;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    /**
     * Call only once event data is set, because the data is read without a check; time is 0 until
     * setTime is called.
     */
    public String toJsonString() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("type", type);
        json.put("time", time);
        json.put("version", version);
        json.put("data", eventData.toJson());
        return json.toString();
    }
}
