// Stand-in for react-native-notifications' AppLaunchHelper (it builds only on React Native and Firebase): only the members this app calls.
package com.wix.reactnativenotifications.core;

/** Launches the app; handed in by the library, used by nothing here. */
public interface AppLaunchHelper {
}
