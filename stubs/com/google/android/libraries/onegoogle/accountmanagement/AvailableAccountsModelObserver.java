// Stand-in for the OneGoogle accounts model observer; every callback is optional.
package com.google.android.libraries.onegoogle.accountmanagement;

import com.google.common.collect.ImmutableList;

/** Observes an {@link AvailableAccountsModel}. */
public interface AvailableAccountsModelObserver<T> {

  /** Called with the new accounts whenever they are set. */
  default void onAvailableAccountsSet(ImmutableList<T> accounts) {}

  /** Called with the previous and the new accounts whenever they are set. */
  default void onAvailableAccountsSet(ImmutableList<T> previousAccounts, ImmutableList<T> accounts) {
    onAvailableAccountsSet(accounts);
  }

  /** Called once, after the accounts were set for the first time. */
  default void onModelLoaded() {}

  /** Called with the newly selected account (null when none is selected). */
  default void onSelectedAccountChanged(T selectedAccount) {}
}
