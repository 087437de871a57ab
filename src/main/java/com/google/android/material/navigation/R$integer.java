/*
 * Holds one integer resource ID, which callers resolve at run time to an int value.
 */
package com.google.android.material.navigation;

public final class R$integer {
  public static final int material_motion_duration_long_1 = 2131427373;
}
