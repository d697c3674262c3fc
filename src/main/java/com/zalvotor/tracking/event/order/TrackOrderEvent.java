/*
 * Event of type order, whose data reports one order's id and total.
 */
package com.zalvotor.tracking.event.order;

import com.zalvotor.tracking.event.TrackEvent;

public class TrackOrderEvent extends TrackEvent<TrackOrderEventData> {

    public TrackOrderEvent(int eventVersion) {
        super("order", eventVersion);
    }
}
