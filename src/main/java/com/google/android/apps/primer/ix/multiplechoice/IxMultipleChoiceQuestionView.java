/*
 * Shows one question: a caption, an optional page ordinal, and either a two-column grid of image
 * cards or a column of text buttons, built from the question value object by populate. populate
 * uses the child views looked up in onFinishInflate, so it must run after inflation. A tap arrives
 * either as a SelectEvent from an image row over the global bus or through the shared text-button
 * click listener. Both paths compare the tapped index with answerIndex, disable input, play
 * feedback according to feedbackType, and post AnswerEvent for the container. The view registers
 * on the bus when inflated and unregisters in kill, which also detaches the scroll listener and
 * stops the running feedback animation.
 */
package com.google.android.apps.primer.ix.multiplechoice;

import android.animation.Animator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import com.google.android.apps.primer.R;
import com.google.android.apps.primer.base.RecallableScrollView;
import com.google.android.apps.primer.core.Constants;
import com.google.android.apps.primer.core.Global;
import com.google.android.apps.primer.ix.IxQuestionImageCardRow;
import com.google.android.apps.primer.ix.IxQuestionTextButton;
import com.google.android.apps.primer.ix.TitleFadeScrollChangeListener;
import com.google.android.apps.primer.ix.vos.IxMultipleChoiceQuestionVo;
import com.google.android.apps.primer.util.AnimUtil;
import com.google.android.apps.primer.util.ViewUtil;
import com.google.android.apps.primer.util.general.StringUtil;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

public class IxMultipleChoiceQuestionView extends IxMultipleChoiceContentView {
    /**
     * If any text button's title is longer than this many characters, none of the buttons get the
     * alternate style.
     */
    private static final int ALT_STYLE_MAX_CHAR_LENGTH = 15;

    private TextView ordinal;
    private TextView subcaption;
    private LinearLayout scrollViewContent;
    private RecallableScrollView scrollView;
    private IxMultipleChoiceQuestionVo vo;
    private Animator currentAnim;
    /**
     * Only one of the two lists is filled, depending on whether populate finds images or text
     * buttons.
     */
    List<IxQuestionImageCardRow> imageCardRows;
    List<IxQuestionTextButton> textButtons;
    /**
     * For image cards this is a flat index across all images, two per row, so it is not a row
     * index.
     */
    private int clickedIndex;

    public IxMultipleChoiceQuestionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void populateImageCardRows() {
        imageCardRows = new ArrayList<>();

        // Two images fit in each row, so the row count is rounded up: 5 images give ceil(2.5) = 3
        // rows.
        int rowCount = (int) Math.ceil(vo.images().size() / 2F);

        for (int i = 0; i < rowCount; i++) {
            IxMultipleChoiceQuestionVo.Image leftImage = vo.images().get(i * 2);

            int nextImageIndex = (i * 2) + 1;
            // With 5 images, row 2 takes image 4 on the left; index 5 is out of range, so its
            // right slot is null.
            IxMultipleChoiceQuestionVo.Image rightImage =
                    nextImageIndex < vo.images().size() ? vo.images().get(nextImageIndex) : null;

            IxQuestionImageCardRow row = (IxQuestionImageCardRow) ViewUtil.inflateAndAdd(
                    this.scrollViewContent,
                    R.layout.ix_question_image_card_row);

            // The flat index of the left image is passed as the row's starting index.
            row.populate(i * 2, leftImage, rightImage);
            imageCardRows.add(row);
        }
    }

    /**
     * Disables this whole subtree and the parent itself, so no further taps are accepted while
     * feedback plays. The null check covers a view that has already been detached.
     */
    private void setAllEnabled(boolean enabled) {
        ViewUtil.setEnabledRecursive(IxMultipleChoiceQuestionView.this,
                enabled);
        if (getParent() != null) {
            ((ViewGroup) getParent()).setEnabled(enabled);
        }
    }

    static class AnswerEvent {
        boolean isCorrect;

        AnswerEvent(boolean isCorrect) {
            this.isCorrect = isCorrect;
        }
    }

    @Override
    public void kill() {
        super.kill();
        // Otto throws IllegalArgumentException when unregistering an object that is not
        // registered, for example when kill runs a second time or the edit-mode path skipped
        // registration.
        try {
            Global.get().bus().unregister(this);
        } catch (IllegalArgumentException ignored) {
        }
        if (scrollView != null) {
            // The cast selects NestedScrollView's listener overload, so a bare null is not
            // ambiguous with View's.
            scrollView.setOnScrollChangeListener(
                    (NestedScrollView.OnScrollChangeListener) null);
        }
        AnimUtil.kill(currentAnim);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // In a layout preview there is no bus and no app state, so the lookups and registration
        // are skipped.
        if (isInEditMode()) {
            return;
        }
        subcaption = findViewById(R.id.subcaption);
        ordinal = findViewById(R.id.ordinal);
        scrollView = findViewById(R.id.scrollview);
        scrollViewContent = findViewById(R.id.scrollview_content);
        scrollView.setOnScrollChangeListener(new TitleFadeScrollChangeListener(subcaption));
        // Registration happens only here, so the matching unregister in kill may find nothing to
        // remove.
        Global.get().bus().register(this);
    }

