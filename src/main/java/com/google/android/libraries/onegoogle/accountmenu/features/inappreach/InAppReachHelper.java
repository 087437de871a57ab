package com.google.android.libraries.onegoogle.accountmenu.features.inappreach;

import androidx.annotation.Nullable;

import com.google.android.libraries.onegoogle.account.api.AccountConverter;
import com.google.common.collect.ImmutableMap;

/**
 * Class that contains static methods to retrieve UserNotification on the client side.
 */
public final class InAppReachHelper {

  /**
   * The account name is the key used to look up entries in the notification map.
   */
  public static String retrieveAccountId(AccountConverter accountConverter, Object account) {
    return accountConverter.getAccountName(account);
  }

  /**
   * Retrieves the userNotification based on User Notification object, from the known localMap of
   * user notifications.
   *
   * @param account of type Object, as long as it is a Gaia account, this method will return a User
   *     Notification.
   * @param localMap ImmutableMap of user notifications (V) to String accountId (K).
   * @param defaultNotification User notification to return if there is no known notification for
   *     the account provided.
   * @return userNotification if the selected account exists in the notification map, otherwise the
   *     defaultNotification; null if the account is null or not a Gaia account.
   */
  public static <V> V retrieveNotificationForAccount(
      AccountConverter accountConverter,
      Object account,
      ImmutableMap<String, V> localMap,
      @Nullable V defaultNotification) {

    // The null check comes first so the converter is never handed a null account. A non-Gaia
    // account yields null even when a default is supplied.
    if (account != null && accountConverter.isGaiaAccount(account)) {
      @Nullable V notification = localMap.get(retrieveAccountId(accountConverter, account));
      // ImmutableMap cannot hold null values, so null here only means the account has no entry.
      if (notification != null) {
        return notification;
      }
      return defaultNotification;
    }
    return null;
  }
}
