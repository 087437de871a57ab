/*
 * Holds the theme attribute ID that AccountMenuStyle uses to find the account menu style.
 */
package com.google.android.libraries.onegoogle.accountmenu.styles;

public final class R$attr {
  public static final int ogAccountMenuStyle = 0x7f04037a;
}
