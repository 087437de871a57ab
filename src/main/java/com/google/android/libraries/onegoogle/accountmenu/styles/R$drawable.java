/*
 * Holds the resource IDs of the default ripple and logo drawables used by AccountMenuStyle.
 */
package com.google.android.libraries.onegoogle.accountmenu.styles;

public final class R$drawable {
  public static final int googlelogo_standard_color_74x24_vd = 0x7f0800cf;
  public static final int og_account_menu_ripple_light = 0x7f08019a;
}
