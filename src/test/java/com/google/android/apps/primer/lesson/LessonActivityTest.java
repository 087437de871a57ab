/*
 * Opens lesson-hello in LessonActivity for a guest and checks two flows: playing every card
 * through to the completion view, and the share menu. setUp refreshes the static cache of unzipped
 * lessons, signs in a guest and waits for the lesson's files. It then launches with the lesson id
 * and the ALL_LESSONS source as extras. After each tap the main looper is advanced by a fixed idle
 * period so that card transitions finish.
 */
package com.google.android.apps.primer.lesson;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.google.android.apps.primer.AppSteps;
import com.google.android.apps.primer.R;
import com.google.android.apps.primer.core.App;
import com.google.android.apps.primer.core.Global;
import com.google.android.apps.primer.core.model.UserLessonVo;
import com.google.android.apps.primer.ix.IxActivity;
import com.google.android.apps.primer.lesson.card.LessonIxCard;
import com.google.android.apps.primer.util.app.LessonUnzipUtil;
import com.google.android.apps.primer.util.app.SignInUtil;

import java.io.File;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** The lesson player and the card image share, through the app as it starts. */
@RunWith(RobolectricTestRunner.class)
public class LessonActivityTest {
    private static final String LESSON_ID = "lesson-hello";

    /**
     * Set anew in setUp before each test; view is the lesson's root LessonView.
     */
    private LessonActivity activity;
    private LessonView view;

    @Before
    public void setUp() throws InterruptedException {
        // the cache of unzipped lessons is static: rebuild it from this app's files
        LessonUnzipUtil.refreshUnzippedLessonsCache();
        // the sign-in unzips the bundled lessons in the background
        SignInUtil.initGuest("guest@example.com", "Guest", "Guest", null);
        AppSteps.waitFor(() -> LessonUnzipUtil.isLessonUnzipped(LESSON_ID));
        Intent intent = new Intent()
                .putExtra(LessonLaunchSpecs.EXTRA_KEY_LESSONID, LESSON_ID)
                .putExtra(LessonLaunchSpecs.EXTRA_KEY_LESSON_LAUNCH_TYPE,
                        LessonLaunchSource.ALL_LESSONS.toString());
        // setup() runs the activity through create, start and resume, so its views exist for the
        // lookup below.
        activity = Robolectric.buildActivity(LessonActivity.class, intent).setup().get();
        view = activity.findViewById(R.id.root);
        idle(3000);
    }

    @Test
    public void lessonPlaysThroughToTheCompletionViewAndIsMarkedCompleted() {
        ShadowActivity shadow = shadowOf(activity);
        boolean ixPlayed = false;
        // At most 30 taps, stopping once the completion view appears, so a lesson that never
        // completes still ends the loop.
        for (int i = 0; i < 30 && !view.hasCompleteView(); i++) {
            // Read before the tap, since the tap moves the next card to the top.
            boolean ixCard = view.cards().topCard() instanceof LessonIxCard;
            AppSteps.tap(activity.findViewById(R.id.next_card));
            idle(2000);
            if (ixCard) {
                // the interaction card opens the interaction; it comes back skipped
                Intent started = shadow.getNextStartedActivity();
                assertEquals(IxActivity.class.getName(), started.getComponent().getClassName());
                // A skipped interaction is reported, and the assertions below expect the lesson to
                // be marked complete anyway.
                shadow.receiveResult(started, IxActivity.RESULT_USER_SKIPPED,
                        new Intent().putExtra("interactionId",
                                started.getStringExtra("interactionId")));
                ixPlayed = true;
                idle(2000);
            }
        }
        assertTrue(ixPlayed);
        assertTrue(view.hasCompleteView());
        UserLessonVo userLessonVo = Global.get().model().userLessons().get(LESSON_ID);
        assertTrue(userLessonVo.isComplete());

        // as on a rotation: the screen is built again from its saved state
        activity.recreate();
        idle(2000);
        // The field still refers to the old instance, so the new one is taken from the app's
        // current activity.
        LessonActivity recreated = (LessonActivity) App.getApp().currentActivity();
        assertNotSame(activity, recreated);
        // The completion view must be rebuilt from the saved state, not only from playing the
        // cards.
        assertTrue(((LessonView) recreated.findViewById(R.id.root)).hasCompleteView());
    }

    @Test
    public void cardAndLessonShareOpenTheChooser() {
        activity.findViewById(R.id.ghost_menu).performClick();
        idle(1000);
        activity.findViewById(R.id.share_card).performClick();
        idle(2000);

        // The chooser wraps the real send intent under EXTRA_INTENT.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/png", send.getType());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.yourprimer.fileprovider", uri.getAuthority());
        // The shared image is looked up by the URI's last segment in the cache folder, and a
        // non-zero length shows that the PNG was written.
        File shared = new File(new File(activity.getCacheDir(), "user_shared_images"),
                uri.getLastPathSegment());
        assertTrue(shared.length() > 0);
        assertNotNull(send.getStringExtra(Intent.EXTRA_TEXT));

        // the lesson itself goes out as text with its deeplink
        activity.findViewById(R.id.ghost_menu).performClick();
        idle(1000);
        activity.findViewById(R.id.share_lesson).performClick();
        idle(1000);
        send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", send.getType());
        // The lesson's share text must hold a path containing its id without the "lesson-" prefix.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("/lesson/hello/"));
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
