// Stand-in for react-native-notifications' IPushNotification (it builds only on React Native and Firebase): only the members this app calls.
package com.wix.reactnativenotifications.core.notification;

public interface IPushNotification {
    /** Called by the library when the push arrives: shows the notification. */
    void onReceived();
}
