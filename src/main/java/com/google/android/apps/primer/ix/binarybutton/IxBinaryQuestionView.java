/*
 * Displays one binary question: a subcaption, an optional image or inner text, an ordinal, and two
 * answer buttons whose text is shrunk to a shared size. populate relies on onFinishInflate having
 * bound the child views. A button tap checks the pick against the question's answer index, tints
 * the screen and pops a check or cross icon. It then announces the result for accessibility, holds
 * briefly and posts IxBinaryAnswerEvent for the parent to choose the next screen. currentAnim
 * holds that feedback sequence so the buttons ignore taps while it runs.
 */
package com.google.android.apps.primer.ix.binarybutton;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;

import com.google.android.apps.primer.R;
import com.google.android.apps.primer.base.OnCompleteListener;
import com.google.android.apps.primer.core.Constants;
import com.google.android.apps.primer.core.Global;
import com.google.android.apps.primer.core.Lang;
import com.google.android.apps.primer.ix.TitleFadeScrollChangeListener;
import com.google.android.apps.primer.ix.vos.IxBinaryQuestionVo;
import com.google.android.apps.primer.util.AnimUtil;
import com.google.android.apps.primer.util.AssetUtil;
import com.google.android.apps.primer.util.ViewUtil;
import com.google.android.apps.primer.util.general.AutoShrinker;
import com.google.android.apps.primer.util.general.StringUtil;
import com.google.android.apps.primer.util.general.Terps;

public class IxBinaryQuestionView extends IxBinaryContentView {

  private TextView subcaption;
  private NestedScrollView scrollView;
  private ImageView image;
  private TextView ordinal;
  private TextView innerText;
  private View innerTextHolder;
  private TextView buttonLeft;
  private TextView buttonRight;
  private View tinter;
  private ImageView circle;
  private FrameLayout holder;
  /**
   * This field holds the feedback sequence and is separate from the parent class's private slide
   * animator of the same name.
   */
  private Animator currentAnim;
  private IxBinaryQuestionVo vo;
  /**
   * The tint fades from 0 up to this opacity during feedback.
   */
  private static final float TINTER_DEST_ALPHA = .6f;
  /**
   * Each flag is set by its own button's shrink callback; both must be true before the sizes are
   * equalized.
   */
  private boolean isLeftButtonReady;
  private boolean isRightButtonReady;

  public IxBinaryQuestionView(Context context) {
    super(context);
  }

  public IxBinaryQuestionView(Context context, AttributeSet attributeSet) {
    super(context, attributeSet);
  }

  @Override
  protected void onFinishInflate() {
    super.onFinishInflate();
    if (isInEditMode()) return;

    scrollView = (NestedScrollView) findViewById(R.id.binary_button_question_scroll_view);
    holder = (FrameLayout) findViewById(R.id.holder);
    subcaption = (TextView) findViewById(R.id.question_subcaption);
    image = (ImageView) findViewById(R.id.image);
    innerTextHolder = findViewById(R.id.inner_text_holder);
    innerText = (TextView) findViewById(R.id.inner_text);
    buttonLeft = (TextView) findViewById(R.id.button_left);
    buttonRight = (TextView) findViewById(R.id.button_right);
    ordinal = (TextView) findViewById(R.id.ordinal);
    tinter = findViewById(R.id.tinter);
    circle = (ImageView) findViewById(R.id.circle);

    // Scrolling the question fades its subcaption.
    scrollView.setOnScrollChangeListener(new TitleFadeScrollChangeListener(subcaption));
  }

