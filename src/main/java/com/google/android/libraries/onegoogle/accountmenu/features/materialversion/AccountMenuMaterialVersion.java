package com.google.android.libraries.onegoogle.accountmenu.features.materialversion;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.annotation.Nullable;

import com.google.android.libraries.onegoogle.common.AttributeResolverHelper;
import com.google.android.libraries.onegoogle.common.OneGoogleDrawableCompat;
import com.google.android.libraries.onegoogle.common.materialversion.MaterialVersion;
import com.google.android.material.elevation.SurfaceColors;
import com.google.android.material.shape.MaterialShapeDrawable;

/**
 * Specifies the default material colors and dimens for different MaterialVersions.
 */
public abstract class AccountMenuMaterialVersion extends MaterialVersion {

  /**
   * Final, so every subclass shares the ogAccountMenuTheme attribute.
   */
  @Override
  protected final int getDayNightThemeAttribute() {
    return R$attr.ogAccountMenuTheme;
  }

  /**
   * Returns whether to use elevation and box color as a variant for the important
   * Account Menu header area.
   */
  public boolean hasBox() {
    // Subclasses return true to get the elevated box look; this also switches the divider color.
    return false;
  }

  /** Drawable for background in the important header case. */
  @Nullable
  public abstract MaterialShapeDrawable getImportantBoxBackgroundDrawable(Context context);

  /**
   * The divider is tinted again on every call, so the color follows the Context passed in.
   */
  public final Drawable getDividerDrawable(Context context) {
    return OneGoogleDrawableCompat.tint(
        context, R$drawable.og_list_divider, getDividerColor(context));
  }

  private int getDividerColor(Context context) {
    // With a box, SURFACE_2 matches the elevated surface. Without one, ogLightGrey must resolve in
    // the theme or the lookup throws.
    return hasBox()
        ? SurfaceColors.SURFACE_2.getColor(context)
        : AttributeResolverHelper.resolveAttributeToColorOrThrow(context, R$attr.ogLightGrey);
  }
}
