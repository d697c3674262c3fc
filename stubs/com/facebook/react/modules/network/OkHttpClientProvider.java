// Stand-in for React Native's OkHttpClientProvider (its bridge cannot run on a JVM): the factory this app sets and
// createClient(), which the host's networking calls.
package com.facebook.react.modules.network;

import okhttp3.OkHttpClient;

public class OkHttpClientProvider {
    private static OkHttpClientFactory sFactory;

    public static void setOkHttpClientFactory(OkHttpClientFactory factory) {
        sFactory = factory;
    }

    /** A new client from the factory set, or a plain one when none is. */
    public static OkHttpClient createClient() {
        // A plain client here; React Native's default disables timeouts.
        return sFactory != null ? sFactory.createNewNetworkModuleClient() : new OkHttpClient();
    }
}
