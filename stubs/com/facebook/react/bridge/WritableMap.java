// Stand-in for React Native's WritableMap (its bridge cannot run on a JVM): only the members this app calls.
package com.facebook.react.bridge;

public interface WritableMap extends ReadableMap {
    void putString(String key, String value);
}
