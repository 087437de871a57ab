/*
 * Runs a sequence of multiple-choice questions taken from the current Ix value object. Each page
 * change inflates a new question or response view as the last child, populates it, and slides the
 * old page out while the new one slides in. index is the current question's position. It starts at
 * -1 so that the first showNextQuestion makes it 0. Bus events drive the flow: AnswerEvent leads
 * to a response page or the next question, ContinueClickedEvent leads to the next question, and a
 * recall event steps back. Each transition disables the whole view until the outgoing page
 * finishes sliding. After the last question the view posts IxViewCompleteEvent.
 */
package com.google.android.apps.primer.ix.multiplechoice;

import android.animation.Animator;
import android.content.Context;
import android.util.AttributeSet;

import com.google.android.apps.primer.R;
import com.google.android.apps.primer.base.OnCompleteListener;
import com.google.android.apps.primer.base.RecallableScrollView;
import com.google.android.apps.primer.core.Constants;
import com.google.android.apps.primer.core.Global;
import com.google.android.apps.primer.ix.IxContentScrollEvent;
import com.google.android.apps.primer.ix.IxView;
import com.google.android.apps.primer.ix.IxViewCompleteEvent;
import com.google.android.apps.primer.ix.vos.IxMultipleChoiceQuestionVo;
import com.google.android.apps.primer.ix.vos.IxMultipleChoiceVo;
import com.google.android.apps.primer.util.AnimUtil;
import com.google.android.apps.primer.util.ViewUtil;
import com.google.android.apps.primer.util.general.StringUtil;
import com.squareup.otto.Subscribe;

public class IxMultipleChoiceView extends IxView {
    private IxMultipleChoiceVo multipleChoiceVo;
    /**
     * Ranges from -1 before the first question up to the question count once the sequence is
     * complete.
     */
    private int index;
    private IxMultipleChoiceContentView currentView;
    private IxMultipleChoiceContentView previousView;

    public IxMultipleChoiceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private IxMultipleChoiceQuestionVo currentQuestionVo() {
        return multipleChoiceVo.questionVos().get(index);
    }

    private void showNextQuestion() {
        // The pre-increment advances before the check: with 3 questions, index 2 becomes 3, which
        // ends the sequence and leaves the last page on screen, disabled.
        boolean isLastQuestion = ++index >= multipleChoiceVo.questionVos().size();
        if (isLastQuestion) {
            ViewUtil.setEnabledRecursive(currentView, false);
            Global.get().bus().post(new IxViewCompleteEvent(null));
        } else {
            previousView = currentView;
            // Inflating with this as the root attaches the new page as the last child, which is
            // why getChildAt(getChildCount() - 1) retrieves it.
            inflate(getContext(), R.layout.ix_multiplechoice_question, this);
            IxMultipleChoiceQuestionView newView =
                    (IxMultipleChoiceQuestionView) getChildAt(getChildCount() - 1);
            String pageText = null;
            // The page ordinal appears only when there are at least two questions: the first of
            // three fills the page_index string's %1$d and %2$d placeholders with "1" and "3".
            if (multipleChoiceVo.questionVos().size() >= 2) {
                pageText = StringUtil.interpolate(
                        R.string.page_index,
                        "%1$d",
                        "%2$d",
                        Integer.toString(index + 1),
                        Integer.toString(
                                multipleChoiceVo.questionVos().size()));
            }
            newView.populate(multipleChoiceVo.questionVos().get(index), pageText);
            currentView = newView;

            // The first question appears without a slide. Here previousView may be null, or a page
            // that has already been killed during replay, so animateOut is not called on it.
            if (index != 0) {
                ViewUtil.setEnabledRecursive(this, false);
                currentView.animateIn(false);
                previousView.animateOut(false, new OnCompleteListener() {
                    @Override
                    public void onComplete() {
                        ViewUtil.setEnabledRecursive(IxMultipleChoiceView.this, true);
                    }
                });
            }

            // A content scroll may have faded the title, so a new page brings it back to full
            // opacity.
            if (title.getAlpha() < 1f) {
                AnimUtil.fadeIn(title, Constants.baseDuration150Percent);
            }
        }
    }

