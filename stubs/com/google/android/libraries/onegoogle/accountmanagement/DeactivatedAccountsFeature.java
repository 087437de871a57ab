// Stand-in for the OneGoogle deactivated-accounts feature; the account list reads it only when a
// caller hands one in.
package com.google.android.libraries.onegoogle.accountmanagement;

import android.content.Context;
import com.google.android.libraries.onegoogle.account.api.AccountConverter;

/** How the account list treats accounts that are deactivated. */
public interface DeactivatedAccountsFeature {

  /** Decides for which accounts the feature shows. */
  interface FeatureVisibilityHandler {
    boolean showFeatureForAccount(Object account, AccountConverter accountConverter);
  }

  FeatureVisibilityHandler getFeatureVisibilityHandler();

  int getInfoIconResId();

  int getAccountDeactivatedA11yStringId();

  float getDeactivatedAccountAlpha();

  void showDialog(Context context);
}
