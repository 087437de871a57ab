/*
 * One question screen: a caption, an "n of m" ordinal and a scrolling column of
 * IxMultiImageQuestionRow pairs built from the question's image list. It registers on the shared
 * bus when inflated and listens for the rows' SelectEvent. A selection disables further input and
 * dims every unpicked card. Then, after either a fixed pause or the picked card's flash, it posts
 * an AnswerEvent saying whether the pick matched the answer index. kill unregisters it from the
 * bus and stops the pending delay or flash animator.
 */
package com.google.android.apps.primer.ix.multiimage;

import android.animation.Animator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.apps.primer.R;
import com.google.android.apps.primer.base.OnCompleteListener;
import com.google.android.apps.primer.core.Constants;
import com.google.android.apps.primer.core.Env;
import com.google.android.apps.primer.core.Global;
import com.google.android.apps.primer.ix.vos.IxMultiImageQuestionVo;
import com.google.android.apps.primer.util.AnimUtil;
import com.google.android.apps.primer.util.ViewUtil;
import com.google.android.apps.primer.util.app.TextViewUtil;
import com.google.android.apps.primer.util.general.L;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

public class IxMultiImageQuestionView extends IxMultiImageContentView {

    private TextView subcaption;
    private TextView ordinal;
    private LinearLayout scrollViewContent;
    /**
     * Rows in display order; row r holds images 2r and 2r + 1, which onCardClicked and
     * showFlashFeedback rely on.
     */
    List<IxMultiImageQuestionRow> rows;
    private Animator currentAnim;
    /**
     * Image index of the latest selection; showFlashFeedback maps it back to a row and a side.
     */
    private int clickedIndex;
    private IxMultiImageQuestionVo vo;

    public IxMultiImageQuestionView(Context context) {
        super(context);
    }

    public IxMultiImageQuestionView(Context context, AttributeSet attrib) {
        super(context, attrib);
    }

    protected void onFinishInflate() {
        super.onFinishInflate();

        if (isInEditMode())
            return;

        subcaption = (TextView) findViewById(R.id.subcaption);
        ordinal = (TextView) findViewById(R.id.ordinal);
        scrollViewContent = (LinearLayout) findViewById(R.id.scrollview_content);

        if (ViewUtil.hasScreenNavBar() && Env.isGteKitkat())
            ViewUtil.addBottomPaddingToClearNavBarIfNecessary(scrollViewContent);

        TextViewUtil.applyTextViewStyles(this);
        // Registering here lets onCardClicked receive the rows' SelectEvents; kill undoes it.
        Global.get().bus().register(this);
    }

    public void populate(IxMultiImageQuestionVo vo, String ordinalText) {
        this.vo = vo;

        subcaption.setText(vo.text());

        ordinal.setText(ordinalText);

        rows = new ArrayList<>();
        // Two images per row, rounding up, so 5 images give ceil(2.5) = 3 rows, and an empty list
        // gives 0 rows.
        int numRows = (int) Math.ceil(vo.images().size() / 2f);

        for (int i = 0; i < numRows; i++) {
            IxMultiImageQuestionVo.Image voLeft = vo.images().get(i * 2);
            IxMultiImageQuestionVo.Image voRight = null;
            // The right image exists only when the odd position is in range; with 5 images, row 2
            // has left index 4 and gets null because there is no index 5.
            if (i * 2 + 1 < vo.images().size())
                voRight = vo.images().get(i * 2 + 1);

            IxMultiImageQuestionRow row = (IxMultiImageQuestionRow) ViewUtil.inflateAndAdd(
                    scrollViewContent, R.layout.ix_multiimage_question_row);
            row.populate(i * 2, voLeft, voRight);
            rows.add(row);
        }

        // Move the ordinal text below the cards.
        scrollViewContent.removeView(ordinal);
        scrollViewContent.addView(ordinal);

    }

    @Subscribe
    public void onCardClicked(IxMultiImageQuestionRow.SelectEvent e) {
        // Disabling the whole view first blocks a second tap from posting another SelectEvent
        // while the feedback plays.
        ViewUtil.setEnabledRecursive(this, false);

        clickedIndex = e.index;
        for (int i = 0; i < rows.size(); i++) {
            IxMultiImageQuestionRow row = rows.get(i);
            // For example, clicking index 3 gives row 1 fadeOut(true, false), which dims only its
            // left card (index 2), while every other row dims both cards.
            if (i * 2 == clickedIndex)
                row.fadeOut(false, true);
            else if (i * 2 + 1 == clickedIndex)
                row.fadeOut(true, false);
            else
                row.fadeOut(true, true);
        }

        boolean isCorrect = clickedIndex == vo.answerIndex();
        // Any feedbackType other than "flash", including null, takes the delay path.
        boolean doFlash = vo.feedbackType() != null && vo.feedbackType().equals("flash");

        // Without flash feedback, wait briefly so the user can see their
        // selection before the answer is posted.
        if (!doFlash) {
            currentAnim = AnimUtil.animateDummy(
                    (int)(Constants.baseDuration * 1.5), new OnCompleteListener() {
                public void onComplete() {
                    Global.get().bus().post(new AnswerEvent(isCorrect));
                }
            });
        } else {
            showFlashFeedback(isCorrect);
        }
    }

    private void showFlashFeedback(final boolean isCorrect) {
        // Integer division finds the row and parity picks the side, so index 5 is row 2, right
        // card.
        IxMultiImageQuestionRow row = rows.get(clickedIndex / 2);
        currentAnim = row.flashCard(clickedIndex % 2 == 0, isCorrect);

        currentAnim.addListener(new Animator.AnimatorListener() {
            public void onAnimationStart(Animator animator) {
            }

            public void onAnimationCancel(Animator animator) {
            }

            public void onAnimationRepeat(Animator animator) {
            }

            // The answer is posted only once the whole flash sequence has finished.
            public void onAnimationEnd(Animator animator) {
                Global.get().bus().post(new AnswerEvent(isCorrect));
            }
        });
    }

    public void kill() {
        L.v("");
        super.kill();
        Global.get().bus().unregister(this);
        AnimUtil.kill(currentAnim);
    }

    /**
     * Carries the result to IxMultiImageView, which uses isCorrect to choose the response text.
     */
    public class AnswerEvent {
        public boolean isCorrect;

        public AnswerEvent(boolean isCorrect) {
            this.isCorrect = isCorrect;
        }
    }
}
