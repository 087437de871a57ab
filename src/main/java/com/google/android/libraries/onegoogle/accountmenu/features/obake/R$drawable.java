package com.google.android.libraries.onegoogle.accountmenu.features.obake;

/**
 * Badge icon that ObakeDecorationContentSetter tints with the menu icon color.
 */
public final class R$drawable {
// aapt resource value: 0x7f0800da
  public static final int ic_camera_18px_obake_icon_14px = 0x7f0800da;
}
