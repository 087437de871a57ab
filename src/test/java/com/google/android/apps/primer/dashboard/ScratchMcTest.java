package com.google.android.apps.primer.dashboard;

import static org.robolectric.Shadows.shadowOf;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import com.google.android.apps.primer.R;
import com.google.android.apps.primer.core.Prefs;
import com.google.android.apps.primer.util.app.SignInUtil;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ScratchMcTest {
    static void settle() { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5)); }
    static void p(String s) { System.out.println("SCRATCH " + s); }
    @Test
    public void drive() {
        Prefs.get().setIsGuestMode(false);
        SignInUtil.initGuest("user@example.com", "User", "User", null);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MinicourseDetailActivity.class)
                .putExtra("minicourseDetailId", "bundle-basics").putExtra("launchType", "DCTA");
        org.robolectric.android.controller.ActivityController<MinicourseDetailActivity> c = Robolectric.buildActivity(MinicourseDetailActivity.class, intent).setup();
        MinicourseDetailActivity a = c.get();
        settle();
        a.findViewById(R.id.right_button).performClick(); settle();
        p("share " + shadowOf(a).getNextStartedActivity());
        ViewGroup content = a.findViewById(R.id.minicourse_detail_list).findViewById(R.id.content);
        for (int i = 0; i < content.getChildCount(); i++) if (content.getChildAt(i) instanceof LessonListItem) { content.getChildAt(i).performClick(); break; }
        settle();
        p("lesson " + shadowOf(a).getNextStartedActivity());
        c.pause(); a.onActivityResult(100, 0, null); c.resume(); settle();
        a.findViewById(R.id.left_button).performClick(); settle();
        p("finishing " + a.isFinishing());
    }
}
