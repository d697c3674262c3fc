/*
 * Reads a push notification's title from the bundle key "title" and its text from "body". It
 * copies itself by wrapping a clone of the bundle.
 */
package com.dorlaria.fcm;

import android.os.Bundle;

import com.wix.reactnativenotifications.core.notification.PushNotificationProps;

public class QuenticPushNotificationProps extends PushNotificationProps{

    public QuenticPushNotificationProps(Bundle bundle) {
        super(bundle);
    }

    @Override
    public String getTitle() {
        return mBundle.getString("title");
    }

    public String getContent() {
        return mBundle.getString("body");
    }

    @Override
    protected QuenticPushNotificationProps copy() {
        // Bundle.clone is shallow: the copy gets its own key map but shares the value objects with
        // the original.
        return new QuenticPushNotificationProps((Bundle) mBundle.clone());
    }
}
