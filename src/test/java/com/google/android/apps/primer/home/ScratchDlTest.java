package com.google.android.apps.primer.home;

import static org.robolectric.Shadows.shadowOf;
import android.os.Looper;
import com.google.android.apps.primer.LauncherFlags;
import com.google.android.apps.primer.R;
import com.google.android.apps.primer.core.Prefs;
import com.google.android.apps.primer.util.app.SignInUtil;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScratchDlTest {
    static void settle() { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5)); }
    static void p(String s) { System.out.println("SCRATCH " + s); }
    HomeActivity start(String url) {
        Prefs.get().setIsGuestMode(false);
        SignInUtil.initGuest("user@example.com", "User", "User", null);
        Prefs.get().setShouldShowOnboardingSegmentSelector(false);
        Prefs.get().setShouldShowOnboardingSkillsSelector(false);
        Prefs.get().setShouldShowEmailDialog(false);
        Prefs.get().setHasRequestedNotificationPermission();
        LauncherFlags.setDeeplinkUrl(url);
        HomeActivity a = Robolectric.buildActivity(HomeActivity.class).setup().get();
        settle();
        return a;
    }
    @Test public void set() { HomeActivity a = start("comgoogleprimer://app/en/set/bundle-basics"); p("set -> " + shadowOf(a).getNextStartedActivity()); }
    @Test public void skill() { HomeActivity a = start("https://learnapp.example/app/en/skill/startup"); p("skill -> overlay vis " + a.findViewById(R.id.skill_detail_view).getVisibility()); }
    @Test public void pinned() { HomeActivity a = start("comgoogleprimer://app/en/pinned"); p("pinned -> " + ((HomeContentView) a.findViewById(R.id.home_content)).currentList().type()); }
    @Test public void lesson() { HomeActivity a = start("https://learnapp.example/app/en/lesson/hello/3"); p("lesson -> " + shadowOf(a).getNextStartedActivity()); }
    @Test public void userSkills() { HomeActivity a = start("comgoogleprimer://app/en/selectskills"); p("userskills -> " + shadowOf(a).getNextStartedActivity()); }
}
