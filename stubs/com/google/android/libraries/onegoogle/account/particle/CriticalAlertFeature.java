// Stand-in for the OneGoogle critical security alert feature; the account list reads it only
// when a caller hands one in.
package com.google.android.libraries.onegoogle.account.particle;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;
import com.google.android.libraries.onegoogle.common.ClickRunnables;
import com.google.android.libraries.onegoogle.logger.ve.OneGoogleVisualElements;

/** Security alerts of the accounts. */
public interface CriticalAlertFeature {
  void observe(LifecycleOwner lifecycleOwner, Observer observer);

  void removeObserver(Observer observer);

  /** The account's first alert, or null. */
  Object getFirstAlertForAccount(Object account);

  void updateCriticalAlertViewForAccount(
      Context context,
      Object account,
      ViewGroup container,
      ClickRunnables clickRunnables,
      View itemView,
      OneGoogleVisualElements visualElements,
      boolean inAccountMenu);
}
