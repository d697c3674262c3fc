/*
 * Event of type notification_topics, whose data carries the topics as one string.
 */
package com.zalvotor.tracking.event.notification;

import com.zalvotor.tracking.event.TrackEvent;

public class TrackNotificationTopicsEvent extends TrackEvent<TrackNotificationTopicsEventData> {

    public TrackNotificationTopicsEvent(int eventVersion) {
        super("notification_topics", eventVersion);
    }
}
