/*
 * Supplies AutoImpressionLogger instances by holding one Provider for each input of the module's
 * provideAutoImpressionLogger method. Each get() call asks every provider for a value, in the
 * module method's parameter order, and builds a new logger, so nothing is cached here. The static
 * provideAutoImpressionLogger can also be called directly with ready values. Both paths pass the
 * result through Dagger's null check.
 */
package com.google.android.libraries.logging.ve.core.loggers;

import com.google.android.libraries.clock.Clock;
import com.google.android.libraries.logging.logger.EventAuthProvider;
import com.google.android.libraries.logging.logger.EventDispatcher;
import com.google.android.libraries.logging.ve.auto.TracedRunner;
import com.google.common.base.Optional;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import java.util.Set;

import javax.inject.Provider;

public final class VeLoggersDaggerModule_ProvideAutoImpressionLoggerFactory
    implements Factory<AutoImpressionLogger> {
  /**
   * The ten providers are kept exactly as passed in and are read only inside get(). Their order
   * matches the module method's parameters.
   */
  private final Provider<EventDispatcher> eventDispatcherProvider;
  private final Provider<Optional<TracedRunner>> tracedRunnerProvider;
  private final Provider<EventAuthProvider> eventAuthProvider;
  private final Provider<Clock> clockProvider;
  private final Provider<Optional<Integer>> batchDurationProvider;
  private final Provider<Optional<Boolean>> removesAsHidesProvider;
  private final Provider<Optional<Set<Integer>>> removesAsHidesVesProvider;
  private final Provider<Optional<Integer>> logBatchDurationProvider;
  private final Provider<Optional<Boolean>> forceFlushRootInsertionProvider;
  private final Provider<Optional<Boolean>> flushBatchOnInteractionProvider;

  /**
   * Stores the providers without calling them, so no dependency is resolved until get() runs.
   */
  public VeLoggersDaggerModule_ProvideAutoImpressionLoggerFactory(
      Provider<EventDispatcher> eventDispatcherProvider,
      Provider<Optional<TracedRunner>> tracedRunnerProvider,
      Provider<EventAuthProvider> eventAuthProvider,
      Provider<Clock> clockProvider,
      Provider<Optional<Integer>> batchDurationProvider,
      Provider<Optional<Boolean>> removesAsHidesProvider,
      Provider<Optional<Set<Integer>>> removesAsHidesVesProvider,
      Provider<Optional<Integer>> logBatchDurationProvider,
      Provider<Optional<Boolean>> forceFlushRootInsertionProvider,
      Provider<Optional<Boolean>> flushBatchOnInteractionProvider) {
    this.eventDispatcherProvider = eventDispatcherProvider;
    this.tracedRunnerProvider = tracedRunnerProvider;
    this.eventAuthProvider = eventAuthProvider;
    this.clockProvider = clockProvider;
    this.batchDurationProvider = batchDurationProvider;
    this.removesAsHidesProvider = removesAsHidesProvider;
    this.removesAsHidesVesProvider = removesAsHidesVesProvider;
    this.logBatchDurationProvider = logBatchDurationProvider;
    this.forceFlushRootInsertionProvider = forceFlushRootInsertionProvider;
    this.flushBatchOnInteractionProvider = flushBatchOnInteractionProvider;
  }

  /**
   * Static equivalent of the constructor, taking the providers in the same order.
   */
  public static VeLoggersDaggerModule_ProvideAutoImpressionLoggerFactory create(
      Provider<EventDispatcher> eventDispatcherProvider,
      Provider<Optional<TracedRunner>> tracedRunnerProvider,
      Provider<EventAuthProvider> eventAuthProvider,
      Provider<Clock> clockProvider,
      Provider<Optional<Integer>> batchDurationProvider,
      Provider<Optional<Boolean>> removesAsHidesProvider,
      Provider<Optional<Set<Integer>>> removesAsHidesVesProvider,
      Provider<Optional<Integer>> logBatchDurationProvider,
      Provider<Optional<Boolean>> forceFlushRootInsertionProvider,
      Provider<Optional<Boolean>> flushBatchOnInteractionProvider) {
    return new VeLoggersDaggerModule_ProvideAutoImpressionLoggerFactory(
        eventDispatcherProvider,
        tracedRunnerProvider,
        eventAuthProvider,
        clockProvider,
        batchDurationProvider,
        removesAsHidesProvider,
        removesAsHidesVesProvider,
        logBatchDurationProvider,
        forceFlushRootInsertionProvider,
        flushBatchOnInteractionProvider);
  }

  /**
   * Delegates straight to the module, which does the build check and the option defaults. A null
   * return becomes a NullPointerException.
   */
  public static AutoImpressionLogger provideAutoImpressionLogger(
      EventDispatcher eventDispatcher,
      Optional<TracedRunner> tracedRunnerOption,
      EventAuthProvider eventAuthProvider,
      Clock clock,
      Optional<Integer> batchDurationMsOption,
      Optional<Boolean> removesAsHidesOption,
      Optional<Set<Integer>> removesAsHidesVesOption,
      Optional<Integer> logBatchDurationMsOption,
      Optional<Boolean> forceFlushRootInsertionOption,
      Optional<Boolean> flushBatchOnInteractionOption) {
    return Preconditions.checkNotNullFromProvides(
        VeLoggersDaggerModule.provideAutoImpressionLogger(
            eventDispatcher,
            tracedRunnerOption,
            eventAuthProvider,
            clock,
            batchDurationMsOption,
            removesAsHidesOption,
            removesAsHidesVesOption,
            logBatchDurationMsOption,
            forceFlushRootInsertionOption,
            flushBatchOnInteractionOption));
  }

  @Override
  public AutoImpressionLogger get() {
    // The providers are called left to right, so if one throws, the later ones are never asked.
    // Arguments are matched by position, not by name. Swapping two providers of the same type,
    // such as batchDurationProvider and logBatchDurationProvider, would still compile but feed
    // each value into the other setting.
    return provideAutoImpressionLogger(
        eventDispatcherProvider.get(),
        tracedRunnerProvider.get(),
        eventAuthProvider.get(),
        clockProvider.get(),
        batchDurationProvider.get(),
        removesAsHidesProvider.get(),
        removesAsHidesVesProvider.get(),
        logBatchDurationProvider.get(),
        forceFlushRootInsertionProvider.get(),
        flushBatchOnInteractionProvider.get());
  }
}
