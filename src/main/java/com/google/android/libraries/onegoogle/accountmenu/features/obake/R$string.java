package com.google.android.libraries.onegoogle.accountmenu.features.obake;

/**
 * Content description set on the disc while it shows the Obake badge.
 */
public final class R$string {
// aapt resource value: 0x7f1301f4
  public static final int og_obake_feature_a11y = 0x7f1301f4;
}
