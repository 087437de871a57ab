package com.google.android.apps.primer.lesson;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.apps.primer.LauncherActivity;
import com.google.android.apps.primer.ProcessReset;
import com.google.android.apps.primer.R;
import com.google.android.apps.primer.core.Lang;
import com.google.android.apps.primer.core.Prefs;
import com.google.android.apps.primer.home.BottomNav;
import com.google.android.apps.primer.home.HomeActivity;
import com.google.android.apps.primer.ix.IxActivity;
import com.google.android.apps.primer.ix.IxQuestionImageCardRow;
import com.google.android.apps.primer.lesson.card.LessonIxCard;
import com.google.android.apps.primer.util.app.LessonUnzipUtil;
import com.google.android.apps.primer.util.app.SignInUtil;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/**
 * The app started on a device in Portuguese, one of the languages it ships besides English, Hindi
 * and Telugu: its catalogue in Portuguese, and lesson-pick played card by card to its pictures.
 */
@RunWith(RobolectricTestRunner.class)
public class LanguageStartTest {

    @After
    public void tearDown() throws ReflectiveOperationException {
        ProcessReset.after();
    }

    @Test
    // a tall screen, so that the catalogue's lesson rows are laid out without scrolling
    @Config(qualifiers = "pt-rBR-h2000dp")
    public void portugueseDeviceShowsPortugueseLessonsAndLessonPickReachesItsPictures()
            throws InterruptedException {
        SignInUtil.initGuest("user@example.com", "User", "User", null);
        Prefs.get().setShouldShowOnboardingSegmentSelector(false);
        Prefs.get().setShouldShowOnboardingSkillsSelector(false);
        Prefs.get().setShouldShowEmailDialog(false);
        Prefs.get().setHasRequestedNotificationPermission();
        Activity home = next(Robolectric.buildActivity(LauncherActivity.class).setup().get(),
                HomeActivity.class);
        assertEquals("pt", Lang.appLanguage());
        for (int i = 0; i < 500 && !LessonUnzipUtil.isLessonUnzipped("lesson-pick"); i++) {
            idle(20);
            Thread.sleep(20);
        }

        // the catalogue (Explore) lists the Portuguese master's lessons
        ((BottomNav) home.findViewById(R.id.bottom_nav)).setSelectedItemId(R.id.action_featured);
        idle(3000);
        View row = find(home.findViewById(R.id.home_list_featured), "Defina o preço com cuidado");
        assertNotNull("lesson-pick's Portuguese title shows", row);
        while (!row.isClickable()) {
            row = (View) row.getParent();
        }
        row.performClick();
        LessonActivity lesson = next(home, LessonActivity.class);
        LessonView view = lesson.findViewById(R.id.root);

        // card by card: the price interaction comes back done, and the next stack holds the
        // interaction with pictures
        ShadowActivity shadow = shadowOf(lesson);
        for (int i = 0; i < 10; i++) {
            boolean ix = view.cards().topCard() instanceof LessonIxCard;
            view.cards().dismissTopCard();
            idle(2000);
            if (ix) {
                Intent started = shadow.getNextStartedActivity();
                String ixId = started.getStringExtra(IxActivity.EXTRA_KEY_INTERACTIONID);
                if (ixId.equals("ix-pick-label")) {
                    IxActivity ixActivity =
                            Robolectric.buildActivity(IxActivity.class, started).setup().get();
                    idle(3000);
                    View window = ixActivity.getWindow().getDecorView();
                    assertNotNull(first(window, IxQuestionImageCardRow.class));
                    assertNotNull(find(window, "Qual etiqueta é mais fácil de ler?"));
                    return;
                }
                shadow.receiveResult(started, IxActivity.RESULT_USER_COMPLETED,
                        new Intent().putExtra("interactionId", ixId));
                idle(2000);
            }
        }
        throw new AssertionError("the multiple-image interaction was not reached");
    }

    /** Runs the looper and the tasks until from starts an activity, which must be of type to. */
    private static <T extends Activity> T next(Activity from, Class<T> to)
            throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            idle(20);
            Intent started = shadowOf(from).getNextStartedActivity();
            if (started != null) {
                assertEquals(to.getName(), started.getComponent().getClassName());
                T activity = Robolectric.buildActivity(to, started).setup().visible().get();
                idle(3000);
                return activity;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("nothing started from " + from);
    }

    private static View find(View v, String text) {
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static View first(View v, Class<?> type) {
        if (type.isInstance(v)) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = first(((ViewGroup) v).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
