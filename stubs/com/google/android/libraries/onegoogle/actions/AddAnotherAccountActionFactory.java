// Stand-in for the OneGoogle factory of the "Add another account" action.
package com.google.android.libraries.onegoogle.actions;

import android.content.Context;
import com.google.android.apps.primer.R;
import com.google.android.libraries.onegoogle.accountmanagement.AvailableAccountsModel;

/** Makes the action that adds an account to the device. */
public final class AddAnotherAccountActionFactory {
  private AddAnotherAccountActionFactory() {}

  public static SimpleActionSpec create(
      AvailableAccountsModel accountsModel,
      SimpleActionSpec.ActionClickListener onAddAccount,
      Context context) {
    return new SimpleActionSpec(
        context.getString(R.string.og_add_another_account),
        (view, unused) -> onAddAccount.onClick(view, accountsModel.getSelectedAccount()));
  }
}
