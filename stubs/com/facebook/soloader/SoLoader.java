// Stand-in for SoLoader (React Native's native library loader): only the members this app calls.
package com.facebook.soloader;

import android.content.Context;

public class SoLoader {
    /** Nothing to do: this build has no native libraries to load. */
    public static void init(Context context, boolean nativeExopackage) {
    }
}
