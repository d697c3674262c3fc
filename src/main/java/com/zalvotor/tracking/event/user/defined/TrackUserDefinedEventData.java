/*
 * Data for user_defined: a category, action, name and value, plus one named variable given as a
 * name and value pair.
 */
package com.zalvotor.tracking.event.user.defined;

import com.zalvotor.tracking.event.TrackEventData;

import org.json.JSONException;
import org.json.JSONObject;

public class TrackUserDefinedEventData extends TrackEventData {

    private final String category;
    private final String action;
    private final String name;
    private final String value;
    private final String varName;
    private final String varValue;

    public TrackUserDefinedEventData(String category, String action, String name, String value,
            String varName, String varValue) {
        this.category = category;
        this.action = action;
        this.name = name;
        this.value = value;
        this.varName = varName;
        this.varValue = varValue;
    }

    /**
     * All six values are written as strings, so a numeric value stays quoted; value "3" is written
     * as "3", not 3. Null values are left out, so an event without a variable carries neither
     * varName nor varValue.
     */
    @Override
    protected void putFields(JSONObject json) throws JSONException {
        json.put("category", category);
        json.put("action", action);
        json.put("name", name);
        json.put("value", value);
        json.put("varName", varName);
        json.put("varValue", varValue);
    }
}
