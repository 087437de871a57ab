// Stand-in for the OneGoogle device owner: one Google account of the device
// (android.accounts.AccountManager, type com.google) with the profile fields known for it.
package com.google.android.libraries.onegoogle.accountmenu.gmscommon;

import com.google.common.base.Objects;

/** A Google account on the device. */
public final class DeviceOwner {
  private final String accountName;
  private final String displayName;
  private final String givenName;
  private final String avatarUrl;

  public DeviceOwner(String accountName, String displayName, String givenName, String avatarUrl) {
    this.accountName = accountName;
    this.displayName = displayName;
    this.givenName = givenName;
    this.avatarUrl = avatarUrl;
  }

  public String accountName() {
    return accountName;
  }

  public String displayName() {
    return displayName;
  }

  public String givenName() {
    return givenName;
  }

  public String avatarUrl() {
    return avatarUrl;
  }

  @Override
  public boolean equals(Object o) {
    if (!(o instanceof DeviceOwner)) {
      return false;
    }
    DeviceOwner that = (DeviceOwner) o;
    return accountName.equals(that.accountName)
        && Objects.equal(displayName, that.displayName)
        && Objects.equal(givenName, that.givenName)
        && Objects.equal(avatarUrl, that.avatarUrl);
  }

  @Override
  public int hashCode() {
    return Objects.hashCode(accountName, displayName, givenName, avatarUrl);
  }

  @Override
  public String toString() {
    return "DeviceOwner{" + accountName + "}";
  }
}
