/*
 * Holds the integer resource ID of one theme attribute.
 */
package com.google.android.libraries.onegoogle.expresssignin;

public final class R$attr {
  public static final int ogDialogCornerRadius = 2130969482;
}
