/*
 * Loads tracker.properties from beside this class once, when the class is first used, and serves
 * its values through typed getters. Most getters add the "zalvotor." prefix to their key before
 * the lookup. The two host getters use full keys, and a JVM system property of the same name wins
 * over the file.
 */
package com.zalvotor.tracking.config;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * The tracker's settings, read once from tracker.properties next to this class. The two hosts
 * can be overridden by a system property of the same key.
 */
public final class TrackerConfig {

    public static final String TRACKING_HOST = "zalvotor.tracking.host";

    public static final String NOTIFICATIONS_HOST = "zalvotor.notifications.host";

    /**
     * Built during class initialisation, so an IOException while reading the file surfaces as an
     * error on the first use of TrackerConfig.
     */
    private static final TrackerConfig INSTANCE = new TrackerConfig();

    public static TrackerConfig getInstance() {
        return INSTANCE;
    }

    private final Properties props = new Properties();

    private TrackerConfig() {
        try (InputStream in = TrackerConfig.class.getResourceAsStream("tracker.properties")) {
            props.load(in);
        } catch (IOException e) {
            throw new IllegalStateException("Cannot read tracker.properties", e);
        }
    }

    /**
     * Returns null when the key is absent; for example, get("charset") reads zalvotor.charset.
     */
    private String get(String key) {
        return props.getProperty("zalvotor." + key);
    }

    /**
     * Throws NumberFormatException when the value is missing or is not a whole number.
     */
    private int getInt(String key) {
        return Integer.parseInt(get(key));
    }

    public String getLineSeparator() {
        return get("line.separator");
    }

    public String getCharset() {
        return get("charset");
    }

    public String getLogTag() {
        return get("log.tag");
    }

    public String getPreferencesName() {
        return get("preferences.name");
    }

    public String getUserConsentTrackingKey() {
        return get("key.consent.tracking");
    }

    public String getUserConsentNotificationsKey() {
        return get("key.consent.notifications");
    }

    public String getNotificationTokenKey() {
        return get("key.notification.token");
    }

    public String getDisabledKey() {
        return get("key.disabled");
    }

    public int getDefaultTimeInterval() {
        return getInt("default.time.interval");
    }

    public int getMinErrorDelay() {
        return getInt("min.error.delay");
    }

    public int getMaxErrorDelay() {
        return getInt("max.error.delay");
    }

    public int getMaxAttempts() {
        return getInt("max.attempts");
    }

    /**
     * The system property is checked first; setting zalvotor.tracking.host there replaces the
     * file's value, and the file's value is returned only when it is unset.
     */
    public String getTrackingHost() {
        return System.getProperty(TRACKING_HOST, props.getProperty(TRACKING_HOST));
    }

    public String getTrackingPath() {
        return get("tracking.path");
    }

    public String getNotificationsHost() {
        return System.getProperty(NOTIFICATIONS_HOST, props.getProperty(NOTIFICATIONS_HOST));
    }

    public String getNotificationsPath() {
        return get("notifications.path");
    }

    public int getEventVersion() {
        return getInt("event.version");
    }

    public int getMaxChunkCount() {
        return getInt("max.chunk.count");
    }

    public int getMaxChunkLines() {
        return getInt("max.chunk.lines");
    }
}
