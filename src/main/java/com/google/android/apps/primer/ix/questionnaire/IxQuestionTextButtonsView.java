/*
 * Multiple-choice question shown as one button per choice in a scrollable column. A tap activates
 * only that button, disables the whole view for 2.5 base durations, and after one base duration
 * posts an IxQuestionnaireStepEvent with the chosen index. Scrolling fades the question title
 * through TitleFadeScrollChangeListener. onFinishInflate finds the views before populate adds
 * buttons to the scroll content.
 */
package com.google.android.apps.primer.ix.questionnaire;

import android.animation.Animator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import com.google.android.apps.primer.R;
import com.google.android.apps.primer.core.Constants;
import com.google.android.apps.primer.core.Global;
import com.google.android.apps.primer.ix.IxQuestionTextButton;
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

public class IxQuestionTextButtonsView extends IxQuestionView {
  /**
   * The alternate button style applies only when every title has 15 characters or fewer: "Yes" and
   * "No" qualify, but one 16-character title turns it off for all buttons.
   */
  private static final int ALT_STYLE_MAX_CHAR_LENGTH = 15;
  private List<IxQuestionTextButton> buttons;
  private ViewGroup scrollViewContent;
  private NestedScrollView scrollView;
  private TextView questionText;
  private Animator currentAnim;

  /**
   * The tapped button's position in buttons becomes the answer index. The previous pending step is
   * passed to AnimUtil.kill before a new one is scheduled, and the view stays disabled for longer
   * than the one-base-duration post delay.
   */
  private final View.OnClickListener onButtonClick =
      v -> {
        final int ind = buttons.indexOf((IxQuestionTextButton) v);
        for (int i = 0; i < buttons.size(); ++i) {
          buttons.get(i).setActivated(i == ind);
        }

        AnimUtil.kill(currentAnim);
        currentAnim =
            AnimUtil.animateDummy(
                Constants.baseDuration,
                () -> {
                  currentAnim = null;
                  QuestAnswerMultiItemVo ans = new QuestAnswerMultiItemVo(ind);
                  Global.get().bus().post(new IxQuestionnaireStepEvent(ans));
                });

        ViewUtil.setEnabledRecursive(IxQuestionTextButtonsView.this, false);
        AnimUtil.animateDummy(
            (int) (Constants.baseDuration * 2.5),
            () -> {
              ViewUtil.setEnabledRecursive(this, true);
            });
      };

  public IxQuestionTextButtonsView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override
  public void kill() {
    super.kill();
    // The scroll listener holds the question TextView, so it is detached when the view is torn
    // down.
    if (scrollView != null) {
      scrollView.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener) null);
    }
  }

  @Override
  protected void onFinishInflate() {
    super.onFinishInflate();
    scrollView = (NestedScrollView) findViewById(R.id.scrollview);
    questionText = (TextView) findViewById(R.id.question);
    scrollView.setOnScrollChangeListener(new TitleFadeScrollChangeListener(questionText));
    scrollViewContent = (ViewGroup) findViewById(R.id.scrollview_content);
  }

  @Override
  public void populate(IxQuestItemVo v, QuestAnswerItemVo a, ColorwayVo colorway) {
    super.populate(v, a, colorway);
    // The item must be an IxQuestMultiItemVo, or the cast throws.
    List<IxQuestMultiItemChoiceVo> choices = ((IxQuestMultiItemVo) v).items();
    boolean useAltStyle = true;
    for (int i = 0; i < choices.size(); ++i) {
      if (choices.get(i).title().length() > ALT_STYLE_MAX_CHAR_LENGTH) {
        useAltStyle = false;
        break;
      }
    }
    buttons = new ArrayList<>();
    for (int i = 0; i < choices.size(); ++i) {
      IxQuestionTextButton btn =
          (IxQuestionTextButton) ViewUtil.inflateAndAdd(scrollViewContent, R.layout.ix_question_text_button);
      btn.populate(choices.get(i).title());
      if (useAltStyle) btn.applyAlternateStyle();
      btn.setOnClickListener(onButtonClick);
      buttons.add(btn);
    }

    // Restores a saved choice by index; an index that matches no button leaves every button
    // inactive.
    if (a instanceof QuestAnswerMultiItemVo) {
      QuestAnswerMultiItemVo qamiv = (QuestAnswerMultiItemVo) a;
      for (int i = 0; i < buttons.size(); ++i) {
        buttons.get(i).setActivated(i == qamiv.index);
      }
    }

    findViewById(R.id.ordinal).bringToFront();
  }

  /**
   * Activates only the button at index; an out-of-range value such as -1 clears them all.
   */
  public void setCardsState(int index) {
    for (int i = 0; i < buttons.size(); ++i) {
      buttons.get(i).setActivated(i == index);
    }
  }
}
