/*
 * Shows a modal bottom sheet over a host ViewGroup: a dimmed backdrop that absorbs touches, plus
 * an inflated panel whose title, body and two button labels are chosen by CopyType. show() builds
 * both views hidden, then defers animateIn(), which fades the backdrop in and slides the panel up
 * from below. A button tap or hideAndKill() runs the reverse animation, after which kill() removes
 * everything; only button taps report a Result to the listener. currentAnim holds the animator
 * most recently started, so each new phase cancels the one before it. A null parentHolder marks
 * the dialog as already closing or killed.
 */
package com.google.android.apps.primer.dashboard;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.apps.primer.R;
import com.google.android.apps.primer.base.OnCompleteListener;
import com.google.android.apps.primer.core.Constants;
import com.google.android.apps.primer.util.AnimUtil;
import com.google.android.apps.primer.util.ViewUtil;
import com.google.android.apps.primer.util.general.Terps;

public class BottomSheetDialog {

  /**
   * Selects the text set that show() applies; APP_UPDATED is handled by the switch's default
   * branch.
   */
  public enum CopyType {
    APP_UPDATED,
    LANGUAGES_UPDATED
  }

  private final OnResultListener listener;
  private final CopyType copyType;

  /**
   * Told which button closed the dialog, after the hide animation has ended and the views have
   * been removed.
   */
  public interface OnResultListener {
    enum Result {
      PRIMARY_BUTTON,
      SECONDARY_BUTTON
    }

    void onResult(Result result);
  }

  public BottomSheetDialog(CopyType copyType,
                           ViewGroup parentHolder,
                           OnResultListener listener) {
    this.copyType = copyType;
    this.parentHolder = parentHolder;
    this.listener = listener;
  }

