/*
 * Drives a lesson from the card of an interaction into IxActivity and back, checking what the
 * interaction returns, restores and shows. Each test signs in a guest and waits for the lesson to
 * be unzipped. It then opens LessonActivity on that card, swipes the card away and builds
 * IxActivity from the intent the lesson started. Between steps the main looper is advanced by
 * fixed idle periods, so animations and posted work finish before the next assertion. The two
 * questionnaire tests call ProcessReset.after themselves as their last step.
 */
package com.google.android.apps.primer.ix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.google.android.apps.primer.AppSteps;
import com.google.android.apps.primer.ProcessReset;
import com.google.android.apps.primer.R;
import com.google.android.apps.primer.core.Global;
import com.google.android.apps.primer.ix.checklist.IxCheckListRow;
import com.google.android.apps.primer.ix.vos.answer.AnswerVo;
import com.google.android.apps.primer.ix.vos.answer.LeftRightAnswerVo;
import com.google.android.apps.primer.lesson.LessonActivity;
import com.google.android.apps.primer.lesson.LessonCards;
import com.google.android.apps.primer.lesson.LessonLaunchSource;
import com.google.android.apps.primer.lesson.LessonLaunchSpecs;
import com.google.android.apps.primer.lesson.vos.LessonCardVo;
import com.google.android.apps.primer.lesson.vos.LessonIxCardVo;
import com.google.android.apps.primer.lesson.vos.LessonVo;
import com.google.android.apps.primer.recap.RecapActivity;
import com.google.android.apps.primer.recap.RecapDtn;
import com.google.android.apps.primer.util.app.LessonUnzipUtil;
import com.google.android.apps.primer.util.app.SignInUtil;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** An interaction opened from its lesson card, answered, and shown again in the recap. */
@RunWith(RobolectricTestRunner.class)
public class IxActivityTest {
    /**
     * The lesson and the checklist interaction in it that the first two tests use;
     * openLessonAtInteraction finds the card by this interaction id.
     */
    private static final String LESSON_ID = "lesson-pick";
    private static final String IX_ID = "ix-pick-list";

    @Test
    public void answeredInteractionComesBackCompletedAndShowsInTheRecap()
            throws InterruptedException {
        LessonActivity lesson = openLessonAtInteraction(LESSON_ID, IX_ID);
        LessonCards cards = lesson.findViewById(R.id.cards_holder);

        // swiping the card opens the interaction: three of the four items are covered, then done
        cards.dismissTopCard();
        // The interaction id extra shows that the swipe started this card's interaction and not
        // another.
        Intent started = AppSteps.started(lesson, IxActivity.class);
        assertEquals(IX_ID, started.getStringExtra(IxActivity.EXTRA_KEY_INTERACTIONID));
        // Robolectric records started activities but does not launch them, so the interaction is
        // built by hand from the recorded intent.
        IxActivity ix = Robolectric.buildActivity(IxActivity.class, started).setup().get();
        idle(3000);
        List<View> rows = new ArrayList<>();
        // Rows are collected depth-first in child order, so index i is the i-th row in the
        // checklist's layout.
        collect(ix.findViewById(R.id.checklist_scroll_inner), IxCheckListRow.class, rows);
        assertEquals(4, rows.size());
        for (int i = 0; i < 3; i++) {
            rows.get(i).performClick();
        }
        // Done ends the checklist, and the following button click is expected to finish the
        // activity with a completed result.
        ix.findViewById(R.id.done_button).performClick();
        idle(3000);
        ix.findViewById(R.id.button).performClick();
        idle(3000);
        assertTrue(ix.isFinishing());
        assertEquals(IxActivity.RESULT_USER_COMPLETED, shadowOf(ix).getResultCode());
        // The result is handed back to the lesson with the same request intent, as the system
        // would deliver it; without this the lesson never learns that the interaction was
        // completed.
        shadowOf(lesson).receiveResult(started, shadowOf(ix).getResultCode(),
                shadowOf(ix).getResultIntent());
        idle(3000);

        // the rest of the lesson, then its recap from the lesson's end
        for (int i = 0; i < 30 && lesson.findViewById(R.id.recap_hit_button) == null; i++) {
            cards.dismissTopCard();
            idle(2000);
        }
        View recapButton = lesson.findViewById(R.id.recap_hit_button);
        // The button can exist before it is shown, so the click waits until it is.
        AppSteps.waitFor(recapButton::isShown);
        recapButton.performClick();
        RecapActivity recap = AppSteps.next(lesson, RecapActivity.class);
        idle(3000);
        List<View> answers = new ArrayList<>();
        collect(recap.findViewById(R.id.recap_content), RecapDtn.class, answers);
        // Exactly one answer block is expected, for the one interaction answered; its copy is the
        // line expected for three of the four items covered.
        assertEquals(1, answers.size());
        assertEquals("Your price covers most of what it should.",
                ((TextView) answers.get(0).findViewById(R.id.copy)).getText().toString());
    }

