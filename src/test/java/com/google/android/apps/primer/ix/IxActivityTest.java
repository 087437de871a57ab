package com.google.android.apps.primer.ix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.apps.primer.R;
import com.google.android.apps.primer.core.Global;
import com.google.android.apps.primer.ix.checklist.IxCheckListRow;
import com.google.android.apps.primer.lesson.vos.LessonVo;
import com.google.android.apps.primer.recap.RecapActivity;
import com.google.android.apps.primer.recap.RecapDtn;
import com.google.android.apps.primer.util.app.LessonUnzipUtil;
import com.google.android.apps.primer.util.app.SignInUtil;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** An interaction (J9) answered and shown again in the lesson's recap (J10). */
@RunWith(RobolectricTestRunner.class)
public class IxActivityTest {
    private static final String LESSON_ID = "lesson-pick";
    private static final String IX_ID = "ix-pick-list";

    @Test
    public void answeredInteractionComesBackCompletedAndShowsInTheRecap()
            throws InterruptedException {
        // the sign-in unzips the bundled lessons in the background
        SignInUtil.initGuest("guest@example.com", "Guest", "Guest", null);
        for (int i = 0; i < 500 && !LessonUnzipUtil.isLessonUnzipped(LESSON_ID); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(LessonUnzipUtil.isLessonUnzipped(LESSON_ID));
        LessonVo lessonVo = LessonVo.load(LESSON_ID);
        Global.get().model().userLessons().makeAndAdd(LESSON_ID, lessonVo.totalCards());
        Global.get().setCurrentLessonVo(lessonVo);
        Global.get().setCurrentColorway(Global.get().lessonsVo().getLessonColorway(LESSON_ID));
        Global.get().setCurrentIxVo(lessonVo.getIxVoById(IX_ID));

        Intent intent = new Intent()
                .putExtra(IxActivity.EXTRA_KEY_LESSONID, LESSON_ID)
                .putExtra(IxActivity.EXTRA_KEY_INTERACTIONID, IX_ID);
        ActivityController<IxActivity> controller =
                Robolectric.buildActivity(IxActivity.class, intent).setup();
        IxActivity ix = controller.get();
        idle(3000);

        // three of the four items are covered, then done
        List<View> rows = new ArrayList<>();
        collect(ix.findViewById(R.id.checklist_scroll_inner), IxCheckListRow.class, rows);
        assertEquals(4, rows.size());
        for (int i = 0; i < 3; i++) {
            rows.get(i).performClick();
        }
        ix.findViewById(R.id.done_button).performClick();
        idle(3000);
        ix.findViewById(R.id.button).performClick();
        idle(3000);

        assertTrue(ix.isFinishing());
        assertEquals(IxActivity.RESULT_USER_COMPLETED, shadowOf(ix).getResultCode());
        assertEquals(IX_ID, shadowOf(ix).getResultIntent().getStringExtra("interactionId"));

        Intent recapIntent = new Intent().putExtra("lessonId", LESSON_ID);
        RecapActivity recap = Robolectric.buildActivity(RecapActivity.class, recapIntent)
                .setup().get();
        idle(3000);
        List<View> answers = new ArrayList<>();
        collect(recap.findViewById(R.id.recap_content), RecapDtn.class, answers);
        assertEquals(1, answers.size());
        assertEquals("Your price covers most of what it should.",
                ((TextView) answers.get(0).findViewById(R.id.copy)).getText().toString());
    }

    private static void collect(View v, Class<?> type, List<View> out) {
        if (type.isInstance(v)) {
            out.add(v);
        }
        if (v instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup) v;
            for (int i = 0; i < vg.getChildCount(); i++) {
                collect(vg.getChildAt(i), type, out);
            }
        }
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
