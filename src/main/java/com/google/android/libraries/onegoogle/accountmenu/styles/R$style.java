/*
 * Holds the resource ID of the style that is applied when the theme names no account menu style.
 */
package com.google.android.libraries.onegoogle.accountmenu.styles;

public final class R$style {
  public static final int OneGoogle_AccountMenu_DayNight = 0x7f14018e;
}
