package com.google.android.libraries.onegoogle.accountmenu.cards;

import android.graphics.drawable.Drawable;

import com.google.android.libraries.onegoogle.common.OneGoogleDrawableCompat;
import com.google.auto.value.AutoValue;

/** An immutable icon representation that knows whether to tint the icon or not. */
@AutoValue
public abstract class TintAwareIcon {
  /** Creates an AutoValue TintAwareIcon that may be tinted with a given color. */
  public static TintAwareIcon createTintableIcon(Drawable icon) {
    // Tintable icons are passed to OneGoogleDrawableCompat.tint with the caller's color.
    return new AutoValue_TintAwareIcon(icon, true);
  }

  /** Creates an AutoValue TintAwareIcon that should never be tinted. */
  public static TintAwareIcon createColorfulIcon(Drawable icon) {
    return new AutoValue_TintAwareIcon(icon, false);
  }

  /** Returns the Drawable of the icon. */
  abstract Drawable icon();

  /** Returns whether or not the underlying icon wants to be tinted. */
  abstract boolean useTint();

  /** Tints the icon if it wants to be tinted. */
  public Drawable tintIfNeeded(int color) {
    // When useTint is false, the color is ignored and the drawable is returned as is.
    return useTint() ? OneGoogleDrawableCompat.tint(icon(), color) : icon();
  }
}
