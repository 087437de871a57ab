// Stand-in for the Dagger factory of TikTokActivityAccountRetainedComponentManager, in the form the
// generated component calls.
package com.google.apps.tiktok.inject.account;

import android.app.Activity;
import com.google.apps.tiktok.inject.fragmenthost.FragmentHost;
import com.google.common.base.Optional;
import dagger.internal.Factory;
import javax.inject.Provider;

public final class TikTokActivityAccountRetainedComponentManager_Factory
    implements Factory<TikTokActivityAccountRetainedComponentManager> {
  private final Provider<TikTokSingletonAccountComponentManager> singletonManagerProvider;
  private final Provider<Optional<Activity>> activityProvider;
  private final Provider<FragmentHost> fragmentHostProvider;

  private TikTokActivityAccountRetainedComponentManager_Factory(
      Provider<TikTokSingletonAccountComponentManager> singletonManagerProvider,
      Provider<Optional<Activity>> activityProvider,
      Provider<FragmentHost> fragmentHostProvider) {
    this.singletonManagerProvider = singletonManagerProvider;
    this.activityProvider = activityProvider;
    this.fragmentHostProvider = fragmentHostProvider;
  }

  @Override
  public TikTokActivityAccountRetainedComponentManager get() {
    return newInstance(
        singletonManagerProvider.get(), activityProvider.get(), fragmentHostProvider.get());
  }

  public static TikTokActivityAccountRetainedComponentManager_Factory create(
      Provider<TikTokSingletonAccountComponentManager> singletonManagerProvider,
      Provider<Optional<Activity>> activityProvider,
      Provider<FragmentHost> fragmentHostProvider) {
    return new TikTokActivityAccountRetainedComponentManager_Factory(
        singletonManagerProvider, activityProvider, fragmentHostProvider);
  }

  public static TikTokActivityAccountRetainedComponentManager newInstance(
      TikTokSingletonAccountComponentManager singletonManager,
      Optional<Activity> activity,
      FragmentHost fragmentHost) {
    return new TikTokActivityAccountRetainedComponentManager(singletonManager, activity, fragmentHost);
  }
}
