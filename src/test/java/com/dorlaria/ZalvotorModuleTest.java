/*
 * Robolectric tests of the React Native module registered as "Zalvotor". Consent set through the
 * module must survive a new tracker and module, and tracked events must reach the tracking host
 * only once consent is granted. One MockWebServer stands in for that host for the whole class. Its
 * URL goes into a system property before any test runs, because the tracker starts together with
 * the app. Module calls report through a Reply, whose args hold the error first and the value
 * second.
 */
package com.dorlaria;

import static org.junit.Assert.*;

import android.app.Application;

import com.dorlaria.zalvotor.ZalvotorModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.zalvotor.tracking.Tracker;
import com.zalvotor.tracking.config.TrackerConfig;

import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ZalvotorModuleTest extends AppTestBase {

    private static MockWebServer server;

    /** The tracker starts with the app, so its host points here before any app starts. */
    @BeforeClass
    public static void startServer() throws Exception {
        server = new MockWebServer();
        server.start();
        // server.url("") ends in a slash, and replaceAll strips only that trailing "/", so the
        // property holds scheme, host and port alone.
        System.setProperty(TrackerConfig.TRACKING_HOST, server.url("").toString().replaceAll("/$", ""));
    }

    @AfterClass
    public static void stopServer() throws Exception {
        // Cleared before shutdown so that test classes run later in the same JVM don't pick up
        // this class's host.
        System.clearProperty(TrackerConfig.TRACKING_HOST);
        server.shutdown();
    }

    @Test
    public void consentIsStoredAndKeptAcrossNewTracker() throws Exception {
        Reply set = new Reply();
        this.<ZalvotorModule>module("Zalvotor").setUserConsent("Granted", set);
        assertArrayEquals(new Object[] {null, "Granted"}, set.args);
        // After resetTracker, a newly built module still reads "Granted", so the consent was
        // stored and not only held by the old tracker.
        resetTracker();
        ZalvotorModule again = new ZalvotorModule(new ReactApplicationContext(RuntimeEnvironment.getApplication()));
        Reply get = new Reply();
        again.getUserConsent(get);
        assertArrayEquals(new Object[] {null, "Granted"}, get.args);
        Reply unknown = new Reply();
        // Consent names are matched case-sensitively: "granted" is rejected with an error message
        // and a null value.
        again.setUserConsent("granted", unknown);
        assertArrayEquals(new Object[] {"Unknown user consent: granted", null}, unknown.args);
    }

    @Test
    public void trackUserDefinedReachesServerOnlyWithConsent() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ZalvotorModule zalvotor = module("Zalvotor");
        Reply r = new Reply();
        // Sent before consent, so it must be absent from the body; the same Reply is reused
        // because its args are not checked here.
        zalvotor.trackUserDefined("shop", "withoutConsent", null, null, null, null, r);
        zalvotor.setUserConsent("Granted", r);
        zalvotor.trackUserDefined("shop", "withConsent", "item", "3", null, null, r);
        // The response is queued before flush so the POST gets an answer; takeRequest returns null
        // after 10 s without a request, which fails the test at getMethod.
        server.enqueue(new MockResponse());
        Tracker.getInstance(app).flush();
        RecordedRequest request = server.takeRequest(10, TimeUnit.SECONDS);
        assertEquals("POST", request.getMethod());
        String body = request.getBody().readUtf8();
        assertTrue(body.contains("\"action\":\"withConsent\""));
        assertFalse(body.contains("withoutConsent"));
    }
}
