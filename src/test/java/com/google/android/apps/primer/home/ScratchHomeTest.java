package com.google.android.apps.primer.home;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.apps.primer.R;
import com.google.android.apps.primer.core.Global;
import com.google.android.apps.primer.core.Prefs;
import com.google.android.apps.primer.home.homelist.HomeListAdapter;
import com.google.android.apps.primer.util.app.SignInUtil;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScratchHomeTest {
    static void settle() { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5)); }
    static void p(String s) { System.out.println("SCRATCH " + s); }

    @Test
    public void drive() {
        Prefs.get().setIsGuestMode(false);
        android.accounts.AccountManager am = android.accounts.AccountManager.get(org.robolectric.RuntimeEnvironment.getApplication());
        shadowOf(am).addAccount(new android.accounts.Account("user@example.com", "com.google"));
        shadowOf(am).addAccount(new android.accounts.Account("other@example.com", "com.google"));
        SignInUtil.initGuest("user@example.com", "User", "User", null);
        Prefs.get().setShouldShowOnboardingSegmentSelector(false);
        Prefs.get().setShouldShowOnboardingSkillsSelector(false);
        HomeActivity a = Robolectric.buildActivity(HomeActivity.class).setup().get();
        settle();
        p("email dialog shown? " + (((android.view.ViewGroup) a.findViewById(R.id.root)).getChildCount()));
        View primary = a.findViewById(R.id.primary_button);
        p("primary " + primary);
        if (primary != null) { primary.performClick(); settle(); }
        p("emailOn " + Global.get().model().user().isEmailOn());
        HomeDrawerLayout d = a.findViewById(R.id.home_drawer_layout);
        a.findViewById(R.id.menu_icon).performClick(); settle();
        p("drawer open " + d.isDrawerOpen(Gravity.LEFT));
        android.view.ViewGroup holder = a.findViewById(R.id.holder);
        p("sidenav rows " + holder.getChildCount());
        for (int i = 0; i < holder.getChildCount(); i++) {
            if (holder.getChildAt(i) instanceof SideNavSkillListItem) { holder.getChildAt(i).performClick(); break; }
        }
        settle();
        View overlay = a.findViewById(R.id.skill_detail_view);
        p("overlay vis " + overlay.getVisibility());
        RecyclerView orv = a.findViewById(R.id.skill_recycler_view);
        p("overlay items " + ((HomeListAdapter) orv.getAdapter()).getListableVos());
        a.onBackPressed(); settle();
        p("overlay vis after back " + overlay.getVisibility());
        BottomNav nav = a.findViewById(R.id.bottom_nav);
        nav.setSelectedItemId(R.id.action_featured); settle();
        RecyclerView ex = a.findViewById(R.id.home_list_featured);
        p("explore items " + ((HomeListAdapter) ex.getAdapter()).getListableVos());
        nav.setSelectedItemId(R.id.action_saved); settle();
        RecyclerView res = a.findViewById(R.id.home_list_pinned);
        p("resources items " + ((HomeListAdapter) res.getAdapter()).getListableVos());
        com.google.android.material.tabs.TabLayout tl = a.findViewById(R.id.profile_tablayout);
        tl.selectTab(tl.getTabAt(2)); settle();
        RecyclerView comp = a.findViewById(R.id.home_list_complete);
        p("completed items " + ((HomeListAdapter) comp.getAdapter()).getListableVos() + " vis " + comp.getVisibility());
        a.findViewById(R.id.disc).performClick(); settle();
        androidx.appcompat.app.AlertDialog dlg = (androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        p("dialog " + dlg + " showing " + (dlg != null && dlg.isShowing()) + " items " + (dlg == null ? 0 : dlg.getListView().getCount()));
        if (dlg != null && dlg.getListView().getCount() > 1) {
            int other = dlg.getListView().getAdapter().getItem(0).toString().contains("other") ? 0 : 1;
            dlg.getListView().performItemClick(null, other, 0);
            settle();
            p("after switch: next started " + shadowOf(a).getNextStartedActivity() + " model " + (Global.get().model() == null ? null : Global.get().model().user().email()));
            return;
        }
        d.openDrawer(Gravity.LEFT); settle();
        a.findViewById(R.id.settings_button).performClick(); settle();
        p("next started " + shadowOf(a).getNextStartedActivity());
        a.onActivityResult(109, 0, null); settle();
        p("ok end");
    }
}
