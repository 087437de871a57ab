/*
 * Keeps an AccountParticleDisc's click handling, accessibility and background matching whether its
 * current decoration badge is the Obake one. applyWhenAttached installs an attach listener, and
 * while the disc is attached a data-change listener reruns onDataChanged. That method either wires
 * a logged click that opens the Obake flow for the selected account, or strips those settings
 * again. The disc, logger and feature are held for the applier's lifetime and shared by every
 * callback.
 */
package com.google.android.libraries.onegoogle.accountmenu.features.obake;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.RippleDrawable;
import android.os.Build;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;

import com.google.android.libraries.logging.ve.Interaction;
import com.google.android.libraries.onegoogle.account.api.AccountConverter;
import com.google.android.libraries.onegoogle.account.disc.AccountParticleDisc;
import com.google.android.libraries.onegoogle.account.disc.BadgeType;
import com.google.android.libraries.onegoogle.accountmenu.accountlayer.AccountsModel;
import com.google.android.libraries.onegoogle.accountmenu.features.ObakeFeature;
import com.google.android.libraries.onegoogle.common.ClickRunnables;
import com.google.android.libraries.onegoogle.common.OnClickListenerBuilder;
import com.google.android.libraries.onegoogle.common.OneGoogleDrawableCompat;
import com.google.android.libraries.onegoogle.common.ThreadHelper;
import com.google.android.libraries.onegoogle.logger.ve.OneGoogleVisualElements;
import com.google.protos.onegoogle.mobile.metrics.OnegoogleComponentCategory$OneGoogleMobileComponentCategory;
import com.google.protos.onegoogle.mobile.metrics.OnegoogleEventCategory$OneGoogleMobileEventCategory;

/** Handles wiring a visible {@link AccountParticleDisc} to handle any available Obake states. */
final class ObakeBadgeApplier {

  private final AccountsModel accountsModel;
  private final OnClickListenerBuilder.Logger logger;
  private final OneGoogleVisualElements oneGoogleVisualElements;
  private final ObakeFeature obakeFeature;
  private final AccountConverter accountConverter;

  private final int discMaxContentSize;
  private final AccountParticleDisc disc;
  private final ClickRunnables clickRunnables;

  ObakeBadgeApplier(
      AccountsModel accountsModel,
      OnClickListenerBuilder.Logger logger,
      OneGoogleVisualElements oneGoogleVisualElements,
      ObakeFeature obakeFeature,
      AccountParticleDisc disc,
      int discMaxContentSize,
      ClickRunnables clickRunnables,
      AccountConverter accountConverter) {
    // Copies the logger so every event recorded here is tagged with the Obake entry point
    // component instead of the caller's component.
    this.logger =
        logger.copyWithAnotherComponent(
            OnegoogleComponentCategory$OneGoogleMobileComponentCategory.OBAKE_ENTRY_POINT_COMPONENT);
    this.accountsModel = accountsModel;
    this.oneGoogleVisualElements = oneGoogleVisualElements;
    this.obakeFeature = obakeFeature;
    this.disc = disc;
    this.clickRunnables = clickRunnables;
    this.discMaxContentSize = discMaxContentSize;
    this.accountConverter = accountConverter;
  }

  /**
   * If the disc is already attached, no attach event will come, so the callback is run by hand
   * first. The listener is then registered so each later reattachment adds the data listener
   * again.
   */
  void applyWhenAttached() {
    View.OnAttachStateChangeListener listener = createBadgeAttachListener();
    if (ViewCompat.isAttachedToWindow(disc)) {
      listener.onViewAttachedToWindow(disc);
    }
    disc.addOnAttachStateChangeListener(listener);
  }

  /**
   * One data-change listener instance is made per attach listener, so the removal on detach passes
   * the same object that was added on attach.
   */
  private View.OnAttachStateChangeListener createBadgeAttachListener() {
    // Store a reference so we can easily de-register ourselves on detach.
    AccountParticleDisc.OnDataChangedListener onDataChangedListener = this::onDataChanged;

    return new View.OnAttachStateChangeListener() {
      @Override
      public void onViewAttachedToWindow(View view) {
        disc.addOnDataChangedListener(onDataChangedListener);
        // Runs once right away, so the disc reflects its current badge without waiting for the
        // next data change.
        onDataChangedListener.onDataChange();
      }

      @Override
      public void onViewDetachedFromWindow(View view) {
        disc.removeOnDataChangedListener(onDataChangedListener);
      }
    };
  }

  private void onDataChanged() {
    ThreadHelper.runOnUiThread(
        () -> {
          // OBAKE is the badge type that ObakeDecorationContentSetter attaches when the feature
          // supports the account.
          if (BadgeType.OBAKE.equals(disc.getDecorationBadgeType())) {
            logger.recordEvent(
                OnegoogleEventCategory$OneGoogleMobileEventCategory.PRESENTED_COMPONENT_EVENT);
            // The builder logs a tap event and runs the runnable that blocks further clicks before
            // the click body, and it runs the post runnable afterwards.
            disc.setOnClickListener(
                new OnClickListenerBuilder(
                        view -> {
                          oneGoogleVisualElements.logInteraction(Interaction.tapBuilder(), view);
                          // Reads the selected account at tap time rather than when the listener
                          // is built, so the latest selection is used.
                          obakeFeature.startObakeActivity(
                              view.getContext(),
                              accountsModel.getSelectedAccount(),
                              accountConverter);
                        })
                    .withPreLogging(
                        logger,
                        OnegoogleEventCategory$OneGoogleMobileEventCategory.DID_TAP_COMPONENT_EVENT)
                    .withPreRunnable(clickRunnables.preventAdditionalClicksRunnable())
                    .withPostRunnable(clickRunnables.postClickRunnable())
                    .build());
            disc.setContentDescription(disc.getResources().getString(obakeFeature.getObakeEntryPointContentDescriptionId()));
            ViewCompat.setImportantForAccessibility(
                disc, ViewCompat.IMPORTANT_FOR_ACCESSIBILITY_YES);
            ViewCompat.setBackground(disc, getDiscRipple());
          } else {
            // Setting a null listener leaves the view clickable, so clickable is turned off
            // explicitly. The description is cleared and the disc is hidden from accessibility
            // together with its descendants.
            disc.setOnClickListener(null);
            disc.setClickable(false);
            disc.setContentDescription(null);
            ViewCompat.setImportantForAccessibility(
                disc, ViewCompat.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS);
            ViewCompat.setBackground(disc, null);
          }
        });
  }

  @Nullable
  private Drawable getDiscRipple() {
    // Returns null on KitKat and older, where no ripple background is set.
    if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
      return null;
    }

    int actionBarItemBackgroundId =
        OneGoogleDrawableCompat.getThemeResourceId(
            disc.getContext(), R$attr.actionBarItemBackground, 0);
    // Zero is the default passed above and means the theme does not define
    // actionBarItemBackground.
    if (actionBarItemBackgroundId == 0) {
      return null;
    }

    Drawable ripple = ContextCompat.getDrawable(disc.getContext(), actionBarItemBackgroundId);
    // setRadius exists only from API 23. There the radius is half the max content size: 48 gives
    // 24, and integer division turns 49 into 24 as well.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ripple instanceof RippleDrawable) {
      RippleDrawable rippleDrawable = (RippleDrawable) ripple;
      rippleDrawable.setRadius(discMaxContentSize / 2);
    }
    return ripple;
  }
}
