// Stand-in for the account menu's disc binder: keeps a SelectedAccountDisc showing the selected
// account of the menu's accounts model while the activity lives.
package com.google.android.libraries.onegoogle.accountmenu.api;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import com.google.android.libraries.onegoogle.accountmanagement.AvailableAccountsModelObserver;
import com.google.android.libraries.onegoogle.accountmenu.SelectedAccountDisc;
import com.google.android.libraries.onegoogle.accountmenu.accountlayer.AccountMenuManager;
import com.google.android.libraries.onegoogle.common.ThreadHelper;

/** Binds a disc to an account menu. */
public final class FlavorsAccountMenuDiscBinder {
  private FlavorsAccountMenuDiscBinder() {}

  @SuppressWarnings("unchecked")
  public static <T> void bind(
      AppCompatActivity activity, AccountMenuManager<T> accountMenuManager, SelectedAccountDisc<T> disc) {
    disc.initialize(accountMenuManager);
    AvailableAccountsModelObserver<T> observer =
        new AvailableAccountsModelObserver<T>() {
          @Override
          public void onSelectedAccountChanged(T selectedAccount) {
            ThreadHelper.runOnUiThread(() -> disc.setAccount(selectedAccount));
          }
        };
    accountMenuManager.accountsModel().registerObserver(observer);
    disc.setAccount(accountMenuManager.accountsModel().getSelectedAccount());
    activity
        .getLifecycle()
        .addObserver(
            new DefaultLifecycleObserver() {
              @Override
              public void onDestroy(LifecycleOwner owner) {
                accountMenuManager.accountsModel().unregisterObserver(observer);
              }
            });
  }
}
