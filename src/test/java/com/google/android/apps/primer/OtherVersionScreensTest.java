/*
 * Opens screens that the current flow never starts, each straight from an intent. The first test
 * signs a guest in, then checks that each listed screen shows a view from its own layout. The
 * second test opens ApiTestActivity with no account on the device. The third test marks a lesson
 * complete after the sign-in has unzipped the bundled lessons. It then opens NewRecapActivity for
 * that lesson, checks the header against the lesson's title, and checks that replay starts
 * LessonActivity for the same lesson.
 */
package com.google.android.apps.primer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.android.apps.primer.core.Global;
import com.google.android.apps.primer.dashboard.BundleDetailActivity;
import com.google.android.apps.primer.lesson.LessonActivity;
import com.google.android.apps.primer.lesson.LessonLaunchSpecs;
import com.google.android.apps.primer.lesson.vos.LessonVo;
import com.google.android.apps.primer.onboard.NewOnboardQuestionsActivity;
import com.google.android.apps.primer.onboard.SettingsUserSkillsActivity;
import com.google.android.apps.primer.onboard.StartupUserSkillsActivity;
import com.google.android.apps.primer.onboard.UserSkillsActivity;
import com.google.android.apps.primer.proto.api.ApiTestActivity;
import com.google.android.apps.primer.recap.NewRecapActivity;
import com.google.android.apps.primer.recaplist.RecapListActivity;
import com.google.android.apps.primer.settings.NewSettingsActivity;
import com.google.android.apps.primer.settings.TermsActivity;
import com.google.android.apps.primer.util.app.LessonUnzipUtil;
import com.google.android.apps.primer.util.app.SignInUtil;

import java.time.Duration;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The screens of other versions, which nothing in the current flow starts, open from their intent. */
@RunWith(RobolectricTestRunner.class)
public class OtherVersionScreensTest {
    /**
     * One id for all three steps of the recap test: the unzip wait, the completion mark and both
     * intents.
     */
    private static final String LESSON_ID = "lesson-hello";

    @Test
    public void eachScreenStartsFromItsIntentAndShowsItsLayout() {
        // A com.google account with the same email that initGuest signs in; the second test opens
        // its screen without either.
        shadowOf(AccountManager.get(RuntimeEnvironment.getApplication()))
                .addAccount(new Account("user@example.com", "com.google"));
        SignInUtil.initGuest("user@example.com", "User", "User", null);

        // each screen with a view that only its own layout holds
        Map<Class<? extends Activity>, Integer> screens = new LinkedHashMap<>();
        // The LinkedHashMap keeps this order, so the screens open in the listed order.
        // RecapListActivity and SettingsUserSkillsActivity share recycler_view, but each id is
        // looked up in its own activity.
        screens.put(TermsActivity.class, R.id.privacy);
        screens.put(ApiTestActivity.class, R.id.test1);
        screens.put(SettingsUserSkillsActivity.class, R.id.recycler_view);
        screens.put(StartupUserSkillsActivity.class, R.id.startup_user_skills_title);
        screens.put(UserSkillsActivity.class, R.id.done_button);
        screens.put(RecapListActivity.class, R.id.recycler_view);
        screens.put(NewOnboardQuestionsActivity.class, R.id.question1);
        screens.put(NewSettingsActivity.class, R.id.terms);
        screens.put(BundleDetailActivity.class, R.id.dashboard_bundle_detail_content);

        for (Map.Entry<Class<? extends Activity>, Integer> screen : screens.entrySet()) {
            // Every screen gets the same intent shape, with the bundleDetailId extra that
            // BundleDetailActivity is given here.
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen.getKey())
                    .putExtra("bundleDetailId", "bundle-basics");
            // setup takes each activity through create, start and resume and makes it visible
            // before the lookup.
            Activity activity = Robolectric.buildActivity(screen.getKey(), intent).setup().get();
            View view = activity.findViewById(screen.getValue());
            // The screen's simple name is the assertion message, so a failure names the screen
            // whose view is missing or hidden.
            assertNotNull(screen.getKey().getSimpleName(), view);
            // The view must be visible, not just present in the hierarchy.
            assertEquals(screen.getKey().getSimpleName(), View.VISIBLE, view.getVisibility());
        }
    }

    @Test
    public void apiTestScreenOpensOnADeviceWithNoGoogleAccount() {
        // No account is added and no one signs in, and the activity is built without an intent of
        // its own.
        ApiTestActivity activity = Robolectric.buildActivity(ApiTestActivity.class).setup().get();
        assertNotNull(activity.findViewById(R.id.test1));
    }

    @Test
    public void recapOfACompletedLessonOpensAndItsReplayStartsTheLesson()
            throws InterruptedException {
        // the cache of unzipped lessons is static: rebuild it from this app's files
        LessonUnzipUtil.refreshUnzippedLessonsCache();
        // the sign-in unzips the bundled lessons in the background
        SignInUtil.initGuest("guest@example.com", "Guest", "Guest", null);
        // waitFor runs the main looper in 20 ms steps with real sleeps between them, up to 20 s,
        // until the lesson is unzipped; the recap reads the lesson after this.
        AppSteps.waitFor(() -> LessonUnzipUtil.isLessonUnzipped(LESSON_ID));
        // With the lesson marked complete, the recap must open and stay open, which the
        // isFinishing check below asserts.
        Global.get().model().userLessons().setToComplete(LESSON_ID);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewRecapActivity.class)
                .putExtra("lessonId", LESSON_ID);
        NewRecapActivity recap = Robolectric.buildActivity(NewRecapActivity.class, intent)
                .setup().get();
        assertFalse(recap.isFinishing());
        // The title's line breaks become spaces before it is compared with the header's text.
        String title = LessonVo.load(LESSON_ID).properties().title().replace("\n", " ");
        assertEquals(title, ((TextView) recap.findViewById(R.id.header_title)).getText().toString());

        recap.findViewById(R.id.replay_button).performClick();
        // One second of looper clock runs the replay click's posted work before the started intent
        // is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        Intent lesson = shadowOf(recap).getNextStartedActivity();
        assertEquals(LessonActivity.class.getName(), lesson.getComponent().getClassName());
        assertEquals(LESSON_ID, lesson.getStringExtra(LessonLaunchSpecs.EXTRA_KEY_LESSONID));
    }
}
