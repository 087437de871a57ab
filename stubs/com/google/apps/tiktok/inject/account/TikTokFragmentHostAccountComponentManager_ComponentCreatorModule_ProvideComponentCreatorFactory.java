// Stand-in for the Dagger factory of the fragment-host component creator, in the form the generated
// component calls.
package com.google.apps.tiktok.inject.account;

import android.app.Activity;
import com.google.apps.tiktok.inject.fragmenthost.FragmentHost;
import com.google.common.base.Optional;
import dagger.internal.Factory;
import javax.inject.Provider;

public final class TikTokFragmentHostAccountComponentManager_ComponentCreatorModule_ProvideComponentCreatorFactory
    implements Factory<TikTokFragmentHostAccountComponentManager.FragmentHostAccountComponentCreator> {
  private final Provider<Optional<Activity>> activityProvider;
  private final Provider<FragmentHost> fragmentHostProvider;
  private final Provider<TikTokActivityAccountRetainedComponentManager> retainedManagerProvider;

  private TikTokFragmentHostAccountComponentManager_ComponentCreatorModule_ProvideComponentCreatorFactory(
      Provider<Optional<Activity>> activityProvider,
      Provider<FragmentHost> fragmentHostProvider,
      Provider<TikTokActivityAccountRetainedComponentManager> retainedManagerProvider) {
    this.activityProvider = activityProvider;
    this.fragmentHostProvider = fragmentHostProvider;
    this.retainedManagerProvider = retainedManagerProvider;
  }

  @Override
  public TikTokFragmentHostAccountComponentManager.FragmentHostAccountComponentCreator get() {
    return provideComponentCreator(
        activityProvider.get(), fragmentHostProvider.get(), retainedManagerProvider.get());
  }

  public static TikTokFragmentHostAccountComponentManager_ComponentCreatorModule_ProvideComponentCreatorFactory
      create(
          Provider<Optional<Activity>> activityProvider,
          Provider<FragmentHost> fragmentHostProvider,
          Provider<TikTokActivityAccountRetainedComponentManager> retainedManagerProvider) {
    return new TikTokFragmentHostAccountComponentManager_ComponentCreatorModule_ProvideComponentCreatorFactory(
        activityProvider, fragmentHostProvider, retainedManagerProvider);
  }

  /**
   * Dagger's generated factory for a provides method calls the module's method and null-checks its
   * result. This stub does neither: it builds the creator directly from the three arguments.
   */
  public static TikTokFragmentHostAccountComponentManager.FragmentHostAccountComponentCreator
      provideComponentCreator(
          Optional<Activity> activity,
          FragmentHost fragmentHost,
          TikTokActivityAccountRetainedComponentManager retainedManager) {
    return new TikTokFragmentHostAccountComponentManager.FragmentHostAccountComponentCreator(
        activity, fragmentHost, retainedManager);
  }
}
