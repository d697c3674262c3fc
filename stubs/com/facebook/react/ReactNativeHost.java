// Stand-in for React Native's ReactNativeHost (its bridge cannot run on a JVM): only the members this app calls.
package com.facebook.react;

import android.app.Application;

import java.util.List;

public abstract class ReactNativeHost {
    private final Application mApplication;
    private ReactInstanceManager mReactInstanceManager;

    protected ReactNativeHost(Application application) {
        mApplication = application;
    }

    protected abstract List<ReactPackage> getPackages();

    protected abstract String getJSMainModuleName();

    public abstract boolean getUseDeveloperSupport();

    /** Built on the first call from getPackages(); later calls return the same manager. */
    public synchronized ReactInstanceManager getReactInstanceManager() {
        if (mReactInstanceManager == null) {
            mReactInstanceManager = new ReactInstanceManager(mApplication, getPackages());
        }
        return mReactInstanceManager;
    }
}
