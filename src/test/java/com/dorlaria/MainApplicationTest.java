/*
 * Checks that starting the app under Robolectric builds a React host with exactly the four app
 * modules and starts the tracker, and that onTerminate stops it.
 */
package com.dorlaria;

import static org.junit.Assert.*;

import android.app.Application;
import android.content.res.Configuration;

import com.facebook.react.ReactApplication;
import com.zalvotor.tracking.Tracker;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainApplicationTest extends AppTestBase {

    @Test
    public void startBuildsHostModulesAndStartsTrackerThatTerminateStops() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof MainApplication);
        // Compared as a set, so the order of the names does not matter; PackageList adds no
        // packages, so these four are the whole set.
        assertEquals(new HashSet<>(Arrays.asList("EncryptKeyGenerator", "FileUtils", "ImageRotatorModule", "Zalvotor")),
                ((ReactApplication) app).getReactNativeHost().getReactInstanceManager().getNativeModuleNames());
        // Reads Tracker's private started flag by reflection, because the test needs the running
        // state itself.
        Field started = Tracker.class.getDeclaredField("started");
        started.setAccessible(true);
        assertTrue((Boolean) started.get(Tracker.getInstance(app)));
        // A configuration change goes through the app before it terminates; only the state after
        // onTerminate is asserted.
        app.onConfigurationChanged(new Configuration());
        app.onTerminate();
        assertFalse((Boolean) started.get(Tracker.getInstance(app)));
    }
}
