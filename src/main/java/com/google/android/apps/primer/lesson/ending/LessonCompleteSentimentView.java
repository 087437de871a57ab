/*
 * Shows a completion heading and a question with a positive and a negative button, with the answer
 * coded as 1, -1 or 0 for none. onFinishInflate makes the buttons a pair where only one can be
 * chosen. Tapping one selects it and deselects the other, and tapping the chosen one does nothing,
 * so an answer can be switched but never cleared by touch. populate sets texts, the starting
 * selection and the tint for the minicourse or lesson look. animateIn slides the title in,
 * animateToMainView then swaps title for question, and showMainViewNow jumps straight to that end
 * state.
 */
package com.google.android.apps.primer.lesson.ending;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.android.apps.primer.R;
import com.google.android.apps.primer.core.Constants;
import com.google.android.apps.primer.core.Lang;
import com.google.android.apps.primer.util.AnimUtil;
import com.google.android.apps.primer.util.general.Terps;

public class LessonCompleteSentimentView extends FrameLayout {

  private View titleHolder;
  private TextView titleTextView;
  private View question;
  private TextView questionTextView;
  private View positiveButton;
  private View negativeButton;

  public LessonCompleteSentimentView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override protected void onFinishInflate() {
    super.onFinishInflate();
    if (isInEditMode()) return;

    titleHolder = findViewById(R.id.sentiment_title_holder);
    titleTextView = findViewById(R.id.sentiment_title);
    question = findViewById(R.id.sentiment_question);
    questionTextView = findViewById(R.id.sentiment_question_copy);
    positiveButton = findViewById(R.id.sentiment_positive);
    negativeButton = findViewById(R.id.sentiment_negative);

    OnClickListener clickListener = new OnClickListener() {
      @Override
      public void onClick(View v) {
        // Ignoring a tap on the chosen button keeps a selection from being toggled off.
        if (v.isSelected()) return;

        v.setSelected(true);
        View otherBtn = (v == positiveButton) ? negativeButton : positiveButton;
        // v is always selected by now, so the other button always ends up deselected.
        otherBtn.setSelected(!v.isSelected());
      }
    };
    positiveButton.setOnClickListener(clickListener);
    negativeButton.setOnClickListener(clickListener);
  }

  public void populate(boolean isMinicourse, int sentiment) {
    int titleId = isMinicourse ? R.string.lesson_end_complete_minicourse_subheading :
        R.string.lesson_end_complete_subheading;
    String title = Lang.getString(titleId);
    titleTextView.setText(title);

    int questionId = isMinicourse ? R.string.lesson_end_complete_rating_minicourse_title
        : R.string.lesson_end_complete_rating_title;
    String question = Lang.getString(questionId);
    questionTextView.setText(question);

    // Any value other than -1 or 1, not just 0, clears both buttons.
    switch (sentiment) {
      case -1:
        positiveButton.setSelected(false);
        negativeButton.setSelected(true);
        break;
      case 1:
        positiveButton.setSelected(true);
        negativeButton.setSelected(false);
        break;
      default:
        positiveButton.setSelected(false);
        negativeButton.setSelected(false);
        break;
    }

    int black = ContextCompat.getColor(getContext(), R.color.text_secondary);
    int white = ContextCompat.getColor(getContext(), R.color.white);
    // Minicourse layout tints the icons and both texts white; lesson layout tints only the icons,
    // with text_secondary, and leaves the text colors set elsewhere.
    int color = isMinicourse ? white : black;
    ((ImageView) findViewById(R.id.sentiment_positive_image)).setColorFilter(color);
    ((ImageView) findViewById(R.id.sentiment_negative_image)).setColorFilter(color);
    if (isMinicourse) {
      titleTextView.setTextColor(color);
      questionTextView.setTextColor(color);
    }
  }

  public void animateIn() {
    setVisibility(VISIBLE);
    // The title starts two thirds of its height above y 0 and eases down over 200 ms, e.g. a 90 px
    // title starts at -59.4.
    float y0 = -0.66f * titleHolder.getHeight();
    AnimUtil.animateProperty(titleHolder, "y",
        y0, 0,
        200, 0,
        new DecelerateInterpolator(2), null);
  }

  public void animateToMainView() {
    // The title moves down by this view's full height, out of sight, while the question drops from
    // one full height above to y 0, both with overshoot.
    int height = getHeight();
    question.setVisibility(View.VISIBLE);
    question.setAlpha(1);
    AnimUtil.animateProperty(
        titleHolder, "y", 0, height,
        Constants.baseDuration150Percent, 0,
        Terps.overshoot(), null
    );
    AnimUtil.animateProperty(
        question, "y", -height, 0,
        Constants.baseDuration150Percent, 0,
        Terps.overshoot(), null
    );
  }

  public int getSentiment() {
    // Positive is tested first; the click handler and populate never leave both selected.
    return positiveButton.isSelected() ? 1 :
        negativeButton.isSelected() ? -1 :
        0;
  }

  public void showMainViewNow() {
    // INVISIBLE hides the title but keeps its space; the question is shown where layout placed it,
    // with no motion.
    titleHolder.setVisibility(INVISIBLE);
    question.setVisibility(View.VISIBLE);
    question.setAlpha(1);
  }
}
