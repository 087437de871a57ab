// Stand-in for the Dagger factory of TikTokSingletonAccountComponentManager, in the form the
// generated component calls.
package com.google.apps.tiktok.inject.account;

import com.google.apps.tiktok.inject.components.builders.SingletonAccountComponentBuilder;
import dagger.internal.Factory;
import javax.inject.Provider;

public final class TikTokSingletonAccountComponentManager_Factory
    implements Factory<TikTokSingletonAccountComponentManager> {
  private final Provider<? extends SingletonAccountComponentBuilder> builderProvider;

  private TikTokSingletonAccountComponentManager_Factory(
      Provider<? extends SingletonAccountComponentBuilder> builderProvider) {
    this.builderProvider = builderProvider;
  }

  @Override
  public TikTokSingletonAccountComponentManager get() {
    return new TikTokSingletonAccountComponentManager(builderProvider);
  }

  public static TikTokSingletonAccountComponentManager_Factory create(
      Provider<? extends SingletonAccountComponentBuilder> builderProvider) {
    return new TikTokSingletonAccountComponentManager_Factory(builderProvider);
  }
}
