/*
 * Holds the id of the default style MyAccountChip uses when neither attrs nor theme supply
 * AccountMenu values.
 */
package com.google.android.libraries.onegoogle.accountmenu.internal;

public final class R$style {
    public static final int OneGoogle_AccountMenu_DayNight = 2132017550;
}
