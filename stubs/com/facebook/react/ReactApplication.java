// Stand-in for React Native's ReactApplication (its bridge cannot run on a JVM): only the members this app calls.
package com.facebook.react;

public interface ReactApplication {
    ReactNativeHost getReactNativeHost();
}
