// Stand-in for expo-modules-core's ApplicationLifecycleDispatcher (it builds only on React Native): only the members
// this app calls.
package expo.modules;

import android.app.Application;
import android.content.res.Configuration;

/** Hands application events on to the expo modules' listeners; no expo module is installed here, so there are none. */
public class ApplicationLifecycleDispatcher {
    public static void onApplicationCreate(Application application) {
    }

    public static void onConfigurationChanged(Application application, Configuration newConfig) {
    }
}
