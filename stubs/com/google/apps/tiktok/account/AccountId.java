// Stand-in for tiktok's AccountId: the key of an account-scoped component. The app never selects
// a tiktok account, so no id is ever made; the type only appears in the component's signatures.
package com.google.apps.tiktok.account;

public final class AccountId {
  private AccountId() {}
}
