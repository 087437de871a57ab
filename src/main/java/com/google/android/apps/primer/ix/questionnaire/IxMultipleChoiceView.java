/*
 * Question view that inflates one choice card per item of a multi-item question, styles the cards,
 * and turns a card click into an answer posted on the global bus as an IxQuestionnaireStepEvent.
 * populate must run before any click or setCardsState call, because it builds the cards list. In
 * DEFAULT mode any click highlights the chosen card and posts the answer after one base duration.
 * In CORRECT_INCORRECT mode only the correct index posts; a wrong click only flashes red. Each
 * click disables the whole view for 2.5 base durations.
 */
package com.google.android.apps.primer.ix.questionnaire;

import android.animation.Animator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.google.android.apps.primer.R;
import com.google.android.apps.primer.base.OnCompleteListener;
import com.google.android.apps.primer.core.Constants;
import com.google.android.apps.primer.core.Global;
import com.google.android.apps.primer.ix.vos.IxQuestItemVo;
import com.google.android.apps.primer.ix.vos.IxQuestMultiItemChoiceVo;
import com.google.android.apps.primer.ix.vos.IxQuestMultiItemVo;
import com.google.android.apps.primer.ix.vos.answer.QuestAnswerMultiItemVo;
import com.google.android.apps.primer.ix.vos.answer.QuestAnswerVo;
import com.google.android.apps.primer.util.AnimUtil;
import com.google.android.apps.primer.util.ViewUtil;

import java.util.ArrayList;
import java.util.List;

public class IxMultipleChoiceView extends IxQuestionView {

    /**
     * Large style applies only if every title has at most 15 characters; a single 16-character
     * title keeps all cards at normal size.
     */
    private static final int MAX_CHAR_LENGTH_LARGE_FONT = 15;

    private IxQuestMultiItemVo qvo;
    private List<IxMultipleChoiceCard> cards;
    /**
     * Shared by the click handler and its delayed callbacks, which read it when they fire.
     */
    private int clickedIndex;
    private Animator currentAnim;

    public IxMultipleChoiceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    @Override
    public void populate(IxQuestItemVo pVo, QuestAnswerVo answerVo) {
        super.populate(pVo, answerVo);

        // vo is set by super.populate; the cast throws if the item is not a multi-item question.
        qvo = (IxQuestMultiItemVo) vo;

        // Cards are kept in the same order as qvo.items(), so a list index is the choice index
        // recorded in the answer.
        cards = new ArrayList<>();
        for (int i = 0; i < qvo.items().size(); ++i) {
            IxMultipleChoiceCard c = (IxMultipleChoiceCard) ViewUtil.inflateAndAdd(this, R.layout.ix_questionnaire_multi_question_card);
            IxQuestMultiItemChoiceVo cvo = qvo.items().get(i);
            // Passes the current lesson's category colors so the pressed and selected text uses
            // its accent color.
            c.setVo(cvo, Global.get().currentLessonVo().properties().colors());
            c.setOnClickListener(onCardClick);
            cards.add(c);
        }

        boolean allShort = true;
        for (int i = 0; i < qvo.items().size(); ++i) {
            if (qvo.items().get(i).title().length() > MAX_CHAR_LENGTH_LARGE_FONT) {
                allShort = false;
                break;
            }
        }

        if (allShort) {
            for (IxMultipleChoiceCard card : cards) {
                card.useLargeStyle();
            }
        }

        View ordinalText = findViewById(R.id.ordinal);
        // The cards are added after the ordinal view, so without this they would draw over it.
        ordinalText.bringToFront();
    }

    private View.OnClickListener onCardClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The clicked view is matched back to its position in cards; that position is what the
            // answer stores.
            clickedIndex = cards.indexOf(v);

            // don't allow firing a click twice
            ViewUtil.setEnabledRecursive(IxMultipleChoiceView.this, false);

            // This timer runs in every mode, so after a wrong answer in CORRECT_INCORRECT mode the
            // cards become clickable again for another try.
            AnimUtil.animateDummy((int) (Constants.baseDuration * 2.5), new OnCompleteListener() {
                @Override
                public void onComplete() {
                    ViewUtil.setEnabledRecursive(IxMultipleChoiceView.this, true);
                }
            });

            if (IxQuestionnaireView.mode() == IxQuestionnaireView.Mode.DEFAULT) {

                // States change at once and the step event follows after one base duration, giving
                // the highlight time to show.
                for (int i = 0; i < cards.size(); ++i) {
                    IxMultipleChoiceCard c = cards.get(i);
                    if (i == clickedIndex) {
                        c.setState(2);
                    } else {
                        c.setState(0);
                    }
                }

                currentAnim = AnimUtil.animateDummy(Constants.baseDuration, new OnCompleteListener() {
                    @Override
                    public void onComplete() {
                        QuestAnswerMultiItemVo answer = new QuestAnswerMultiItemVo(clickedIndex);
                        Global.get().bus().post(new IxQuestionnaireStepEvent(answer));
                    }
                });

            } else if (IxQuestionnaireView.mode() == IxQuestionnaireView.Mode.CORRECT_INCORRECT) {

                // Compares the clicked position with the question's correct index.
                boolean isCorrect = clickedIndex == qvo.correctIndex();

                // On a wrong click no answer is posted and the card states are left unchanged.
                if (!isCorrect) {
                    cards.get(clickedIndex).flashTinter(false);
                } else {
                    cards.get(clickedIndex).flashTinter(true);
                    // The delay matches the flash's fade-in, so the highlight and the step event
                    // come at the tint's peak.
                    currentAnim = AnimUtil.animateDummy(Constants.baseDuration, new OnCompleteListener() {
                        @Override
                        public void onComplete() {

                            for (int i = 0; i < cards.size(); ++i) {
                                IxMultipleChoiceCard c = cards.get(i);
                                if (i == clickedIndex) {
                                    c.setState(2);
                                } else {
                                    c.setState(0);
                                }
                            }

                            QuestAnswerMultiItemVo answer = new QuestAnswerMultiItemVo(clickedIndex);
                            Global.get().bus().post(new IxQuestionnaireStepEvent(answer));
                        }
                    });
                }
            }
        }
    };

    /**
     * -1 resets every card to the default state; for any other value, with three cards and value 1
     * the states become 0, 2, 0, and a value outside the range dims them all.
     */
    public void setCardsState(int clickedIndex) {
        for (int i = 0; i < cards.size(); ++i) {
            IxMultipleChoiceCard c = cards.get(i);

            int state = -1;
            if (clickedIndex == -1) {
                state = 1;
            } else {
                state = i == clickedIndex ? 2 : 0;
            }
            c.setState(state);
        }
    }

}
