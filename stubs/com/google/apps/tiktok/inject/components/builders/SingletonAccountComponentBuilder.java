// Stand-in for tiktok's SingletonAccountComponentBuilder: builds the account-scoped singleton
// component for one account.
package com.google.apps.tiktok.inject.components.builders;

import com.google.apps.tiktok.account.AccountId;
import com.google.apps.tiktok.inject.components.SingletonAccountComponent;

public interface SingletonAccountComponentBuilder {
  SingletonAccountComponentBuilder accountId(AccountId accountId);

  SingletonAccountComponent build();
}
