/*
 * Exposes the tracker to JavaScript as "Zalvotor": reading and setting user consent and sending
 * user-defined events. Every method reports through one callback with the error first and the
 * result second. An exception is passed as its toString text in the error slot. The tracker is
 * fetched once in the constructor, from the current activity when there is one and otherwise from
 * the React context.
 */
package com.dorlaria.zalvotor;

import android.app.Activity;

import com.zalvotor.tracking.Tracker;
import com.zalvotor.tracking.UserConsent;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

public class ZalvotorModule extends ReactContextBaseJavaModule {

    /**
     * If getInstance returns null, each method below throws inside its try block and reports the
     * exception through the callback.
     */
    private final Tracker tracker;

    public ZalvotorModule(ReactApplicationContext reactContext) {
        super(reactContext);

        // getCurrentActivity returns null when no activity is attached to the React context at
        // construction time.
        Activity currentActivity = getCurrentActivity();
        if (currentActivity != null) {
            tracker = Tracker.getInstance(currentActivity);
        } else {
            tracker = Tracker.getInstance(reactContext);
        }
    }

    @Override
    public String getName() {
        return "Zalvotor";
    }

    @ReactMethod
    public void getUserConsent(Callback successCallback) {
        try {
            // name() gives the enum constant's name, for example "Granted", which is one of the
            // strings setUserConsent accepts.
            successCallback.invoke(null, tracker.getUserConsentTracking().name());
        } catch(Exception e) {
            successCallback.invoke(e.toString(), null);
        }
    }

    @ReactMethod
    public void setUserConsent(String userConsent, Callback successCallback) {
        try {
            // Matching is exact and case-sensitive. Any other value, such as "granted", reaches the
            // error callback, and so does a null value through its NullPointerException.
            switch(userConsent) {
                case "Unknown":
                    tracker.setUserConsentTracking(UserConsent.Unknown);
                    // On success the callback gets back the same string that was passed in.
                    successCallback.invoke(null, userConsent);
                    break;
                case "Granted":
                    tracker.setUserConsentTracking(UserConsent.Granted);
                    successCallback.invoke(null, userConsent);
                    break;
                case "Denied":
                    tracker.setUserConsentTracking(UserConsent.Denied);
                    successCallback.invoke(null, userConsent);
                    break;
                default:
                    successCallback.invoke("Unknown user consent: " + userConsent, null);
            }
        } catch(Exception e) {
            successCallback.invoke(e.toString(), null);
        }
    }

    @ReactMethod
    public void trackUserDefined(String category, String action, String object, String value, String screen, String areas, Callback successCallback) {
        try {
            // All six strings are passed to the tracker unchanged.
            tracker.trackUserDefined(category, action, object, value, screen, areas);
            // The success text is fixed, and the callback is invoked exactly once, either here or
            // in the catch block.
            successCallback.invoke(null, "Zalvotor event was processed");
        } catch(Exception err) {
            successCallback.invoke(err.toString(), null);
        }
    }
}
