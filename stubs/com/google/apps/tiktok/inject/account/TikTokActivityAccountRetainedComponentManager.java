// Stand-in for tiktok's retained activity account-component manager. Activity components are never
// built in this app (no @AndroidEntryPoint class), so it holds only what the component gives it.
package com.google.apps.tiktok.inject.account;

import android.app.Activity;
import com.google.apps.tiktok.inject.fragmenthost.FragmentHost;
import com.google.common.base.Optional;

public final class TikTokActivityAccountRetainedComponentManager {
  private final TikTokSingletonAccountComponentManager singletonManager;
  private final Optional<Activity> activity;
  private final FragmentHost fragmentHost;

  TikTokActivityAccountRetainedComponentManager(
      TikTokSingletonAccountComponentManager singletonManager,
      Optional<Activity> activity,
      FragmentHost fragmentHost) {
    this.singletonManager = singletonManager;
    this.activity = activity;
    this.fragmentHost = fragmentHost;
  }
}
