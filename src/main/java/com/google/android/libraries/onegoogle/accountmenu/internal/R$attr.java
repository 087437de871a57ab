/*
 * Holds the integer id of the theme attribute MyAccountChip reads its AccountMenu style from.
 */
package com.google.android.libraries.onegoogle.accountmenu.internal;

public final class R$attr {
    public static final int ogAccountMenuStyle = 2130969466;
}
