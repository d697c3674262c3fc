package com.dorlaria;

import com.facebook.react.ReactApplication;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.Promise;
import com.zalvotor.tracking.Tracker;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.BeforeClass;
import org.robolectric.RuntimeEnvironment;

/**
 * Tests of the app as Android starts it. Tracker is a process-wide singleton that MainApplication.onCreate starts,
 * so none is left before a class or after a test: each app start gets its own.
 */
public abstract class AppTestBase {

    @BeforeClass
    public static void noTrackerBefore() throws Exception {
        resetTracker();
    }

    @After
    public void noTrackerAfter() throws Exception {
        resetTracker();
    }

    public static void resetTracker() throws Exception {
        // The singleton lives in Tracker's private static field "instance", which is reached by
        // reflection.
        Field f = Tracker.class.getDeclaredField("instance");
        f.setAccessible(true);
        // The old tracker is stopped before the reference is dropped, so it is not left running
        // into the next app start.
        if (f.get(null) != null) {
            ((Tracker) f.get(null)).stopTracker();
        }
        f.set(null, null);
    }

    /** The native module JS finds under this name in the app's own host. */
    @SuppressWarnings("unchecked")
    static <T> T module(String name) {
        // The cast is unchecked, so asking for the wrong type fails only where the result is used.
        return (T) ((ReactApplication) RuntimeEnvironment.getApplication()).getReactNativeHost()
                .getReactInstanceManager().getNativeModule(name);
    }

    /** How a call settled, as JS sees it: the first settle counts, later ones are ignored. */
    static class Reply implements Promise, Callback {
        Object value;
        String code;
        String message;
        Object[] args;

        public void resolve(Object v) {
            // A null resolve value still counts as unsettled, so a later resolve or reject can
            // take its place.
            if (value == null && code == null) {
                value = v;
            }
        }

        public void reject(String c, String m) {
            if (value == null && code == null) {
                code = c;
                message = m;
            }
        }

        /**
         * Only the throwable's message is kept. The code is handled as in the two-string form.
         */
        public void reject(String c, Throwable t) {
            reject(c, t.getMessage());
        }

        /**
         * Unlike the promise side, the callback keeps the latest arguments and overwrites earlier
         * ones.
         */
        public void invoke(Object... a) {
            args = a;
        }
    }
}