    private void showPreviousQuestion() {
        if (index == 0) {
            return;
        }
        previousView = currentView;
        index--;
        inflate(getContext(), R.layout.ix_multiplechoice_question, this);
        IxMultipleChoiceQuestionView newView =
                (IxMultipleChoiceQuestionView) getChildAt(getChildCount() - 1);

        // Pages are numbered from one, so the string gets index + 1 over the total.
        String pageText = StringUtil.interpolate(
                R.string.page_index,
                "%1$d",
                "%2$d",
                index + 1 + "",
                multipleChoiceVo.questionVos().size() + "");

        // A single question gets a blank ordinal. This path is still reachable after completion,
        // when index equals 1.
        if (multipleChoiceVo.questionVos().size() == 1) {
            pageText = "";
        }

        newView.populate(multipleChoiceVo.questionVos().get(index), pageText);
        currentView = newView;
        ViewUtil.setEnabledRecursive(this, false);
        // Going back reverses the slide: the new page enters from above and the old page leaves
        // downward.
        currentView.animateIn(true);
        previousView.animateOut(true, new OnCompleteListener() {
            @Override
            public void onComplete() {
                ViewUtil.setEnabledRecursive(IxMultipleChoiceView.this, true);
            }
        });
        if (title.getAlpha() < 1f) {
            AnimUtil.fadeIn(title, Constants.baseDuration150Percent);
        }
    }

    /**
     * index is not changed, so the continue button's showNextQuestion moves on to the question
     * after the one just answered.
     */
    private void showResponse(boolean isCorrect) {
        previousView = currentView;
        inflate(getContext(), R.layout.ix_multiplechoice_response, this);
        IxMultipleChoiceResponseView newView =
                (IxMultipleChoiceResponseView) getChildAt(getChildCount() - 1);

        IxMultipleChoiceQuestionVo.Response response = currentQuestionVo().response();
        String copy;
        // Universal copy overrides the correct and incorrect texts; a missing text for the chosen
        // case becomes an empty string.
        if (StringUtil.hasContent(response.universal())) {
            copy = response.universal();
        } else {
            copy = isCorrect ? response.correct() : response.incorrect();
            if (copy == null) {
                copy = "";
            }
        }

        newView.populate(copy, response.nextText());
        currentView = newView;
        ViewUtil.setEnabledRecursive(this, false);
        currentView.animateIn(false);
        previousView.animateOut(false, new OnCompleteListener() {
            @Override
            public void onComplete() {
                ViewUtil.setEnabledRecursive(IxMultipleChoiceView.this, true);
            }
        });
        if (title.getAlpha() < 1f) {
            AnimUtil.fadeIn(title, Constants.baseDuration150Percent);
        }
    }

    @Override
    protected Animator animateInAndReplay() {
        // The page on screen is killed first so that the restarted sequence does not stack on top
        // of it.
        if (currentView != null) {
            currentView.kill();
        }
        index = -1; // next question does a ++
        showNextQuestion();
        return super.animateIn();
    }

    @Override
    public void kill() {
        super.kill();
        AnimUtil.kill(currentAnim);
        // Both pages are killed because a slide may still be in progress when the whole view is
        // torn down.
        if (currentView != null) {
            currentView.kill();
        }
        if (previousView != null) {
            previousView.kill();
        }
    }

    @Override
    public void onActivityLaidOut() {
        super.onActivityLaidOut();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (isInEditMode()) {
            return;
        }
        // The container hides its own subcaption because each question page shows its own.
        subcaption.setVisibility(GONE);
        // The current Ix value object must be an IxMultipleChoiceVo, or this cast throws.
        multipleChoiceVo = (IxMultipleChoiceVo) Global.get().currentIxVo();
        index = -1; // next question does a ++
        showNextQuestion();
    }

    @Subscribe
    public void onIxContentScroll(IxContentScrollEvent e) {
        // Scrolling the page content fades the title, which the page-change methods later restore.
        e.updateViewAlpha(title);
    }

    @Subscribe
    public void onResponseClicked(IxMultipleChoiceResponseView.ContinueClickedEvent e) {
        showNextQuestion();
    }

    @Subscribe
    public void onScreenAnswered(IxMultipleChoiceQuestionView.AnswerEvent e) {
        // A response page is shown unless the response is null or its type is "none"; type() must
        // be non-null when a response exists.
        boolean shouldShowResponse =
                currentQuestionVo().response() != null
                        && !currentQuestionVo().response().type().equals("none");
        if (shouldShowResponse) {
            showResponse(e.isCorrect);
        } else {
            showNextQuestion();
        }
    }

    @Subscribe
    public void onShouldRecallEvent(RecallableScrollView.ShouldRecallEvent e) {
        // On a response page, index is still the answered question's index, so a recall from the
        // second question's response returns to the first question.
        if (index > 0) {
            showPreviousQuestion();
        }
    }
}
