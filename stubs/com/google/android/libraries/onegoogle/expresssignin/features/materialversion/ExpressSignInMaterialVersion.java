// Stand-in for the express sign-in material version: the Google Material themes of the OneGoogle
// components, with no box behind the sheet's parts.
package com.google.android.libraries.onegoogle.expresssignin.features.materialversion;

import android.content.Context;
import com.google.android.libraries.onegoogle.accountmenu.features.materialversion.googlematerial.R$style;
import com.google.android.libraries.onegoogle.common.materialversion.MaterialVersion;
import com.google.common.base.Optional;

/** Themes of the express sign-in sheet. */
public class ExpressSignInMaterialVersion extends MaterialVersion {

  @Override
  protected int getDayNightThemeAttribute() {
    return 0;
  }

  @Override
  protected int getDayNightDefaultTheme() {
    return R$style.OneGoogle_AccountMenu_GoogleMaterial_DayNight;
  }

  @Override
  protected int getOneGoogleAttrsTheme() {
    return R$style.OneGoogle_AccountMenu_Attrs_GoogleMaterial;
  }

  @Override
  protected boolean enableDynamicColors() {
    return false;
  }

  /** The colour of the box behind the sheet's parts; Google Material draws none. */
  public Optional<Integer> getBoxColor(Context context) {
    return Optional.absent();
  }
}
