package com.google.android.apps.primer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.google.android.apps.primer.core.MessageListenerService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Launch-intent dynamic links (J1) and push messages turned into notifications (B6). */
@RunWith(RobolectricTestRunner.class)
public class PushAndDynamicLinkTest {

    @Test
    public void dynamicLinkInLaunchIntentReachesLauncherListener() {
        String deeplink = "https://www.example.com/primer/en/lesson/abc/";
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://primer.page.link/?link=" + Uri.encode(deeplink) + "&apn=com.google.android.apps.primer"));
        Robolectric.buildActivity(LauncherActivity.class, intent).create().start();
        shadowOf(Looper.getMainLooper()).idle();

        // The inner link, not the page.link address the conventional VIEW path would store.
        assertEquals(deeplink, LauncherFlags.deeplinkUrl());
        assertFalse(LauncherFlags.isDeeplinkDeferred());
    }

    @Test
    public void messageGivenToServicePostsNotificationThatOpensLauncher() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent message = new Intent("com.google.android.c2dm.intent.RECEIVE")
                .putExtra("from", "1234")
                .putExtra("google.message_id", "m1")
                .putExtra("gcm.notification.title", "New lesson")
                .putExtra("gcm.notification.body", "Try it today")
                .putExtra("deeplink", "https://www.example.com/primer/en/lesson/abc/");
        Robolectric.buildService(MessageListenerService.class, message).create().startCommand(0, 1);

        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification posted = null;
        for (int i = 0; i < 100 && posted == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            posted = shadowOf(nm).getNotification(0);
            if (posted == null) {
                Thread.sleep(50);
            }
        }
        assertNotNull("no notification posted", posted);
        assertEquals("New lesson", shadowOf(posted).getContentTitle().toString());
        Intent opens = shadowOf(posted.contentIntent).getSavedIntent();
        assertEquals(LauncherActivity.class.getName(), opens.getComponent().getClassName());
        assertEquals("https://www.example.com/primer/en/lesson/abc/", opens.getStringExtra("customNotificationDeeplink"));
    }
}
