package com.google.android.libraries.onegoogle.common;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import androidx.appcompat.content.res.AppCompatResources;
import android.util.DisplayMetrics;

/** OneGoogle resource utils. */
public final class OneGoogleResources {

  /** Converts a dp value into px. */
  public static int dpToPx(DisplayMetrics displayMetrics, int dp) {
    // Truncates toward zero: 3 dp at density 1.5 gives 4.5 px, returned as 4.
    return (int) dpToPxAsFloat(displayMetrics, dp);
  }

  /** Converts a dp value into px as float. */
  public static float dpToPxAsFloat(DisplayMetrics displayMetrics, int dp) {
    return dp * displayMetrics.density;
  }

  /**
   * Gets a ColorStateList for the given TypedArray entry.
   *
   * <p>If the entry references a resource, it is loaded through AppCompatResources; otherwise the
   * TypedArray's own ColorStateList is returned.
   */
  @SuppressWarnings({"ResourceType", "RestrictTo"})
  public static ColorStateList getColorStateList(
      Context context, TypedArray typedArray, int colorStateRes) {
    if (typedArray.hasValue(colorStateRes)) {
      int resourceId = typedArray.getResourceId(colorStateRes, 0);
      // Zero means the entry isn't a resource reference. The code then falls back to the
      // TypedArray's own value, which may be null.
      if (resourceId != 0) {
        ColorStateList value = AppCompatResources.getColorStateList(context, resourceId);
        if (value != null) {
          return value;
        }
      }
    }
    return typedArray.getColorStateList(colorStateRes);
  }

  /** Returns {@code true} if context has Google themed MaterialColors. */
  public static boolean hasGoogleMaterialTheme(Context context) {
    boolean isMaterialTheme = false;
    TypedArray ta =
        context.getTheme().obtainStyledAttributes(new int[] {R$attr.isMaterialTheme, R$attr.colorPrimaryGoogle});
    try {
      // Both the isMaterialTheme flag and a colorPrimaryGoogle value are required. A missing flag
      // counts as false.
      isMaterialTheme = ta.getBoolean(0, false) && ta.hasValue(1);
    } finally {
      ta.recycle();
    }
    return isMaterialTheme;
  }
}
