/*
 * Runs a multi-image exercise as a series of question panels, each optionally followed by a
 * response panel, added as children of this view. When inflated, it reads the exercise data from
 * Global and shows the first question. An AnswerEvent from a question leads to either the response
 * or the next question, and a ContinueClickedEvent from a response leads to the next question.
 * index counts through the question list, and once it passes the end an IxViewCompleteEvent is
 * posted. On each change the outgoing panel slides up and removes itself while the new one slides
 * in.
 */
package com.google.android.apps.primer.ix.multiimage;

import android.animation.Animator;
import android.content.Context;
import android.util.AttributeSet;

import com.google.android.apps.primer.R;
import com.google.android.apps.primer.core.Global;
import com.google.android.apps.primer.ix.IxView;
import com.google.android.apps.primer.ix.IxViewCompleteEvent;
import com.google.android.apps.primer.ix.vos.IxMultiImageQuestionVo;
import com.google.android.apps.primer.ix.vos.IxMultiImageVo;
import com.google.android.apps.primer.util.app.TextViewUtil;
import com.google.android.apps.primer.util.general.StringUtil;
import com.squareup.otto.Subscribe;

public class IxMultiImageView extends IxView {

    /**
     * The panel now on screen; previousView holds the one sliding out, whose own animateOut
     * removes it when done.
     */
    private IxMultiImageContentView currentView;
    private int index;
    private IxMultiImageVo multiImageVo;
    private IxMultiImageContentView previousView;

    public IxMultiImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    protected void onFinishInflate() {
        super.onFinishInflate();

        if (isInEditMode())
            return;

        multiImageVo = (IxMultiImageVo) Global.get().currentIxVo();

        TextViewUtil.applyTextViewStyles(this);

        // Starts at -1 because showNextQuestion increments first, so the first call shows question
        // 0.
        index = -1;
        showNextQuestion();
    }

    public void onActivityLaidOut() {
        super.onActivityLaidOut();
    }

    @Override
    protected Animator animateInAndReplay() {
        // Replay discards the panel on screen and restarts from the first question.
        if (currentView != null)
            currentView.kill();
        index = -1;
        showNextQuestion();
        return super.animateIn();
    }

    public void kill() {
        super.kill();
        if (currentView != null)
            currentView.kill();
    }

    private IxMultiImageQuestionVo currentQuestionVo() {
        // Valid only while index is within the question list; it is read after an answer, when
        // index points at the question just answered.
        return multiImageVo.questionVos().get(index);
    }

    private void showNextQuestion() {
        index++;

        if (index >= multiImageVo.questionVos().size()) {
            Global.get().bus().post(new IxViewCompleteEvent(null));
        } else {
            previousView = currentView;

            inflate(getContext(), R.layout.ix_multiimage_question, this);
            // inflate with this view as root appends the layout's view as the last child, so that
            // child is the panel just added.
            IxMultiImageQuestionView view = (IxMultiImageQuestionView) getChildAt(getChildCount() - 1);
            // The ordinal is 1-based, so index 1 of 3 questions gives "2 of 3"; a single-question
            // exercise shows none.
            String ordinalText = index + 1 + " of " + multiImageVo.questionVos().size();
            if (multiImageVo.questionVos().size() == 1)
                ordinalText = "";
            view.populate(multiImageVo.questionVos().get(index), ordinalText);
            currentView = view;

            // The first question appears without a slide because there is no earlier panel to
            // replace; after that, the old panel leaves as the new one enters.
            if (index != 0) {
                previousView.animateOut();
                currentView.animateIn();
            }
        }
    }

    private void showResponse(boolean isCorrect) {
        previousView = currentView;

        inflate(getContext(), R.layout.ix_multiimage_response, this);
        IxMultiImageResponseView response = (IxMultiImageResponseView) getChildAt(getChildCount() - 1);
        IxMultiImageQuestionVo.Response rvo = currentQuestionVo().response();

        String responseText;
        // A universal text takes priority over the correct/incorrect pair; a missing pair text
        // falls back to an empty string.
        if (StringUtil.hasContent(rvo.universal()))
            responseText = rvo.universal();
        else {
            if (isCorrect)
                responseText = rvo.correct();
            else
                responseText = rvo.incorrect();
            if (responseText == null)
                responseText = "";
        }

        response.populate(responseText, rvo.nextText());
        currentView = response;
        previousView.animateOut();
        currentView.animateIn();
    }

    @Subscribe
    public void onScreenAnswered(IxMultiImageQuestionView.AnswerEvent e) {
        boolean hasResponse =
                currentQuestionVo().response() != null && !currentQuestionVo().response().type().equals("none");

        if (hasResponse)
            showResponse(e.isCorrect);
        else
            showNextQuestion();
    }

    @Subscribe
    public void onResponseClicked(IxMultiImageResponseView.ContinueClickedEvent e) {
        showNextQuestion();
    }
}
