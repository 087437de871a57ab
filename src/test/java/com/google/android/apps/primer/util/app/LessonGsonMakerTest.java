/*
 * Parses one lesson JSON with the Gson from LessonGsonMaker.make() and checks which concrete class
 * each card layout, questionnaire item type, requirement type and interaction template becomes. It
 * then answers the questionnaire in code, checks which result output that answer selects, and runs
 * AnswerUtil's text interpolation together with the result script. The interpolation reports back
 * through a callback, so the evaluate helper idles Robolectric's main looper until the callback
 * has written a value or the wait runs out.
 */
package com.google.android.apps.primer.util.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.android.apps.primer.core.App;
import com.google.android.apps.primer.ix.vos.IxDragDropVo;
import com.google.android.apps.primer.ix.vos.IxQuestMultiItemVo;
import com.google.android.apps.primer.ix.vos.IxQuestTextItemVo;
import com.google.android.apps.primer.ix.vos.IxQuestVo;
import com.google.android.apps.primer.ix.vos.answer.AnswerUtil;
import com.google.android.apps.primer.ix.vos.answer.QuestAnswerMultiItemVo;
import com.google.android.apps.primer.ix.vos.answer.QuestAnswerTextItemVo;
import com.google.android.apps.primer.ix.vos.answer.QuestAnswerVo;
import com.google.android.apps.primer.ix.vos.requirements.DefaultRequirementVo;
import com.google.android.apps.primer.ix.vos.requirements.TallyMinRequirementVo;
import com.google.android.apps.primer.lesson.vos.LessonCardVo;
import com.google.android.apps.primer.lesson.vos.LessonCoverCardVo;
import com.google.android.apps.primer.lesson.vos.LessonEndCardVo;
import com.google.android.apps.primer.lesson.vos.LessonGalleryCardVo;
import com.google.android.apps.primer.lesson.vos.LessonIxCardVo;
import com.google.android.apps.primer.lesson.vos.LessonNormalCardVo;
import com.google.android.apps.primer.lesson.vos.LessonSummaryCardVo;
import com.google.android.apps.primer.lesson.vos.LessonTapRevealCardVo;
import com.google.android.apps.primer.lesson.vos.LessonTipCardVo;
import com.google.android.apps.primer.lesson.vos.LessonVo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Lesson JSON turns into the card, interaction, requirement and questionnaire item classes its
 * labels name, and an interaction's answer script gives its values back through JsEvaluator.
 */
@RunWith(RobolectricTestRunner.class)
public class LessonGsonMakerTest {

    /**
     * Two stacks hold one card of each layout, in the order asserted below; the interaction card
     * names ix-plan, whose questionnaire has a text entry that fills [1-GOAL] and a choice that
     * fills [2-UNIT], and whose script puts GOAL divided by 4 into [3-PART].
     */
    private static final String LESSON = "{"
            + "\"meta\":{\"id\":\"lesson-t\",\"version\":1,\"title\":\"T\",\"credit\":\"C\"},"
            + "\"stacks\":[{\"cards\":["
            + "{\"layout\":\"cover\",\"title\":\"T\",\"text\":[]},"
            + "{\"layout\":\"normal\",\"text\":[{\"content\":\"n\"}]},"
            + "{\"layout\":\"tip\",\"text\":[],\"tipImage\":{\"url\":\"a.png\"}},"
            + "{\"layout\":\"interaction\",\"text\":[],\"interactionId\":\"ix-plan\","
            + "\"interactionRequired\":true},"
            + "{\"layout\":\"tap-to-reveal\",\"text\":[],\"list\":[]},"
            + "{\"layout\":\"gallery\",\"text\":[],\"images\":[]}]},"
            + "{\"cards\":[{\"layout\":\"summary\",\"text\":[]},{\"layout\":\"end\",\"text\":[]}]}],"
            + "\"interactions\":["
            + "{\"template\":\"questionnaire\",\"interactionId\":\"ix-plan\",\"questions\":["
            + "{\"type\":\"text-entry\",\"contentkeys\":[\"[1-GOAL]\"]},"
            + "{\"type\":\"multiple-choice\",\"choices\":[{\"title\":\"a\",\"countKey\":\"x\","
            + "\"contents\":{\"[2-UNIT]\":\"weeks\"}}]}],"
            + "\"result\":{\"logic\":\"var goal = parseFloat('[1-GOAL]');"
            + " return JSON.stringify({'[3-PART]': goal / 4});\","
            + "\"outputs\":[{\"requirement\":{\"type\":\"tallymin\",\"buckets\":{\"x\":1}}},"
            + "{\"requirement\":{\"type\":\"default\"}}]}},"
            + "{\"template\":\"drag-and-drop\",\"interactionId\":\"ix-sort\",\"pieces\":[]}],"
            + "\"summary\":[]}";

