/*
 * Dagger factory for EventDispatcher that resolves the auth provider, executor, result handlers
 * and clock on each get. It passes the event-handler set onward as an unresolved Provider.
 */
package com.google.android.libraries.logging.logger;

import com.google.android.libraries.clock.Clock;
import com.google.common.util.concurrent.ListeningExecutorService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import java.util.Set;

import javax.inject.Provider;

/** Dagger factory for {@link EventDispatcher}. */
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class LoggerDaggerModule_ProvideEventDispatcherFactory implements Factory<EventDispatcher> {
  private final Provider<EventAuthProvider> authProvider;

  private final Provider<ListeningExecutorService> executorServiceProvider;

  // Typed with EventHandler<?> while the module expects raw EventHandler; get bridges the two with
  // a raw cast, which is why the warnings are suppressed.
  private final Provider<Set<EventHandler<?>>> eventHandlersProvider;

  private final Provider<Set<LoggingResultHandler>> resultHandlersProvider;

  private final Provider<Clock> clockProvider;

  public LoggerDaggerModule_ProvideEventDispatcherFactory(
      Provider<EventAuthProvider> authProvider,
      Provider<ListeningExecutorService> executorServiceProvider,
      Provider<Set<EventHandler<?>>> eventHandlersProvider,
      Provider<Set<LoggingResultHandler>> resultHandlersProvider,
      Provider<Clock> clockProvider) {
    this.authProvider = authProvider;
    this.executorServiceProvider = executorServiceProvider;
    this.eventHandlersProvider = eventHandlersProvider;
    this.resultHandlersProvider = resultHandlersProvider;
    this.clockProvider = clockProvider;
  }

  // Builds a new EventDispatcher on each call; its constructor throws IllegalStateException if the
  // resolved result-handler set is empty.
  @Override
  public EventDispatcher get() {
    // The raw cast on the handler provider is unchecked, and the set is fetched only later, when
    // the dispatcher first groups its handlers.
    return provideEventDispatcher(
        authProvider.get(),
        executorServiceProvider.get(),
        (Provider) eventHandlersProvider,
        resultHandlersProvider.get(),
        clockProvider.get());
  }

  // Stores the providers without resolving any of them.
  public static LoggerDaggerModule_ProvideEventDispatcherFactory create(
      Provider<EventAuthProvider> authProvider,
      Provider<ListeningExecutorService> executorServiceProvider,
      Provider<Set<EventHandler<?>>> eventHandlersProvider,
      Provider<Set<LoggingResultHandler>> resultHandlersProvider,
      Provider<Clock> clockProvider) {
    return new LoggerDaggerModule_ProvideEventDispatcherFactory(authProvider, executorServiceProvider, eventHandlersProvider, resultHandlersProvider, clockProvider);
  }

  // Static path that takes resolved values, except the handler set, which stays a Provider.
  public static EventDispatcher provideEventDispatcher(
      EventAuthProvider authenticationProvider, ListeningExecutorService executorService,
      Provider<Set<EventHandler>> eventHandlersProvider, Set<LoggingResultHandler> resultHandlers,
      Clock clock) {
    // Throws NullPointerException if the module method returns null.
    return Preconditions.checkNotNullFromProvides(LoggerDaggerModule.provideEventDispatcher(authenticationProvider, executorService, eventHandlersProvider, resultHandlers, clock));
  }
}
