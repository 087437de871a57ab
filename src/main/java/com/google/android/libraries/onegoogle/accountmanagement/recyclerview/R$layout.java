package com.google.android.libraries.onegoogle.accountmanagement.recyclerview;

/** Layout resource ids used by this package. */
public final class R$layout {
  /**
   * Layout resource id; pass it to inflation rather than using the number itself.
   */
  public static final int account_list_item = 2131558429;
}
