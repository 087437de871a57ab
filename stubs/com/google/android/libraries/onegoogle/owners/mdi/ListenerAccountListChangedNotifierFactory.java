// Stand-in for the account-list change notices through AccountManager's listener of Google
// accounts (Android O and later).
package com.google.android.libraries.onegoogle.owners.mdi;

import android.accounts.AccountManager;
import android.accounts.OnAccountsUpdateListener;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/** Listens to AccountManager for changes of the Google accounts. */
public final class ListenerAccountListChangedNotifierFactory
    implements AccountListChangedNotifierFactory {
  @Override
  public Notifier start(Context context, Runnable onAccountListChanged) {
    OnAccountsUpdateListener listener = accounts -> onAccountListChanged.run();
    AccountManager accountManager = AccountManager.get(context);
    accountManager.addOnAccountsUpdatedListener(
        listener, new Handler(Looper.getMainLooper()), false, new String[] {"com.google"});
    return () -> accountManager.removeOnAccountsUpdatedListener(listener);
  }
}
