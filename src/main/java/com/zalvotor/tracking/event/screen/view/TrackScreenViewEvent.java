/*
 * Event of type screen_view, whose data names the screen and its title.
 */
package com.zalvotor.tracking.event.screen.view;

import com.zalvotor.tracking.event.TrackEvent;

public class TrackScreenViewEvent extends TrackEvent<TrackScreenViewEventData> {

    public TrackScreenViewEvent(int eventVersion) {
        super("screen_view", eventVersion);
    }
}
