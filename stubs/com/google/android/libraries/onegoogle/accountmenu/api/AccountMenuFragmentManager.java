// Stand-in for the account menu dialog: a plain dialog that lists the device's accounts with the
// selected one checked; picking another selects it in the menu's accounts model, whose observers
// report the switch. It also offers to add an account to the device.
package com.google.android.libraries.onegoogle.accountmenu.api;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import com.google.android.apps.primer.R;
import com.google.android.libraries.onegoogle.accountmanagement.AddAccountActivity;
import com.google.android.libraries.onegoogle.accountmenu.accountlayer.AccountMenuManager;
import com.google.common.base.Strings;
import com.google.common.collect.ImmutableList;

/** Shows the account menu of an activity. */
public final class AccountMenuFragmentManager<T> {
  private final AppCompatActivity activity;
  private final AccountMenuManager<T> accountMenuManager;
  private AlertDialog dialog;

  AccountMenuFragmentManager(AppCompatActivity activity, AccountMenuManager<T> accountMenuManager) {
    this.activity = activity;
    this.accountMenuManager = accountMenuManager;
  }

  /** Opens the menu, unless the activity is going away. */
  public void show() {
    if (activity.isFinishing() || (dialog != null && dialog.isShowing())) {
      return;
    }
    ImmutableList<T> accounts = accountMenuManager.accountsModel().getAvailableAccounts();
    T selected = accountMenuManager.accountsModel().getSelectedAccount();
    String[] labels = new String[accounts.size()];
    for (int i = 0; i < labels.length; i++) {
      String accountName = accountMenuManager.accountConverter().getAccountName(accounts.get(i));
      String displayName = accountMenuManager.accountConverter().getDisplayName(accounts.get(i));
      labels[i] =
          Strings.isNullOrEmpty(displayName) ? accountName : displayName + "\n" + accountName;
    }
    dialog =
        new AlertDialog.Builder(activity)
            .setTitle(R.string.og_choose_an_account)
            .setSingleChoiceItems(
                labels,
                accounts.indexOf(selected),
                (d, which) -> {
                  d.dismiss();
                  accountMenuManager.accountsModel().setSelectedAccount(accounts.get(which));
                })
            .setPositiveButton(
                R.string.og_add_another_account,
                (d, which) -> AddAccountActivity.startActivity(activity))
            .create();
    dialog.show();
  }
}
