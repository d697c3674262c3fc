package com.dorlaria;

import com.facebook.react.ReactApplication;
import com.zalvotor.tracking.Tracker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

/**
 * The start: Robolectric creates MainApplication from the manifest and runs its onCreate; then, as React Native does,
 * the host's instance manager is asked for, and the native modules it exposes are printed.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        ReactApplication app = (ReactApplication) RuntimeEnvironment.getApplication();
        System.out.println("Application: " + app.getClass().getName());
        for (String name : app.getReactNativeHost().getReactInstanceManager().getNativeModuleNames()) {
            System.out.println("Native module: " + name);
        }
        // The field is private, so it is read by reflection; renaming it in Tracker fails this
        // test only when it runs, not when it compiles.
        Field started = Tracker.class.getDeclaredField("started");
        started.setAccessible(true);
        // Tracker.getInstance is given the same application that Robolectric created, so this
        // reads the instance the app started.
        System.out.println("Tracker started: " + started.get(Tracker.getInstance(RuntimeEnvironment.getApplication())));
    }
}
