// Stand-in for React Native's NativeModule (its bridge cannot run on a JVM): only the members this app calls.
package com.facebook.react.bridge;

public interface NativeModule {
    /** The name JS finds the module by. */
    String getName();
}
