/*
 * Holds theme attribute IDs as compile-time int constants; callers resolve each one against the
 * current theme to get a motion duration or easing value.
 */
package com.google.android.material.navigation;

public final class R$attr {
  public static final int motionDurationLong1 = 2130969413;
  
  public static final int motionDurationLong2 = 2130969414;
  
  public static final int motionEasingEmphasizedInterpolator = 2130969430;
  
  public static final int motionEasingStandard = 2130969433;
}