    @Test
    public void eachLabelLoadsItsClassAndTheAnswerScriptGivesItsValues() {
        LessonVo lesson = LessonGsonMaker.make().fromJson(LESSON, LessonVo.class);

        // Card classes from both stacks go into one list, so the single equals check below covers
        // both the number of cards and their order.
        List<Class<?>> cards = new ArrayList<>();
        for (int s = 0; s < lesson.stacks().size(); s++) {
            for (LessonCardVo card : lesson.stacks().get(s).cardVos()) {
                cards.add(card.getClass());
            }
        }
        assertEquals(Arrays.asList(LessonCoverCardVo.class, LessonNormalCardVo.class,
                LessonTipCardVo.class, LessonIxCardVo.class, LessonTapRevealCardVo.class,
                LessonGalleryCardVo.class, LessonSummaryCardVo.class, LessonEndCardVo.class), cards);

        // The cast holds only while the questionnaire template loads as IxQuestVo; any other class
        // would throw ClassCastException here instead of failing an assertion.
        IxQuestVo quest = (IxQuestVo) lesson.getIxVoById("ix-plan");
        assertTrue(quest.items().get(0) instanceof IxQuestTextItemVo);
        assertTrue(quest.items().get(1) instanceof IxQuestMultiItemVo);
        // Output order follows the fixture: index 0 carries the tallymin requirement with bucket x
        // set to 1, and index 1 carries the default requirement.
        assertTrue(quest.resultVo().outputVos().get(0).requirementVo() instanceof TallyMinRequirementVo);
        assertTrue(quest.resultVo().outputVos().get(1).requirementVo() instanceof DefaultRequirementVo);
        assertTrue(lesson.getIxVoById("ix-sort") instanceof IxDragDropVo);

        // The answers: 100 typed in, the first choice picked.
        QuestAnswerVo answer = new QuestAnswerVo();
        answer.items.add(new QuestAnswerTextItemVo(new ArrayList<>(Arrays.asList("100"))));
        // Choice 0 is the only choice in the fixture; its countKey is x and its contents set
        // [2-UNIT] to weeks.
        answer.items.add(new QuestAnswerMultiItemVo(0));
        // With choice 0 picked, the test expects the tallymin output at index 0 to be selected
        // rather than the default output.
        assertEquals(quest.resultVo().outputVos().get(0), quest.resultVo().pickOutputVo(answer, quest));

        // Traced: the typed 100 fills [1-GOAL], choice 0 fills [2-UNIT] with weeks, and the script
        // parses 100 and returns {"[3-PART]": 25}, because 100 / 4 is 25 in JavaScript and
        // JSON.stringify writes it without a decimal part.
        assertEquals("25 per weeks of 100", evaluate("[3-PART] per [2-UNIT] of [1-GOAL]",
                answer, quest, quest.resultVo().javascriptLogic()));
        // A script whose result is no JSON object gives no text; a value that is no number is kept.
        assertNull(evaluate("[3-PART]", answer, quest, "return 'not json';"));
        // A string value returned by the script replaces its placeholder unchanged.
        assertEquals("x", evaluate("[3-PART]", answer, quest,
                "return JSON.stringify({'[3-PART]': 'x'});"));
    }

    private static String evaluate(String text, QuestAnswerVo answer, IxQuestVo quest, String js) {
        // The sentinel tells a callback that has not run yet apart from a null result, which the
        // assertNull case above expects to come through; the one-element array lets the lambda
        // write to it.
        final String[] result = {"(no result)"};
        new AnswerUtil().interpolateStringIncludingJavascriptResults(text, answer, quest, js,
                App.get(), r -> result[0] = (String) r);
        // The loop runs at most 50 idle steps of 100 ms, which is 5 seconds of looper time; if the
        // callback never runs, the sentinel is returned and the calling assertion fails.
        for (int i = 0; i < 50 && "(no result)".equals(result[0]); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        }
        return result[0];
    }
}