    @Subscribe
    public void onImageCardClicked(IxQuestionImageCardRow.SelectEvent e) {
        clickedIndex = e.index;

        boolean isCorrect = clickedIndex == vo.answerIndex();
        setAllEnabled(false);

        switch (vo.feedbackType()) {
            case FLASH:
            case FLASH_CONSTRAINED:
                boolean isLeft = true;
                // Two cards per row: tapped index 3 maps to row 3 / 2 = 1 and, being odd, to the
                // right card.
                IxQuestionImageCardRow row = imageCardRows.get(clickedIndex / 2);
                if (clickedIndex % 2 != 0) {
                    isLeft = false;
                }

                currentAnim = row.flashFeedback(isLeft, isCorrect);
                currentAnim.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        // FLASH posts the answer whether it is right or wrong and leaves input
                        // disabled. FLASH_CONSTRAINED re-enables input so the user can try again,
                        // and posts only a correct answer.
                        if (vo.feedbackType() == IxMultipleChoiceQuestionVo.FeedbackType.FLASH) {
                            Global.get().bus().post(new AnswerEvent(isCorrect));
                        } else {
                            setAllEnabled(true);
                            if (isCorrect) {
                                Global.get().bus().post(new AnswerEvent(isCorrect));
                            }
                        }
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {

                    }
                });
                break;
            case NONE:
                // NONE shows no feedback; it waits one base duration and then posts the answer.
                currentAnim = AnimUtil.animateDummy(Constants.baseDuration, () -> {
                    Global.get().bus().post(new AnswerEvent(isCorrect));
                });
                break;
            default:
                break;
        }
    }

    public void populate(IxMultipleChoiceQuestionVo vo, String ordinalText) {
        this.vo = vo;

        subcaption.setText(vo.text());

        // Images take precedence over text buttons. If both are null, no choices are added.
        if (this.vo.images() != null) {
            populateImageCardRows();
        } else if (this.vo.textButtons() != null) {
            populateTextCards();
        }

        // The ordinal is taken out and, when there is text for it, appended back at the end of the
        // content, after the choices just added. When there is no text it stays out.
        scrollViewContent.removeView(ordinal);
        if (StringUtil.hasContent(ordinalText)) {
            scrollViewContent.addView(ordinal);
            ordinal.setText(ordinalText);
        }
    }

    private void populateTextCards() {
        // The alternate style is all or nothing: titles "Yes" and "No" get it, but one
        // 16-character title turns it off for every button.
        boolean useAlternateStyle = true;

        for (int i = 0; i < vo.textButtons().size(); i++) {
            if (vo.textButtons().get(i).title().length() > ALT_STYLE_MAX_CHAR_LENGTH) {
                useAlternateStyle = false;
                break;
            }
        }

        textButtons = new ArrayList<>();
        for (int i = 0; i < vo.textButtons().size(); i++) {
            IxQuestionTextButton textButton = (IxQuestionTextButton) ViewUtil.inflateAndAdd(
                    this.scrollViewContent,
                    R.layout.ix_question_text_button);
            textButton.populate(vo.textButtons().get(i).title());
            if (useAlternateStyle) {
                textButton.applyAlternateStyle();
            }
            textButton.setOnClickListener(onTextCardClick);
            textButtons.add(textButton);
        }
    }

    /**
     * One listener is shared by every text button. It recovers which button was tapped from the
     * view it receives.
     */
    private final View.OnClickListener onTextCardClick = new OnClickListener() {
        @Override
        public void onClick(View view) {
            // indexOf relies on View's identity equality, so the position in textButtons equals
            // the choice index passed to answerIndex.
            clickedIndex = textButtons.indexOf(view);
            boolean isCorrect = clickedIndex == vo.answerIndex();
            setAllEnabled(false);

            switch (vo.feedbackType()) {
                case FLASH:
                case FLASH_CONSTRAINED:
                    currentAnim = textButtons.get(clickedIndex).flashFeedback(isCorrect);
                    currentAnim.addListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animator) {

                        }

                        @Override
                        public void onAnimationEnd(Animator animator) {
                            // Unlike the image path, input is re-enabled here for both flash types
                            // before the answer is posted.
                            setAllEnabled(true);
                            if (vo.feedbackType() == IxMultipleChoiceQuestionVo.FeedbackType.FLASH) {
                                Global.get().bus().post(new AnswerEvent(isCorrect));
                            } else if (isCorrect) {
                                Global.get().bus().post(new AnswerEvent(isCorrect));
                            }
                        }

                        @Override
                        public void onAnimationCancel(Animator animator) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animator) {

                        }
                    });
                    break;
                case NONE:
                    currentAnim = AnimUtil.animateDummy(Constants.baseDuration, () -> {
                        Global.get().bus().post(new AnswerEvent(isCorrect));
                    });
                    break;
                default:
                    break;
            }
        }
    };
}
