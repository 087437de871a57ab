/*
 * Steps through the question list of the current binary-button item, adding one question view per
 * step and, when the question defines one, a response view after it is answered. Bus events drive
 * the flow: an answer shows the response or moves on, and a response click moves on. index tracks
 * the current question; once it passes the last one, an IxViewCompleteEvent is posted. Every new
 * view is added as the last child, and from the second step on the previous view animates out as
 * the new one animates in.
 */
package com.google.android.apps.primer.ix.binarybutton;

import android.animation.Animator;
import android.content.Context;
import android.util.AttributeSet;

import com.google.android.apps.primer.R;
import com.google.android.apps.primer.core.Global;
import com.google.android.apps.primer.ix.IxView;
import com.google.android.apps.primer.ix.IxViewCompleteEvent;
import com.google.android.apps.primer.ix.vos.IxBinaryButtonVo;
import com.google.android.apps.primer.ix.vos.IxBinaryQuestionVo;
import com.google.android.apps.primer.util.app.TextViewUtil;
import com.google.android.apps.primer.util.general.StringUtil;
import com.squareup.otto.Subscribe;

public class IxBinaryView extends IxView {

    private IxBinaryButtonVo binaryButtonVo;
    private IxBinaryContentView previousView;

    private IxBinaryContentView currentView;
    private int index;

    public IxBinaryView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if(isInEditMode()) {
            return;
        }

        binaryButtonVo = (IxBinaryButtonVo)Global.get().currentIxVo();
        TextViewUtil.applyTextViewStyles(this);

        // Starts at -1 so the first showNextQuestion() moves it to 0.
        index = -1;
        showNextQuestion();
    }

    @Override
    public void onActivityLaidOut() {
        super.onActivityLaidOut();
    }

    /**
     * Replay kills the current view and restarts from the first question.
     */
    @Override
    protected Animator animateInAndReplay() {
        Animator anim = super.animateIn();
        if(currentView != null) {
            currentView.kill();
        }

        // show the questions (again)
        index = -1;
        showNextQuestion();
        return anim;
    }

    @Override
    public void kill() {
        super.kill();
    }

    @SuppressWarnings("unchecked")
    private IxBinaryQuestionVo currentQuestionVo() {
        // Valid only while index points at a question, i.e. before completion has been posted.
        return binaryButtonVo.questionVos().get(index);
    }

    private void showNextQuestion() {
        index++;
        // With 3 questions, the fourth call makes index 3 and posts completion instead of adding a
        // view.
        if (index >= binaryButtonVo.questionVos().size()) {
            Global.get().bus().post(new IxViewCompleteEvent(null));
        }
        else {
            previousView = currentView;
            // Inflating with this as root appends the new view, so it is the last child fetched
            // next.
            inflate(getContext(), R.layout.ix_binarybutton_question, this);
            IxBinaryQuestionView questionView = (IxBinaryQuestionView)getChildAt(getChildCount() - 1);
            // Builds a counter such as "2 of 3"; a single question gets an empty counter.
            String s = "" + (index + 1) + " of " + binaryButtonVo.questionVos().size();
            if (binaryButtonVo.questionVos().size() == 1) {
                s = "";
            }
            questionView.populate(binaryButtonVo.questionVos().get(index), s);
            currentView = questionView;

            // The first question has no earlier view to swap with, so no transition is run.
            if (index != 0) {
                previousView.animateOut();
                currentView.animateIn();
            }
        }
    }

    private void showResponse(boolean isCorrect) {
        previousView = currentView;
        inflate(getContext(), R.layout.ix_binarybutton_response, this);
        IxBinaryResponseView response = (IxBinaryResponseView)getChildAt(getChildCount() - 1);

        // Universal text, when it has content, wins over the correct or incorrect text; a missing
        // chosen text becomes empty.
        IxBinaryQuestionVo.Response rvo = currentQuestionVo().response();
        String s;
        if (StringUtil.hasContent(rvo.universal())) {
            s = rvo.universal();
        } else {
            if (isCorrect) {
                s = rvo.correct();
            } else {
                s = rvo.incorrect();
            }
            if (s == null) {
                s = "";
            }
        }

        response.populate(s, rvo.nextText());
        currentView = response;

        previousView.animateOut();
        currentView.animateIn();
    }

    @Subscribe
    public void onScreenAnswered(IxBinaryAnswerEvent e) {
        // A response is shown unless none is defined or its type is "none".
        boolean hasResponse = ((currentQuestionVo().response() != null) && (!currentQuestionVo().response().type().equals("none")));

        if (hasResponse) {
            showResponse(e.isCorrect);
        } else {
            showNextQuestion();
        }
    }

    @Subscribe
    public void onResponseClicked(IxBinaryButtonResponseClickEvent e) {
        showNextQuestion();
    }
}
