// Stand-in for the OneGoogle add-account screen: opens the system's add-account flow for Google
// accounts, after which the new account reaches the accounts model through AccountsModelUpdater.
package com.google.android.libraries.onegoogle.accountmanagement;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

/** Starts the flow that adds a Google account to the device. */
public final class AddAccountActivity {
  private AddAccountActivity() {}

  public static void startActivity(Context context) {
    Intent intent =
        new Intent(Settings.ACTION_ADD_ACCOUNT)
            .putExtra(Settings.EXTRA_ACCOUNT_TYPES, new String[] {"com.google"});
    if (!(context instanceof android.app.Activity)) {
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }
    context.startActivity(intent);
  }
}
