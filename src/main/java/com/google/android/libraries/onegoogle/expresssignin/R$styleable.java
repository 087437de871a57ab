/*
 * Arrays of attribute IDs for styleable groups; only ExpressSignInLayout has an index constant
 * here. The ExpressSignInLayout constructor passes its array to obtainStyledAttributes and reads
 * index 0 of the result as the embedded-in-dialog flag.
 */
package com.google.android.libraries.onegoogle.expresssignin;

public final class R$styleable {
  public static final int[] CoordinatorLayout = new int[] {
    2130969224, 2130969672
  };
  public static final int[] CoordinatorLayout_Layout = new int[] {
    16842931, 2130969235, 2130969236, 2130969237, 2130969286, 2130969296, 2130969297
  };
  public static final int[] ExpressSignInLayout = new int[] {
    2130969503
  };
  /**
   * Index into the one-element ExpressSignInLayout array, so it must stay 0 while that array has a
   * single entry.
   */
  public static final int ExpressSignInLayout_og_esi_embeddedInDialog = 0;
  public static final int[] MaterialShape = new int[] {
    2130969605, 2130969613
  };
  public static final int[] RecyclerView = new int[] {
    16842948, 16842987, 16842993, 2130969061, 2130969062, 2130969063, 2130969064, 2130969065, 2130969234, 2130969581, 2130969641, 2130969652
  };
  public static final int[] ShapeAppearance = new int[] {
    2130968921, 2130968922, 2130968923, 2130968924, 2130968925, 2130968927, 2130968928, 2130968929, 2130968930, 2130968931
  };
}
