/*
 * Plays the splash sequence: the logo and text rise into place while fading in, then the progress
 * bar fades in, and hideItems is handed to AnimUtil.animateDummy, which slides both down and tells
 * the caller's listener the sequence is done. showAndHide starts it and must be called after
 * layout, since the start positions come from measured heights.
 */
package com.google.android.apps.primer.onboard;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.google.android.apps.primer.R;
import com.google.android.apps.primer.base.OnCompleteListener;
import com.google.android.apps.primer.core.Constants;
import com.google.android.apps.primer.core.Env;
import com.google.android.apps.primer.util.AnimUtil;
import com.google.android.apps.primer.util.general.Terps;

public class NewOnboardSplashView extends FrameLayout {
  private View splashLogo;
  private View splashText;
  private ProgressBar progressBar;

  private OnCompleteListener onCompleteListener;

  public NewOnboardSplashView(Context c, AttributeSet a) {
    super(c, a);
  }

  @Override
  protected void onFinishInflate() {
    super.onFinishInflate();
    splashLogo = findViewById(R.id.splash_logo);
    splashText = findViewById(R.id.splash_text);
    progressBar = ((ProgressBar)findViewById(R.id.progress_bar));
    // Hidden until the logo and text have finished appearing.
    progressBar.setAlpha(0);
  }

  public void showAndHide(OnCompleteListener onCompleteListener) {
    this.onCompleteListener = onCompleteListener;
    showLogoAndText();
  }

  private void showLogoAndText() {
    setVisibility(VISIBLE);
    splashLogo.setVisibility(VISIBLE);
    splashLogo.setAlpha(0);

    splashText.setVisibility(VISIBLE);
    splashText.setAlpha(0);

    // The logo rests 30% down the view and the text 24 dp below the logo's bottom; a 1000 px view,
    // a 200 px logo and 2 px per dp put them at 300 and 548 px.
    float hiddenOffset = 0.30f;
    float splashLogoStartY = getHeight() * hiddenOffset;
    float textStartY = splashLogoStartY + splashLogo.getHeight() + Env.dpToPx(24);
    int duration = (int) (Constants.baseDuration * 3f);
    // Both start this far below their resting y and rise into place.
    float offsetLength = Env.dpToPx(35);
    AnimatorSet logosSet = makeSlideAndFadeAnim(splashLogo, splashLogoStartY, duration, offsetLength);
    AnimatorSet textSet = makeSlideAndFadeAnim(splashText, textStartY, duration, offsetLength);

    AnimatorSet set = new AnimatorSet();
    set.playTogether(
        logosSet,
        textSet
    );

    set.addListener(onShowLogoAndTextComplete);
    set.start();
  }

  private final Animator.AnimatorListener onShowLogoAndTextComplete = new AnimatorListenerAdapter() {
    @Override
    public void onAnimationEnd(Animator animation) {
      AnimUtil.fadeIn(progressBar, Constants.baseDuration * 2);
      AnimUtil.animateDummy(1500, hideItems);
    }
  };

  private static AnimatorSet makeSlideAndFadeAnim(
      View view, float startY, int duration, float offsetLength) {

    ObjectAnimator fadeAnim = ObjectAnimator.ofFloat(view, "alpha", 0f, 1f);
    fadeAnim.setDuration(duration);
    fadeAnim.setInterpolator(Terps.accelerate());

    // Animates the absolute y property, so startY is a position in the parent, not an offset.
    ObjectAnimator slideAnim =
        ObjectAnimator.ofFloat(view, "y", startY + offsetLength, startY);
    slideAnim.setDuration(duration);
    slideAnim.setInterpolator(Terps.bez33());

    AnimatorSet set = new AnimatorSet();
    set.playTogether(
        fadeAnim,
        slideAnim
    );

    return set;
  }

  private final OnCompleteListener hideItems = new OnCompleteListener() {
    @Override
    public void onComplete() {
      float amount = Env.dpToPx(30);
      ObjectAnimator a0 = ObjectAnimator.ofFloat(splashLogo, "y",
          splashLogo.getY(), splashLogo.getY() + amount);
      a0.setDuration((int)(Constants.baseDuration * 1.5f));
      a0.setInterpolator(Terps.accelerate());

      ObjectAnimator a1 = ObjectAnimator.ofFloat(splashText, "y",
          splashText.getY(), splashText.getY() + amount);
      // The text starts 33 ms after the logo.
      a1.setStartDelay(33);
      a1.setDuration((int)(Constants.baseDuration * 1.5f));
      a1.setInterpolator(Terps.accelerate());

      AnimatorSet set = new AnimatorSet();
      set.playTogether(
          a0,
          a1
      );

      set.start();
      // The listener is called right after the slide starts, not when it ends, so the caller's
      // next step overlaps the slide; showAndHide must have set the listener first.
      onCompleteListener.onComplete();
    }
  };
}
