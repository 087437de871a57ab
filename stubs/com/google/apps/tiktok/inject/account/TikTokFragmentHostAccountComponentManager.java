// Stand-in for tiktok's fragment-host account-component manager. Activity components are never
// built in this app (no @AndroidEntryPoint class), so it holds only what the component gives it.
package com.google.apps.tiktok.inject.account;

import android.app.Activity;
import com.google.apps.tiktok.account.AccountId;
import com.google.apps.tiktok.inject.fragmenthost.FragmentHost;
import com.google.common.base.Optional;

public final class TikTokFragmentHostAccountComponentManager {
  private final FragmentHost fragmentHost;
  private final FragmentHostAccountComponentCreator componentCreator;
  private final Optional<AccountId> propagatedAccountId;

  TikTokFragmentHostAccountComponentManager(
      FragmentHost fragmentHost,
      FragmentHostAccountComponentCreator componentCreator,
      Optional<AccountId> propagatedAccountId) {
    this.fragmentHost = fragmentHost;
    this.componentCreator = componentCreator;
    this.propagatedAccountId = propagatedAccountId;
  }

  /** What the account components of one fragment host would be made from. */
  public static final class FragmentHostAccountComponentCreator {
    private final Optional<Activity> activity;
    private final FragmentHost fragmentHost;
    private final TikTokActivityAccountRetainedComponentManager retainedManager;

    FragmentHostAccountComponentCreator(
        Optional<Activity> activity,
        FragmentHost fragmentHost,
        TikTokActivityAccountRetainedComponentManager retainedManager) {
      this.activity = activity;
      this.fragmentHost = fragmentHost;
      this.retainedManager = retainedManager;
    }
  }
}
