// Stand-in for react-native-notifications' INotificationsApplication (it builds only on React Native and Firebase): only the members this app calls.
package com.wix.reactnativenotifications.core.notification;

import android.content.Context;
import android.os.Bundle;

import com.wix.reactnativenotifications.core.AppLaunchHelper;
import com.wix.reactnativenotifications.core.AppLifecycleFacade;

/** An Application that makes its own notification for each push the library receives. */
public interface INotificationsApplication {
    IPushNotification getPushNotification(Context context, Bundle bundle, AppLifecycleFacade defaultFacade,
            AppLaunchHelper defaultAppLaunchHelper);
}
