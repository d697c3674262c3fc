// Stand-in for React Native's ReactInstanceManager (its bridge cannot run on a JVM): makes the context and the
// native modules of the host's packages, found by getName() as JS finds them.
package com.facebook.react;

import android.app.Application;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.modules.network.OkHttpClientProvider;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.OkHttpClient;

public class ReactInstanceManager {
    private final Map<String, NativeModule> mModules = new LinkedHashMap<>();
    // The client of the bridge's networking, made by the app's factory as React Native's networking module makes it.
    private final OkHttpClient mNetworkClient = OkHttpClientProvider.createClient();

    ReactInstanceManager(Application application, List<ReactPackage> packages) {
        ReactApplicationContext context = new ReactApplicationContext(application);
        for (ReactPackage reactPackage : packages) {
            for (NativeModule module : reactPackage.createNativeModules(context)) {
                // Repeated names replace earlier modules here; React Native throws unless
                // overriding is allowed.
                mModules.put(module.getName(), module);
            }
        }
    }

    /** The module JS reaches under this name, or null. */
    public NativeModule getNativeModule(String name) {
        return mModules.get(name);
    }

    /** The names of all modules, in package order. */
    public Set<String> getNativeModuleNames() {
        return mModules.keySet();
    }
}
