/*
 * Turns a long press on the selected account disc into a pulse animation that, unless interrupted,
 * fades in a tinted oval, vibrates and flips the incognito state in the model. onLongClick builds
 * and starts the pulse-in set and keeps it in cancelableToggleAnimation. onTouch sees the same
 * touch stream and cancels that set on any event other than a plain move, but only while the
 * second ring has not started growing; a canceled set plays a shrink-out instead. Ancestor
 * clipping is switched off when the pulse starts and restored from view tags when either ending
 * runs cleanAnimation.
 */
package com.google.android.libraries.onegoogle.accountmenu;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.view.Display;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;
import androidx.core.view.GestureDetectorCompat;
import androidx.core.view.animation.PathInterpolatorCompat;

import com.google.android.libraries.logging.ve.Interaction;
import com.google.android.libraries.onegoogle.account.api.AccountConverter;
import com.google.android.libraries.onegoogle.account.common.OneGoogleFeatureVisibilityHandler;
import com.google.android.libraries.onegoogle.accountmenu.accountlayer.AccountMenuManager;
import com.google.android.libraries.onegoogle.accountmenu.accountlayer.AccountsModel;
import com.google.android.libraries.onegoogle.accountmenu.accountlayer.IncognitoModel;
import com.google.android.libraries.onegoogle.common.CirclePulseDrawable;
import com.google.android.libraries.onegoogle.common.OneGoogleColorResolver;
import com.google.android.libraries.onegoogle.common.OneGoogleDrawableCompat;
import com.google.android.libraries.onegoogle.logger.ve.OneGoogleVisualElements;
import com.google.auto.value.AutoValue;
import com.google.common.base.Preconditions;

/**
 * For cancellation to work, the same disc must deliver both its long click and its raw touch
 * events here, because only onTouch stops the pulse-in.
 */
final class ToggleIncognitoOnLongClick implements View.OnLongClickListener, View.OnTouchListener {

  /**
   * Clip flags of one ancestor, saved in a view tag before clipping is turned off so they can be
   * put back later.
   */
  @AutoValue
  abstract static class ViewClipValues {

    abstract boolean clipChildren();

    abstract boolean clipToPadding();

    static ViewClipValues create(ViewGroup viewGroup) {
      // Before these getters exist (API 18 and API 21), the flags are assumed to be true, which is
      // the ViewGroup default, so restoring re-enables clipping.
      boolean clipChildren = Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2
          || viewGroup.getClipChildren();
      boolean clipToPadding = Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP
          || viewGroup.getClipToPadding();
      return new AutoValue_ToggleIncognitoOnLongClick_ViewClipValues(clipChildren, clipToPadding);
    }
  }

  /**
   * Cubic Bezier curves: the light one drives the first ring and the shrink-out, and the dark one
   * drives the second ring and the toggle sequence.
   */
  private static final Interpolator FAST_IN_FAST_OUT_INTERPOLATOR_LIGHT =
      PathInterpolatorCompat.create(0.32f, 0.9f, 0.9f, 0.32f);
  private static final Interpolator FAST_IN_FAST_OUT_INTERPOLATOR_DARK =
      PathInterpolatorCompat.create(0.32f, 0.72f, 0.72f, 0.28f);
  private final SelectedAccountDisc selectedAccountDisc;
  private final IncognitoModel incognitoModel;
  private final ImageView incognitoPulseImageView;
  private final CirclePulseDrawable circlePulseDrawable;
  /**
   * Final ring size in pixels, so a ring can cover the whole screen from any start point; a
   * 1080x1920 display gives round(hypot(1080, 1920)) = 2203.
   */
  private final int screenDiagonal;
  private final GestureDetectorCompat scrollDetector;
  private final OneGoogleFeatureVisibilityHandler visibilityHandler;
  private final AccountsModel accountsModel;
  private final AccountConverter accountConverter;

  // Non null while in animation and cancelable, i.e. pulse-in animation.
  private Animator cancelableToggleAnimation;
  private final OneGoogleVisualElements oneGoogleVisualElements;

