/*
 * Event of type activity_stop, whose data reports how long the activity was shown.
 */
package com.zalvotor.tracking.event.lifecycle;

import com.zalvotor.tracking.event.TrackEvent;

public class TrackActivityStopEvent extends TrackEvent<TrackActivityStopEventData> {

    public TrackActivityStopEvent(int eventVersion) {
        super("activity_stop", eventVersion);
    }
}
