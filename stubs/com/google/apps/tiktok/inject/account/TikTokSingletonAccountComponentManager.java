// Stand-in for tiktok's singleton account-component manager. The app has no @AndroidEntryPoint
// class and selects no tiktok account, so nothing asks it for a component: it holds the builder
// source the component hands it.
package com.google.apps.tiktok.inject.account;

import com.google.apps.tiktok.inject.components.builders.SingletonAccountComponentBuilder;
import javax.inject.Provider;

public final class TikTokSingletonAccountComponentManager {
  private final Provider<? extends SingletonAccountComponentBuilder> builderProvider;

  TikTokSingletonAccountComponentManager(
      Provider<? extends SingletonAccountComponentBuilder> builderProvider) {
    this.builderProvider = builderProvider;
  }
}
