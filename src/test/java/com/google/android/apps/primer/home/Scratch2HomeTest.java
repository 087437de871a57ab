package com.google.android.apps.primer.home;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.apps.primer.LauncherFlags;
import com.google.android.apps.primer.R;
import com.google.android.apps.primer.core.Global;
import com.google.android.apps.primer.core.Prefs;
import com.google.android.apps.primer.core.model.UserLessonVo;
import com.google.android.apps.primer.dashboard.*;
import com.google.android.apps.primer.home.homelist.HomeListAdapter;
import com.google.android.apps.primer.util.app.SignInUtil;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Scratch2HomeTest {
    static void settle() { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5)); }
    static void p(String s) { System.out.println("SCRATCH " + s); }
    static <T extends View> T child(RecyclerView rv, Class<T> c) {
        for (int i = 0; i < rv.getChildCount(); i++) if (c.isInstance(rv.getChildAt(i))) return c.cast(rv.getChildAt(i));
        return null;
    }

    @Test
    public void drive() {
        Prefs.get().setIsGuestMode(false);
        SignInUtil.initGuest("user@example.com", "User", "User", null);
        Prefs.get().setShouldShowOnboardingSegmentSelector(false);
        Prefs.get().setShouldShowOnboardingSkillsSelector(false);
        Prefs.get().setShouldShowEmailDialog(false);
        UserLessonVo done = Global.get().model().userLessons().makeAndAdd("lesson-plan", 4);
        done.setCursor(4); done.setCompletedTimeNow();
        LauncherFlags.setShouldShowUpdateDialog(true);
        HomeActivity a = Robolectric.buildActivity(HomeActivity.class).setup().get();
        settle();
        View primary = a.findViewById(R.id.primary_button);
        p("update dialog primary " + primary);
        if (primary != null) { a.findViewById(R.id.secondary_button).performClick(); settle(); }
        RecyclerView home = a.findViewById(R.id.home_list_home);
        p("home " + ((HomeListAdapter) home.getAdapter()).getListableVos());
        // dcta click
        DctaListItem dcta = child(home, DctaListItem.class);
        p("dcta view " + dcta);
        BottomNav nav = a.findViewById(R.id.bottom_nav);
        nav.setSelectedItemId(R.id.action_featured); settle();
        RecyclerView ex = a.findViewById(R.id.home_list_featured);
        MinicourseListItem mi = child(ex, MinicourseListItem.class);
        p("minicourse item " + mi);
        mi.performClick(); settle();
        p("next started " + shadowOf(a).getNextStartedActivity());
        a.onActivityResult(107, 0, null); settle();
        nav.setSelectedItemId(R.id.action_saved); settle();
        com.google.android.material.tabs.TabLayout tl = a.findViewById(R.id.profile_tablayout);
        tl.selectTab(tl.getTabAt(2)); settle();
        RecyclerView comp = a.findViewById(R.id.home_list_complete);
        p("completed " + ((HomeListAdapter) comp.getAdapter()).getListableVos());
        LessonListItem li = child(comp, LessonListItem.class);
        p("completed row " + li);
        if (li != null) { li.performClick(); settle(); p("next started " + shadowOf(a).getNextStartedActivity()); }
        a.onActivityResult(101, 0, null); settle();
        // search with filter
        HomeSearchBar sb = a.findViewById(R.id.search_bar);
        sb.editTextView().requestFocus(); settle();
        ((android.widget.EditText) sb.editTextView()).setText("lesson"); settle();
        RecyclerView srv = a.findViewById(R.id.search_recycler_view);
        p("search " + ((HomeListAdapter) srv.getAdapter()).getListableVos());
        SearchFilterListItem f = child(srv, SearchFilterListItem.class);
        if (f != null) { f.findViewById(R.id.minicourses).performClick(); settle(); p("filtered " + ((HomeListAdapter) srv.getAdapter()).getListableVos()); }
        a.onBackPressed(); settle(); a.onBackPressed(); settle();
        p("search vis " + srv.getVisibility());
        p("ok end");
    }
}
