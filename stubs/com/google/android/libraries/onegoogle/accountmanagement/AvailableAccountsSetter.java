// Stand-in for the OneGoogle setter of available accounts, fed by AccountsModelUpdater.
package com.google.android.libraries.onegoogle.accountmanagement;

import com.google.common.collect.ImmutableList;

/** Receives the accounts available on the device. */
public interface AvailableAccountsSetter {
  void setAvailableAccounts(ImmutableList<?> availableAccounts);
}
