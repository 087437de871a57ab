package com.google.android.gms.mdisync;

import android.accounts.Account;

import com.google.android.gms.common.api.Api;

/**
 * A class used for specifying options for the MDI Sync client.
 *
 */
public abstract class MdiSyncClientOptions implements Api.ApiOptions.HasAccountOptions {

  /**
   * account must be non-null; the generated class throws NullPointerException otherwise.
   */
  public static MdiSyncClientOptions create(Account account) {
    return new AutoValue_MdiSyncClientOptions(account);
  }

  /** The account to sync against to. */
  @Override
  public abstract Account getAccount();
}
