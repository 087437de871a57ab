/*
 * Builds an ObakeBadgeApplier for a disc and starts it the first time the disc is attached to a
 * window. If the disc is already attached it starts at once; otherwise a one-shot attach listener
 * waits for attachment.
 */
package com.google.android.libraries.onegoogle.accountmenu.features.obake;

import android.view.View;

import androidx.core.view.ViewCompat;

import com.google.android.libraries.onegoogle.account.api.AccountConverter;
import com.google.android.libraries.onegoogle.account.disc.AccountParticleDisc;
import com.google.android.libraries.onegoogle.accountmenu.accountlayer.AccountsModel;
import com.google.android.libraries.onegoogle.accountmenu.features.ObakeFeature;
import com.google.android.libraries.onegoogle.common.ClickRunnables;
import com.google.android.libraries.onegoogle.common.OnClickListenerBuilder;
import com.google.android.libraries.onegoogle.logger.ve.OneGoogleVisualElements;

/**
 * Handles applying the provided {@link ObakeFeature} to the provided {@link AccountParticleDisc}.
 */
public final class ObakeFeatureApplier {

  /**
   * Attempts to apply all the Obake attributes to the provided disc if they exist, otherwise noop.
   * These will be applied upon the View being attached to the window.
   */
  public static void applyWhenAttached(
      ObakeFeature obakeFeature,
      AccountsModel accountsModel,
      OnClickListenerBuilder.Logger logger,
      OneGoogleVisualElements oneGoogleVisualElements,
      AccountParticleDisc disc,
      int discMaxContentSize,
      ClickRunnables clickRunnables,
      AccountConverter accountConverter) {
    ObakeBadgeApplier obakeBadgeApplier =
        new ObakeBadgeApplier(
            accountsModel,
            logger,
            oneGoogleVisualElements,
            obakeFeature,
            disc,
            discMaxContentSize,
            clickRunnables,
            accountConverter);

    // This listener only delays the first start. After that, the ObakeBadgeApplier handles later
    // attach and detach cycles through its own listener.
    View.OnAttachStateChangeListener listener =
        new View.OnAttachStateChangeListener() {
          @Override
          public void onViewDetachedFromWindow(View view) {
            // Removes itself on the first detach, which comes after the first attach, so the
            // applier is started from here only once.
            disc.removeOnAttachStateChangeListener(this);
          }

          @Override
          public void onViewAttachedToWindow(View view) {
            obakeBadgeApplier.applyWhenAttached();
          }
        };
    // When the disc is already attached, the listener is called directly and never registered, so
    // its detach callback does not run.
    if (ViewCompat.isAttachedToWindow(disc)) {
      listener.onViewAttachedToWindow(disc);
    } else {
      disc.addOnAttachStateChangeListener(listener);
    }
  }
}
