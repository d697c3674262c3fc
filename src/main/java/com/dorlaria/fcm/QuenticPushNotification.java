/*
 * Customises how the notifications library shows a push. QuenticPushNotificationProps reads the
 * fields from the bundle, and the builder from the superclass is given the title, the body, the
 * launcher icon and auto-cancel. On Android 8.0 (API 26) and later it also creates a
 * high-importance channel and attaches the notification to it.
 */
package com.dorlaria.fcm;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;

import com.dorlaria.R;
import com.wix.reactnativenotifications.core.AppLaunchHelper;
import com.wix.reactnativenotifications.core.AppLifecycleFacade;
import com.wix.reactnativenotifications.core.JsIOHelper;
import com.wix.reactnativenotifications.core.notification.PushNotification;
import com.wix.reactnativenotifications.core.notification.PushNotificationProps;

public class QuenticPushNotification extends PushNotification {

    /**
     * Android keeps channel settings per ID. A new ID creates a separate channel, and any settings
     * the user changed stay with the old one.
     */
    private final static String QUENTIC_NOTIFICATION_CHANNEL_ID = "quentic_notification_channel";
    private final static String QUENTIC_NOTIFICATION_CHANNEL_NAME = "Quentic Notification Channel";
    private final static String QUENTIC_NOTIFICATION_CHANNEL_DESCRIPTION = "Quentic Notification Channel";

    public QuenticPushNotification(
            Context context,
            Bundle bundle,
            AppLifecycleFacade appLifecycleFacade,
            AppLaunchHelper appLaunchHelper,
            JsIOHelper jsIoHelper
    ) {
        super(context, bundle, appLifecycleFacade, appLaunchHelper, jsIoHelper);
    }


    @Override
    protected Notification.Builder getNotificationBuilder(PendingIntent intent) {
        // The icon is decoded again for every notification, and the same mipmap is used as both
        // the large and the small icon.
        Bitmap icon = BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.ic_launcher_round);
        // The superclass builder already carries the pending intent, and the fields below are
        // applied on top of it.
        final Notification.Builder notification = super.getNotificationBuilder(intent);
        notification.setContentTitle(getProps().getTitle())
            .setContentText(getProps().getContent())
            .setAutoCancel(true)
            .setContentInfo(getProps().getTitle())
            .setLargeIcon(icon)
            .setSmallIcon(R.mipmap.ic_launcher_round);
        // Notification channels exist only from API 26, and setChannelId is only available there
        // too.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel with an ID that already exists only updates its name and
            // description, not its importance. Running this for every notification therefore still
            // leaves one channel.
            NotificationChannel notificationChannelQuentic = new NotificationChannel(QUENTIC_NOTIFICATION_CHANNEL_ID, QUENTIC_NOTIFICATION_CHANNEL_NAME, NotificationManager.IMPORTANCE_HIGH);
            NotificationManager notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationChannelQuentic.setDescription(QUENTIC_NOTIFICATION_CHANNEL_DESCRIPTION);
            notificationChannelQuentic.setShowBadge(true);
            notificationChannelQuentic.canShowBadge();
            notificationManager.createNotificationChannel(notificationChannelQuentic);
            // This ties the notification to the channel created above.
            notification.setChannelId(QUENTIC_NOTIFICATION_CHANNEL_ID);
        }
        return notification;
    }

    @Override
    protected PushNotificationProps createProps(Bundle bundle) {
        // The superclass calls createProps to build mNotificationProps. Returning this type is
        // what lets getProps make its cast.
        return new QuenticPushNotificationProps(bundle);
    }

    protected QuenticPushNotificationProps getProps() {
        // The cast relies on createProps above returning QuenticPushNotificationProps.
        return (QuenticPushNotificationProps) mNotificationProps;
    }

}
