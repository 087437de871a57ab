// Stand-in for the OneGoogle account snapshot: the displayed fields of an account, compared to
// tell whether a list row must be redrawn.
package com.google.android.libraries.onegoogle.account.common;

import com.google.android.libraries.onegoogle.account.api.AccountConverter;
import java.util.Arrays;

/** Immutable copy of the fields an account row shows. */
public final class AccountSnapshot {
  private final String[] fields;

  private AccountSnapshot(String[] fields) {
    this.fields = fields;
  }

  @SuppressWarnings("unchecked")
  public static AccountSnapshot from(Object account, AccountConverter accountConverter) {
    return new AccountSnapshot(
        new String[] {
          accountConverter.getAccountIdentifier(account),
          accountConverter.getAccountName(account),
          accountConverter.getDisplayName(account),
          accountConverter.getGivenName(account)
        });
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof AccountSnapshot && Arrays.equals(fields, ((AccountSnapshot) o).fields);
  }

  @Override
  public int hashCode() {
    return Arrays.hashCode(fields);
  }
}
