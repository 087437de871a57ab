package com.google.android.libraries.onegoogle.accountmenu.features.materialversion;

/**
 * ogLightGrey must resolve in the active theme, since the divider color lookup throws otherwise.
 */
public final class R$attr {
// aapt resource value: 0x7f04037b
  public static final int ogAccountMenuTheme = 0x7f04037b;

// aapt resource value: 0x7f04038e
  public static final int ogLightGrey = 0x7f04038e;
}