    @Test
    public void checklistRestoresItsOwnSavedAnswerNotAnotherInteractions()
            throws InterruptedException {
        LessonActivity lesson = openLessonAtInteraction(LESSON_ID, IX_ID);

        // the lesson's saved answers hold another interaction's answer (row 0) besides the
        // checklist's own (row 3), the other one first in the map
        LeftRightAnswerVo other = new LeftRightAnswerVo();
        other.rightIndices.add(0);
        LeftRightAnswerVo own = new LeftRightAnswerVo();
        own.leftIndices.addAll(Arrays.asList(0, 1, 2));
        own.rightIndices.add(3);
        Map<String, AnswerVo> saved = Global.get().model().userLessons().get(LESSON_ID).answers();
        saved.put(IX_ID, own);
        saved.put("ix-pick-fair", other);
        // Checks the precondition the test relies on: iteration reaches the other interaction's
        // answer before the checklist's own, so the row assertions below show whether the
        // checklist matched its answer by id.
        assertEquals("ix-pick-fair", saved.keySet().iterator().next());

        ((LessonCards) lesson.findViewById(R.id.cards_holder)).dismissTopCard();
        IxActivity ix = Robolectric.buildActivity(IxActivity.class,
                AppSteps.started(lesson, IxActivity.class)).setup().get();
        idle(3000);
        List<View> rows = new ArrayList<>();
        collect(ix.findViewById(R.id.checklist_scroll_inner), IxCheckListRow.class, rows);
        assertEquals(4, rows.size());
        for (int i = 0; i < rows.size(); i++) {
            // Only row 3, the own answer's right index, may be selected; row 0 would be selected
            // if the other answer were restored. The message names the row that fails.
            assertEquals("row " + i, i == 3, rows.get(i).isSelected());
        }
    }

    /** A guest's lesson opened on the card of the interaction, as a link to that card opens it. */
    private static LessonActivity openLessonAtInteraction(String lessonId, String ixId)
            throws InterruptedException {
        // the sign-in unzips the bundled lessons in the background
        SignInUtil.initGuest("guest@example.com", "Guest", "Guest", null);
        // Card data can only be loaded once the unzip has finished.
        AppSteps.waitFor(() -> LessonUnzipUtil.isLessonUnzipped(lessonId));
        LessonVo lessonVo = LessonVo.load(lessonId);
        int index = 0;
        // Walks absolute card indices from 0 until one is an interaction card with this id; the id
        // must be in the lesson, because the loop has no other exit.
        for (LessonCardVo card; !((card = lessonVo.getCardVoByAbsoluteIndex(index))
                instanceof LessonIxCardVo && ixId.equals(((LessonIxCardVo) card).interactionId())); ) {
            index++;
        }
        Intent intent = new Intent();
        // The DEEPLINK source and the index tell LessonActivity to start on that card rather than
        // on the first.
        LessonLaunchSpecs.putInIntent(
                new LessonLaunchSpecs(lessonId, LessonLaunchSource.DEEPLINK, index), intent);
        // visible() attaches the window, so views are laid out and isShown can become true.
        LessonActivity lesson = Robolectric.buildActivity(LessonActivity.class, intent)
                .setup().visible().get();
        idle(3000);
        return lesson;
    }

    /**
     * Preorder depth-first search that adds every view of the type, including the root itself and
     * matches nested inside other matches.
     */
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

    /**
     * Moves the main looper's clock forward by this long and runs everything due in that time, in
     * place of sleeping.
     */
    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void questionnaireMadeAnewBySystemShowsItsQuestionsAgain()
            throws InterruptedException, ReflectiveOperationException {
        ActivityController<IxActivity> ix = openPlanQuestionnaire();
        // the system saves the screen and makes it anew, its question pages too, as on a rotation
        ix.recreate();
        idle(3000);
        View root = ix.get().getWindow().getDecorView();
        assertNotNull(AppSteps.find(root, "What will you sell?"));
        // The page counter "1/3" shows that the first of three question pages came back.
        assertNotNull(AppSteps.find(root, "1/3"));
        ProcessReset.after();
    }

    @Test
    // a phone held sideways, so that the choices page scrolls
    @Config(qualifiers = "land")
    public void scrollingTheChoicesFadesTheQuestionnaireTitle()
            throws InterruptedException, ReflectiveOperationException {
        ActivityController<IxActivity> ix = openPlanQuestionnaire();
        View root = ix.get().getWindow().getDecorView();
        // Next on the two empty fields takes their examples as the answers
        for (String question : new String[] {
                "What will you sell?", "How many do you want to sell this month?"}) {
            // The parent of the question's text is its page, and each page has its own
            // edit_text_1, so the field is looked up within that page.
            View page = (View) AppSteps.find(root, question).getParent();
            ((TextView) page.findViewById(R.id.edit_text_1))
                    .onEditorAction(EditorInfo.IME_ACTION_NEXT);
            idle(3000);
        }
        // Two levels up from the choices question's text is the container that scrolls.
        View choices = (View) AppSteps.find(root, "Where will most sales happen?")
                .getParent().getParent();
        choices.scrollTo(0, 100);
        idle(1000);
        // An alpha below 1 shows that scrolling 100 px faded the title.
        assertTrue(root.findViewById(R.id.title).getAlpha() < 1);
        ProcessReset.after();
    }

    /** lesson-plan's questionnaire, opened from its lesson card. */
    private static ActivityController<IxActivity> openPlanQuestionnaire()
            throws InterruptedException {
        LessonActivity lesson = openLessonAtInteraction("lesson-plan", "ix-plan-month");
        ((LessonCards) lesson.findViewById(R.id.cards_holder)).dismissTopCard();
        // visible() lays the pages out, which the scrolling test needs for its scroll to take
        // effect.
        ActivityController<IxActivity> ix = Robolectric.buildActivity(
                IxActivity.class, AppSteps.started(lesson, IxActivity.class)).setup().visible();
        idle(3000);
        return ix;
    }
}
