/*
 * Runs a sequence of two-button questions from the current activity's value object, stacking one
 * child screen per step on this view. The index field walks the question list. showNextQuestion
 * inflates the next question, or posts the completion event once the list runs out. A question
 * reports its pick through IxBinaryAnswerEvent, which becomes either a response screen or the next
 * question. The response screen's button posts a click event that also advances. currentView and
 * previousView hold the incoming and outgoing screens, so each step can slide one out while the
 * other slides in.
 */
package com.google.android.apps.primer.ix.binarybutton;

import android.animation.Animator;
import android.content.Context;
import android.util.AttributeSet;

import com.google.android.apps.primer.R;
import com.google.android.apps.primer.core.Constants;
import com.google.android.apps.primer.core.Global;
import com.google.android.apps.primer.ix.IxContentScrollEvent;
import com.google.android.apps.primer.ix.IxView;
import com.google.android.apps.primer.ix.IxViewCompleteEvent;
import com.google.android.apps.primer.ix.vos.IxBinaryButtonVo;
import com.google.android.apps.primer.ix.vos.IxBinaryQuestionVo;
import com.google.android.apps.primer.util.AnimUtil;
import com.google.android.apps.primer.util.general.StringUtil;
import com.squareup.otto.Subscribe;

/**
 * An interactive activity where the student is presented a question, with two possible answers,
 * plus (optionally) some corresponding feedback. Once completed, they are brought to the next
 * activity.
 */
public class IxBinaryButtonView extends IxView {

  private IxBinaryButtonVo binaryButtonVo;
  private IxBinaryContentView currentView;
  private IxBinaryContentView previousView;
  private int index;

  public IxBinaryButtonView(Context context, AttributeSet attributeSet) {
    super(context, attributeSet);
  }

  @Override
  protected void onFinishInflate() {
    super.onFinishInflate();
    if (isInEditMode()) return;
    subcaption.setVisibility(GONE);
    binaryButtonVo = (IxBinaryButtonVo) Global.get().currentIxVo();
    // The index starts at -1 so the first showNextQuestion raises it to 0.
    index = -1;
    showNextQuestion();
  }

  @Override
  protected Animator animateInAndReplay() {
    if (currentView != null) {
      currentView.kill();
    }
    // Replay removes the visible screen and restarts at the first question before the base
    // entrance animation runs.
    index = -1;
    showNextQuestion();
    return super.animateIn();
  }

  @Override public void kill() { super.kill(); }
  @Override public void onActivityLaidOut() { super.onActivityLaidOut(); }

  @Subscribe
  public void onResponseClicked(IxBinaryButtonResponseClickEvent e) {
    showNextQuestion();
  }

  @Subscribe
  public void onScreenAnswered(IxBinaryAnswerEvent e) {
    // Feedback appears only when a response exists and its type isn't "none"; otherwise the answer
    // moves straight on.
    boolean hasFeedback = currentQuestionVo().response() != null && !currentQuestionVo().response().type().equals("none");
    if (hasFeedback) {
      showResponse(e.isCorrect);
    } else {
      showNextQuestion();
    }
  }

  private IxBinaryQuestionVo currentQuestionVo() {
    // Valid only while index points at a question that showNextQuestion actually displayed.
    return binaryButtonVo.questionVos().get(index);
  }

  private void showNextQuestion() {
    index++;

    // Past the last question the activity is complete; nothing is inflated and currentView is left
    // as it was.
    if (index >= binaryButtonVo.questionVos().size()) {
      Global.get().bus().post(new IxViewCompleteEvent(null));
      return;
    }

    previousView = currentView;
    inflate(getContext(), R.layout.ix_binarybutton_question, this);
    // inflate appends the layout as the last child, so the new screen is read from the end.
    IxBinaryQuestionView question = (IxBinaryQuestionView) getChildAt(getChildCount() - 1);
    // For question 2 of 5 this puts "2" and "5" into the %1$d and %2$d slots of page_index; a
    // one-question set shows no ordinal.
    String pageIndex = StringUtil.interpolate(R.string.page_index, "%1$d", "%2$d", "" + (index + 1), "" + binaryButtonVo.questionVos().size());
    String ordinal = binaryButtonVo.questionVos().size() == 1 ? "" : pageIndex;
    question.populate(binaryButtonVo.questionVos().get(index), ordinal);
    currentView = question;

    // The first question arrives with this view's own entrance; later ones slide in while the
    // previous screen slides out and removes itself.
    if (index != 0) {
      previousView.animateOut();
      currentView.animateIn();
    }

    // Scrolling may have faded the title, so it is restored for the new screen.
    if (title.getAlpha() < 1f) {
      AnimUtil.fadeIn(title, Constants.baseDuration150Percent);
    }
  }

  private void showResponse(boolean isCorrect) {
    previousView = currentView;
    inflate(getContext(), R.layout.ix_binarybutton_response, this);
    IxBinaryResponseView view = (IxBinaryResponseView)getChildAt(getChildCount() - 1);
    IxBinaryQuestionVo.Response response = currentQuestionVo().response();
    String copy;
    // A universal message overrides the separate correct and incorrect texts.
    if (StringUtil.hasContent(response.universal()))
      copy = response.universal();
    else
      copy = isCorrect ? response.correct() : response.incorrect();
    if (copy == null) copy = "";  // copy is optional
    view.populate(copy, response.nextText());
    currentView = view;

    previousView.animateOut();
    currentView.animateIn();

    if (title.getAlpha() < 1f) {
      AnimUtil.fadeIn(title, Constants.baseDuration150Percent);
    }
  }

  @Subscribe
  public void onIxContentScroll(IxContentScrollEvent e) {
    // Content scrolling fades the title to match.
    e.updateViewAlpha(title);
  }

}
