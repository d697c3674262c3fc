/*
 * Batches analytics events as JSON lines in numbered chunk files in app-private storage and
 * periodically uploads them as multipart POSTs, also registering or removing a push notification
 * token. Public track calls hand events to a single-threaded operation queue, which appends them
 * to the newest file in the pending folder. A flush renames the whole pending folder to sending,
 * and a separate single-threaded sending queue posts each file there, with retries and backoff. A
 * scheduler re-enters the operation queue after each delay, so the chunk list and line counter are
 * only changed on that queue. startTracker must run before any event is recorded; consent, token
 * and the disabled flag persist in SharedPreferences.
 */
package com.zalvotor.tracking;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import com.zalvotor.tracking.client.ClientInfo;
import com.zalvotor.tracking.client.ClientInfo.ClientInfoBuilder;
import com.zalvotor.tracking.config.TrackerConfig;
import com.zalvotor.tracking.event.TrackEvent;
import com.zalvotor.tracking.event.lifecycle.TrackActivityStartEvent;
import com.zalvotor.tracking.event.lifecycle.TrackActivityStartEventData;
import com.zalvotor.tracking.event.lifecycle.TrackActivityStopEvent;
import com.zalvotor.tracking.event.lifecycle.TrackActivityStopEventData;
import com.zalvotor.tracking.event.notification.TrackNotificationEvent;
import com.zalvotor.tracking.event.notification.TrackNotificationEventData;
import com.zalvotor.tracking.event.notification.TrackNotificationOptInEvent;
import com.zalvotor.tracking.event.notification.TrackNotificationOptInEventData;
import com.zalvotor.tracking.event.notification.TrackNotificationOptInEventData.OptInEvent;
import com.zalvotor.tracking.event.notification.TrackNotificationTopicsEvent;
import com.zalvotor.tracking.event.notification.TrackNotificationTopicsEventData;
import com.zalvotor.tracking.event.order.TrackOrderEvent;
import com.zalvotor.tracking.event.order.TrackOrderEventData;
import com.zalvotor.tracking.event.screen.view.TrackScreenViewEvent;
import com.zalvotor.tracking.event.screen.view.TrackScreenViewEventData;
import com.zalvotor.tracking.event.user.defined.TrackUserDefinedEvent;
import com.zalvotor.tracking.event.user.defined.TrackUserDefinedEventData;
import com.zalvotor.tracking.order.Order;
import com.zalvotor.tracking.time.ActivityWatcher;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.SocketException;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Formatter;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public final class Tracker {

    /**
     * Intent extra key for the message body.
     */
    public static final String NOTIFICATION_MESSAGE_BODY = "SignalizeMessageBody";

    /**
     * Intent extra key whose presence makes trackNotificationClicked(Intent) record a click.
     */
    public static final String NOTIFICATION_MESSAGE_ID = "SignalizeMessageId";

    /**
     * Intent extra key for the message title; the click is dropped when it is missing or empty.
     */
    public static final String NOTIFICATION_MESSAGE_TITLE = "SignalizeMessageTitle";

    /**
     * Volatile so the double-checked locking in getInstance never sees a partly built Tracker.
     */
    private static volatile Tracker instance;

    /**
     * UTF-8 is a charset every JVM must support, so the Error is effectively unreachable.
     */
    private static byte[] encodeUTF8(String stringData) {
        try {
            return stringData.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new Error(e);
        }
    }

    /**
     * Each byte becomes two lowercase hex digits; Formatter prints a negative byte as its unsigned
     * value, so -1 gives "ff", and 16 bytes give 32 characters.
     */
    private static String toHexString(byte[] bytes) {
        Formatter formatter = new Formatter();
        for (byte b : bytes) {
            formatter.format("%02x", b);
        }
        return formatter.toString();
    }

    /**
     * Writes one multipart section: the boundary line, its headers, a blank line, then the value,
     * each ended by the configured separator. For field "et" with a null content type it declares
     * text/plain, and the closing boundary is written separately by sendChunk.
     */
    private static void appendParamToMultiPart(PrintWriter writer, String boundary, String field, String value,
            String contentType) {

        String lineSeparator = trackerConfig.getLineSeparator();

        writer.append("--").append(boundary).append(lineSeparator);
        writer.append(String.format("Content-Disposition: form-data; name=\"%s\"", field)).append(lineSeparator);
        writer.append(String.format("Content-Type: %s; charset=%s",
                contentType == null ? "text/plain" : contentType,
                trackerConfig.getCharset())).append(lineSeparator);
        writer.append(lineSeparator);
        writer.append(value).append(lineSeparator).flush();
    }

    /**
     * Event timestamps are whole seconds since the epoch, not milliseconds.
     */
    private static long time() {
        return System.currentTimeMillis() / 1000L;
    }

    /**
     * The first caller's Context is kept for the process lifetime; contexts passed by later
     * callers are ignored.
     */
    public static Tracker getInstance(Context context) {

        Tracker localInstance = instance;
        if (localInstance == null) {
            synchronized (Tracker.class) {
                localInstance = instance;
                if (localInstance == null) {
                    // Assigning the volatile field only after construction completes publishes a
                    // fully built object to threads that skip the lock.
                    instance = localInstance = new Tracker(context);
                }
            }
        }
        return localInstance;
    }

    private String userAgent;

    /**
     * Runs only sendChunks, so a slow upload never blocks event writing on the operation queue.
     */
    private ExecutorService sendingQueue;

    /**
     * Serialises setup, event appends, flushes and token requests, so pendingChunks and
     * lineCountInLastChunk need no locking.
     */
    private ExecutorService operationQueue;

    private String uniqueId;

    private ClientInfo clientInfo;

    /**
     * Waits out send and retry delays, then hands the work back to the operation queue instead of
     * doing it itself.
     */
    private ScheduledExecutorService scheduler;

    /**
     * In-memory mirror of the pending folder, sorted oldest first by file name; the last entry is
     * the chunk being appended to.
     */
    private LinkedList<File> pendingChunks;

    /**
     * Number of events already in the last pending chunk; a new chunk starts once it reaches the
     * configured maximum.
     */
    private int lineCountInLastChunk;

    /**
     * Seconds between periodic uploads; 0 turns off scheduled uploads, leaving only explicit flush
     * calls, and also bounds each wait in stopTracker.
     */
    private int sendDelay;

    /**
     * Seconds to wait before the next retry after a failed upload; it grows on each failure and
     * resets on success.
     */
    private int errorDelay;

    /**
     * Consecutive failed upload attempts, shared across scheduled rounds.
     */
    private int attempts;

    /**
     * Account code sent as the "et" form field and substituted for {accountKey} in the
     * notification path.
     */
    private String et;

    private String trackingUrl;

    private String notificationsUrl;

    private final ActivityWatcher activityWatcher;

    private final Context context;

    private static TrackerConfig trackerConfig;

    private final String LOG_TAG;

    private volatile String notificationToken;

    private volatile UserConsent userConsentTracking;

    private volatile UserConsent userConsentNotifications;

    private volatile boolean started;

    /**
     * Runtime switch set by callers and never persisted.
     */
    private volatile boolean enabled;

    /**
     * Server-side kill switch: loaded from preferences and set after a 410, 403 or
     * permission-denied socket error, but only the 410 case is saved.
     */
    private volatile boolean disabled;

    protected Tracker(Context context) {
        this.context = context;
        trackerConfig = TrackerConfig.getInstance();
        activityWatcher = new ActivityWatcher();
        LOG_TAG = trackerConfig.getLogTag();

        SharedPreferences prefs = context.getSharedPreferences(trackerConfig.getPreferencesName(), Context.MODE_PRIVATE);
        // Stored consent is kept as an enum name; with nothing stored it defaults to Unknown,
        // which blocks tracking just as a denial would.
        userConsentTracking = UserConsent.valueOf(prefs.getString(trackerConfig.getUserConsentTrackingKey(), UserConsent.Unknown.name()));
        userConsentNotifications = UserConsent.valueOf(prefs.getString(trackerConfig.getUserConsentNotificationsKey(), UserConsent.Unknown.name()));
        notificationToken = prefs.getString(trackerConfig.getNotificationTokenKey(), "");

        started = false;
        enabled = true;
        disabled = prefs.getBoolean(trackerConfig.getDisabledKey(), false);
    }

    public synchronized void startTracker(final String et) {
        startTracker(et, trackerConfig.getDefaultTimeInterval());
    }

    public synchronized void startTracker(final String et, final String appName, final String appVersion) {
        startTracker(et, trackerConfig.getDefaultTimeInterval(), appName, appVersion);
    }

    public synchronized void startTracker(final String et, final int maxDelay) {
        _startTracker(et, maxDelay, null, null);
    }

    public synchronized void startTracker(final String et, final int maxSeconds, final String appName,
            final String appVersion) {
        _startTracker(et, maxSeconds, appName, appVersion);
    }

    private void _startTracker(final String et, final int maxDelay, final String appName, final String appVersion) {

        // Repeated starts are ignored, and a tracker disabled by the server never starts again,
        // even after a restart, because the flag is persisted.
        if (started || disabled) {
            return;
        }
        if (TextUtils.isEmpty(et)) {
            throw new IllegalArgumentException("appCode");
        }
        Log.d(LOG_TAG, "starting tracker...");

        // A negative delay is clamped to 0, which later disables the periodic upload.
        sendDelay = maxDelay > 0 ? maxDelay : 0;
        errorDelay = trackerConfig.getMinErrorDelay();
        trackingUrl = trackerConfig.getTrackingHost() + trackerConfig.getTrackingPath();
        notificationsUrl = trackerConfig.getNotificationsHost() + trackerConfig.getNotificationsPath()
                .replace("{accountKey}", et);
        this.et = et;
        uniqueId = getUniqueId();
        clientInfo = getClientInfo(appName, appVersion);
        userAgent = System.getProperty("http.agent");

        // The operation queue is created with the setup task first, so chunk state is loaded
        // before any event submitted afterwards is appended.
        sendingQueue = Executors.newSingleThreadExecutor();
        operationQueue = Executors.newSingleThreadExecutor();
        operationQueue.submit(new Runnable() {
            @Override
            public void run() {
                setupTracker();
            }
        });
        scheduler = Executors.newSingleThreadScheduledExecutor();

        // Set last; every public entry point checks this flag before touching the queues or URLs
        // set above.
        started = true;

    }

    /**
     * Falls back to the package manager for both values when either is null, so a caller passing
     * only a name gets the package's name and version instead.
     */
    private ClientInfo getClientInfo(String appName, String appVersion) {

        if (appName == null || appVersion == null) {
            Map<String, String> map = getAppNameVersionFromPackageManager();
            appName = map.get("app_name");
            appVersion = map.get("app_version");
        }

        int screenWidth = 0;
        int screenHeight = 0;
        DisplayMetrics displayMetrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        display.getMetrics(displayMetrics);
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;

        // Library version is every line of the version.txt classpath resource joined without
        // separators.
        StringBuilder libversion = new StringBuilder("");
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(this.getClass().getResourceAsStream("/version.txt")));
            String line;
            while ((line = reader.readLine()) != null) {
                libversion.append(line);
            }
        } catch (IOException e) {
            Log.e(LOG_TAG, "Could not read current version", e);
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException ignore) {
                }
            }
        }

        ClientInfoBuilder builder = new ClientInfoBuilder();
        ClientInfo info = null;
        try {
            // When building fails, the log entry is written and null is returned, so events get
            // their client info from a builder seeded with null.
            info = builder.appName(appName).appVersion(appVersion).manufacturer(Build.MANUFACTURER)
                    .model(Build.MODEL).libVersion(libversion.toString()).screenWidth(screenWidth).screenHeight(screenHeight)
                    .systemLanguage(Locale.getDefault().getLanguage()).systemCountry(Locale.getDefault().getCountry())
                    .os("Android").osVersion(Build.VERSION.RELEASE).build();
        } catch (Exception ex) {
            Log.e(LOG_TAG, "Could not create clientInfo", ex);
        }
        return info;
    }

    /**
     * Both entries start as "Unknown" and keep that value when the package lookup throws
     * NameNotFoundException.
     */
    private Map<String, String> getAppNameVersionFromPackageManager() {

        Map<String, String> map = new HashMap<String, String>();
        map.put("app_name", "Unknown");
        map.put("app_version", "Unknown");

        try {
            PackageManager pm = context.getPackageManager();
            ApplicationInfo ai = context.getApplicationInfo();

            if (pm != null && ai != null) {
                PackageInfo pi = pm.getPackageInfo(ai.packageName, 0);
                String appVersion = pi.versionName;
                String appName = pm.getApplicationLabel(pi.applicationInfo).toString();

                map.put("app_name", appName);
                map.put("app_version", appVersion);
            }
        } catch (PackageManager.NameNotFoundException ignore) {
        }

        return map;
    }

    /**
     * The id is the MD5 of the package name followed by ANDROID_ID, as 32 lowercase hex digits, so
     * it is stable per app and device but differs between apps on the same device.
     */
    private String getUniqueId() {

        String pid = context.getPackageName();
        String aid = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        StringBuilder sb = new StringBuilder(32);

        try {
            byte[] bytes = MessageDigest.getInstance("md5").digest(encodeUTF8(pid + aid));
            for (byte aByte : bytes) {
                // Masking with 0xff widens the byte as unsigned, so a byte of -1 prints as "ff"
                // rather than a sign-extended value.
                sb.append(String.format("%02x", aByte & 0xff));
            }
        } catch (NoSuchAlgorithmException e) {
            throw new Error(e);
        }

        return sb.toString();
    }

    /**
     * Shuts down in dependency order: the scheduler first so no new flush is queued, then the
     * operation queue that feeds the sending queue, then the sending queue. Each wait is capped at
     * sendDelay seconds, so with a delay of 0 none of them waits, and chunk files left on disk are
     * picked up at the next start.
     */
    public synchronized void stopTracker() {

        if (!started) {
            return;
        }
        Log.d(LOG_TAG, "stopping tracker...");

        // Cleared before the queues are shut down, so isTrackerStarted rejects new events while
        // this synchronized method runs.
        started = false;

        scheduler.shutdownNow();
        try {
            scheduler.awaitTermination(sendDelay, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Log.d(LOG_TAG, "Could not shutdown scheduler.");
        }
        scheduler = null;

        operationQueue.shutdownNow();
        try {
            operationQueue.awaitTermination(sendDelay, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Log.d(LOG_TAG, "Could not shutdown operation queue.");
        }
        operationQueue = null;

        sendingQueue.shutdownNow();
        try {
            sendingQueue.awaitTermination(sendDelay, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Log.d(LOG_TAG, "Could not shutdown sending queue.");
        }
        sendingQueue = null;

        trackingUrl = null;
        notificationsUrl = null;

        pendingChunks = null;
        Log.d(LOG_TAG, "tracker stopped");
    }

    /**
     * Records the start under the activity's local class name, the same key getActivityName
     * returns, so trackActivityStop can find it.
     */
    public void trackActivityStart(Activity activity) {
        activityWatcher.watchActivity(activity.getLocalClassName());
        TrackActivityStartEvent event = new TrackActivityStartEvent(trackerConfig.getEventVersion());
        event.setEventData(new TrackActivityStartEventData());
        trackEvent(event);
    }

    /**
     * The duration is read from the watcher before the entry is removed; removing it first would
     * lose the start time.
     */
    public void trackActivityStop(Activity activity) {
        activityWatcher.unwatchActivity(getActivityName(activity));
        TrackActivityStopEvent event = new TrackActivityStopEvent(trackerConfig.getEventVersion());
        TrackActivityStopEventData eventData = new TrackActivityStopEventData();
        String activityName = getActivityName(activity);
        long duration = activityWatcher.getActivityDuration(activityName);
        eventData.setDuration(duration);
        activityWatcher.removeActivity(activityName);
        event.setEventData(eventData);
        trackEvent(event);
    }

    private String getActivityName(Activity activity) {
        return activity.getLocalClassName();
    }

    public void trackScreenView(String screen) {
        trackScreenView(screen, null);
    }

    /**
     * A null or empty screen name drops the call; the title may be null.
     */
    public void trackScreenView(String screen, String title) {
        if (TextUtils.isEmpty(screen)) {
            return;
        }
        TrackScreenViewEvent event = new TrackScreenViewEvent(trackerConfig.getEventVersion());
        event.setEventData(new TrackScreenViewEventData(screen, title));
        trackEvent(event);
    }

    public void trackUserDefined(String category, String action) {
        trackUserDefined(category, action, null, null, null, null);
    }

    public void trackUserDefined(String category, String action, String name, String value) {
        trackUserDefined(category, action, name, value, null, null);
    }

    /**
     * Only category and action are required; the name, value and variable pair may each be null.
     */
    public void trackUserDefined(String category, String action, String name, String value, String var_name,
            String var_value) {
        if (TextUtils.isEmpty(category) || TextUtils.isEmpty(action)) {
            return;
        }
        TrackUserDefinedEvent event = new TrackUserDefinedEvent(trackerConfig.getEventVersion());
        TrackUserDefinedEventData data = new TrackUserDefinedEventData(category, action, name,
                value, var_name, var_value);
        event.setEventData(data);
        trackEvent(event);
    }

    public void trackOrder(Order order) {
        if (order == null) {
            return;
        }
        TrackOrderEvent event = new TrackOrderEvent(trackerConfig.getEventVersion());
        TrackOrderEventData data = new TrackOrderEventData(order);
        event.setEventData(data);
        trackEvent(event);
    }

    public void trackNotificationOptInOpens() {
        TrackNotificationOptInEvent event = new TrackNotificationOptInEvent(trackerConfig.getEventVersion());
        TrackNotificationOptInEventData data = new TrackNotificationOptInEventData(OptInEvent.OPENS);
        event.setEventData(data);
        trackEvent(event);
    }

    public void trackNotificationOptInAllow() {
        TrackNotificationOptInEvent event = new TrackNotificationOptInEvent(trackerConfig.getEventVersion());
        TrackNotificationOptInEventData data = new TrackNotificationOptInEventData(OptInEvent.ALLOW);
        event.setEventData(data);
        trackEvent(event);
    }

    public void trackNotificationOptInDeny() {
        TrackNotificationOptInEvent event = new TrackNotificationOptInEvent(trackerConfig.getEventVersion());
        TrackNotificationOptInEventData data = new TrackNotificationOptInEventData(OptInEvent.DENY);
        event.setEventData(data);
        trackEvent(event);
    }

    /**
     * A null or empty topics string is dropped.
     */
    public void trackNotificationTopics(String data) {
        if (data == null || data.isEmpty()) {
            return;
        }
        TrackNotificationTopicsEvent event = new TrackNotificationTopicsEvent(trackerConfig.getEventVersion());
        TrackNotificationTopicsEventData eventData = new TrackNotificationTopicsEventData(data);
        event.setEventData(eventData);
        trackEvent(event);
    }

    /**
     * Only the title is checked; a null message id is passed through unchanged.
     */
    public void trackNotificationShown(String messageId, String messageTitle) {
        if (TextUtils.isEmpty(messageTitle)) {
            return;
        }
        TrackNotificationEvent event = new TrackNotificationEvent(trackerConfig.getEventVersion());
        TrackNotificationEventData data = new TrackNotificationEventData(messageId, messageTitle, "shown");
        event.setEventData(data);
        trackEvent(event);
    }

    public void trackNotificationClicked(String messageId, String messageTitle) {
        if (TextUtils.isEmpty(messageTitle)) {
            return;
        }
        TrackNotificationEvent event = new TrackNotificationEvent(trackerConfig.getEventVersion());
        TrackNotificationEventData data = new TrackNotificationEventData(messageId, messageTitle, "clicked");
        event.setEventData(data);
        trackEvent(event);
    }

    /**
     * Gated on the message id key alone, so an intent without a title reaches the two-argument
     * overload and is dropped there.
     */
    public void trackNotificationClicked(Intent intent) {
        Bundle extras = intent.getExtras();
        if (extras != null && extras.containsKey(Tracker.NOTIFICATION_MESSAGE_ID)) {
            trackNotificationClicked(extras.getString(Tracker.NOTIFICATION_MESSAGE_ID),
                    extras.getString(Tracker.NOTIFICATION_MESSAGE_TITLE));
        }
    }

    /**
     * Only an explicit Granted passes; Unknown and any other stored value drop the event.
     */
    private boolean isUserConsentTrackingGranted() {
        if (userConsentTracking != UserConsent.Granted) {
            Log.d(LOG_TAG, "Tracking not granted. Ignoring event.");
            return false;
        }

        return true;
    }

    /**
     * Events are dropped silently unless the tracker has started, is enabled, is not disabled and
     * has granted tracking consent. Synchronized with stopTracker, so a stop does not null the
     * queue between the check and the submit.
     */
    private synchronized void trackEvent(final TrackEvent event) {
        if (!isTrackerStarted()) {
            return;
        }

        if (!isUserConsentTrackingGranted()) {
            return;
        }

        if (!event.hasEventData()) {
            return;
        }

        // The event is filled in on the operation queue, so its time is when the task runs, not
        // when the public call was made.
        operationQueue.submit(new Runnable() {

            @Override
            public void run() {
                // Each event gets its own copy built from the shared client info, so setting it on
                // one event's data cannot affect another.
                ClientInfoBuilder sharedClientInfoBuilder = new ClientInfoBuilder(clientInfo);
                event.getEventData().setClientInfo(sharedClientInfoBuilder.build());
                event.setTime(time());
                event.setVersion(trackerConfig.getEventVersion());
                String json;
                try {
                    json = event.toJsonString();
                    addEventData(json);
                } catch (JSONException ex) {
                    Log.d(LOG_TAG, "Cannot create screen view event json", ex);
                }
            }
        });
    }

    /**
     * All three flags must agree: started, enabled by the caller, and not disabled by the server.
     */
    private boolean isTrackerStarted() {
        if (!started || !enabled || disabled) {
            Log.d(LOG_TAG, "Tracker not started. Ignoring event.");
            return false;
        }
        return true;
    }

    /**
     * A one-off upload: flushEvents(false) neither reschedules on an empty folder nor starts the
     * periodic cycle again.
     */
    public void flush() {
        if (!started) {
            return;
        }
        operationQueue.submit(new Runnable() {
            @Override
            public void run() {
                flushEvents(false);
            }
        });
    }

    /**
     * Only runs while stopped, so no queue task can be writing chunks at the same time. Files are
     * deleted before their folders because File.delete fails on a non-empty directory.
     */
    public synchronized void clearPendingEvents() {
        if (!started) {
            File pendingFolder = getPendingPath();
            File pendingChunks[] = pendingFolder.listFiles();
            if (pendingChunks != null) {
                for (File file : pendingChunks) {
                    file.delete();
                }
            }
            getPendingPath().delete();

            File sendingFolder = getSendingPath();
            File sendingChunks[] = sendingFolder.listFiles();
            if (sendingChunks != null) {
                for (File file : sendingChunks) {
                    file.delete();
                }
            }
            getSendingPath().delete();

            // The field may still hold the list from the last run, since stopTracker nulls it but
            // a later setup refills it.
            if (this.pendingChunks != null) {
                this.pendingChunks.clear();
            }
        }
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Not persisted, so the tracker is enabled again on each new instance.
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public UserConsent getUserConsentTracking() {
        return userConsentTracking;
    }

    /**
     * commit writes the preference synchronously on the calling thread.
     */
    public void setUserConsentTracking(UserConsent userConsent) {
        this.userConsentTracking = userConsent;
        saveUserConsentTracking();
    }

    // Deprecated, use getUserConsentTracking
    @Deprecated
    public UserConsent getUserConsent() {
        return userConsentTracking;
    }

    // Deprecated, use setUserConsentTracking
    @Deprecated
    public void setUserConsent(UserConsent userConsent) {
        this.userConsentTracking = userConsent;
        saveUserConsentTracking();
    }

    public UserConsent getUserConsentNotifications() {
        return userConsentNotifications;
    }

    public void setUserConsentNotifications(UserConsent userConsent) {
        this.userConsentNotifications = userConsent;
        saveUserConsentNotifications();
    }

    /**
     * A null token means resend the stored one. The token is stored whether or not notification
     * consent is granted, so granting consent later and calling sendNotificationToken() registers
     * it.
     */
    public void sendNotificationToken(String token) {

        if (token == null) {
            token = notificationToken;
        }

        if (token.isEmpty()) {
            return;
        }

        if (userConsentNotifications == UserConsent.Granted) {
            updateToken(token, true);
        }

        notificationToken = token;
        saveNotificationToken();
    }

    public void sendNotificationToken() {
        sendNotificationToken(null);
    }

    /**
     * Issues the DELETE, but the stored token is kept, so a later sendNotificationToken()
     * registers it again.
     */
    public void revokeNotificationToken() {

        if (notificationToken.isEmpty()) {
            return;
        }

        updateToken(notificationToken, false);
    }

    private void updateToken(final String token, final boolean isUpdate) {
        // Before the start there is no queue and no URL: the token is only stored, and a
        // sendNotificationToken() after the start sends it.
        if (!started) {
            return;
        }
        operationQueue.submit(new Runnable() {
            @Override
            public void run() {

                PrintWriter writer = null;
                try {
                    // A PUT goes to the collection URL with the token in the body; a DELETE
                    // addresses this device's unique id as a path segment.
                    String url = notificationsUrl + (isUpdate ? "" : ("/" + uniqueId));
                    URL obj = new URL(url);
                    HttpURLConnection conn = (HttpURLConnection) obj.openConnection();
                    // 60 seconds to connect; no read timeout is set.
                    conn.setConnectTimeout(60000); // millis

                    if (!isUpdate) {
                        conn.setRequestMethod("DELETE");
                        conn.setRequestProperty("Content-Type", "application/json");
                    } else {
                        JSONObject j = new JSONObject();
                        j.put("clientId", uniqueId);
                        j.put("deviceToken", token);
                        j.put("os", "android");

                        String data = j.toString();
                        conn.setDoOutput(true);
                        conn.setRequestMethod("PUT");
                        conn.setRequestProperty("Content-Type", "application/json");
                        conn.setRequestProperty("Content-Length", String.valueOf(data.getBytes().length));
                        OutputStream out = conn.getOutputStream();
                        writer = new PrintWriter(new OutputStreamWriter(out, "UTF-8"), true);
                        writer.append(data);
                        writer.close();
                        writer = null;
                    }

                    // Reading the response code sends the request; the status is only logged, so a
                    // failed registration is not retried.
                    int status = conn.getResponseCode();
                    Log.d(LOG_TAG, "Request " + (isUpdate ? "PUT" : "DELETE") + ", token " + token + ", url " + notificationsUrl + ", status " + status);

                } catch (Exception e) {
                    throw new Error("Error during " + (!isUpdate ? "DELETE" : "PUT") +
                        ", token " + token + ", url " + notificationsUrl, e);
                } finally {
                    if (writer != null) {
                        writer.close();
                    }
                }
            }
        });
    }

    /**
     * Runs once on the operation queue after a start. It trims the oldest leftover chunks down to
     * the configured maximum and finds how many events the newest holds, so appends continue where
     * the last session stopped.
     */
    private void setupTracker() {
        File pendingFolder = getPendingPath();
        if (!pendingFolder.exists() && !pendingFolder.mkdirs()) {
            return;
        }

        pendingChunks = getChunksInPath(pendingFolder);
        while (pendingChunks.size() > trackerConfig.getMaxChunkCount()) {
            File chunk = pendingChunks.getFirst();
            // Trimming is abandoned if a file cannot be deleted, and then the tracker never starts
            // its periodic upload.
            if (!deleteChunk(chunk)) {
                return;
            }
            pendingChunks.removeFirst();
        }

        if (pendingChunks.size() > 0) {
            File chunk = pendingChunks.getLast();
            lineCountInLastChunk = getLineCountOfChunk(chunk);
            // An unreadable last chunk is deleted and setup starts over, so the next newest chunk
            // becomes the one to append to.
            if (lineCountInLastChunk < 0) {
                deleteChunk(pendingChunks.getLast());
                setupTracker();
                return;
            }
        } else {
            lineCountInLastChunk = 0;
        }

        Log.d(LOG_TAG, "tracker started");

        // Uploads anything left from an earlier session right away before the periodic cycle
        // begins.
        flush();
        scheduleSendChunksAfter(sendDelay, true);
    }

    /**
     * Each event is one line; the line count moves up only after the write succeeds, so a failed
     * write does not advance toward the chunk limit.
     */
    private void addEventData(String json) {

        // A new chunk is needed when the current one is full or none exists, for example after
        // movePendingToSending has cleared the list.
        if (lineCountInLastChunk >= trackerConfig.getMaxChunkLines() || pendingChunks.size() == 0) {
            createNextPendingChunk();
        }

        File chunk = pendingChunks.getLast();
        try {
            // Append mode adds to the end of the chunk instead of truncating it.
            FileOutputStream out = new FileOutputStream(chunk, true);
            try {
                json = json.replaceAll("\n", "\\\n");
                out.write(encodeUTF8(json));
                out.write(encodeUTF8("\n"));
            } finally {
                out.close();
            }
            ++lineCountInLastChunk;
        } catch (IOException ex) {
            Log.d(LOG_TAG, "addEventData: " + ex.getMessage(), ex);
        }
    }

    /**
     * Runs on the operation queue; the actual upload is handed to the sending queue. With nothing
     * to send, a periodic round only reschedules itself.
     */
    private void flushEvents(final boolean repeat) {
        if (movePendingToSending()) {
            sendingQueue.submit(new Runnable() {
                @Override
                public void run() {
                    sendChunks(repeat);
                }
            });
        } else if (repeat) {
            scheduleSendChunksAfter(sendDelay, true);
        }
    }

    /**
     * Uploads the sending folder's chunks oldest first. A retry returns early and leaves the
     * folder in place, so the next round's movePendingToSending sees it and resends what remains
     * while new events keep collecting in pending.
     */
    private void sendChunks(boolean repeat) {
        File sendingFolder = getSendingPath();
        LinkedList<File> sendingChunks = getChunksInPath(sendingFolder);
        while (sendingChunks.size() > 0) {
            File chunk = sendingChunks.getFirst();
            Log.d(LOG_TAG, "sendChunks: sending " + chunk);
            if (sendChunk(chunk)) {
                Log.d(LOG_TAG, "sendChunks: deleting " + chunk);
                if (!deleteChunk(chunk)) {
                    Log.e(LOG_TAG, "sendChunks: unable to delete " + chunk);
                }
                sendingChunks.removeFirst();
                attempts = 0;
                errorDelay = trackerConfig.getMinErrorDelay();
            } else {
                Log.d(LOG_TAG, "sendChunks: attempt failed");
                // The attempt counter and errorDelay persist across rounds. Both are reset by a
                // success, the counter also once the attempts have run out.
                ++attempts;
                if (attempts <= trackerConfig.getMaxAttempts()) {
                    if (errorDelay < trackerConfig.getMaxErrorDelay()) {
                        // Compound assignment truncates to int: with an errorDelay of 10, failures
                        // give 15, 22 and 33. Growth stops only once the value reaches the
                        // maximum, so it can overshoot it by one step.
                        errorDelay *= 1.5;
                    }
                    Log.d(LOG_TAG, "sendChunks: waiting " + errorDelay + " seconds before retrying");
                    scheduleSendChunksAfter(errorDelay, repeat);
                    return;
                } else {
                    // After the last allowed attempt the remaining chunks are deleted below, so
                    // those events are dropped rather than retried.
                    Log.w(LOG_TAG, "sendChunks: reached maximum number of attempts. aborting...");
                    attempts = 0;
                    break;
                }
            }
        }
        for (File chunk : sendingChunks) {
            if (!deleteChunk(chunk)) {
                Log.e(LOG_TAG, "sendChunks: unable to delete " + chunk);
            }
        }
        // The folder must be empty for delete to work; removing it lets the next flush move
        // pending chunks again.
        if (!sendingFolder.delete()) {
            Log.e(LOG_TAG, "sendChunks: unable to delete " + sendingFolder);
        }

        if (repeat) {
            scheduleSendChunksAfter(sendDelay, true);
        }
    }

    /**
     * Returns true when the chunk may be deleted, meaning it was accepted or can never be
     * accepted: a disabled tracker, a 200, a 400, a 403 or a 410.
     */
    private boolean sendChunk(File chunk) {

        if (disabled) {
            return true;
        }

        // Each line is already a JSON object, so joining lines with commas inside brackets forms a
        // JSON array; two lines give "[a,b]".
        StringBuilder sb = new StringBuilder();
        sb.append("[");

        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(chunk));
            String line;
            while ((line = reader.readLine()) != null) {
                // The length is 1 while only the opening bracket is present, so the first line
                // gets no leading comma.
                if (sb.length() > 1) {
                    sb.append(",");
                }
                sb.append(line);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException ignore) {
                }
            }
        }
        sb.append("]");
        Log.d(LOG_TAG, sb.toString());

        // The current time in hex serves as the multipart boundary.
        String boundary = Long.toHexString(System.currentTimeMillis());

        try {
            URL obj = new URL(trackingUrl);
            Log.d(LOG_TAG, "sendChunk: POST " + obj);

            HttpURLConnection conn = (HttpURLConnection) obj.openConnection();
            conn.setConnectTimeout(60000); // millis
            conn.setDoOutput(true);

            conn.setRequestProperty("User-Agent", userAgent);
            conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);

            PrintWriter writer = null;
            try {
                OutputStream out = conn.getOutputStream();
                writer = new PrintWriter(new OutputStreamWriter(out, "UTF-8"), true);
                appendParamToMultiPart(writer, boundary, "et", et, null);
                appendParamToMultiPart(writer, boundary, "user_id", uniqueId, null);
                appendParamToMultiPart(writer, boundary, "events", sb.toString(), "application/json");
                writer.append("--").append(boundary).append("--").append(trackerConfig.getLineSeparator());
            } finally {
                if (writer != null) {
                    writer.close();
                }
            }
            int response = conn.getResponseCode();
            Log.d(LOG_TAG, "sendChunk: status " + response);

            // 410 disables the tracker permanently by saving the flag, so later sessions never
            // start.
            if (response == HttpURLConnection.HTTP_GONE) {
                disabled = true;
                saveDisabled();
                return true;
            }

            // 403 disables only this process; the flag is not saved, so the next instance tries
            // again.
            if (response == HttpURLConnection.HTTP_FORBIDDEN) {
                disabled = true;
                return true;
            }

            // A 400 counts as done so a malformed chunk is discarded instead of being retried
            // forever.
            return response == HttpURLConnection.HTTP_OK || response == HttpURLConnection.HTTP_BAD_REQUEST;
        } catch (SocketException ex) {
            // A "Permission denied" socket error, typically missing network permission, disables
            // this instance but still reports failure, so the retry path runs once more.
            if ("Permission denied".equals(ex.getMessage())) {
                disabled = true;
            }
            Log.d(LOG_TAG, "sendChunk: " + ex.getMessage(), ex);
        } catch (IOException ex) {
            Log.d(LOG_TAG, "sendChunk: " + ex.getMessage(), ex);
        }

        return false;
    }

    /**
     * Both folders sit in the same app-private directory, so the rename in movePendingToSending
     * stays on one file system.
     */
    private File getPendingPath() {
        File dir = context.getDir("com.zalvotor.tracking", Context.MODE_PRIVATE);
        return new File(dir, "pending");
    }

    private File getSendingPath() {
        File dir = context.getDir("com.zalvotor.tracking", Context.MODE_PRIVATE);
        return new File(dir, "sending");
    }

    private boolean deleteChunk(File chunk) {
        return chunk.delete();
    }

    /**
     * Trims the oldest chunks so that adding one stays within the maximum count, then names the
     * new chunk after the last one plus one.
     */
    private boolean createNextPendingChunk() {

        while (pendingChunks.size() >= trackerConfig.getMaxChunkCount()) {
            File chunk = pendingChunks.getFirst();
            Log.d(LOG_TAG, "createNextPendingChunk: deleting surplus chunk " + chunk);
            if (!deleteChunk(chunk)) {
                Log.e(LOG_TAG, "createNextPendingChunk: deleting failed - panic");
                return false;
            } else {
                pendingChunks.removeFirst();
            }
        }

        int chunkId = 0;
        if (pendingChunks.size() > 0) {
            // Names are the zero-padded decimal ids written below, so "000000041" becomes id 42.
            chunkId = Integer.parseInt(pendingChunks.getLast().getName()) + 1;
        }

        File folder = getPendingPath();
        // Nine-digit zero padding makes the name order used by getChunksInPath match numeric
        // order.
        File newChunk = new File(folder, String.format("%09d", chunkId));
        Log.d(LOG_TAG, "createNextPendingChunk: creating new chunk " + newChunk);
        try {
            if (!newChunk.createNewFile()) {
                Log.e(LOG_TAG, "createNextPendingChunk: creating failed - panic");
                return false;
            }
        } catch (IOException ex) {
            Log.e(LOG_TAG, "createNextPendingChunk: creating failed - panic", ex);
            return false;
        }

        pendingChunks.add(newChunk);
        // Resetting the count here pairs each new chunk with a count of zero before any event is
        // appended.
        lineCountInLastChunk = 0;

        return true;
    }

    /**
     * Returns true when there is something in the sending folder to upload. A sending folder that
     * already exists belongs to an unfinished earlier round and is resent as-is, before pending
     * chunks are moved.
     */
    private boolean movePendingToSending() {

        File sendingFolder = getSendingPath();
        if (sendingFolder.exists()) {
            Log.d(LOG_TAG, "movePendingToSending: existing sending folder, nothing to do");
            return true;
        }

        if (pendingChunks.size() == 0) {
            return false;
        }

        File pendingFolder = getPendingPath();
        // Renaming the whole folder moves every pending chunk in one step, so none can be split
        // between the two folders.
        if (!pendingFolder.renameTo(sendingFolder)) {
            Log.e(LOG_TAG, "movePendingToSending: cannot rename " + pendingFolder + " to " + sendingFolder);
            return false;
        }
        // The pending folder is recreated at once so the next appended event has somewhere to go.
        if (!pendingFolder.mkdirs()) {
            Log.e(LOG_TAG, "movePendingToSending: cannot recreate " + pendingFolder);
            return false;
        }
        pendingChunks.clear();
        lineCountInLastChunk = 0;

        return true;
    }

    /**
     * A missing folder makes listFiles return null, which gives an empty list instead of an error.
     */
    private LinkedList<File> getChunksInPath(File folder) {
        File chunks[] = folder.listFiles();
        if (chunks != null) {
            Arrays.sort(chunks, new Comparator<File>() {
                @Override
                public int compare(File o1, File o2) {
                    return o1.getName().compareTo(o2.getName());
                }
            });
            return new LinkedList<File>(Arrays.asList(chunks));
        } else {
            return new LinkedList<File>();
        }
    }

    /**
     * Counts newline bytes, and each event ends with one, so the count equals the number of
     * events; -1 signals a read failure to setupTracker.
     */
    private int getLineCountOfChunk(File chunk) {
        int count = 0;
        try {
            InputStream is = new BufferedInputStream(new FileInputStream(chunk));
            try {
                int ch = is.read();
                while (ch != -1) {
                    if (ch == '\n') {
                        ++count;
                    }
                    ch = is.read();
                }
            } finally {
                is.close();
            }
            return count;
        } catch (IOException ex) {
            Log.d(LOG_TAG, "getLineCountOfChunk: failed", ex);
        }
        return -1;
    }

    /**
     * A delay of 0 or less, or a disabled tracker, schedules nothing, which ends the periodic
     * cycle. The scheduled task only submits flushEvents to the operation queue, keeping chunk
     * state on that one thread.
     */
    private void scheduleSendChunksAfter(long seconds, final boolean repeat) {
        if (disabled || seconds <= 0) {
            return;
        }
        Runnable command = new Runnable() {
            @Override
            public void run() {
                operationQueue.submit(new Runnable() {
                    @Override
                    public void run() {
                        flushEvents(repeat);
                    }
                });
            }
        };
        scheduler.schedule(command, seconds, TimeUnit.SECONDS);
    }

    private void saveUserConsentTracking() {
        SharedPreferences prefs = context.getSharedPreferences(trackerConfig.getPreferencesName(), Context.MODE_PRIVATE);
        Editor editor = prefs.edit();
        editor.putString(trackerConfig.getUserConsentTrackingKey(), userConsentTracking.name());
        editor.commit();
    }

    private void saveUserConsentNotifications() {
        SharedPreferences prefs = context.getSharedPreferences(trackerConfig.getPreferencesName(), Context.MODE_PRIVATE);
        Editor editor = prefs.edit();
        editor.putString(trackerConfig.getUserConsentNotificationsKey(), userConsentNotifications.name());
        editor.commit();
    }

    private void saveNotificationToken() {
        SharedPreferences prefs = context.getSharedPreferences(trackerConfig.getPreferencesName(), Context.MODE_PRIVATE);
        Editor editor = prefs.edit();
        editor.putString(trackerConfig.getNotificationTokenKey(), notificationToken);
        editor.commit();
    }

    /**
     * Called only for the 410 response, which is the one disable that survives a restart.
     */
    private void saveDisabled() {
        SharedPreferences prefs = context.getSharedPreferences(trackerConfig.getPreferencesName(), Context.MODE_PRIVATE);
        Editor editor = prefs.edit();
        editor.putBoolean(trackerConfig.getDisabledKey(), disabled);
        editor.commit();
    }
}
