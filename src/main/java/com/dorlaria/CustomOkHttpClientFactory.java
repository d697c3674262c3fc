package com.dorlaria;

import com.facebook.react.modules.network.OkHttpClientFactory;

import okhttp3.OkHttpClient;

/**
 * Makes the client React Native's networking uses: a plain OkHttp client with its default settings.
 */
public class CustomOkHttpClientFactory implements OkHttpClientFactory {
    @Override
    public OkHttpClient createNewNetworkModuleClient() {
        // Each call builds a new client, so no connection pool or cache is shared between calls.
        return new OkHttpClient();
    }
}
