/*
 * Holds a category's id, label and colour ints as public fields. Getters cover only some of them,
 * so id, primaryDark and accentDark are read through the fields directly.
 */
package com.google.android.apps.primer.vos;

public class CategoryColorVo {
  public String id;
  public String label;
  public int primary;
  public int primaryLight;
  public int primaryDark;
  public int accent;
  public int accentLight;
  public int accentDark;
  public int primaryExtraLight;
  public int accentExtraLight;

  public int primary() {
    return primary;
  }

  public int primaryLight() {
    return primaryLight;
  }

  public int primaryExtraLight() {
    return primaryExtraLight;
  }

  public int accent() {
    return accent;
  }

  public int accentLight() {
    return accentLight;
  }

  public int accentExtraLight() {
    return accentExtraLight;
  }

  public String label() {
    return label;
  }

}
