/*
 * Builds the recap body for a lesson. It sets the title and credit, clears the bonus and answer
 * views left by an earlier call, then inserts an optional bonus block, shows the key takeaways,
 * and adds one answer view for each interaction the user answered, in lesson order. Answers come
 * from the user's stored lesson record in the global model. The replay button posts an event on
 * the global bus. kill passes teardown on to the embedded recap cards, if they are present.
 */
package com.google.android.apps.primer.recap;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.apps.primer.R;
import com.google.android.apps.primer.core.Global;
import com.google.android.apps.primer.core.model.UserLessonVo;
import com.google.android.apps.primer.ix.vos.IxVo;
import com.google.android.apps.primer.ix.vos.answer.AnswerVo;
import com.google.android.apps.primer.lesson.vos.LessonVo;
import com.google.android.apps.primer.lesson.vos.MetaVo;
import com.google.android.apps.primer.recap.cards.RecapCards;
import com.google.android.apps.primer.util.ViewUtil;
import com.google.android.apps.primer.util.general.StringUtil;

public class RecapContent extends LinearLayout {

    public RecapContent(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void populate(LessonVo lessonVo) {
        populateTitleAndCredit(lessonVo.properties());

        UserLessonVo userLessonVo = Global.get().model().userLessons().get(lessonVo.properties().id());

        // Walks the children backwards so removals don't shift indices that haven't been visited
        // yet. This makes populate safe to call again without duplicating views.
        int i = getChildCount();
        while (--i >= 0) {
            View child = getChildAt(i);
            if (child instanceof RecapDtn || child instanceof RecapBonus) {
                removeView(child);
            }
        }

        // Inserted views start at child position 1, so the first child stays ahead of them.
        int index = 1;

        if (lessonVo.bonusVo() != null) {
            // The bonus view is inflated into this layout, detached, then re-added at the chosen
            // index so it lands in order rather than at the end.
            RecapBonus bonus = (RecapBonus) ViewUtil.inflateAndAdd(this, R.layout.recap_bonus);
            bonus.populate(lessonVo);
            ViewUtil.removeView(bonus);
            addView(bonus, index);
            index++;
        }

        RecapKeyTakeaways kt = (RecapKeyTakeaways) findViewById(R.id.keytakeaways);
        kt.setVisibility(View.VISIBLE);
        kt.populate(lessonVo);
        // The takeaways view already exists in the layout and is counted as holding the current
        // slot, so answer views go after it.
        index++;

        for (IxVo ixVo : lessonVo.interactions()) {
            AnswerVo answerVo = userLessonVo.answers().get(ixVo.id());
            // Interactions with no stored answer get no view.
            if (answerVo != null) {
                RecapDtn dtn = (RecapDtn) ViewUtil.inflateAndAdd(this, R.layout.recap_dtn);
                ViewUtil.removeView(dtn);
                addView(dtn, index);
                index++;

                dtn.populate(ixVo, answerVo, lessonVo);
            }
        }

        findViewById(R.id.replay_button).setOnClickListener(v -> Global.get().bus().post(new RecapReplayClickedEvent()));
    }

    public void populateTitleAndCredit(MetaVo metaVo) {
        TextView titleTv = (TextView) findViewById(R.id.title);
        titleTv.setText(metaVo.title());

        TextView creditTv = (TextView) findViewById(R.id.credit);
        // With no credit text the field is set to empty, so an earlier credit is cleared.
        // Otherwise the credit replaces "%1$s" in the lesson_credit string.
        String credit = StringUtil.hasContent(metaVo.credit()) ?
                StringUtil.interpolate(R.string.lesson_credit, "%1$s", metaVo.credit()) : "";
        creditTv.setText(credit);
    }


    public RecapCards cards() {
        return (RecapCards) findViewById(R.id.recap_cards);
    }

    /**
     * Teardown is forwarded only when the layout contains a recap cards view.
     */
    public void kill() {
        if (cards() != null) {
            cards().kill();
        }
    }
}
