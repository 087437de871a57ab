package com.google.android.libraries.onegoogle.accountmenu.features.obake;

/**
 * Theme attribute whose drawable backs the disc ripple; if unset, the disc has no background.
 */
public final class R$attr {
// aapt resource value: 0x7f040006
  public static final int actionBarItemBackground = 0x7f040006;
}
