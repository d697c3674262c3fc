// Stand-in for expo-modules-core's ReactNativeHostWrapper (it builds only on React Native): only the members this app calls.
package expo.modules;

import android.app.Application;

import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;

import java.lang.reflect.Method;
import java.util.List;

/** Hands every call to the inner host, so the instance manager is built (once) from the inner host's packages. */
public class ReactNativeHostWrapper extends ReactNativeHost {
    private final ReactNativeHost mHost;

    public ReactNativeHostWrapper(Application application, ReactNativeHost host) {
        super(application);
        mHost = host;
    }

    @SuppressWarnings("unchecked")
    @Override
    protected List<ReactPackage> getPackages() {
        return (List<ReactPackage>) callInner("getPackages");
    }

    @Override
    protected String getJSMainModuleName() {
        return (String) callInner("getJSMainModuleName");
    }

    @Override
    public boolean getUseDeveloperSupport() {
        return mHost.getUseDeveloperSupport();
    }

    // The inner host's protected methods are out of reach from this package, so they are called by reflection.
    private Object callInner(String name) {
        try {
            Method method = ReactNativeHost.class.getDeclaredMethod(name);
            method.setAccessible(true);
            return method.invoke(mHost);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
