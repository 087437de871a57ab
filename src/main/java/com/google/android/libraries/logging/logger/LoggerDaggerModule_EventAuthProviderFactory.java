/*
 * Dagger factory that builds the composite EventAuthProvider by resolving its three injected
 * dependencies and delegating to LoggerDaggerModule.eventAuthProvider.
 */
package com.google.android.libraries.logging.logger;

import com.google.common.base.Optional;
import com.google.common.util.concurrent.ListeningExecutorService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import java.util.Set;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class LoggerDaggerModule_EventAuthProviderFactory implements Factory<EventAuthProvider> {
  // Each of these providers is resolved again on every get call.
  private final Provider<ListeningExecutorService> executorServiceProvider;

  // The set of all bound providers; an empty set yields a composite that fails every lookup.
  private final Provider<Set<EventAuthProvider>> eventAuthProvidersProvider;

  private final Provider<Optional<EventAuthOverride>> authOverrideProvider;

  public LoggerDaggerModule_EventAuthProviderFactory(
      Provider<ListeningExecutorService> executorServiceProvider,
      Provider<Set<EventAuthProvider>> eventAuthProvidersProvider,
      Provider<Optional<EventAuthOverride>> authOverrideProvider) {
    this.executorServiceProvider = executorServiceProvider;
    this.eventAuthProvidersProvider = eventAuthProvidersProvider;
    this.authOverrideProvider = authOverrideProvider;
  }

  // Each call resolves all three providers again and builds a new CompositeEventAuthProvider.
  @Override
  public EventAuthProvider get() {
    return eventAuthProvider(
        executorServiceProvider.get(),
        eventAuthProvidersProvider.get(),
        authOverrideProvider.get());
  }

  // Wraps the given providers without resolving them; nothing is built until get is called.
  public static LoggerDaggerModule_EventAuthProviderFactory create(
      Provider<ListeningExecutorService> executorServiceProvider,
      Provider<Set<EventAuthProvider>> eventAuthProvidersProvider,
      Provider<Optional<EventAuthOverride>> authOverrideProvider) {
    return new LoggerDaggerModule_EventAuthProviderFactory(
        executorServiceProvider, eventAuthProvidersProvider, authOverrideProvider);
  }

  // Static entry point usable without a factory instance; it builds the auth provider directly
  // from values that are already resolved.
  public static EventAuthProvider eventAuthProvider(
      ListeningExecutorService executorService, Set<EventAuthProvider> eventAuthProviders,
      Optional<EventAuthOverride> authOverride) {
    // checkNotNullFromProvides throws NullPointerException if the module method returns null.
    return Preconditions.checkNotNullFromProvides(LoggerDaggerModule.eventAuthProvider(executorService, eventAuthProviders, authOverride));
  }
}
