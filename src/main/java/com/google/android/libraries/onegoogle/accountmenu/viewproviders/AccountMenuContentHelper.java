/*
 * Builds an AccountManagementSpec by copying the account class, converter, accounts model, avatar
 * loader, event logger and deactivated-accounts feature from an AccountMenuManager. It also copies
 * the allowRings flag, which it reads from the manager's configuration rather than from the
 * manager itself. Each call builds a new spec.
 */
package com.google.android.libraries.onegoogle.accountmenu.viewproviders;

import com.google.android.libraries.onegoogle.accountmanagement.recyclerview.AccountManagementSpec;
import com.google.android.libraries.onegoogle.accountmenu.accountlayer.AccountMenuManager;

final class AccountMenuContentHelper {

  /** Converts an {@link AccountMenuManager} to an {@link AccountManagementSpec}. */
  static AccountManagementSpec convertToAccountManagementSpec(
      AccountMenuManager accountMenuManager) {
    return AccountManagementSpec.newBuilder()
        .setAccountClass(accountMenuManager.accountClass())
        .setAccountConverter(accountMenuManager.accountConverter())
        .setAccountsModel(accountMenuManager.accountsModel())
        .setAllowRings(accountMenuManager.configuration().allowRings())
        .setAvatarImageLoader(accountMenuManager.avatarImageLoader())
        .setOneGoogleEventLogger(accountMenuManager.oneGoogleEventLogger())
        .setDeactivatedAccountsFeature(
                accountMenuManager.features().deactivatedAccountsFeature())
        .build();
  }
}