  ToggleIncognitoOnLongClick(
      SelectedAccountDisc selectedAccountDisc, AccountMenuManager accountMenuManager) {

    this.selectedAccountDisc = selectedAccountDisc;

    // Throws IllegalArgumentException if the manager has no incognito model, and the next check
    // throws IllegalStateException if the incognito feature is absent.
    Preconditions.checkArgument(accountMenuManager.incognitoModel().isPresent());
    incognitoModel = accountMenuManager.incognitoModel().get();

    Preconditions.checkState(accountMenuManager.features().incognitoFeature().isPresent());
    visibilityHandler =
        accountMenuManager
            .features()
            .incognitoFeature()
            .get()
            .getFeatureVisibilityHandler();
    accountsModel = accountMenuManager.accountsModel();
    accountConverter = accountMenuManager.accountConverter();
    oneGoogleVisualElements = accountMenuManager.visualElements();

    Context context = selectedAccountDisc.getContext();

    // Construction fails outright without VIBRATE permission, even though only tryVibrate needs
    // it.
    Preconditions.checkArgument(
        ContextCompat.checkSelfPermission(context, Manifest.permission.VIBRATE)
            == PackageManager.PERMISSION_GRANTED,
        "Toggle incognito on long click requires vibrate permissions.");

    // Reuses a pulse view with this id that is already in the disc, so building a second listener
    // for the same disc does not stack another overlay.
    ImageView incognitoPulseImageView = selectedAccountDisc.findViewById(R.id.incognito_pulse);
    if (incognitoPulseImageView == null) {
      incognitoPulseImageView = new ImageView(context);
      incognitoPulseImageView.setVisibility(View.GONE);
      incognitoPulseImageView.setId(R.id.incognito_pulse);
      FrameLayout.LayoutParams layoutParams =
          new FrameLayout.LayoutParams(
              FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
      selectedAccountDisc.addView(incognitoPulseImageView, layoutParams);
      layoutParams.gravity = Gravity.CENTER;
    }
    this.incognitoPulseImageView = incognitoPulseImageView;

    screenDiagonal = getScreenDiagonal(context);

    boolean isLightTheme = OneGoogleColorResolver.resolveLightTheme(context);
    // Alpha 30 of 255 makes the overlay about 12% opaque, with a darker grey on light themes and a
    // lighter one on dark themes.
    int overlayColor =
        ColorUtils.setAlphaComponent(
            isLightTheme
                ? context.getResources().getColor(R.color.google_grey700)
                : context.getResources().getColor(R.color.google_grey200),
            /* alpha= */ 30);
    int tintColor =
        isLightTheme
            ? context.getResources().getColor(R.color.google_grey500)
            : context.getResources().getColor(R.color.google_grey400);
    Drawable circlePulseContent = OneGoogleDrawableCompat.tint(
        incognitoPulseImageView.getContext(),
        R.drawable.disc_oval,
        tintColor);

    circlePulseDrawable = new CirclePulseDrawable(circlePulseContent, overlayColor, tintColor);
    incognitoPulseImageView.setImageDrawable(circlePulseDrawable);

    // The overridden onScroll returns true, so onTouchEvent reports true once a drag passes the
    // touch slop; onTouch treats that as a scroll.
    scrollDetector =
        new GestureDetectorCompat(
            selectedAccountDisc.getContext(),
            new GestureDetector.SimpleOnGestureListener() {
              @Override
              public boolean onScroll(
                  MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                return true;
              }
            });
    // Long press is disabled here so this detector does not run its own long-press timer alongside
    // the view's.
    scrollDetector.setIsLongpressEnabled(false);
  }

  /**
   * Caution side effect: cancels clip for all parents and saves the clipping state to be restored
   * later.
   */
  private static void cancelClipToAllParents(ViewParent viewParent) {
    // Walks up until the parent is no longer a ViewGroup, which is the view root, saving each
    // ancestor's flags before clearing them so the rings can draw past the disc's bounds.
    ViewParent currentParent = viewParent;
    while (currentParent instanceof ViewGroup) {
      ViewGroup currentViewGroup = (ViewGroup) currentParent;
      currentViewGroup.setTag(
          R.id.tag_toggle_incognito_clip_original_state,
          ViewClipValues.create(currentViewGroup));
      currentViewGroup.setClipChildren(false);
      currentViewGroup.setClipToPadding(false);
      currentParent = currentParent.getParent();
    }
  }

  /**
   * Shared ending of both the canceled path and the completed path: it hides the overlay,
   * re-enables the disc that the second ring disabled and restores ancestor clipping.
   */
  private void cleanAnimation() {
    incognitoPulseImageView.setVisibility(View.GONE);
    selectedAccountDisc.setEnabled(true);
    restoreClipToAllParents(selectedAccountDisc);
  }

  private AnimatorSet getPulseInAnimation(CirclePulseDrawable circlePulseDrawable) {
    // The first ring grows from 0 to the diagonal over 600 ms, while the second waits 300 ms and
    // then grows over 300 ms, so both end at 600 ms.
    ObjectAnimator pulseInAnimator1 =
        ObjectAnimator.ofInt(circlePulseDrawable, "firstPulseSize", 0, this.screenDiagonal)
            .setDuration(600);
    pulseInAnimator1.setInterpolator(FAST_IN_FAST_OUT_INTERPOLATOR_LIGHT);
    final ObjectAnimator pulseInAnimator2 =
        ObjectAnimator.ofInt(circlePulseDrawable, "secondPulseSize", 0, this.screenDiagonal)
            .setDuration(300);
    pulseInAnimator2.setInterpolator(FAST_IN_FAST_OUT_INTERPOLATOR_DARK);
    pulseInAnimator2.addListener(
        new AnimatorListenerAdapter() {
          @Override
          public void onAnimationStart(Animator animation) {
            // The disc is disabled once the second ring starts, which is also the point where
            // cancelling stops being possible.
            selectedAccountDisc.setEnabled(false);
          }
        });
    pulseInAnimator2.setStartDelay(300);

    AnimatorSet result = new AnimatorSet();
    result.playTogether(pulseInAnimator1, pulseInAnimator2);
    return result;
  }

  private static Animator getPulseOutAnimation(CirclePulseDrawable circlePulseDrawable) {
    // Shrinks only the first ring, from its current size to 0 over 200 ms; the second ring is
    // still 0 whenever cancelling is allowed.
    Animator pulseOutAnimation =
        ObjectAnimator.ofInt(
                circlePulseDrawable,
                "firstPulseSize",
                circlePulseDrawable.getFirstPulseSize(),
                0)
            .setDuration(200);
    pulseOutAnimation.setInterpolator(FAST_IN_FAST_OUT_INTERPOLATOR_LIGHT);
    return pulseOutAnimation;
  }

  private static int getScreenDiagonal(Context context) {
    WindowManager windowManager =
        (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    Display display = windowManager.getDefaultDisplay();

    Point point = new Point();
    display.getSize(point);
    // The screen diagonal is taken from the default display's size, rounded to the nearest pixel.
    return (int) Math.round(Math.hypot(point.x, point.y));
  }

  private boolean isAnimationCancelable() {
    // Cancelable only while the overlay is visible and the second ring is still 0, which is
    // roughly the first 300 ms. After that, the toggle is committed.
    boolean pulserInAnimRunning = this.incognitoPulseImageView.getVisibility() == View.VISIBLE;
    boolean secondPulseInAnimFinished = this.circlePulseDrawable.getSecondPulseSize() > 0;
    return pulserInAnimRunning && !secondPulseInAnimFinished;
  }

  private static void restoreClipToAllParents(ViewParent viewParent) {
    ViewParent currentParent = viewParent;
    while (currentParent instanceof ViewGroup) {
      ViewGroup currentViewGroup = (ViewGroup) currentParent;
      Object clipState = currentViewGroup.getTag(R.id.tag_toggle_incognito_clip_original_state);
      // Only ancestors that still carry a saved snapshot are touched, and the tag is cleared so a
      // later restore cannot reapply stale flags.
      if (clipState instanceof ViewClipValues) {
        ViewClipValues clipValues = (ViewClipValues) clipState;
        currentViewGroup.setTag(R.id.tag_toggle_incognito_clip_original_state, null);
        currentViewGroup.setClipChildren(clipValues.clipChildren());
        currentViewGroup.setClipToPadding(clipValues.clipToPadding());
      }
      currentParent = currentParent.getParent();
    }
  }

  private static void tryVibrate(Context context) {
    // Does nothing on devices without a vibrator; otherwise it buzzes for 100 ms, using
    // VibrationEffect from API 26 and the older duration overload below that.
    Vibrator v = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
    if (v != null && v.hasVibrator()) {
      if (Build.VERSION.SDK_INT >= 26) {
        v.vibrate(VibrationEffect.createOneShot(100, VibrationEffect.DEFAULT_AMPLITUDE));
      } else {
        v.vibrate(100);
      }
    }
  }

  // region EVENT HANDLERS
  // Override default long click handler
  @Override
  public boolean onLongClick(final View view) {

    // Feature hidden, skip onLongClick
    if (!visibilityHandler.showFeatureForAccount(
        accountsModel.getSelectedAccount(), accountConverter)) {
      // Returning false leaves the long press unhandled, so the view's default long-click behavior
      // can still apply.
      return false;
    }

    oneGoogleVisualElements.logInteraction(
        Interaction.longPressBuilder(), selectedAccountDisc);

    // The state is captured at press time, and the end of the sequence writes its negation even if
    // the model changes meanwhile.
    final boolean incognitoState = incognitoModel.getIncognitoState();

    // Replaces the field without cancelling any earlier set, so onTouch only ever reaches the most
    // recent pulse-in.
    cancelableToggleAnimation = getPulseInAnimation(circlePulseDrawable);

    cancelableToggleAnimation.addListener(
        new AnimatorListenerAdapter() {
          @Override
          public void onAnimationStart(Animator animation) {
            // Sizes are reset before the overlay becomes visible so values left by an earlier run
            // are never drawn; the oval is sized 2 pixels smaller than the disc.
            cancelClipToAllParents(selectedAccountDisc);

            circlePulseDrawable.setWrappedDrawableSize(selectedAccountDisc.getDiscSize() - 2);
            circlePulseDrawable.getWrappedDrawable().setAlpha(0);
            circlePulseDrawable.setFirstPulseSize(0);
            circlePulseDrawable.setSecondPulseSize(0);

            incognitoPulseImageView.setAlpha(1f);
            incognitoPulseImageView.setVisibility(View.VISIBLE);
          }

          @Override
          public void onAnimationCancel(Animator animation) {
            // Animator.cancel calls onAnimationCancel before onAnimationEnd, so clearing the field
            // here makes the end callback below skip the toggle.
            cancelableToggleAnimation = null;
            Animator pulseOutAnimation = getPulseOutAnimation(circlePulseDrawable);
            pulseOutAnimation.addListener(
                new AnimatorListenerAdapter() {
                  @Override
                  public void onAnimationEnd(Animator animator) {
                    cleanAnimation();
                  }
                });
            pulseOutAnimation.start();
          }

          @Override
          public void onAnimationEnd(Animator animation) {
            // animation not canceled
            if (cancelableToggleAnimation != null) {
              // Only reached when the pulse-in ran to completion. It fades in the oval, vibrates,
              // flips the model and then fades out the overlay.
              AnimatorSet disappearAnimation =
                  getToggleIncognitoAnimation(circlePulseDrawable, incognitoState);
              disappearAnimation.addListener(
                  new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animator) {
                      cleanAnimation();
                    }
                  });
              disappearAnimation.start();
            }
          }
        });
    cancelableToggleAnimation.start();
    return true;
  }

