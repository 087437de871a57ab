/*
 * Gives a static entry that builds the semantic logger from a dispatcher and clock through the
 * module. The result goes through Dagger's non-null check.
 */
package com.google.android.libraries.logging.ve.core.loggers;

import com.google.android.libraries.clock.Clock;
import com.google.android.libraries.logging.logger.EventDispatcher;
import com.google.android.libraries.logging.ve.SemanticLogger;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class VeLoggersDaggerModule_BindSemanticLoggerFactory
    implements Factory<SemanticLogger> {
  public static SemanticLogger bindSemanticLogger(EventDispatcher eventDispatcher, Clock clock) {
    return Preconditions.checkNotNullFromProvides(
        VeLoggersDaggerModule.bindSemanticLogger(eventDispatcher, clock));
  }

  @Override
  public SemanticLogger get() {
    throw new NullPointerException();
  }
}
