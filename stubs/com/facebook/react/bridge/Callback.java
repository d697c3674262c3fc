// Stand-in for React Native's Callback (its bridge cannot run on a JVM): only the members this app calls.
package com.facebook.react.bridge;

public interface Callback {
    void invoke(Object... args);
}
