/*
 * Event of type activity_start, whose data carries no fields beyond the client info.
 */
package com.zalvotor.tracking.event.lifecycle;

import com.zalvotor.tracking.event.TrackEvent;

public class TrackActivityStartEvent extends TrackEvent<TrackActivityStartEventData> {

    public TrackActivityStartEvent(int eventVersion) {
        super("activity_start", eventVersion);
    }
}
