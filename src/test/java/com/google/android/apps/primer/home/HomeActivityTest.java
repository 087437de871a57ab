/*
 * Starts HomeActivity as a new guest with the onboarding prompts switched off, and checks the home
 * list, search, the bonus links on the saved tab, and the logo on the search bar. setUp sets the
 * prefs, builds the activity and settles the main looper. Each test reads adapter lists and child
 * views, taps them, and reads the next started activity from the activity's shadow. settle moves
 * the main looper clock 5 seconds ahead so that delayed posts and animations finish before any
 * assertion.
 */
package com.google.android.apps.primer.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.browser.customtabs.CustomTabsIntent;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.apps.primer.AppSteps;
import com.google.android.apps.primer.R;
import com.google.android.apps.primer.core.Global;
import com.google.android.apps.primer.core.Prefs;
import com.google.android.apps.primer.core.model.UserLessonVo;
import com.google.android.apps.primer.dashboard.BonusListItem;
import com.google.android.apps.primer.dashboard.DctaListItemVo;
import com.google.android.apps.primer.dashboard.LessonListItem;
import com.google.android.apps.primer.dashboard.LessonListItemVo;
import com.google.android.apps.primer.dashboard.MinicourseListItem;
import com.google.android.apps.primer.home.homelist.HomeListAdapter;
import com.google.android.apps.primer.lesson.LessonActivity;
import com.google.android.apps.primer.lesson.LessonLaunchSpecs;
import com.google.android.apps.primer.lesson.vos.ListableVo;
import com.google.android.apps.primer.util.app.SignInUtil;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Home on the bundled lesson data, for a guest who skipped the segment choice. */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
    private HomeActivity activity;

    @Before
    public void setUp() {
        // a fresh guest each time, whatever an earlier test in this process left behind
        Prefs.get().setIsGuestMode(false);
        SignInUtil.initGuest("user@example.com", "User", "User", null);
        // Switching off the segment and skills selectors, the email dialog, the guest snackbar and
        // the notification request keeps every prompt from covering home;
        // searchFieldTakenBeforeTheLogoShowsKeepsTheLogoAway turns the email dialog back on for
        // its own activity.
        Prefs.get().setShouldShowOnboardingSegmentSelector(false);
        Prefs.get().setShouldShowOnboardingSkillsSelector(false);
        Prefs.get().setShouldShowEmailDialog(false);
        Prefs.get().setShouldShowGuestSnackbar(false);
        Prefs.get().setHasRequestedNotificationPermission();
        activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        settle();
    }

    @Test
    public void homeShowsRecommendationAndYourLessonsAndLessonTapStartsLesson() {
        RecyclerView list = activity.findViewById(R.id.home_list_home);
        // The adapter's list holds the item data for every row, not only the ones on screen, so
        // the recommendation and the lessons can be found without scrolling.
        List<ListableVo> items = ((HomeListAdapter) list.getAdapter()).getListableVos();
        DctaListItemVo dcta = first(items, DctaListItemVo.class);
        assertNotNull(dcta);
        // no segment chosen: the "default" segment's lesson
        assertEquals("lesson-hello", dcta.id);
        List<String> yourLessons = new ArrayList<>();
        for (ListableVo vo : items) {
            if (vo instanceof LessonListItemVo) yourLessons.add(((LessonListItemVo) vo).getId());
        }
        assertFalse(yourLessons.isEmpty());
        // Every lesson under your lessons must be an id known to the bundled lesson data.
        assertTrue(Global.get().lessonsVo().lessonIds().containsAll(yourLessons));

        // RecyclerView only makes views for rows on screen, so the list scrolls to the first
        // lesson row before that row is looked for among its children.
        list.scrollToPosition(items.indexOf(first(items, LessonListItemVo.class)));
        settle();
        LessonListItem row = firstChild(list, LessonListItem.class);
        String lessonId = row.vo().getId();
        row.performClick();
        settle();

        // The shadow records the intent instead of launching it, so the target class and the
        // lesson id extra can be read directly.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(LessonActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(lessonId, started.getStringExtra(LessonLaunchSpecs.EXTRA_KEY_LESSONID));
    }

    @Test
    public void searchRevealsCodedSetOnlyForItsExactCode() {
        HomeSearchBar searchBar = activity.findViewById(R.id.search_bar);
        EditText editText = (EditText) searchBar.editTextView();
        editText.requestFocus();
        RecyclerView results = activity.findViewById(R.id.search_recycler_view);
        // items is fetched once and read again after each query, so the checks see whatever the
        // adapter holds at that moment.
        List<ListableVo> items = ((HomeListAdapter) results.getAdapter()).getListableVos();

        // club4 is only part of the set's code, so bundle-club must stay hidden until the whole
        // code club42 is typed.
        editText.setText("club4");
        settle();
        assertFalse(hasSet(items, "bundle-club"));

        editText.setText("club42");
        settle();
        assertEquals(View.VISIBLE, results.getVisibility());
        assertTrue(hasSet(items, "bundle-club"));
    }

    @Test
    public void bonusLinkInResourcesOpensInCustomTab() {
        // Completes lesson-hello locally, cursor 4 of 4, so its bonus has a place on the saved
        // tab; nothing is pushed.
        UserLessonVo done = Global.get().model().userLessons().makeAndAdd("lesson-hello", 4);
        done.setCursor(4);
        done.setCompletedTimeNow();
        BottomNav bottomNav = activity.findViewById(R.id.bottom_nav);
        bottomNav.setSelectedItemId(R.id.action_saved);
        RecyclerView list = activity.findViewById(R.id.home_list_pinned);

        TextView link = null;
        // Up to 20 settles, each 5 seconds of looper time, while the bonus row fills its links; if
        // none ever appear, link stays null and the check below fails.
        for (int i = 0; i < 20 && link == null; i++) {
            settle();
            ViewGroup links = firstChild(list, BonusListItem.class).findViewById(R.id.links);
            if (links.getChildCount() > 0) link = (TextView) links.getChildAt(0);
        }
        assertEquals("Worksheet: name the need", link.getText().toString());
        link.performClick();

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("https://www.example.com/need-worksheet", started.getDataString());
        // CustomTabsIntent puts EXTRA_SESSION on the intents it builds, so the extra shows the
        // link went through a custom tab and not through a plain view intent.
        assertTrue(started.hasExtra(CustomTabsIntent.EXTRA_SESSION));
    }

    @Test
    public void searchFieldTakenBeforeTheLogoShowsKeepsTheLogoAway() {
        // Turns the email question back on so this test's own HomeActivity shows it.
        Prefs.get().setShouldShowEmailDialog(true);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        View editText = ((HomeSearchBar) home.findViewById(R.id.search_bar)).editTextView();
        AppSteps.tap(home, "No");
        // the answered question gives way to the logo on the search bar, due half a second after
        // the question has faded; the user goes for the search field before the logo shows
        new Handler(Looper.getMainLooper()).postDelayed(editText::requestFocus, 500);
        settle();
        // The search field took focus before the logo was due, so the logo must stay hidden.
        assertEquals(View.GONE, home.findViewById(R.id.product_lockup).getVisibility());
    }

    /**
     * True when any set item in the list has the given id.
     */
    private static boolean hasSet(List<ListableVo> items, String id) {
        for (ListableVo vo : items) {
            if (vo instanceof MinicourseListItem.Vo
                    && ((MinicourseListItem.Vo) vo).getId().equals(id)) return true;
        }
        return false;
    }

    /**
     * Returns the first item of the given class, or null when there is none.
     */
    private static <T> T first(List<ListableVo> items, Class<T> c) {
        for (ListableVo vo : items) {
            if (c.isInstance(vo)) return c.cast(vo);
        }
        return null;
    }

    /**
     * Looks only at the views the list has attached; throws AssertionError, naming the class, when
     * none of them match.
     */
    private static <T extends View> T firstChild(RecyclerView list, Class<T> c) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (c.isInstance(list.getChildAt(i))) return c.cast(list.getChildAt(i));
        }
        throw new AssertionError("no " + c.getSimpleName() + " shown");
    }

    private static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
    }
}
