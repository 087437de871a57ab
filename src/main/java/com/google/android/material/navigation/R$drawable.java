/*
 * Holds one drawable resource ID, which callers resolve at run time to a drawable.
 */
package com.google.android.material.navigation;

public final class R$drawable {
  public static final int mtrl_navigation_bar_item_background = 2131231099;
}
