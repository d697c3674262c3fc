/*
 * Data for an order event; the id and total are read from the Order when the event is serialised,
 * not when the data is constructed.
 */
package com.zalvotor.tracking.event.order;

import com.zalvotor.tracking.event.TrackEventData;
import com.zalvotor.tracking.order.Order;

import org.json.JSONException;
import org.json.JSONObject;

public class TrackOrderEventData extends TrackEventData {

    private final Order order;

    public TrackOrderEventData(Order order) {
        this.order = order;
    }

    /**
     * The order must not be null; org.json throws JSONException when it is given a NaN or infinite
     * total.
     */
    @Override
    protected void putFields(JSONObject json) throws JSONException {
        json.put("orderId", order.getId());
        json.put("total", order.getTotal());
    }
}
