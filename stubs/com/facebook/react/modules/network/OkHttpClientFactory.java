// Stand-in for React Native's OkHttpClientFactory (its bridge cannot run on a JVM): only the members this app calls.
package com.facebook.react.modules.network;

import okhttp3.OkHttpClient;

public interface OkHttpClientFactory {
    OkHttpClient createNewNetworkModuleClient();
}
