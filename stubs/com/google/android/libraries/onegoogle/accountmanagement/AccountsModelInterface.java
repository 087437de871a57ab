// Stand-in for the OneGoogle accounts model API: the accounts a component lists and the one
// selected among them.
package com.google.android.libraries.onegoogle.accountmanagement;

import com.google.common.collect.ImmutableList;

/** Read side of an accounts model, with observers of its changes. */
public interface AccountsModelInterface<T> {

  ImmutableList<T> getAvailableAccounts();

  /** The selected account, or null when none is selected. */
  T getSelectedAccount();

  /** Whether the available accounts have been set at least once. */
  boolean isModelLoaded();

  void registerObserver(AvailableAccountsModelObserver<T> observer);

  void unregisterObserver(AvailableAccountsModelObserver<T> observer);
}
