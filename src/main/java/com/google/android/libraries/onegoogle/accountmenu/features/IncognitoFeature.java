package com.google.android.libraries.onegoogle.accountmenu.features;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.annotation.StringRes;

import com.google.android.libraries.onegoogle.account.common.OneGoogleFeatureVisibilityHandler;
import com.google.android.libraries.onegoogle.accountmenu.styles.AccountMenuStyle;

/**
 * The customized variables for clients implement IncognitoFeature. Incognito feature is supported
 * by clients. Only clients implement the feature can provide the incognito UI and use incognito
 * information to generate menu.
 */
public interface IncognitoFeature {

  /**
   * @return The feature visibility handler hosted by client wrappers, which defines whether the
   *     incognito feature is enabled or not.
   */
  OneGoogleFeatureVisibilityHandler getFeatureVisibilityHandler();

  /**
   * @return Drawable for incognito icon displayed on the top-right of the menu.
   */
  Drawable getIconForTopRight(Context context, AccountMenuStyle accountMenuStyle);

  /**
   * @return Drawable for incognito icon displayed on the dropdown menus like turn on or turn off
   *     incognito.
   */
  Drawable getIconForMenuAction(Context context);

  /**
   * @return The Android resource id for the disclaimer string.
   */
  @StringRes
  int getIncognitoDiscStringId();

  /**
   * @return The Android resource id for the small menu string.
   */
  @StringRes
  int getIncognitoMenuStringId();

  /**
   * @return The Android resource id for the turn on string.
   */
  @StringRes
  int getTurnOnStringId();

  /**
   * @return The Android resource id for the turn off string.
   */
  @StringRes
  int getTurnOffStringId();

  /**
   * @return If supports long press gesture to open incognito menu.
   */
  boolean isSupportLongPressGesture();
}
