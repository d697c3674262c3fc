/*
 * Event of type user_defined, whose data holds six free-form string values.
 */
package com.zalvotor.tracking.event.user.defined;

import com.zalvotor.tracking.event.TrackEvent;

public class TrackUserDefinedEvent extends TrackEvent<TrackUserDefinedEventData> {

    public TrackUserDefinedEvent(int eventVersion) {
        super("user_defined", eventVersion);
    }
}
