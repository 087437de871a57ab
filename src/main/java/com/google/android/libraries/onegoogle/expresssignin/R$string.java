/*
 * Integer resource IDs for five strings: continue labels, plus accessibility texts for the account
 * list and the selected account.
 */
package com.google.android.libraries.onegoogle.expresssignin;

public final class R$string {
  public static final int og_collapse_account_list_a11y = 2131952103;
  public static final int og_continue = 2131952104;
  public static final int og_continue_as = 2131952105;
  public static final int og_expand_account_list_a11y = 2131952107;
  public static final int og_selected_account_a11y = 2131952119;
}
