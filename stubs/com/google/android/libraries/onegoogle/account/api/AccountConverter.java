// Stand-in for the OneGoogle account converter API: reads the fields the account views and
// loggers need from the app's account type.
package com.google.android.libraries.onegoogle.account.api;

/** Reads display fields of an account of type {@code T}. */
public interface AccountConverter<T> {

  /** A stable identifier of the account, unique on the device. */
  String getAccountIdentifier(T account);

  /** The account name (the e-mail address of a Google account). */
  String getAccountName(T account);

  /** The full name of the account's owner, or null when unknown. */
  String getDisplayName(T account);

  /** The given name of the account's owner, or null when unknown. */
  String getGivenName(T account);

  /** Whether the account is a Google (GAIA) account. */
  default boolean isGaiaAccount(T account) {
    return true;
  }
}
