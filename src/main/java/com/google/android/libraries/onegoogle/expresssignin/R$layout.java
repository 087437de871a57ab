/*
 * Integer resource ID of the express_sign_in_layout layout resource.
 */
package com.google.android.libraries.onegoogle.expresssignin;

public final class R$layout {
  public static final int express_sign_in_layout = 2131558475;
}
