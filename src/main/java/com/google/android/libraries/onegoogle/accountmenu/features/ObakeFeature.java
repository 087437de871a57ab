package com.google.android.libraries.onegoogle.accountmenu.features;

import android.content.Context;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

import com.google.android.libraries.onegoogle.account.api.AccountConverter;

/**
 * The customized variables for clients implement Obake feature. Obake feature is supported by
 * clients. Only clients implement the feature can provide the Obake UI and use feature information
 * to generate menu.
 */
public interface ObakeFeature {

  /** @return Resource id for the badge drawable on the avatar. */
  @DrawableRes
  int getBadgeDrawableId();

  /** @return Resource id string description for the entry point content description. */
  @StringRes
  int getObakeEntryPointContentDescriptionId();

  /**
   * @return If supports Obake given the context information.
   */
  boolean isContextSupportObake(Context context);

  /**
   * @return If supports Obake given the account information.
   */
  boolean isAccountSupportObake(Object account, AccountConverter accountConverter);

  /** Start Obake UI activity. */
  void startObakeActivity(
      Context context, Object account, AccountConverter accountConverter);
}
