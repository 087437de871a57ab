// Stand-in for the OneGoogle converter of device owners.
package com.google.android.libraries.onegoogle.accountmenu.gmscommon;

import com.google.android.libraries.onegoogle.account.api.AccountConverter;

/** Reads the fields of a {@link DeviceOwner}; the account name identifies it. */
public final class DeviceOwnerConverter implements AccountConverter<DeviceOwner> {
  @Override
  public String getAccountIdentifier(DeviceOwner account) {
    return account.accountName();
  }

  @Override
  public String getAccountName(DeviceOwner account) {
    return account.accountName();
  }

  @Override
  public String getDisplayName(DeviceOwner account) {
    return account.displayName();
  }

  @Override
  public String getGivenName(DeviceOwner account) {
    return account.givenName();
  }
}
