package com.google.android.libraries.onegoogle.accountmenu.features.materialversion.googlematerial;

/**
 * Style IDs returned by AccountMenuGoogleMaterial for its day-night and attribute themes.
 */
public final class R$style {
// aapt resource value: 0x7f14018b
  public static final int OneGoogle_AccountMenu_Attrs_GoogleMaterial = 0x7f14018b;

// aapt resource value: 0x7f140190
  public static final int OneGoogle_AccountMenu_GoogleMaterial_DayNight = 0x7f140190;
}
