/*
 * Holds the fallback color resource IDs that AccountMenuStyle passes to TypedArray.getColor when
 * the theme leaves a color attribute unset.
 */
package com.google.android.libraries.onegoogle.accountmenu.styles;

public final class R$color {
  public static final int google_white = 0x7f060258;
  public static final int og_background_light = 0x7f06046e;
  public static final int og_default_icon_color_light = 0x7f060476;
  public static final int og_incognito_top_tight_icon_color_light = 0x7f06047e;
  public static final int og_menu_title_color_light = 0x7f060484;
}
