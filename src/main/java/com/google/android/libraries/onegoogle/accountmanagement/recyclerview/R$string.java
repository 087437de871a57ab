package com.google.android.libraries.onegoogle.accountmanagement.recyclerview;

/** String resource ids used by this package. */
public final class R$string {
  /**
   * String resource id; resolve it through Context.getString.
   */
  public static final int og_use_account_a11y_no_period = 2131952125;
}