  /**
   * Animator most recently started here: the startup delay, the show set or the hide set. It is
   * passed to AnimUtil.kill before each new phase and in kill().
   */
  private Animator currentAnim;
  private FrameLayout dialogHolder;
  private ViewGroup dialog;
  /**
   * Host that the backdrop and panel are added to. It is set to null when hiding starts and by
   * kill(), which turns later hideAndKillInternal calls into no-ops.
   */
  private ViewGroup parentHolder;
  private View primaryButton;
  private View secondaryButton;
  private final View.OnClickListener onPrimaryButtonClick = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      hideAndKillInternal(false, OnResultListener.Result.PRIMARY_BUTTON);
    }
  };
  private final View.OnClickListener onSecondaryButtonClick = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      hideAndKillInternal(false, OnResultListener.Result.SECONDARY_BUTTON);
    }
  };

  /**
   * Needs parentHolder to be set. Both views start INVISIBLE so nothing shows until animateIn()
   * has positioned and revealed them.
   */
  public void show() {
    dialogHolder = new FrameLayout(parentHolder.getContext());
    // Semi-transparent black backdrop; because it is clickable it consumes touches, so views
    // underneath can't be tapped while the sheet is up.
    dialogHolder.setBackgroundColor(0x88000000);
    dialogHolder.setClickable(true);
    parentHolder.addView(dialogHolder);
    ViewUtil.setDimensions(dialogHolder, -1f, -1f);

    dialog = (ViewGroup) ViewUtil.inflateAndAdd(parentHolder, R.layout.bottomsheet_dialog);
    primaryButton = dialog.findViewById(R.id.primary_button);
    primaryButton.setOnClickListener(onPrimaryButtonClick);
    secondaryButton = dialog.findViewById(R.id.secondary_button);
    secondaryButton.setOnClickListener(onSecondaryButtonClick);

    dialogHolder.setVisibility(View.INVISIBLE);
    dialog.setVisibility(View.INVISIBLE);

    int titleRes;
    int copyRes;
    int primaryButtonRes;
    int secondaryButtonRes;

    // apply copy:
    switch (copyType) {
      case LANGUAGES_UPDATED:
        titleRes = R.string.languages_dialog_india_title;
        // 0 means there is no body text; the check below then clears the copy view instead of
        // calling setText with an id of 0.
        copyRes = 0;
        primaryButtonRes = R.string.languages_dialog_india_dismiss;
        secondaryButtonRes = R.string.languages_dialog_india_change_language;
        break;
      default:
        titleRes = R.string.update_dialog_title;
        copyRes = R.string.update_dialog_copy;
        primaryButtonRes = R.string.update_dialog_update;
        secondaryButtonRes = R.string.update_dialog_no;
    }

    ((TextView)dialog.findViewById(R.id.title)).setText(titleRes);
    if (copyRes != 0) {
      ((TextView)dialog.findViewById(R.id.copy)).setText(copyRes);
    } else {
      ((TextView)dialog.findViewById(R.id.copy)).setText("");
    }
    ((TextView)dialog.findViewById(R.id.primary_button_text)).setText(primaryButtonRes);

    ((TextView)dialog.findViewById(R.id.secondary_button_text)).setText(secondaryButtonRes);

    // animateIn() is started from this callback rather than called directly; storing the dummy
    // animator lets kill() or a hide cancel it before the dialog appears.
    currentAnim = AnimUtil.animateDummy(1, new OnCompleteListener() {
      @Override
      public void onComplete() {
        animateIn();
      }
    });
  }


  /**
   * Does nothing if kill() cleared dialogHolder during the startup delay.
   */
  private void animateIn() {
    if (dialogHolder != null) {
      dialogHolder.setVisibility(View.VISIBLE);
      ObjectAnimator anim1 = AnimUtil.makeAnim(dialogHolder, "alpha", 0f, 1f,
          (int)(1.5f * Constants.baseDuration), Terps.linear());

      // Takes the panel's laid-out y as the end point and its bottom edge as the start, then moves
      // it down there, so it slides up by exactly its own height.
      float oldY = dialog.getBottom();
      float newY = dialog.getY();
      dialog.setY(oldY);
      dialog.setVisibility(View.VISIBLE);
      Animator anim2 = AnimUtil.makeAnim(dialog, "y", oldY, newY,
          Constants.baseDuration, Terps.linearOutSlowIn());
      // The fade lasts 1.5 × baseDuration, while the slide waits baseDuration/2 and then runs
      // baseDuration, so both end together; with a baseDuration of 300 ms the fade runs 0–450 ms
      // and the slide 150–450 ms.
      anim2.setStartDelay(Constants.baseDuration / 2);

      AnimatorSet set = new AnimatorSet();
      set.playTogether(anim1, anim2);
      set.start();

      currentAnim = set;
    }
  }

  /**
   * Closes without reporting a result. instant = true only cuts the backdrop fade to 0 ms; the
   * slide still ends 1.5 × baseDuration after the call.
   */
  public void hideAndKill(boolean instant) {
    hideAndKillInternal(instant, null);
  }

  private void hideAndKillInternal(boolean instant,
                                   final OnResultListener.Result result) {
    // A null parentHolder means a hide already started or kill() ran, so repeated taps or calls do
    // nothing.
    if (parentHolder != null) {
      AnimUtil.kill(currentAnim);

      final int duration1 = instant ? 0 : Constants.baseDuration;
      ObjectAnimator anim1 = AnimUtil.makeAnim(dialogHolder, "alpha",
          dialogHolder.getAlpha(), 0f, duration1, Terps.linear());

      // Slides the panel from wherever it is now, possibly partway through the show, down to the
      // host's bottom edge.
      Animator anim2 = AnimUtil.makeAnim(dialog, "y",
          dialog.getY(), parentHolder.getBottom(), Constants.baseDuration,
          Terps.linearOutSlowIn());
      anim2.setStartDelay(Constants.baseDuration / 2);

      AnimatorSet set = new AnimatorSet();
      set.playTogether(anim1, anim2);
      set.start();

      set.addListener(new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animation) {

        }

        @Override
        public void onAnimationEnd(Animator animation) {
          // kill() runs before the callback, so the listener sees the views already removed and
          // isVisible() false. A null result, which comes from hideAndKill, skips the callback.
          OnResultListener listener = BottomSheetDialog.this.listener;
          BottomSheetDialog.this.kill();
          if (result != null) {
            listener.onResult(result);
          }
        }

        @Override
        public void onAnimationCancel(Animator animation) {

        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }
      });

      currentAnim = set;

      // remove listeners in case of double click or click before complete hide:
      parentHolder = null;
      if (primaryButton != null) {
        primaryButton.setOnClickListener(null);
        secondaryButton.setOnClickListener(null);
      }
    }
  }

  /**
   * True from when animateIn() reveals the panel until kill() removes it, which includes the whole
   * hide animation.
   */
  public boolean isVisible() {
    return dialog != null && dialog.getVisibility() == View.VISIBLE;
  }

  /**
   * Cancels the animation and detaches both views at once. Every view field is null-checked and
   * cleared, so a repeated call only runs AnimUtil.kill again.
   */
  public void kill() {
    AnimUtil.kill(currentAnim);
    parentHolder = null;
    if (dialogHolder != null) {
      ViewUtil.removeView(dialogHolder);
      dialogHolder = null;
    }
    if (dialog != null) {
      ViewUtil.removeView(dialog);
      dialog = null;
    }
    if (primaryButton != null) {
      primaryButton.setOnClickListener(null);
      primaryButton = null;
    }
    if (secondaryButton != null) {
      secondaryButton.setOnClickListener(null);
      secondaryButton = null;
    }
  }
}
