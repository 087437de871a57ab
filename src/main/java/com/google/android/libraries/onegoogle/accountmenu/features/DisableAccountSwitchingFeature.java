package com.google.android.libraries.onegoogle.accountmenu.features;

import android.content.Context;

import com.google.common.base.Optional;

/** Feature to disable the account switching feature of the account menu. */
public interface DisableAccountSwitchingFeature {

  /** If present, the explanation shown for the deactivated account switching. */
  Optional getExplanation();

  /** Returns the disabled account switching a11y id. */
  int getAccountSwitchingDeactivatedId();

  /** Returns the resource id of the info icon. */
  int getInfoIconResId();

  /** Function to show dialogs related to this feature. */
  void showDialog(Context context);
}
