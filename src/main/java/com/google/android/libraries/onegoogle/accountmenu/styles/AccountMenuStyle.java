/*
 * Reads the account menu's colors, drawables and flags from the theme once, in the constructor,
 * and keeps them in final fields. Each value comes from the AccountMenu styleable; if the theme
 * leaves a value unset, a default light color, ripple, logo or boolean is used instead. The
 * TypedArray is read in full before it is recycled. Only the logo drawable and the icon color have
 * getters.
 */
package com.google.android.libraries.onegoogle.accountmenu.styles;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import androidx.appcompat.content.res.AppCompatResources;

public final class AccountMenuStyle {

  private final int backgroundColor;

  private final int iconColor;

  private final int incognitoTopRightIconColor;

  private final int highlightChipBackgroundColor;

  private final int highlightChipTextColor;

  private final Drawable circleRipple;

  private final boolean isLightStatusBar;

  private final boolean isEnlargedDiscs;

  private final Drawable accountMenuGoogleLogoImage;

  public AccountMenuStyle(Context context) {
    // The AttributeSet is null, so the values come from the style named by the theme's
    // ogAccountMenuStyle attribute, or from the DayNight style when the theme does not define that
    // attribute.
    TypedArray array =
        context.obtainStyledAttributes(
            null,
            R$styleable.AccountMenu,
            R$attr.ogAccountMenuStyle,
            R$style.OneGoogle_AccountMenu_DayNight);
    try {
      backgroundColor = array.getColor(
          R$styleable.AccountMenu_backgroundColor,
          getColor(context, R$color.og_background_light));

      iconColor = array.getColor(
          R$styleable.AccountMenu_iconColor,
          getColor(context, R$color.og_default_icon_color_light));

      incognitoTopRightIconColor = array.getColor(
          R$styleable.AccountMenu_incognitoTopRightIconColor,
          getColor(context, R$color.og_incognito_top_tight_icon_color_light));

      highlightChipBackgroundColor = array.getColor(
          R$styleable.AccountMenu_highlightChipBackgroundColor,
          getColor(context, R$color.og_menu_title_color_light));

      highlightChipTextColor = array.getColor(
          R$styleable.AccountMenu_highlightChipTextColor,
          getColor(context, R$color.google_white));

      // The resource ID is read first so that AppCompatResources can inflate the drawable, vector
      // drawables included. If the attribute is unset, the light ripple is used.
      int resId = array.getResourceId(
          R$styleable.AccountMenu_accountMenuCircleRipple,
          R$drawable.og_account_menu_ripple_light);
      circleRipple = getDrawable(context, resId);

      // If the theme does not set these flags, the status bar counts as light and enlarged discs
      // are off.
      isLightStatusBar = array.getBoolean(R$styleable.AccountMenu_lightStatusBar, true);

      isEnlargedDiscs = array.getBoolean(R$styleable.AccountMenu_enlargedDiscs, false);

      resId = array.getResourceId(
          R$styleable.AccountMenu_accountMenuGoogleLogoImage,
          R$drawable.googlelogo_standard_color_74x24_vd);
      accountMenuGoogleLogoImage = getDrawable(context, resId);
    } finally {
      // Recycling in finally returns the TypedArray to the pool even if a lookup throws partway
      // through.
      array.recycle();
    }
  }

  private static int getColor(Context context, int resId) {
    // Turns a color resource into an ARGB int. It is used only to supply the fallback when a color
    // attribute is unset.
    return context.getResources().getColor(resId);
  }

  private static Drawable getDrawable(Context context, int resId) {
    return AppCompatResources.getDrawable(context, resId);
  }

  public Drawable getAccountMenuGoogleLogoImage() {
    return accountMenuGoogleLogoImage;
  }

  public int getIconColor() {
    return iconColor;
  }
}
