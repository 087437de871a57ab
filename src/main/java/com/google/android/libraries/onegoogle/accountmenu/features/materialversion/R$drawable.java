package com.google.android.libraries.onegoogle.accountmenu.features.materialversion;

/**
 * Divider drawable that getDividerDrawable tints before returning it.
 */
public final class R$drawable {
// aapt resource value: 0x7f08019c
  public static final int og_list_divider = 0x7f08019c;
}
