package com.google.android.libraries.cordial.theme;

import android.content.Context;
import android.content.res.TypedArray;

/** Utility methods for the Cordial theme. */
public final class Themes {

  /** Returns the {@code colorSurface} resource defined by the current theme. */
  public static int colorSurface(Context context) {
    return getThemeColor(context, R$attr.colorSurface);
  }

  /** Returns the {@code colorOnSurface} resource defined by the current theme. */
  public static int colorOnSurface(Context context) {
    return getThemeColor(context, R$attr.colorOnSurface);
  }

  /**
   * Reads one attribute from the context's theme and returns 0 when the theme gives no color for
   * it.
   */
  public static int getThemeColor(Context context, int attr) {
    TypedArray typedArray = context.obtainStyledAttributes(new int[] {attr});
    try {
      return typedArray.getColor(0, 0);
    } finally {
      // Recycled in finally so the array is released even when getColor throws; it must not be
      // used afterward.
      typedArray.recycle();
    }
  }
}
