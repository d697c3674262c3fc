/*
 * Event of type notification, carrying a message id, a title and an action as its data.
 */
package com.zalvotor.tracking.event.notification;

import com.zalvotor.tracking.event.TrackEvent;

public class TrackNotificationEvent extends TrackEvent<TrackNotificationEventData> {

    public TrackNotificationEvent(int eventVersion) {
        super("notification", eventVersion);
    }
}
