/*
 * Robolectric tests of the Tracker singleton against a MockWebServer that serves as both tracking
 * and notifications host, set through system properties in setUp. Each test gets a new server and,
 * through fresh(), a new Tracker, because the singleton is swapped by reflection. Events go to
 * chunk files in the "pending" and "sending" folders under the app's "com.zalvotor.tracking"
 * directory and leave as multipart POSTs; events() reads one such request and returns its events
 * array. drain() waits on the tracker's executors so that files and requests are checked at a
 * known point, and respond() queues the answers the server gives in order.
 */
package com.zalvotor.tracking;

import static org.junit.Assert.*;

import android.app.Activity;
import android.app.Application;

import com.zalvotor.tracking.config.TrackerConfig;
import com.zalvotor.tracking.order.Order;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TrackerTest {

    /**
     * Account key: sent as the "et" part and filled into the notifications path.
     */
    private static final String ET = "acct";
    private final TrackerConfig config = TrackerConfig.getInstance();
    /**
     * JUnit builds a new test instance for each test, so each test has its own server.
     */
    private final MockWebServer server = new MockWebServer();
    private Application app;
    private Tracker tracker;

    @Before
    public void setUp() throws Exception {
        server.start();
        // server.url("/") ends in a slash, and only that trailing "/" is removed, so the host
        // holds scheme, host and port.
        String host = server.url("/").toString().replaceAll("/$", "");
        System.setProperty(TrackerConfig.TRACKING_HOST, host);
        System.setProperty(TrackerConfig.NOTIFICATIONS_HOST, host);
        app = RuntimeEnvironment.getApplication();
        tracker = fresh();
    }

    @After
    public void tearDown() throws Exception {
        // Stops this test's tracker before the server goes away; it leaves an unstarted instance
        // behind.
        fresh();
        server.shutdown();
        System.clearProperty(TrackerConfig.TRACKING_HOST);
        System.clearProperty(TrackerConfig.NOTIFICATIONS_HOST);
    }

    /** Stops the singleton and makes a new one, as a new process would. */
    private Tracker fresh() throws Exception {
        Field f = Tracker.class.getDeclaredField("instance");
        f.setAccessible(true);
        // The field is static, hence get(null); a running tracker is stopped before it is dropped.
        if (f.get(null) != null) {
            ((Tracker) f.get(null)).stopTracker();
        }
        // Cleared so that getInstance builds a new tracker instead of returning the old one.
        f.set(null, null);
        return Tracker.getInstance(app);
    }

    private Tracker started() throws Exception {
        tracker.setUserConsentTracking(UserConsent.Granted);
        tracker.startTracker(ET);
        // Setup and the flush it queues are done before the test's events come.
        drain("operationQueue");
        drain("operationQueue");
        return tracker;
    }

    /** Waits for what one of the tracker's queues holds now. */
    private void drain(String name) throws Exception {
        Field f = Tracker.class.getDeclaredField(name);
        f.setAccessible(true);
        ExecutorService queue = (ExecutorService) f.get(tracker);
        if (queue != null) { // null: a disabled tracker does not start
            // Waits for an empty task. This relies on the queue running tasks in submit order, so
            // everything submitted before it has finished.
            queue.submit(() -> { }).get();
        }
    }

    private void respond(int... codes) {
        for (int code : codes) {
            // Each code answers one request, in the order the requests arrive.
            server.enqueue(new MockResponse().setResponseCode(code));
        }
    }

    private RecordedRequest take() throws Exception {
        // takeRequest gives null after 5 s without a request.
        RecordedRequest r = server.takeRequest(5, TimeUnit.SECONDS);
        assertNotNull("no request", r);
        return r;
    }

    /** The value of one form-data part. */
    private static String part(String body, String name) {
        // Finds the part's header by name, skips the blank line (CRLF CRLF, 4 chars) and reads up
        // to the next CRLF, so only one-line values work: for name="et", then CRLF CRLF, then acct
        // and CRLF, it returns "acct".
        String s = body.substring(body.indexOf("name=\"" + name + "\""));
        s = s.substring(s.indexOf("\r\n\r\n") + 4);
        return s.substring(0, s.indexOf("\r\n"));
    }

    private JSONArray events() throws Exception {
        RecordedRequest r = take();
        assertEquals("POST", r.getMethod());
        assertEquals(config.getTrackingPath(), r.getPath());
        assertTrue(r.getHeader("Content-Type").startsWith("multipart/form-data; boundary="));
        String body = r.getBody().readUtf8();
        assertEquals(ET, part(body, "et"));
        // The user id is expected as 32 lowercase hex digits.
        assertTrue(part(body, "user_id").matches("[0-9a-f]{32}"));
        return new JSONArray(part(body, "events"));
    }

    private File folder(String name) {
        // Mode 0 is Context.MODE_PRIVATE.
        return new File(app.getDir("com.zalvotor.tracking", 0), name);
    }

    private void awaitGone(File f) throws Exception {
        // Polls up to 100 times at 50 ms, about 5 s, since the test thread can't tell when the
        // deletion happens.
        for (int i = 0; i < 100 && f.exists(); i++) {
            Thread.sleep(50);
        }
        assertFalse(f + " still there", f.exists());
    }

    @Test
    public void eventsAreSentAsOneMultipartRequest() throws Exception {
        respond(200);
        started();
        // Built but not created; it only serves as the activity passed to start and stop.
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        tracker.trackActivityStart(activity);
        // Robolectric's clock moves only when told to, so the stop comes exactly 2 s after the
        // start and its duration reads 2000 ms.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        tracker.trackActivityStop(activity);
        tracker.trackScreenView("home", "Home");
        tracker.trackUserDefined("cat", "act", "n", "v", "vn", "vv");
        tracker.trackOrder(new Order("o1", 9.5));
        tracker.trackNotificationShown("m1", "Hi");
        tracker.trackNotificationOptInAllow();
        tracker.trackNotificationTopics("news");
        tracker.flush();

        // All eight events arrive in a single request, in call order.
        JSONArray ev = events();
        String[] types = {"activity_start", "activity_stop", "screen_view", "user_defined", "order",
            "notification", "notification_opt_in", "notification_topics"};
        assertEquals(types.length, ev.length());
        for (int i = 0; i < types.length; i++) {
            JSONObject e = ev.getJSONObject(i);
            assertEquals(types[i], e.getString("type"));
            assertEquals(1, e.getInt("version"));
            assertTrue(e.getLong("time") > 0);
            assertEquals("Android", e.getJSONObject("data").getJSONObject("client").getString("os"));
        }
        assertEquals(2000, ev.getJSONObject(1).getJSONObject("data").getLong("duration"));
        assertEquals("home", ev.getJSONObject(2).getJSONObject("data").getString("screen"));
        assertEquals("vv", ev.getJSONObject(3).getJSONObject("data").getString("varValue"));
        assertEquals(9.5, ev.getJSONObject(4).getJSONObject("data").getDouble("total"), 0);
        assertEquals("shown", ev.getJSONObject(5).getJSONObject("data").getString("action"));
        assertEquals("ALLOW", ev.getJSONObject(6).getJSONObject("data").getString("event"));
        // Delivered: the chunk and its folder are deleted.
        awaitGone(folder("sending"));
    }

    @Test
    public void pushTokenIsPutAndDeleted() throws Exception {
        // One answer for the PUT, one for the DELETE.
        respond(200, 200);
        tracker.startTracker(ET);
        tracker.sendNotificationToken("tok"); // no consent yet: only stored
        tracker.setUserConsentNotifications(UserConsent.Granted);
        tracker.sendNotificationToken(); // sends the stored token

        // The account key fills the {accountKey} placeholder of the configured path.
        String path = config.getNotificationsPath().replace("{accountKey}", ET);
        RecordedRequest put = take();
        assertEquals("PUT", put.getMethod());
        assertEquals(path, put.getPath());
        JSONObject body = new JSONObject(put.getBody().readUtf8());
        assertEquals("tok", body.getString("deviceToken"));
        assertEquals("android", body.getString("os"));
        String clientId = body.getString("clientId");
        assertTrue(clientId.matches("[0-9a-f]{32}"));

        tracker.revokeNotificationToken();
        RecordedRequest delete = take();
        assertEquals("DELETE", delete.getMethod());
        // The DELETE targets the client id that the PUT body carried.
        assertEquals(path + "/" + clientId, delete.getPath());
    }

    @Test
    public void tokenGivenBeforeStartIsKeptAndSentOnceStarted() throws Exception {
        respond(200);
        tracker.setUserConsentNotifications(UserConsent.Granted);
        tracker.sendNotificationToken("tok");
        // Revoking before start does not drop the stored token: after start, the call without a
        // token still sends "tok".
        tracker.revokeNotificationToken();
        tracker.startTracker(ET);
        tracker.sendNotificationToken();
        RecordedRequest put = take();
        assertEquals("PUT", put.getMethod());
        assertEquals("tok", new JSONObject(put.getBody().readUtf8()).getString("deviceToken"));
    }

    @Test
    public void onlyConsentedCompleteEventsOfAStartedTrackerAreRecorded() throws Exception {
        respond(200);
        tracker.setUserConsentTracking(UserConsent.Granted);
        tracker.trackScreenView("before start");
        tracker.setUserConsentTracking(UserConsent.Unknown);
        tracker.startTracker(ET);
        tracker.trackScreenView("unknown");
        tracker.setUserConsentTracking(UserConsent.Denied);
        tracker.trackScreenView("denied");
        tracker.setUserConsentTracking(UserConsent.Granted);
        tracker.trackScreenView("");
        tracker.trackUserDefined("cat", null);
        tracker.trackOrder(null);
        tracker.trackNotificationShown("m1", "");
        tracker.trackNotificationTopics("");
        tracker.trackScreenView("ok");
        tracker.flush();

        JSONArray ev = events();
        assertEquals(1, ev.length());
        assertEquals("ok", ev.getJSONObject(0).getJSONObject("data").getString("screen"));
    }

    @Test
    public void serverAnswersDisableOrDeliver() throws Exception {
        // 400: the chunk counts as delivered and is deleted, not kept for a retry.
        respond(400);
        // started() grants consent and starts the tracker, so "a" is sent with the first flush.
        started().trackScreenView("a");
        tracker.flush();
        take();
        awaitGone(folder("sending"));

        // 403: disabled for this process only.
        respond(403);
        tracker.trackScreenView("b");
        tracker.flush();
        take();
        // Stopping and starting the same instance does not lift the 403 disable, so no request
        // comes within 1 s.
        tracker.stopTracker();
        started().trackScreenView("c");
        tracker.flush();
        assertNull(server.takeRequest(1, TimeUnit.SECONDS));

        // 410: disabled and stored, so a new Tracker stays disabled.
        respond(410);
        // A new tracker is not disabled by the earlier 403, so "d" is sent and gets the 410.
        tracker = fresh();
        started().trackScreenView("d");
        tracker.flush();
        take();
        tracker.stopTracker();
        // The 410 disable is stored as a boolean in the tracker's shared preferences, which is why
        // the next fresh tracker stays silent.
        assertTrue(app.getSharedPreferences(config.getPreferencesName(), 0)
                .getBoolean(config.getDisabledKey(), false));
        tracker = fresh();
        started().trackScreenView("e");
        tracker.flush();
        assertNull(server.takeRequest(1, TimeUnit.SECONDS));
    }

    @Test
    public void chunksRollOverAtTheLineLimitAndTheOldestIsDropped() throws Exception {
        started();
        // Chunks are named by a 9-digit zero-padded number. lines * count + 1 events fill chunks 0
        // to count − 1 and open chunk count. With, say, 100 lines and 5 chunks, event 501 opens
        // 000000005 and 000000000 is dropped, leaving 5 files.
        int lines = config.getMaxChunkLines();
        int count = config.getMaxChunkCount();
        for (int i = 0; i < lines * count + 1; i++) {
            tracker.trackScreenView("s" + i);
        }
        drain("operationQueue");
        assertTrue(new File(folder("pending"), String.format("%09d", count)).exists());
        assertFalse(new File(folder("pending"), "000000000").exists());
        assertEquals(count, folder("pending").list().length);
    }

    /** The first retry waits the config's error delay times 1.5; 1 s keeps the test short. */
    private void shortErrorDelay() throws Exception {
        Field delay = Tracker.class.getDeclaredField("errorDelay");
        delay.setAccessible(true);
        // The field is an int, set to 1 directly on the running tracker.
        delay.setInt(tracker, 1);
    }

    @Test
    public void failedSendIsRetriedLaterThenStopAndClearRemoveChunks() throws Exception {
        // Only 500s are queued, so each send in this test fails and the chunk is kept.
        respond(500, 500, 500);
        started().trackScreenView("a");
        shortErrorDelay();
        tracker.flush();
        assertEquals("a", events().getJSONObject(0).getJSONObject("data").getString("screen"));

        // The retry resends the kept chunk with no new event pending.
        assertEquals("a", events().getJSONObject(0).getJSONObject("data").getString("screen"));

        tracker.trackScreenView("b");
        drain("operationQueue");
        tracker.stopTracker();
        // After stop, the failed chunk is still in "sending" and "b" waits in "pending".
        assertTrue(new File(folder("sending"), "000000000").exists());
        assertTrue(new File(folder("pending"), "000000000").exists());
        // clearPendingEvents removes both folders, not only their files.
        tracker.clearPendingEvents();
        assertFalse(folder("sending").exists());
        assertFalse(folder("pending").exists());
    }

    @Test
    public void attemptsStartAgainAfterAChunkWasGivenUp() throws Exception {
        int max = config.getMaxAttempts();
        // max + 1 failures cover the first send plus max retries, after which the chunk is given
        // up and deleted.
        for (int i = 0; i <= max; i++) {
            respond(500);
        }
        // For the next chunk, one failure and then success; "b" arriving on the retry shows that
        // the count of attempts began again.
        respond(500, 200);
        started().trackScreenView("a");
        shortErrorDelay();
        tracker.flush();
        for (int i = 0; i <= max; i++) {
            events(); // the first send and each retry fail, then the chunk is given up
        }
        awaitGone(folder("sending"));
        tracker.trackScreenView("b");
        tracker.flush();
        events(); // fails once
        assertEquals("b", events().getJSONObject(0).getJSONObject("data").getString("screen"));
    }

    @Test
    public void eventAfterAnEmptyTickIsSentByTheTimer() throws Exception {
        respond(200);
        tracker.setUserConsentTracking(UserConsent.Granted);
        // The second argument sets the send interval in seconds. No flush is called, so the event
        // goes out on a later tick.
        tracker.startTracker(ET, 1);
        Thread.sleep(1500); // the tick at 1 s finds nothing to send
        tracker.trackScreenView("late");
        assertEquals("late", events().getJSONObject(0).getJSONObject("data").getString("screen"));
    }

    @Test
    public void sendToAnUnreachableServerIsRetried() throws Exception {
        // The port is kept so that a server can come back at the same address later.
        int port = server.getPort();
        server.shutdown();
        started().trackScreenView("a");
        shortErrorDelay();
        tracker.flush();
        drain("operationQueue");
        // After both drains, the first attempt has been made and refused while no server listened.
        drain("sendingQueue"); // refused
        MockWebServer up = new MockWebServer();
        up.enqueue(new MockResponse().setResponseCode(200));
        // The retry, after the shortened error delay, reaches the server started on the old port.
        up.start(port);
        try {
            assertNotNull(up.takeRequest(5, TimeUnit.SECONDS));
        } finally {
            up.shutdown();
        }
    }
}
