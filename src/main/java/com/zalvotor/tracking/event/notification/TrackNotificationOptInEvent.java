/*
 * Event of type notification_opt_in, reporting one of the OPENS, ALLOW or DENY steps.
 */
package com.zalvotor.tracking.event.notification;

import com.zalvotor.tracking.event.TrackEvent;

public class TrackNotificationOptInEvent extends TrackEvent<TrackNotificationOptInEventData> {

    public TrackNotificationOptInEvent(int eventVersion) {
        super("notification_opt_in", eventVersion);
    }
}
