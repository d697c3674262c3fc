// Stand-in for React Native's ReactContextBaseJavaModule (its bridge cannot run on a JVM): only the members this app calls.
package com.facebook.react.bridge;

import android.app.Activity;

public abstract class ReactContextBaseJavaModule implements NativeModule {
    /**
     * Drops the context, which React Native keeps.
     */
    public ReactContextBaseJavaModule(ReactApplicationContext reactContext) {
    }

    /** Always null: this host shows no activity. */
    protected final Activity getCurrentActivity() {
        return null;
    }
}
