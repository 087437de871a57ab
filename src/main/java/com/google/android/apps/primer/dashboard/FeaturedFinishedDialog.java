/*
 * Shows one app-wide success dialog for a finished featured pack, with all its state in static
 * fields so only one can exist at a time. show(holder, ...) first kills any earlier one, builds a
 * dimmed screen and the inflated panel, wires the buttons, then defers the private show(), which
 * fades the screen in and slides the panel up. A tap on the screen or on the cheat-sheet button
 * runs hide(). hide()'s end callback removes the views and tells the listener whether the
 * cheat-sheet button caused the close. The share button leaves the dialog open and passes its
 * views to the activity.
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
import com.google.android.apps.primer.base.OnResultListener;
import com.google.android.apps.primer.core.Constants;
import com.google.android.apps.primer.core.Fa;
import com.google.android.apps.primer.util.AnimUtil;
import com.google.android.apps.primer.util.ViewUtil;
import com.google.android.apps.primer.util.app.TextViewUtil;
import com.google.android.apps.primer.util.general.Terps;

public class FeaturedFinishedDialog {

  private static Animator currentAnim;
  private static ViewGroup dialog;
  private static ViewGroup holder;
  private static FrameLayout screen;
  /**
   * Result passed to the listener: true only when the cheat-sheet button started the hide. It is
   * reset to false on each show.
   */
  private static boolean clickedButton;
  private static OnResultListener listener;
  private static View cheatSheetButton;
  private static View shareButton;
  private static ViewGroup shareDialog;

  public static void show(ViewGroup holderToUse,
                          OnResultListener listenerToUse,
                          int lessonCountInPack,
                          final DashboardActivity activity) {
    // Removes any dialog already on screen, since the static fields can describe only one.
    kill();
    holder = holderToUse;
    listener = listenerToUse;

    screen = new FrameLayout(holder.getContext());
    screen.setBackgroundColor(0x88000000);
    holder.addView(screen);
    ViewUtil.setDimensions(screen, -1f, -1f);
    // A tap on the dimmed area outside the panel closes it with a false result, unless the
    // cheat-sheet button was already tapped.
    screen.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        hide(false);
      }
    });

    dialog = (ViewGroup) ViewUtil.inflateAndAdd(holder, R.layout.dialog_success);

    shareDialog= (ViewGroup) dialog.findViewById(R.id.content_holder);

    // put the actual count into the copy when it is more than one
    if (lessonCountInPack > 1) {
      // Replaces every "5" in the string with the count; for a pack of 8 lessons, "5" becomes "8".
      // With one lesson or fewer, the layout's own text stays.
      String copy = dialog.getResources()
          .getString(R.string.dashboard_feature_easteregg_copy)
          .replace("5", Integer.toString(lessonCountInPack));
      ((TextView)dialog.findViewById(R.id.content)).setText(copy);
    }

    cheatSheetButton = dialog.findViewById(R.id.view_cheat_sheets);
    cheatSheetButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        clickedButton = true;
        hide(true);
        Fa.get().send("FeaturedCompleteRecapOpen");
      }
    });

    shareButton = dialog.findViewById(R.id.view_share_this);
    shareButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Fa.get().send("FeaturedCompleteShareOpen");
        // The dialog stays open here; the activity gets the screen and the content holder and runs
        // the share flow on them.
        activity.startFeaturedShare(screen, shareDialog);
      }
    });

    screen.setVisibility(View.INVISIBLE);
    dialog.setVisibility(View.INVISIBLE);
    clickedButton = false;

    TextViewUtil.applyTextViewStyles(dialog);

    // dummy anim, used as a short delay before the show animation
    currentAnim = AnimUtil.animateDummy(1, new OnCompleteListener() {
      @Override
      public void onComplete() {
        show();
      }
    });
  }

  /**
   * Runs after the startup delay; if kill() ran in between, screen is null and nothing happens.
   */
  private static void show() {
    if (screen != null) {
      screen.setVisibility(View.VISIBLE);
      ObjectAnimator anim1 = AnimUtil.makeAnim(screen, "alpha", 0f, 1f,
          (int)(1.5f * Constants.baseDuration), Terps.linear());

      float oldY = dialog.getBottom();
      float newY = dialog.getY();
      dialog.setY(oldY);
      dialog.setVisibility(View.VISIBLE);
      Animator anim2 = AnimUtil.makeAnim(dialog, "y", oldY, newY,
          Constants.baseDuration, Terps.linearOutSlowIn());
      // The fade lasts 1.5 × baseDuration, and the slide starts at baseDuration/2 and runs
      // baseDuration, so both finish together.
      anim2.setStartDelay(Constants.baseDuration / 2);

      AnimatorSet set = new AnimatorSet();
      set.playTogether(anim1, anim2);
      set.start();

      currentAnim = set;
    }
  }

  /**
   * Expects show() to have built the views. instant only cuts the screen fade to 0 ms; the panel
   * slide still ends 1.5 × baseDuration after the call.
   */
  public static void hide(boolean instant) {
    AnimUtil.kill(currentAnim);

    final int duration1 = instant ? 0 : Constants.baseDuration;
    ObjectAnimator anim1 = AnimUtil.makeAnim(screen, "alpha",
        screen.getAlpha(), 0f, duration1, Terps.linear());

    // holder is cleared below on the first hide and by kill(). A second hide therefore builds no
    // set and adds no end callback, so the listener is called only once.
    if (holder != null) {
      Animator anim2 = AnimUtil.makeAnim(dialog, "y",
          dialog.getY(), holder.getBottom(), Constants.baseDuration,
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
          // The listener is called after kill() has removed the views, with clickedButton saying
          // whether the cheat-sheet button closed the dialog.
          OnResultListener listener = FeaturedFinishedDialog.listener;
          kill();
          listener.onResult(clickedButton);
        }

        @Override
        public void onAnimationCancel(Animator animation) {

        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }
      });

      currentAnim = set;
    }

    // remove listeners in case of double click or click before complete hide:
    holder = null;
    if (cheatSheetButton != null) {
      cheatSheetButton.setOnClickListener(null);
    }
    if (shareButton != null) {
      shareButton.setOnClickListener(null);
    }
  }

  public static boolean isVisible() {
    return dialog != null && dialog.getVisibility() == View.VISIBLE;
  }

  /**
   * Cancels the running animation, removes the screen and panel, and drops the click listeners.
   * listener and clickedButton are left as they are.
   */
  public static void kill() {
    holder = null;
    AnimUtil.kill(currentAnim);
    if (screen != null) {
      screen.setOnClickListener(null);
      ViewUtil.removeView(screen);
      screen = null;
    }
    if (dialog != null) {
      ViewUtil.removeView(dialog);
      dialog = null;
    }
    if (cheatSheetButton != null) {
      cheatSheetButton.setOnClickListener(null);
      cheatSheetButton = null;
    }
    if (shareButton != null) {
      shareButton.setOnClickListener(null);
      shareButton = null;
    }
  }

}
