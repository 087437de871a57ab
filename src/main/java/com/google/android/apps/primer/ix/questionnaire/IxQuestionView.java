/*
 * Base for question views. populate stores the item and shows its question text, with the
 * question's bottom margin cut to three quarters on small screens. The focus, cleanup and
 * hasEditText methods do nothing or return false unless a subclass overrides them.
 */
package com.google.android.apps.primer.ix.questionnaire;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.apps.primer.R;
import com.google.android.apps.primer.core.Env;
import com.google.android.apps.primer.ix.vos.IxQuestItemVo;
import com.google.android.apps.primer.ix.vos.answer.QuestAnswerItemVo;
import com.google.android.apps.primer.util.ViewUtil;
import com.google.android.apps.primer.vos.ColorwayVo;

public abstract class IxQuestionView extends LinearLayout {
  protected IxQuestItemVo vo;

  public IxQuestionView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override
  protected void onFinishInflate() {
    super.onFinishInflate();
  }

  public void kill() {}

  public void clearEditTextFocus() {}

  public void focusInEditText() {}

  public boolean hasEditText() {
    return false;
  }

  public void populate(IxQuestItemVo v, QuestAnswerItemVo a, ColorwayVo cv) {
    this.vo = v;
    TextView question = (TextView) findViewById(R.id.question);
    if (Env.isSmallScreen()) {
      // Example: a 40-pixel margin becomes 30.
      ViewUtil.setBottomMargin(question, (int) (ViewUtil.getBottomMargin(question) * .75));
    }
    question.setText(v.question());
  }
}
