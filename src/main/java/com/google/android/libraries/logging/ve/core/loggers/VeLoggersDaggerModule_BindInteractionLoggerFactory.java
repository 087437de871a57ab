/*
 * Gives a static entry that builds the interaction logger through the module. Dagger's
 * checkNotNullFromProvides passes the logger through unchanged, or throws a NullPointerException
 * if the module returned null.
 */
package com.google.android.libraries.logging.ve.core.loggers;

import com.google.android.libraries.clock.Clock;
import com.google.android.libraries.logging.logger.EventDispatcher;
import com.google.android.libraries.logging.ve.InteractionLogger;
import com.google.common.base.Optional;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class VeLoggersDaggerModule_BindInteractionLoggerFactory
    implements Factory<InteractionLogger> {
  public static InteractionLogger bindInteractionLogger(
      EventDispatcher eventDispatcher,
      Clock clock,
      Optional<Boolean> allowHiddenInteractionsOption) {
    return Preconditions.checkNotNullFromProvides(
        VeLoggersDaggerModule.bindInteractionLogger(
            eventDispatcher, clock, allowHiddenInteractionsOption));
  }

  @Override
  public InteractionLogger get() {
    throw new NullPointerException();
  }
}
