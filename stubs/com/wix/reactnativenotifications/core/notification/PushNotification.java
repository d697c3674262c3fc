// Stand-in for react-native-notifications' PushNotification (it builds only on React Native and Firebase): only the members this app calls.
package com.wix.reactnativenotifications.core.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.wix.reactnativenotifications.core.AppLaunchHelper;
import com.wix.reactnativenotifications.core.AppLifecycleFacade;
import com.wix.reactnativenotifications.core.JsIOHelper;

import java.util.concurrent.atomic.AtomicInteger;

public class PushNotification implements IPushNotification {
    private static final AtomicInteger sNextId = new AtomicInteger();

    protected final Context mContext;
    protected final PushNotificationProps mNotificationProps;

    /**
     * The facade and helpers are dropped here, so nothing reaches JS, unlike the library.
     */
    protected PushNotification(Context context, Bundle bundle, AppLifecycleFacade appLifecycleFacade,
            AppLaunchHelper appLaunchHelper, JsIOHelper jsIoHelper) {
        mContext = context;
        mNotificationProps = createProps(bundle);
    }

    /** Posts the notification, under an id of its own; tapping it launches the app. */
    @Override
    public void onReceived() {
        int id = sNextId.incrementAndGet();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(mContext.getPackageName());
        PendingIntent intent = PendingIntent.getActivity(mContext, id, launch, PendingIntent.FLAG_IMMUTABLE);
        NotificationManager manager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.notify(id, getNotificationBuilder(intent).build());
    }

    /**
     * Only the tap intent is set; the library also adds the props' title and text.
     */
    protected Notification.Builder getNotificationBuilder(PendingIntent intent) {
        return new Notification.Builder(mContext).setContentIntent(intent);
    }

    protected PushNotificationProps createProps(Bundle bundle) {
        return new PushNotificationProps(bundle);
    }
}
