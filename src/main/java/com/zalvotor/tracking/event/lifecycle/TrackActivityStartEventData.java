/*
 * Adds no fields of its own, so its JSON holds at most the client entry.
 */
package com.zalvotor.tracking.event.lifecycle;

import com.zalvotor.tracking.event.TrackEventData;

import org.json.JSONObject;

public class TrackActivityStartEventData extends TrackEventData {

    @Override
    protected void putFields(JSONObject json) {
    }
}
