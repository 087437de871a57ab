// Stand-in for the Dagger factory of TikTokFragmentHostAccountComponentManager, in the form the
// generated component calls.
package com.google.apps.tiktok.inject.account;

import com.google.apps.tiktok.account.AccountId;
import com.google.apps.tiktok.inject.fragmenthost.FragmentHost;
import com.google.common.base.Optional;
import dagger.internal.Factory;
import javax.inject.Provider;

public final class TikTokFragmentHostAccountComponentManager_Factory
    implements Factory<TikTokFragmentHostAccountComponentManager> {
  private final Provider<FragmentHost> fragmentHostProvider;
  private final Provider<TikTokFragmentHostAccountComponentManager.FragmentHostAccountComponentCreator>
      creatorProvider;
  private final Provider<Optional<AccountId>> propagatedAccountIdProvider;

  private TikTokFragmentHostAccountComponentManager_Factory(
      Provider<FragmentHost> fragmentHostProvider,
      Provider<TikTokFragmentHostAccountComponentManager.FragmentHostAccountComponentCreator>
          creatorProvider,
      Provider<Optional<AccountId>> propagatedAccountIdProvider) {
    this.fragmentHostProvider = fragmentHostProvider;
    this.creatorProvider = creatorProvider;
    this.propagatedAccountIdProvider = propagatedAccountIdProvider;
  }

  @Override
  public TikTokFragmentHostAccountComponentManager get() {
    return new TikTokFragmentHostAccountComponentManager(
        fragmentHostProvider.get(), creatorProvider.get(), propagatedAccountIdProvider.get());
  }

  public static TikTokFragmentHostAccountComponentManager_Factory create(
      Provider<FragmentHost> fragmentHostProvider,
      Provider<TikTokFragmentHostAccountComponentManager.FragmentHostAccountComponentCreator>
          creatorProvider,
      Provider<Optional<AccountId>> propagatedAccountIdProvider) {
    return new TikTokFragmentHostAccountComponentManager_Factory(
        fragmentHostProvider, creatorProvider, propagatedAccountIdProvider);
  }
}
