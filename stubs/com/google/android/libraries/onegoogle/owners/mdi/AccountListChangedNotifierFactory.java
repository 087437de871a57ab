// Stand-in for the OneGoogle MDI owners provider's source of account-list change notices.
package com.google.android.libraries.onegoogle.owners.mdi;

import android.content.Context;

/** Starts telling of changes of the device's account list. */
public interface AccountListChangedNotifierFactory {

  /** Stops the notices. */
  interface Notifier {
    void stop();
  }

  Notifier start(Context context, Runnable onAccountListChanged);
}
