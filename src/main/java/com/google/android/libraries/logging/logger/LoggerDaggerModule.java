/*
 * Supplies the logger's auth provider and event dispatcher from their injected dependencies.
 */
package com.google.android.libraries.logging.logger;

import com.google.android.libraries.clock.Clock;
import com.google.common.base.Optional;
import com.google.common.util.concurrent.ListeningExecutorService;

import java.util.Set;

import javax.inject.Provider;

/** Logger Dagger module classes. */
public abstract class LoggerDaggerModule {
  /**
   * Combines every bound EventAuthProvider and the optional override into one
   * CompositeEventAuthProvider.
   */
  static EventAuthProvider eventAuthProvider(
      ListeningExecutorService executorService,
      Set<EventAuthProvider> eventAuthProviders,
      Optional<EventAuthOverride> authOverride) {
    return new CompositeEventAuthProvider(executorService, eventAuthProviders, authOverride);
  }

  /** Returns an event dispatcher constructed from the registered event handlers. */
  static EventDispatcher provideEventDispatcher(
      EventAuthProvider authenticationProvider,
      ListeningExecutorService executorService,
      Provider<Set<EventHandler>> eventHandlersProvider,
      Set<LoggingResultHandler> resultHandlers,
      Clock clock) {
    // The handler set is passed as a Provider, so EventDispatcher resolves it only on first
    // dispatch, not at construction.
    return new EventDispatcher(
        executorService, eventHandlersProvider, resultHandlers, authenticationProvider, clock);
  }
}