  /**
   * Clearing the listeners keeps a removed screen from reacting to clicks or scrolls.
   */
  @Override
  public void kill() {
    super.kill();
    buttonLeft.setOnClickListener(null);
    buttonRight.setOnClickListener(null);
    scrollView.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener) null);
  }

  public void populate(IxBinaryQuestionVo vo, String ordinalStr) {
    this.vo = vo;

    // A missing subcaption is made INVISIBLE rather than GONE, so its space in the layout is kept.
    boolean subcaptionFilled = StringUtil.hasContent(vo.text());
    if (subcaptionFilled) {
      subcaption.setVisibility(VISIBLE);
      subcaption.setText(vo.text());
    } else {
      subcaption.setVisibility(INVISIBLE);
    }

    if (StringUtil.hasContent(vo.image())) {
      image.setVisibility(VISIBLE);
      String desc = vo.accessibilityDescription();
      if (!StringUtil.hasContent(desc)) desc = Lang.getString(R.string.generic_image);
      image.setContentDescription(desc);
      AssetUtil.loadAndApplyAsset(image, vo.image());
      // The image is read after the subcaption, or after the activity title when there is none,
      // and the left button is read after the image.
      ViewUtil.setTraversalAfter(image, subcaptionFilled ? subcaption.getId() : R.id.title);
      ViewUtil.setTraversalAfter(buttonLeft, image.getId());
    } else {
      image.setVisibility(GONE);
    }

    if (StringUtil.hasContent(vo.innerText())) {
      innerTextHolder.setVisibility(VISIBLE);
      innerText.setText(vo.innerText());
      new AutoShrinker(innerText);
      ViewUtil.setTraversalAfter(innerText, subcaptionFilled ? subcaption.getId() : R.id.title);
      // When both an image and inner text exist, this later call wins, so the left button follows
      // the inner text.
      ViewUtil.setTraversalAfter(buttonLeft, innerText.getId());
    } else {
      innerTextHolder.setVisibility(GONE);
    }

    String button1Text = "";
    String button2Text = "";
    // A null or short button list leaves empty labels; one entry gives a left label and a blank
    // right one.
    if (vo.buttons() != null) {
      if (vo.buttons().size() > 0) button1Text = vo.buttons().get(0);
      if (vo.buttons().size() >= 2) button2Text = vo.buttons().get(1);
    }
    // The buttons fall back to No on the left and Yes on the right only when both labels are
    // empty.
    if (button1Text.isEmpty() && button2Text.isEmpty()) {
      button1Text = Lang.getString(R.string.generic_no);
      button2Text = Lang.getString(R.string.generic_yes);
    }
    buttonLeft.setText(button1Text);
    buttonLeft.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Taps that arrive while the feedback sequence is running are dropped.
        if (AnimUtil.isRunning(currentAnim)) return;
        showFeedback(0);
      }
    });
    buttonRight.setText(button2Text);
    buttonRight.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (AnimUtil.isRunning(currentAnim)) return;
        showFeedback(1);
      }
    });

    ordinal.setText(ordinalStr);

    ViewUtil.setTraversalAfter(buttonLeft, buttonRight, ordinal);

    // The tint and icon are reset to hidden and zero scale so the feedback pop starts from
    // nothing.
    tinter.setVisibility(INVISIBLE);
    tinter.setAlpha(0f);
    circle.setVisibility(INVISIBLE);
    circle.setScaleX(0f);
    circle.setScaleY(0f);

    autoshrinkButtonText();
  }

  private void autoshrinkButtonText() {
    // shrink each button to fit on one line, then give both the smaller of the two sizes
    isLeftButtonReady = false;
    // The two shrinkers finish independently and in either order; each callback tries to finish,
    // and only the second one gets past the readiness check.
    new AutoShrinker(buttonLeft, AutoShrinker.Type.FIT_ON_ONE_LINE, new OnCompleteListener() {
      @Override
      public void onComplete() {
        isLeftButtonReady = true;
        finishAutoshrinkButtonText();
      }
    });
    isRightButtonReady = false;
    new AutoShrinker(buttonRight, AutoShrinker.Type.FIT_ON_ONE_LINE, new OnCompleteListener() {
      @Override
      public void onComplete() {
        isRightButtonReady = true;
        finishAutoshrinkButtonText();
      }
    });
  }

  private void finishAutoshrinkButtonText() {
    if (!isLeftButtonReady || !isRightButtonReady) return;
    // getTextSize returns pixels, so the smaller size is reapplied in COMPLEX_UNIT_PX; for
    // example, 42px and 36px both become 36px.
    float s = Math.min(buttonLeft.getTextSize(), buttonRight.getTextSize());
    buttonLeft.setTextSize(TypedValue.COMPLEX_UNIT_PX, s);
    buttonRight.setTextSize(TypedValue.COMPLEX_UNIT_PX, s);
  }

  private void showFeedback(int index) {
    // Both buttons stop taking clicks, so each question view accepts one answer; nothing here
    // makes them clickable again.
    buttonLeft.setClickable(false);
    buttonRight.setClickable(false);
    // Index 0 is the left button and 1 is the right; the pick is correct when it equals
    // vo.answerIndex().
    final boolean correct = index == vo.answerIndex();
    @ColorRes int colorRes = correct ? R.color.feedback_correct : R.color.feedback_incorrect;
    tinter.setBackgroundColor(ContextCompat.getColor(getContext(), colorRes));
    tinter.setVisibility(VISIBLE);
    @DrawableRes int drawRes = correct ? R.drawable.check_circle : R.drawable.ex_circle;
    Drawable drawable = ContextCompat.getDrawable(getContext(), drawRes);
    circle.setImageDrawable(drawable);
    circle.setVisibility(VISIBLE);

    AnimUtil.kill(currentAnim);
    ObjectAnimator fadeIn = ObjectAnimator.ofFloat(tinter, "alpha", 0, TINTER_DEST_ALPHA);
    fadeIn.setDuration(Constants.baseDuration * 1);
    fadeIn.setInterpolator(Terps.accelerate());

    ObjectAnimator scaleX = ObjectAnimator.ofFloat(circle, "scaleX", 0, 1);
    // The overshoot interpolator makes the circle grow briefly past full size before it settles.
    scaleX.setDuration((int)(Constants.baseDuration * 1.25));
    scaleX.setInterpolator(Terps.overshoot());

    ObjectAnimator scaleY = ObjectAnimator.ofFloat(circle, "scaleY", 0, 1);
    scaleY.setDuration((int)(Constants.baseDuration * 1.25));
    scaleY.setInterpolator(Terps.overshoot());

    scaleY.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
      @Override
      public void onAnimationUpdate(ValueAnimator animation) {
        // The holder is invalidated on every scale step so its drawing tracks the growing circle.
        holder.invalidate();
      }
    });

    AnimatorSet anticipationSet = new AnimatorSet();
    anticipationSet.playTogether(fadeIn, scaleX, scaleY);
    anticipationSet.addListener(new AnimatorListenerAdapter() {
      @Override
      public void onAnimationEnd(Animator animation) {
        // The result is spoken only after the tint and icon have finished appearing.
        String speak = correct ?
          Lang.getString(R.string.generic_correct) :
          Lang.getString(R.string.generic_incorrect);
        ViewUtil.announce(IxBinaryQuestionView.this, speak);
      }
    });

    // no-op animation that holds the feedback on screen for a moment
    final ObjectAnimator pause = ObjectAnimator.ofFloat(tinter, "x", tinter.getX(), tinter.getX());
    // Animating x from its current value to itself moves nothing; the animator only spends 2.5
    // times the base duration.
    pause.setDuration((int)(Constants.baseDuration * 2.5));
    AnimatorSet sequence = new AnimatorSet();
    sequence.playSequentially(anticipationSet, pause);
    sequence.start();
    // When the hold ends, the result goes out on the bus, where IxBinaryButtonView chooses the
    // response screen or the next question.
    sequence.addListener(new Animator.AnimatorListener() {
      @Override
      public void onAnimationStart(Animator animation) {
      }

      @Override
      public void onAnimationEnd(Animator animation) {
        Global.get().bus().post(new IxBinaryAnswerEvent(correct));
      }

      @Override
      public void onAnimationCancel(Animator animation) {
      }

      @Override
      public void onAnimationRepeat(Animator animation) {
      }
    });
    currentAnim = sequence;
  }

}
