/*
 * Holds one string resource ID, which callers resolve at run time to text for the current
 * configuration.
 */
package com.google.android.material.navigation;

public final class R$string {
  public static final int item_view_role_description = 2131951931;
}
