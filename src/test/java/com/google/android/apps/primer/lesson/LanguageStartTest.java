/*
 * Starts the app from LauncherActivity under a Brazilian Portuguese configuration and follows it
 * through the catalogue into lesson-pick. Preferences set before launch turn off the onboarding
 * selectors, the email dialog and the notification request. The launcher can then lead to
 * HomeActivity. In the lesson, cards are swiped one by one. Each IxActivity started along the way
 * is answered with RESULT_USER_COMPLETED by hand until ix-pick-label comes up, which is built and
 * checked for an image row and its Portuguese question.
 */
package com.google.android.apps.primer.lesson;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.apps.primer.AppSteps;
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

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The app started on a device in Portuguese, one of the languages it ships besides English, Hindi
 * and Telugu: its catalogue in Portuguese, and lesson-pick played card by card to its pictures.
 */
@RunWith(RobolectricTestRunner.class)
public class LanguageStartTest {

    /**
     * Runs after every test, whether it passes or fails, so process-wide state does not leak into
     * the next test class.
     */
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
        // AppSteps.next follows the launcher to the home screen it opens.
        Activity home = AppSteps.next(
                Robolectric.buildActivity(LauncherActivity.class).setup().get(), HomeActivity.class);
        // The app language follows the device locale set by the qualifier.
        assertEquals("pt", Lang.appLanguage());
        // The lesson must be unzipped before its row can be opened and its cards loaded.
        AppSteps.waitFor(() -> LessonUnzipUtil.isLessonUnzipped("lesson-pick"));

        // the catalogue (Explore) lists the Portuguese master's lessons
        ((BottomNav) home.findViewById(R.id.bottom_nav)).setSelectedItemId(R.id.action_featured);
        // The row is tapped by its Portuguese title, which only succeeds if the catalogue is shown
        // in Portuguese.
        AppSteps.tap(home, "Defina o preço com cuidado");
        LessonActivity lesson = AppSteps.next(home, LessonActivity.class);
        LessonView view = lesson.findViewById(R.id.root);

        // card by card: the price interaction comes back done, and the next stack holds the
        // interaction with pictures
        for (int i = 0; i < 10; i++) {
            // The top card is read before the swipe, because the swipe replaces it.
            boolean ix = view.cards().topCard() instanceof LessonIxCard;
            view.cards().dismissTopCard();
            AppSteps.pause(500);
            if (ix) {
                Intent started = AppSteps.started(lesson, IxActivity.class);
                String ixId = started.getStringExtra(IxActivity.EXTRA_KEY_INTERACTIONID);
                // Only the picture interaction is built; any other one gets a completed result
                // without running.
                if (ixId.equals("ix-pick-label")) {
                    IxActivity ixActivity =
                            Robolectric.buildActivity(IxActivity.class, started).setup().get();
                    AppSteps.pause(500);
                    View window = ixActivity.getWindow().getDecorView();
                    assertNotNull(first(window, IxQuestionImageCardRow.class));
                    assertNotNull(AppSteps.find(window, "Qual etiqueta é mais fácil de ler?"));
                    return;
                }
                // The result carries the interaction id under the literal key "interactionId", the
                // same key the lesson test uses.
                shadowOf(lesson).receiveResult(started, IxActivity.RESULT_USER_COMPLETED,
                        new Intent().putExtra("interactionId", ixId));
                AppSteps.pause(500);
            }
        }
        // Reached only if ten cards went by without the picture interaction starting.
        throw new AssertionError("the multiple-image interaction was not reached");
    }

    /**
     * Depth-first search that returns the first view of the type, the root included, or null if
     * there is none.
     */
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
}
