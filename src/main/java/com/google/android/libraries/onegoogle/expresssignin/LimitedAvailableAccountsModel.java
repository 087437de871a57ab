package com.google.android.libraries.onegoogle.expresssignin;

import com.google.android.libraries.onegoogle.account.api.AccountConverter;
import com.google.android.libraries.onegoogle.accountmanagement.AvailableAccountsModel;
import com.google.android.libraries.onegoogle.accountmanagement.AvailableAccountsSetter;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;

/**
 * Passes available accounts to an internal accounts model and makes sure that an account is
 * selected there whenever at least one account is available.
 */
public final class LimitedAvailableAccountsModel implements AvailableAccountsSetter {
  /* Internal model holding the available accounts and the selected account. */
  private final AvailableAccountsModel innerAccountsModel;

  /**
   * Consulted only while non-null, and cleared by any non-empty update.
   */
  private String defaultSelectedAccountId;

  private final AccountConverter accountConverter;

  /**
   * Returns the first account whose identifier equals accountId, or null for no match or an empty
   * list.
   */
  private Object findAccountById(ImmutableList<?> accounts, String accountId) {
    for (Object account : accounts) {
      if (accountId.equals(accountConverter.getAccountIdentifier((account)))) {
        return account;
      }
    }
    return null;
  }

  /** Sets the selected account in the internal accounts model. */
  private void setSelectedAccount(Object account) {
    // Throws NullPointerException on null. setAvailableAccounts passes only an element of a
    // non-empty list.
    Preconditions.checkNotNull(account, "LimitedAvailableAccountsModel cannot set null selected account");
    innerAccountsModel.setSelectedAccount(account);
  }

  @Override
  public void setAvailableAccounts(ImmutableList<?> availableAccounts) {
    innerAccountsModel.setAvailableAccounts(availableAccounts);

    // If there's no selected account then one should be set such that there is always one
    // selected account as long as there is at least one available account.
    if (!availableAccounts.isEmpty() && innerAccountsModel.getSelectedAccount() == null) {
      Object accountToSelect = null;
      if (defaultSelectedAccountId != null) {
        // Example: for [A, B] with an id matching B, B is selected. With no match, A is selected.
        accountToSelect = findAccountById((ImmutableList<?>) availableAccounts, defaultSelectedAccountId);
      }

      if (accountToSelect == null || !availableAccounts.contains(accountToSelect)) {
        // Fall back to selecting first available account.
        accountToSelect = availableAccounts.get(0);
      }
      setSelectedAccount(accountToSelect);
    }
    if (!availableAccounts.isEmpty()) {
      // Cleared after any non-empty list, even if a selection already existed, so the default id
      // affects at most the first non-empty update.
      defaultSelectedAccountId = null; // Clear default selection once selectedAccount exists.
    }
  }

  LimitedAvailableAccountsModel(AvailableAccountsModel innerAccountsModel, AccountConverter accountConverter) {
    this.innerAccountsModel = innerAccountsModel;
    this.accountConverter = accountConverter;
  }
}
