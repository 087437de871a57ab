// Stand-in for the account menu's accounts model: the device's accounts and the selected one.
package com.google.android.libraries.onegoogle.accountmenu.accountlayer;

import com.google.android.libraries.onegoogle.account.api.AccountConverter;
import com.google.android.libraries.onegoogle.accountmanagement.AvailableAccountsModel;

/** Accounts shown by the account menu. */
public final class AccountsModel<T> extends AvailableAccountsModel<T> {
  public AccountsModel(AccountConverter<T> accountConverter) {
    super(accountConverter);
  }
}
