/*
 * Holds an immutable snapshot of app and device details, and only ClientInfoBuilder can create
 * one. The builder gathers values through chained setters, and build copies them into a new
 * ClientInfo. The copying constructor starts a builder from an existing snapshot, so one value can
 * change while the rest are kept. toJson turns a snapshot into a flat JSON object with one key per
 * field.
 */
package com.zalvotor.tracking.client;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The app and device an event comes from. Made through ClientInfoBuilder.
 */
public final class ClientInfo {

    private final String appName;
    private final String appVersion;
    private final String manufacturer;
    private final String model;
    private final String libVersion;
    /**
     * Width and height are whatever the builder held, or 0 when it never set them, because the
     * builder's int fields start at 0.
     */
    private final int screenWidth;
    private final int screenHeight;
    private final String systemLanguage;
    private final String systemCountry;
    private final String os;
    private final String osVersion;

    /**
     * Private, so a builder is the only way to make one; each value is copied here, and later
     * setter calls on that builder do not reach this object.
     */
    private ClientInfo(ClientInfoBuilder b) {
        appName = b.appName;
        appVersion = b.appVersion;
        manufacturer = b.manufacturer;
        model = b.model;
        libVersion = b.libVersion;
        screenWidth = b.screenWidth;
        screenHeight = b.screenHeight;
        systemLanguage = b.systemLanguage;
        systemCountry = b.systemCountry;
        os = b.os;
        osVersion = b.osVersion;
    }

    /**
     * Writes all eleven fields into a new object on each call. org.json removes a key put with a
     * null value, so an unset string is missing from the output rather than written as null, while
     * an unset size still appears as 0.
     */
    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("appName", appName);
        json.put("appVersion", appVersion);
        json.put("manufacturer", manufacturer);
        json.put("model", model);
        json.put("libVersion", libVersion);
        json.put("screenWidth", screenWidth);
        json.put("screenHeight", screenHeight);
        json.put("systemLanguage", systemLanguage);
        json.put("systemCountry", systemCountry);
        json.put("os", os);
        json.put("osVersion", osVersion);
        return json;
    }

    /**
     * Mutable; every setter returns the same builder so calls chain, and one builder can go on to
     * build any number of snapshots.
     */
    public static class ClientInfoBuilder {

        private String appName;
        private String appVersion;
        private String manufacturer;
        private String model;
        private String libVersion;
        private int screenWidth;
        private int screenHeight;
        private String systemLanguage;
        private String systemCountry;
        private String os;
        private String osVersion;

        public ClientInfoBuilder() {
        }

        /**
         * Starts from every value of info; for example, new
         * ClientInfoBuilder(info).appVersion("2").build() gives a copy of info that differs only
         * in appVersion.
         */
        public ClientInfoBuilder(ClientInfo info) {
            appName = info.appName;
            appVersion = info.appVersion;
            manufacturer = info.manufacturer;
            model = info.model;
            libVersion = info.libVersion;
            screenWidth = info.screenWidth;
            screenHeight = info.screenHeight;
            systemLanguage = info.systemLanguage;
            systemCountry = info.systemCountry;
            os = info.os;
            osVersion = info.osVersion;
        }

        public ClientInfoBuilder appName(String appName) {
            this.appName = appName;
            return this;
        }

        public ClientInfoBuilder appVersion(String appVersion) {
            this.appVersion = appVersion;
            return this;
        }

        public ClientInfoBuilder manufacturer(String manufacturer) {
            this.manufacturer = manufacturer;
            return this;
        }

        public ClientInfoBuilder model(String model) {
            this.model = model;
            return this;
        }

        public ClientInfoBuilder libVersion(String libVersion) {
            this.libVersion = libVersion;
            return this;
        }

        public ClientInfoBuilder screenWidth(int screenWidth) {
            this.screenWidth = screenWidth;
            return this;
        }

        public ClientInfoBuilder screenHeight(int screenHeight) {
            this.screenHeight = screenHeight;
            return this;
        }

        public ClientInfoBuilder systemLanguage(String systemLanguage) {
            this.systemLanguage = systemLanguage;
            return this;
        }

        public ClientInfoBuilder systemCountry(String systemCountry) {
            this.systemCountry = systemCountry;
            return this;
        }

        public ClientInfoBuilder os(String os) {
            this.os = os;
            return this;
        }

        public ClientInfoBuilder osVersion(String osVersion) {
            this.osVersion = osVersion;
            return this;
        }

        /**
         * Each call returns a new ClientInfo holding the builder's current values; the builder
         * stays usable, and snapshots already built keep their values.
         */
        public ClientInfo build() {
            return new ClientInfo(this);
        }
    }
}
