/*
 * Opens MinicourseDetailActivity for a set id and checks what it shows from the bundled lesson
 * data. setUp turns guest mode off and then signs in as a new guest, so each test begins from the
 * same user. One test reads the set's lesson rows in order. The other makes the device offline,
 * opens an id missing from the master JSON, and expects the alert's positive button to close the
 * activity.
 */
package com.google.android.apps.primer.dashboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.ViewGroup;

import com.google.android.apps.primer.R;
import com.google.android.apps.primer.core.Prefs;
import com.google.android.apps.primer.util.app.SignInUtil;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The set screen on the bundled lesson data. */
@RunWith(RobolectricTestRunner.class)
public class MinicourseDetailActivityTest {

    @Before
    public void setUp() {
        // a fresh guest each time, whatever an earlier test in this process left behind
        Prefs.get().setIsGuestMode(false);
        SignInUtil.initGuest("user@example.com", "User", "User", null);
    }

    @Test
    public void setScreenListsItsLessons() {
        MinicourseDetailActivity activity = start("bundle-basics");

        // The rows sit under the list's content child; only LessonListItem children are collected,
        // so any other views between them are skipped.
        ViewGroup content = activity.findViewById(R.id.minicourse_detail_list)
                .findViewById(R.id.content);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < content.getChildCount(); i++) {
            if (content.getChildAt(i) instanceof LessonListItem) {
                shown.add(((LessonListItem) content.getChildAt(i)).vo().getId());
            }
        }
        // asList compares in order, so the rows have to appear in the set's own lesson order.
        assertEquals(Arrays.asList("lesson-hello", "lesson-plan", "lesson-pick"), shown);
    }

    @Test
    public void unknownSetWhileOfflineShowsErrorAndCloses() {
        Context app = RuntimeEnvironment.getApplication();
        // A null active network reads as offline for the unknown set.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        MinicourseDetailActivity activity = start("bundle-not-in-master-json");

        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling after the click lets work posted by the button's handler run before isFinishing
        // is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    private static MinicourseDetailActivity start(String minicourseId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MinicourseDetailActivity.class)
                .putExtra(MinicourseDetailActivity.EXTRAS_KEY_MINICOURSE_ID, minicourseId)
                .putExtra(MinicourseDetailActivity.EXTRAS_KEY_LAUNCH_TYPE,
                        MinicourseLaunchSource.EXPLORE_LIST.toString());
        MinicourseDetailActivity activity =
                Robolectric.buildActivity(MinicourseDetailActivity.class, intent).setup().get();
        // Moves the main looper clock 3 seconds ahead so that tasks posted with delays during
        // setup, such as building the list or showing the alert, have run before the test looks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        return activity;
    }
}
