// Stand-in for React Native's ReactApplicationContext (its bridge cannot run on a JVM): only the members this app calls.
package com.facebook.react.bridge;

import android.content.Context;
import android.content.ContextWrapper;

public class ReactApplicationContext extends ContextWrapper {
    public ReactApplicationContext(Context context) {
        super(context);
    }
}
