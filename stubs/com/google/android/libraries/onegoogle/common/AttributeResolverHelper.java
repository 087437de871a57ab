// Stand-in for the OneGoogle helper that resolves theme attributes.
package com.google.android.libraries.onegoogle.common;

import android.content.Context;
import android.util.TypedValue;

/** Reads theme attributes, failing when the theme lacks them. */
public final class AttributeResolverHelper {
  private AttributeResolverHelper() {}

  public static float resolveAttributeToDimensionOrThrow(Context context, int attr) {
    TypedValue value = new TypedValue();
    if (!context.getTheme().resolveAttribute(attr, value, true)
        || value.type != TypedValue.TYPE_DIMENSION) {
      throw new IllegalStateException(
          "Theme lacks the dimension attribute " + context.getResources().getResourceName(attr));
    }
    return value.getDimension(context.getResources().getDisplayMetrics());
  }
}
