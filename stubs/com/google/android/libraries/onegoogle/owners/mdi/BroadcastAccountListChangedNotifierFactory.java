// Stand-in for the account-list change notices through the accounts-changed broadcast (before
// Android O).
package com.google.android.libraries.onegoogle.owners.mdi;

import android.accounts.AccountManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/** Receives the broadcast of changed accounts. */
public final class BroadcastAccountListChangedNotifierFactory
    implements AccountListChangedNotifierFactory {
  @Override
  public Notifier start(Context context, Runnable onAccountListChanged) {
    BroadcastReceiver receiver =
        new BroadcastReceiver() {
          @Override
          public void onReceive(Context c, Intent intent) {
            onAccountListChanged.run();
          }
        };
    context.registerReceiver(
        receiver, new IntentFilter(AccountManager.LOGIN_ACCOUNTS_CHANGED_ACTION));
    return () -> context.unregisterReceiver(receiver);
  }
}
