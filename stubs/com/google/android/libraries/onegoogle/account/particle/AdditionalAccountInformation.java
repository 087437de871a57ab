// Stand-in for the OneGoogle extra account information shown in account rows.
package com.google.android.libraries.onegoogle.account.particle;

import androidx.lifecycle.LifecycleOwner;
import com.google.common.base.Optional;

/** Extra information of the accounts, such as security alerts. */
public interface AdditionalAccountInformation {
  Optional<CriticalAlertFeature> criticalAlertFeature();

  LifecycleOwner lifecycleOwner();
}
