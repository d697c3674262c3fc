// Stand-in for the photo editor SDK's PESDK entry (not served by any registry here): only the members this app calls.
package ly.img.android;

import android.content.Context;

import java.lang.reflect.Method;

public final class PESDK {
    private static Context appContext;

    private PESDK() {}

    public static Context getAppContext() {
        return appContext;
    }

    /**
     * Called by each StateHandler: keeps the application context and, once per application, runs
     * the app's private PESDKInit.init().
     */
    public static synchronized void init(Context context) {
        Context app = context.getApplicationContext();
        if (app == appContext) {
            return;
        }
        appContext = app;
        try {
            Method init = Class.forName("ly.img.android.PESDKInit").getDeclaredMethod("init");
            init.setAccessible(true);
            init.invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }
}
