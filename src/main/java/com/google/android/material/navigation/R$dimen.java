/*
 * Holds one dimension resource ID, which callers resolve at run time to a size.
 */
package com.google.android.material.navigation;

public final class R$dimen {
  public static final int mtrl_navigation_bar_item_default_icon_size = 2131166038;
}
