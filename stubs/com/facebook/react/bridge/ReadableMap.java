// Stand-in for React Native's ReadableMap (its bridge cannot run on a JVM): only the members this app calls.
package com.facebook.react.bridge;

public interface ReadableMap {
    boolean hasKey(String name);

    String getString(String name);
}
