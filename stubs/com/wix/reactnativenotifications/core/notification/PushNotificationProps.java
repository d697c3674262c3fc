// Stand-in for react-native-notifications' PushNotificationProps (it builds only on React Native and Firebase): only the members this app calls.
package com.wix.reactnativenotifications.core.notification;

import android.os.Bundle;

public class PushNotificationProps {
    protected Bundle mBundle;

    public PushNotificationProps(Bundle bundle) {
        mBundle = bundle;
    }

    public String getTitle() {
        return mBundle.getString("title");
    }

    protected PushNotificationProps copy() {
        return new PushNotificationProps((Bundle) mBundle.clone());
    }
}
