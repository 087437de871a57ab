/*
 * Wraps FragmentHostModule.provideFragmentHost as a Factory. Each get() call reads the optional
 * activity and the application host from their providers, then passes them through this class's
 * static helper, which rejects a null result. When an activity is present, each call can produce a
 * new anonymous host.
 */
package com.google.apps.tiktok.inject.processor.modules;

import com.google.apps.tiktok.inject.fragmenthost.FragmentHost;
import com.google.common.base.Optional;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;
import androidx.fragment.app.FragmentActivity;

/**
 * Factory for {@link FragmentHostModule#provideFragmentHost}.
 */
public final class FragmentHostModule_ProvideFragmentHostFactory implements Factory<FragmentHost> {
  private final Provider<Optional<FragmentActivity>> activityOptionalProvider;
  private final Provider<FragmentHost> applicationHostProvider;

  public FragmentHostModule_ProvideFragmentHostFactory(
      Provider<Optional<FragmentActivity>> activityOptionalProvider,
      Provider<FragmentHost> applicationHostProvider) {
    this.activityOptionalProvider = activityOptionalProvider;
    this.applicationHostProvider = applicationHostProvider;
  }

  @Override
  public FragmentHost get() {
    // Both providers are queried on every call, so the application host is fetched even when the
    // activity branch ignores it.
    return provideFragmentHost(activityOptionalProvider.get(), applicationHostProvider.get());
  }

  public static FragmentHostModule_ProvideFragmentHostFactory create(
      Provider<Optional<FragmentActivity>> activityOptionalProvider,
      Provider<FragmentHost> applicationHostProvider) {
    return new FragmentHostModule_ProvideFragmentHostFactory(activityOptionalProvider, applicationHostProvider);
  }

  public static FragmentHost provideFragmentHost(
      Optional activityOptional, FragmentHost applicationHost) {
    // Throws NullPointerException if the module method returns null.
    return Preconditions.checkNotNullFromProvides(
        FragmentHostModule.provideFragmentHost(activityOptional, applicationHost));
  }
}
