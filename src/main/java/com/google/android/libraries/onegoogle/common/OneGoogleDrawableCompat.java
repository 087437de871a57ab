/*
 * Loads drawables through AppCompatResources and tints them. Every tint overload ends in the
 * Drawable overload, which wraps the drawable, mutates it and applies the color, and throws if
 * called off the main thread on a drawable that has a callback. The Context loader throws below
 * Lollipop unless the context is an Activity. The wrapper overloads load through the wrapper's
 * context with no such check. The ShapeDrawable overload first gives the shape a padding on Jelly
 * Bean and below.
 */
package com.google.android.libraries.onegoogle.common;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.os.Build;
import androidx.appcompat.content.res.AppCompatResources;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.core.graphics.drawable.DrawableCompat;

import com.google.android.libraries.stitch.util.ThreadUtil;
import com.google.common.base.Preconditions;

/** OneGoogle common drawable utilities. */
public final class OneGoogleDrawableCompat {
  /** Returns the resource id for the theme attribute {@code attr}. */
  public static int getThemeResourceId(Context context, int attr, int defaultValue) {
    // The single-element array resolves only attr against the context's theme, so index 0 below
    // refers to attr, and defaultValue is returned when the theme gives no resource for it.
    TypedArray typedArray = context.obtainStyledAttributes(new int[] {attr});
    try {
      return typedArray.getResourceId(0, defaultValue);
    } finally {
      // Recycling in finally returns the TypedArray even if getResourceId throws.
      typedArray.recycle();
    }
  }

  public static Drawable getVectorDrawable(Context context, @DrawableRes int drawableRes) {
    // Throws IllegalArgumentException with the message below when the SDK is older than Lollipop
    // and the context is not an Activity context.
    Preconditions.checkArgument(
        Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
            || ContextHelper.isActivityContext(context),
        "An Activity Context is required to load Vector Drawables with SDK < LOLLIPOP");
    return AppCompatResources.getDrawable(context, drawableRes);
  }

  public static Drawable tint(Context context, @DrawableRes int drawableRes, @ColorInt int color) {
    return tint(AppCompatResources.getDrawable(context, drawableRes), color);
  }

  public static Drawable tint(Drawable drawable, @ColorInt int color) {
    // Throws IllegalStateException off the main thread only when the drawable has a callback; a
    // drawable with no callback may be tinted from any thread.
    Preconditions.checkState(
        ThreadUtil.isMainThread() || drawable.getCallback() == null,
        "Tinting drawables with callback from background thread might trigger UI code on the"
            + " background thread.");
    // Callers must use the returned drawable, since the tint is applied to the wrapper and not to
    // the object passed in.
    drawable = DrawableCompat.wrap(drawable);
    // mutate() keeps the tint from reaching other drawables that share the same constant state.
    DrawableCompat.setTint(drawable.mutate(), color);
    return drawable;
  }

  public static Drawable getVectorDrawable(
      DrawableCompatibleContextWrapper contextWrapper, @DrawableRes int drawableRes) {
    return AppCompatResources.getDrawable(contextWrapper.context(), drawableRes);
  }

  public static Drawable tint(ShapeDrawable drawable, @ColorInt int color) {
    if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN) {
      // Make sure the ShapeDrawable has a padding set on old platforms.
      Rect rect = new Rect();
      // When getPadding returns false, setting the rect it filled gives the shape an explicit
      // padding.
      if (!drawable.getPadding(rect)) {
        drawable.setPadding(rect);
      }
    }
    return tint((Drawable) drawable, color);
  }

  public static Drawable tint(
      DrawableCompatibleContextWrapper contextWrapper,
      @DrawableRes int drawableRes,
      @ColorInt int color) {
    return tint(getVectorDrawable(contextWrapper, drawableRes), color);
  }
}
