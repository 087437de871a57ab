/*
 * Immutable options value holding one non-null Account; equality, hashing and the string form all
 * derive from that account alone.
 */
package com.google.android.gms.mdisync;

import android.accounts.Account;

final class AutoValue_MdiSyncClientOptions extends MdiSyncClientOptions {

  private final Account account;

  AutoValue_MdiSyncClientOptions(
      Account account) {
    if (account == null) {
      throw new NullPointerException("Null account");
    }
    this.account = account;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof MdiSyncClientOptions) {
      MdiSyncClientOptions that = (MdiSyncClientOptions) o;
      // Accepts any MdiSyncClientOptions, not only this class, and compares accounts through
      // getAccount.
      return this.account.equals(that.getAccount());
    }
    return false;
  }

  @Override
  public Account getAccount() {
    return account;
  }

  @Override
  public String toString() {
    return "MdiSyncClientOptions{"
        + "account=" + account
        + "}";
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    // The hash is 1 times 1000003, XORed with the account hash; an account hash of 0 gives
    // 1000003.
    h$ *= 1000003;
    h$ ^= account.hashCode();
    return h$;
  }

}
