/*
 * Data for screen_view: the screen name and its title, both fixed at construction.
 */
package com.zalvotor.tracking.event.screen.view;

import com.zalvotor.tracking.event.TrackEventData;

import org.json.JSONException;
import org.json.JSONObject;

public class TrackScreenViewEventData extends TrackEventData {

    private final String screen;
    private final String title;

    public TrackScreenViewEventData(String screen, String title) {
        this.screen = screen;
        this.title = title;
    }

    /**
     * Writes both values under "screen" and "title", and a null value leaves its key out.
     */
    @Override
    protected void putFields(JSONObject json) throws JSONException {
        json.put("screen", screen);
        json.put("title", title);
    }
}
