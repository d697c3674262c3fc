/*
 * Robolectric tests of how the app turns a push payload Bundle into a shown notification.
 * receive() plays the notifications library's part: it asks the application for a push
 * notification and calls onReceived. It then checks what every push must have: exactly one posted
 * notification, title "T", the "quentic_notification_channel" channel and high importance. Callers
 * therefore always use "T" as the title and check only body, flags and icon themselves.
 */
package com.dorlaria.fcm;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.os.Bundle;

import com.dorlaria.AppTestBase;
import com.wix.reactnativenotifications.core.notification.INotificationsApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class QuenticPushNotificationTest extends AppTestBase {

    private final Application app = RuntimeEnvironment.getApplication();

    /** Does what the notifications library does on a push, and returns what was posted. */
    private Notification receive(Bundle bundle) {
        ((INotificationsApplication) app).getPushNotification(app, bundle, null, null).onReceived();
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        // The Robolectric shadow keeps every posted notification, so a second post in the same
        // test would break this count.
        assertEquals(1, shadowOf(manager).getAllNotifications().size());
        Notification n = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("T", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("quentic_notification_channel", n.getChannelId());
        assertEquals(NotificationManager.IMPORTANCE_HIGH, manager.getNotificationChannel(n.getChannelId()).getImportance());
        return n;
    }

    @Test
    public void pushIsShownWithTitleBodyAndLauncherIcon() {
        Bundle bundle = new Bundle();
        bundle.putString("title", "T");
        bundle.putString("body", "B");
        Notification n = receive(bundle);
        assertEquals("B", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // With FLAG_AUTO_CANCEL set, a tap dismisses the notification.
        assertNotEquals(0, n.flags & Notification.FLAG_AUTO_CANCEL);
        assertNotNull(n.getLargeIcon());
    }

    @Test
    public void pushWithoutBodyIsShownWithTitle() {
        Bundle bundle = new Bundle();
        bundle.putString("title", "T");
        // Without "body" the notification is still posted, with no text extra at all.
        assertNull(receive(bundle).extras.getCharSequence(Notification.EXTRA_TEXT));
        // copy() must hold its own title: changing the bundle afterwards leaves the copy's title
        // as "T".
        QuenticPushNotificationProps copy = new QuenticPushNotificationProps(bundle).copy();
        bundle.putString("title", "changed");
        assertEquals("T", copy.getTitle());
    }
}
