/*
 * Two flows in from outside the app. In the first, a guest past onboarding launches
 * LauncherActivity with a VIEW intent whose link parameter holds a lesson URL. The launcher must
 * then start HomeActivity, and Home must start LessonActivity for lesson-hello. In the second, a
 * RECEIVE message with notification title, body and deeplink extras goes to
 * MessageListenerService. The test polls until notification 0 is posted, then checks its title. It
 * also checks that its content intent opens LauncherActivity with the deeplink in
 * customNotificationDeeplink.
 */
package com.google.android.apps.primer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.google.android.apps.primer.core.MessageListenerService;
import com.google.android.apps.primer.core.Prefs;
import com.google.android.apps.primer.home.HomeActivity;
import com.google.android.apps.primer.lesson.LessonActivity;
import com.google.android.apps.primer.lesson.LessonLaunchSpecs;
import com.google.android.apps.primer.util.app.SignInUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A dynamic link in the launch intent, and push messages turned into notifications. */
@RunWith(RobolectricTestRunner.class)
public class PushAndDynamicLinkTest {

    @Test
    public void dynamicLinkInLaunchIntentOpensItsLessonFromHome() throws Exception {
        // a user who has been through the onboarding
        SignInUtil.initGuest("user@example.com", "User", "User", null);
        // These flags are set before the launch, so the flow runs for a returning user; only then
        // is the launcher built.
        Prefs.get().setShouldShowOnboardingSegmentSelector(false);
        Prefs.get().setShouldShowOnboardingSkillsSelector(false);
        Prefs.get().setShouldShowEmailDialog(false);
        Prefs.get().setHasRequestedNotificationPermission();
        // The lesson URL is percent-encoded and nested as the link query parameter of the outer
        // URL; the test expects it to resolve to lesson-hello.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://primer.page.link/?link="
                + Uri.encode("https://learnapp.example/app/en/lesson/hello/")));
        Activity launcher = Robolectric.buildActivity(LauncherActivity.class, intent).setup().get();

        // next waits for the launcher to start Home and builds Home from that intent, so the
        // launch intent's data goes with it. started then waits, up to 20 s, for Home to start the
        // lesson.
        Activity home = AppSteps.next(launcher, HomeActivity.class);
        Intent lesson = AppSteps.started(home, LessonActivity.class);
        assertEquals("lesson-hello", lesson.getStringExtra(LessonLaunchSpecs.EXTRA_KEY_LESSONID));
    }

    @Test
    public void messageGivenToServicePostsNotificationThatOpensLauncher() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The message has the shape of a delivered push: sender, message id, notification title
        // and body, plus a deeplink extra.
        Intent message = new Intent("com.google.android.c2dm.intent.RECEIVE")
                .putExtra("from", "1234")
                .putExtra("google.message_id", "m1")
                .putExtra("gcm.notification.title", "New lesson")
                .putExtra("gcm.notification.body", "Try it today")
                .putExtra("deeplink", "https://www.example.com/primer/en/lesson/abc/");
        // create and then startCommand, with flags 0 and start id 1, hand the message to the
        // service.
        Robolectric.buildService(MessageListenerService.class, message).create().startCommand(0, 1);

        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification posted = null;
        // Up to 100 rounds of running the looper and checking for notification id 0, with a 50 ms
        // real sleep after each miss: about 5 s for the service's background work.
        for (int i = 0; i < 100 && posted == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            posted = shadowOf(nm).getNotification(0);
            if (posted == null) {
                Thread.sleep(50);
            }
        }
        assertNotNull("no notification posted", posted);
        assertEquals("New lesson", shadowOf(posted).getContentTitle().toString());
        // The saved intent inside the notification's pending intent is what a tap would open; it
        // must target the launcher and carry the deeplink unchanged.
        Intent opens = shadowOf(posted.contentIntent).getSavedIntent();
        assertEquals(LauncherActivity.class.getName(), opens.getComponent().getClassName());
        assertEquals("https://www.example.com/primer/en/lesson/abc/", opens.getStringExtra("customNotificationDeeplink"));
    }
}
