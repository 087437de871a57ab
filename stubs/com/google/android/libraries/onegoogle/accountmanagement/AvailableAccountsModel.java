// Stand-in for the OneGoogle available accounts model: holds the device's accounts and the
// selected one, and tells its observers of every change.
package com.google.android.libraries.onegoogle.accountmanagement;

import com.google.android.libraries.onegoogle.account.api.AccountConverter;
import com.google.common.collect.ImmutableList;
import java.util.concurrent.CopyOnWriteArrayList;

/** Accounts available to a component, and the account selected among them. */
public class AvailableAccountsModel<T> implements AccountsModelInterface<T>, AvailableAccountsSetter {

  /** Told of the account that an add-account flow has brought onto the device. */
  public interface AddAccountFlowListener {
    void onAccountAdded(ImmutableList<?> accounts, Object addedAccount);
  }

  private final AccountConverter<T> accountConverter;
  private final CopyOnWriteArrayList<AvailableAccountsModelObserver<T>> observers =
      new CopyOnWriteArrayList<>();
  private ImmutableList<T> availableAccounts = ImmutableList.of();
  private T selectedAccount;
  private boolean modelLoaded;
  private AddAccountFlowListener addAccountFlowListener;

  @SuppressWarnings("unchecked")
  public AvailableAccountsModel(AccountConverter accountConverter) {
    this.accountConverter = accountConverter;
  }

  @Override
  public ImmutableList<T> getAvailableAccounts() {
    return availableAccounts;
  }

  @Override
  public T getSelectedAccount() {
    return selectedAccount;
  }

  @Override
  public boolean isModelLoaded() {
    return modelLoaded;
  }

  @Override
  public void registerObserver(AvailableAccountsModelObserver<T> observer) {
    observers.addIfAbsent(observer);
  }

  @Override
  public void unregisterObserver(AvailableAccountsModelObserver<T> observer) {
    observers.remove(observer);
  }

  /** Listens for the next account that appears on the device. */
  public void setAddAccountFlowListener(AddAccountFlowListener addAccountFlowListener) {
    this.addAccountFlowListener = addAccountFlowListener;
  }

  /**
   * Sets the accounts. A selected account that left the device is deselected; one that is still
   * there is replaced by its fresh copy.
   */
  @Override
  @SuppressWarnings("unchecked")
  public void setAvailableAccounts(ImmutableList<?> accounts) {
    ImmutableList<T> previousAccounts = availableAccounts;
    availableAccounts = (ImmutableList<T>) accounts;
    boolean firstLoad = !modelLoaded;
    modelLoaded = true;

    T addedAccount = null;
    for (T account : availableAccounts) {
      if (findById(previousAccounts, accountConverter.getAccountIdentifier(account)) == null) {
        addedAccount = account;
      }
    }

    for (AvailableAccountsModelObserver<T> observer : observers) {
      observer.onAvailableAccountsSet(previousAccounts, availableAccounts);
    }
    if (selectedAccount != null) {
      setSelectedAccount(
          findById(availableAccounts, accountConverter.getAccountIdentifier(selectedAccount)));
    }
    if (firstLoad) {
      for (AvailableAccountsModelObserver<T> observer : observers) {
        observer.onModelLoaded();
      }
    }
    if (addedAccount != null && !firstLoad && addAccountFlowListener != null) {
      AddAccountFlowListener listener = addAccountFlowListener;
      addAccountFlowListener = null;
      listener.onAccountAdded(availableAccounts, addedAccount);
    }
  }

  /** Selects an account (null deselects); observers are told only of a real change. */
  @SuppressWarnings("unchecked")
  public void setSelectedAccount(Object account) {
    if (account == null ? selectedAccount == null : account.equals(selectedAccount)) {
      return;
    }
    selectedAccount = (T) account;
    for (AvailableAccountsModelObserver<T> observer : observers) {
      observer.onSelectedAccountChanged(selectedAccount);
    }
  }

  private T findById(ImmutableList<T> accounts, String accountId) {
    for (T account : accounts) {
      if (accountConverter.getAccountIdentifier(account).equals(accountId)) {
        return account;
      }
    }
    return null;
  }
}