  @Override
  public boolean onTouch(View view, MotionEvent event) {
    // Only a scroll makes this true, because the listener's other callbacks keep their false
    // defaults.
    boolean handled = scrollDetector.onTouchEvent(event);
    // A move that is not a scroll keeps the animation running.
    boolean isMoveWithoutScroll = !handled && event.getAction() == MotionEvent.ACTION_MOVE;

    // A down, up or cancel event, or a scroll, stops the pulse. For example, lifting at 200 ms
    // cancels and shrinks the ring, while lifting at 400 ms finds the second ring above 0 and lets
    // the toggle finish.
    if (!isMoveWithoutScroll && cancelableToggleAnimation != null && isAnimationCancelable()) {
      cancelableToggleAnimation.cancel();
      cancelableToggleAnimation = null;
    }
    // Returning false lets the view keep handling the touch itself, including its own long-press
    // detection.
    return false;
  }

  // endregion EVENT HANDLERS

  private AnimatorSet getToggleIncognitoAnimation(
      CirclePulseDrawable circlePulseDrawable, final boolean incognitoState) {
    // Each step lasts 200 ms and they run one after the other: the oval's alpha goes from 0 to 255
    // and then the overlay's alpha goes from 1 to 0. The dark interpolator on the set applies to
    // both steps.
    ObjectAnimator disappearIncognitoAnimator =
        ObjectAnimator.ofInt(circlePulseDrawable.getWrappedDrawable(), "alpha", 0, 255)
            .setDuration(200);
    disappearIncognitoAnimator.addListener(
        new AnimatorListenerAdapter() {
          @Override
          public void onAnimationStart(Animator animator) {
            tryVibrate(selectedAccountDisc.getContext());
          }

          @Override
          public void onAnimationEnd(Animator animation) {
            // The model is flipped only when the oval is fully opaque, after the vibration has
            // started.
            incognitoModel.setIncognitoState(!incognitoState);
          }
        });
    ObjectAnimator disappearPulseAnimator =
        ObjectAnimator.ofFloat(this.incognitoPulseImageView, "alpha", 1f, 0).setDuration(200);
    AnimatorSet disappearAnimation = new AnimatorSet();
    disappearAnimation.playSequentially(disappearIncognitoAnimator, disappearPulseAnimator);
    disappearAnimation.setInterpolator(FAST_IN_FAST_OUT_INTERPOLATOR_DARK);
    return disappearAnimation;
  }
}
