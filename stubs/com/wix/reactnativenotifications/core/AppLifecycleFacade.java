// Stand-in for react-native-notifications' AppLifecycleFacade (it builds only on React Native and Firebase): only the members this app calls.
package com.wix.reactnativenotifications.core;

/** The app's lifecycle as the library sees it; handed in by the library, used by nothing here. */
public interface AppLifecycleFacade {
}
