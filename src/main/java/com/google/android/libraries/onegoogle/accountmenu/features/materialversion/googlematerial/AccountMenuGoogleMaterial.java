/*
 * Supplies the GoogleMaterial day-night and attribute theme styles for the account menu. Dynamic
 * colors are turned off and there is no background drawable for the important header. Because
 * hasBox is inherited unchanged as false, the parent tints its divider with the ogLightGrey theme
 * attribute.
 */
package com.google.android.libraries.onegoogle.accountmenu.features.materialversion.googlematerial;

import android.content.Context;

import androidx.annotation.StyleRes;

import com.google.android.libraries.onegoogle.accountmenu.features.materialversion.AccountMenuMaterialVersion;
import com.google.android.material.shape.MaterialShapeDrawable;

/** Sets the plain color and dimens for AM. */
public final class AccountMenuGoogleMaterial extends AccountMenuMaterialVersion {

  @Override
  @StyleRes
  protected int getDayNightDefaultTheme() {
    return R$style.OneGoogle_AccountMenu_GoogleMaterial_DayNight;
  }

  @Override
  @StyleRes
  protected int getOneGoogleAttrsTheme() {
    return R$style.OneGoogle_AccountMenu_Attrs_GoogleMaterial;
  }

  @Override
  protected boolean enableDynamicColors() {
    return false;
  }

  @Override
  public MaterialShapeDrawable getImportantBoxBackgroundDrawable(Context context) {
    return null;
  }
}
