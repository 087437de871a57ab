/*
 * Connects the module's provider method to Dagger's Factory interface. Each get() reads the
 * current optional incognito spec from the injected provider and runs the module method, so the
 * spec is checked again on every call.
 */
package com.google.android.libraries.logging.ve.auth;

import com.google.android.libraries.logging.auth.LogAuthSpec;
import com.google.android.libraries.logging.logger.EventAuthProvider;
import com.google.common.base.Optional;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class GaiaDaggerModule_ProvideEventAuthProviderFactory implements Factory<EventAuthProvider> {
  private final Provider<Optional<LogAuthSpec>> incognitoLogAuthOptionalProvider;

  public GaiaDaggerModule_ProvideEventAuthProviderFactory(Provider<Optional<LogAuthSpec>> incognitoLogAuthOptionalProvider) {
    this.incognitoLogAuthOptionalProvider = incognitoLogAuthOptionalProvider;
  }

  @Override
  public EventAuthProvider get() {
    // Each call builds a new GaiaEventAuthProvider, and nothing is cached at this level.
    return provideEventAuthProvider(incognitoLogAuthOptionalProvider.get());
  }

  public static GaiaDaggerModule_ProvideEventAuthProviderFactory create(Provider<Optional<LogAuthSpec>> incognitoLogAuthOptionalProvider) {
    return new GaiaDaggerModule_ProvideEventAuthProviderFactory(incognitoLogAuthOptionalProvider);
  }

  public static EventAuthProvider provideEventAuthProvider(Optional<LogAuthSpec> incognitoLogAuthOptional) {
    // checkNotNullFromProvides throws if the module method returns null. The module returns a
    // newly constructed provider, so this check passes whenever validation succeeds.
    return Preconditions.checkNotNullFromProvides(GaiaDaggerModule.provideEventAuthProvider(incognitoLogAuthOptional));
  }
}
