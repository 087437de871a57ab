/*
 * Question view that lists its choices as text cards in a scroll view, under a question title that
 * fades as the content scrolls. populate inflates one card per choice and uses the large text
 * style only when every title fits in 15 characters. It also highlights a saved answer by its
 * index. A tap highlights that card and disables the whole view. After one base duration it posts
 * the chosen index on the bus as a questionnaire step, and after two and a half base durations it
 * re-enables the view. Only one pending answer timer is held at a time.
 */
package com.google.android.apps.primer.ix.questionnaire;

import android.animation.Animator;
import android.content.Context;
import androidx.core.widget.NestedScrollView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.apps.primer.R;
import com.google.android.apps.primer.base.OnCompleteListener;
import com.google.android.apps.primer.core.Constants;
import com.google.android.apps.primer.core.Global;
import com.google.android.apps.primer.ix.IxQuestionTextCard;
import com.google.android.apps.primer.ix.TitleFadeScrollChangeListener;
import com.google.android.apps.primer.ix.vos.IxQuestItemVo;
import com.google.android.apps.primer.ix.vos.IxQuestMultiItemChoiceVo;
import com.google.android.apps.primer.ix.vos.IxQuestMultiItemVo;
import com.google.android.apps.primer.ix.vos.answer.QuestAnswerItemVo;
import com.google.android.apps.primer.ix.vos.answer.QuestAnswerMultiItemVo;
import com.google.android.apps.primer.util.AnimUtil;
import com.google.android.apps.primer.util.ViewUtil;
import com.google.android.apps.primer.vos.ColorwayVo;

import java.util.ArrayList;
import java.util.List;

/**
 * Question w/ only text title
 */
public class IxQuestionTextCardsView extends IxQuestionView {
    private NestedScrollView scrollView;
    private ViewGroup scrollViewContent;
    private TextView questionText;

    private List<IxQuestionTextCard> cards;
    private Animator currentAnim;
    private List<IxQuestMultiItemChoiceVo> choiceVos;

    public IxQuestionTextCardsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        scrollView = findViewById(R.id.scrollview);
        questionText = findViewById(R.id.question);
        scrollView.setOnScrollChangeListener(new TitleFadeScrollChangeListener(questionText));
        scrollViewContent = findViewById(R.id.scrollview_content);
    }

    @Override
    public void populate(IxQuestItemVo vo, QuestAnswerItemVo answerVo, ColorwayVo colorwayVo) {
        super.populate(vo, answerVo, colorwayVo);
        IxQuestMultiItemVo multiItemVo = (IxQuestMultiItemVo) vo;
        choiceVos = multiItemVo.items();

        // One long title turns the large style off for every card so all cards match; e.g. "Yes"
        // and "Sometimes, it depends" (21 characters) use the normal style.
        boolean useLargeStyle = true;
        for (int i = 0; i < choiceVos.size(); i++) {
            String title =  choiceVos.get(i).title();
            if (title.length() > 15) {
                useLargeStyle = false;
                break;
            }
        }

        // Each call appends new cards to scrollViewContent and replaces the list; list order
        // matches choiceVos, so a card's position is its answer index.
        cards = new ArrayList<>();
        for (int i = 0; i < choiceVos.size(); i++) {
            IxQuestionTextCard card = (IxQuestionTextCard) ViewUtil.inflateAndAdd(scrollViewContent, R.layout.ix_question_text_card);
            card.populate(choiceVos.get(i).title());
            if (useLargeStyle) card.useLargeStyle();
            card.setOnClickListener(onCardClick);
            cards.add(card);
        }

        // A saved answer of another type leaves all cards inactive, and an index outside the list
        // activates none.
        if (answerVo != null && answerVo instanceof QuestAnswerMultiItemVo) {
            QuestAnswerMultiItemVo ansVo = (QuestAnswerMultiItemVo) answerVo;
            int index = ansVo.index;
            for (int i = 0; i < cards.size(); i++) {
                cards.get(i).setActivated(i == index);
            }
        }

        View v = findViewById(R.id.ordinal);
        // Raised to the front of its parent after the cards are added, so the newly inflated cards
        // don't draw over it.
        v.bringToFront();
    }

    private OnClickListener onCardClick = new OnClickListener() {
        @Override
        public void onClick(View cardClickedView) {
            // The listener is set only on cards in this list, so indexOf finds the tapped card's
            // answer index.
            final int index = cards.indexOf(cardClickedView);
            for (int i = 0; i < cards.size(); i++) {
                cards.get(i).setActivated(i == index);
            }
            // A timer still pending from an earlier tap is killed before the new one is stored.
            AnimUtil.kill(currentAnim);
            currentAnim = AnimUtil.animateDummy(Constants.baseDuration, new OnCompleteListener() {
                @Override
                public void onComplete() {
                    currentAnim = null;
                    // Uses the index captured at tap time; e.g. tapping the third card posts index
                    // 2.
                    QuestAnswerMultiItemVo ansVo = new QuestAnswerMultiItemVo(index);
                    Global.get().bus().post(new IxQuestionnaireStepEvent(ansVo));
                }
            });
            // Input stays off for 2.5 base durations, which covers the one-duration delay before
            // the answer is posted.
            ViewUtil.setEnabledRecursive(IxQuestionTextCardsView.this, false);
            AnimUtil.animateDummy((int) (Constants.baseDuration * 2.5), new OnCompleteListener() {
                @Override
                public void onComplete() {
                    ViewUtil.setEnabledRecursive(IxQuestionTextCardsView.this, true);
                }
            });
        }
    };

    /**
     * Highlights the given index from outside the view; an out-of-range index such as -1 clears
     * every card.
     */
    public void setCardsState(int index) {
        for (int i = 0; i < cards.size(); i++) { cards.get(i).setActivated(i == index); }
    }
}
