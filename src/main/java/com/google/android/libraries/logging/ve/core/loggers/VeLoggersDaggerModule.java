/*
 * Builds the visual-element logging objects from injected collaborators and optional settings. The
 * interaction and semantic loggers each wrap an event dispatcher and a clock. The auto impression
 * logger also takes an auth verifier, a traced runner and several batching options. veContext
 * merges the caller's state listeners with the impression logger's observer into one immutable
 * set, so the impression logger must exist before the context. VisualElements is then built from
 * that context, and ViewVisualElements from VisualElements.
 */
package com.google.android.libraries.logging.ve.core.loggers;

import android.os.Build;

import com.google.android.libraries.clock.Clock;
import com.google.android.libraries.logging.logger.EventAuthProvider;
import com.google.android.libraries.logging.logger.EventDispatcher;
import com.google.android.libraries.logging.ve.InteractionLogger;
import com.google.android.libraries.logging.ve.SemanticLogger;
import com.google.android.libraries.logging.ve.ViewVisualElements;
import com.google.android.libraries.logging.ve.VisualElements;
import com.google.android.libraries.logging.ve.auto.TracedRunner;
import com.google.android.libraries.logging.ve.core.context.ErrorHandler;
import com.google.android.libraries.logging.ve.core.context.VeContext;
import com.google.android.libraries.logging.ve.primitives.MobileSpecAuthVerifier;
import com.google.common.base.Optional;
import com.google.common.collect.ImmutableSet;

import java.util.Set;

public abstract class VeLoggersDaggerModule {

  static InteractionLogger bindInteractionLogger(
      EventDispatcher eventDispatcher,
      Clock clock,
      Optional<Boolean> allowHiddenInteractionsOption) {
    // The hidden-interactions flag is set through a static call on InteractionLoggerImpl before
    // the instance is created. An absent option resolves to false, so hidden interactions stay off
    // unless the flag is bound to true.
    InteractionLoggerImpl.allowHiddenInteractions(
        allowHiddenInteractionsOption.or(Boolean.valueOf(false)));
    return new InteractionLoggerImpl(eventDispatcher, clock);
  }

  static SemanticLogger bindSemanticLogger(EventDispatcher eventDispatcher, Clock clock) {
    return new SemanticLoggerImpl(eventDispatcher, clock);
  }

  /** Determines if this build may set the batch duration; robolectric and test builds may not. */
  private static boolean isBatchDurationAllowed() {
    return !"robolectric".equals(Build.FINGERPRINT)
        && !Build.TAGS.contains("dev-keys")
        && !Build.TAGS.contains("test-keys");
  }

  static AutoImpressionLogger provideAutoImpressionLogger(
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
    MobileSpecAuthVerifier authVerifier = new MobileSpecAuthVerifier(eventAuthProvider);
    // Without a traced runner, the runnable is passed through unchanged.
    TracedRunner tracedRunner =
        tracedRunnerOption.or((TracedRunner) (label, logRunnable) -> logRunnable);
    AutoImpressionLogger logger =
        new AutoImpressionLogger(eventDispatcher, tracedRunner, authVerifier, clock);

    // When the build check passes, an absent batch duration falls back to 500 ms, and a bound
    // value of 250 yields 250. When the check fails, setBatchDuration is never called, so the
    // logger keeps whatever duration it already holds, even if an option was bound.
    if (isBatchDurationAllowed()) {
      logger.setBatchDuration(batchDurationMsOption.or(500));
    }

    // Each remaining setting is applied only when its option is present, so an unbound option
    // leaves the logger's own value untouched rather than forcing a default.
    if (logBatchDurationMsOption.isPresent()) {
      logger.setLogBatchDuration(logBatchDurationMsOption.get());
    }

    if (removesAsHidesOption.isPresent()) {
      logger.setRemovesAsHidesEnabled(removesAsHidesOption.get());
    }
    if (removesAsHidesVesOption.isPresent()) {
      logger.setRemovesAsHidesEnabled(removesAsHidesVesOption.get());
    }

    if (forceFlushRootInsertionOption.isPresent()) {
      logger.setForceFlushRootInsertion(forceFlushRootInsertionOption.get());
    }

    if (flushBatchOnInteractionOption.isPresent()) {
      logger.setFlushBatchOnInteraction(flushBatchOnInteractionOption.get());
    }

    return logger;
  }

  /**
   * The listeners are copied into a new ImmutableSet together with the impression logger's
   * observer. ImmutableSet drops duplicates, and its builder rejects null elements, so a null
   * listener or a null observer fails here.
   */
  static VeContext veContext(
      Set stateListeners,
      AutoImpressionLogger impressionLogger,
      ErrorHandler errorHandler) {
    return new VeContext<>(
        ImmutableSet.builder()
            .addAll(stateListeners)
            .add(impressionLogger.getCveObserver())
            .build(),
        errorHandler);
  }

  /** Provides an instance of {@link VisualElements} for the given context. */
  static VisualElements visualElements(VeContext veContext) {
    return new VisualElements(veContext);
  }

  /** Provides an instance of {@link ViewVisualElements}. */
  static ViewVisualElements viewVisualElements(VisualElements visualElements) {
    return visualElements.forViews();
  }
}
