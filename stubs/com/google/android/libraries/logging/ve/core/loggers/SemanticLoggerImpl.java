// Stand-in for the VE library's SemanticLoggerImpl: the component binds it, but nothing in the app
// logs semantic events, so it carries only what it is built with.
package com.google.android.libraries.logging.ve.core.loggers;

import com.google.android.libraries.clock.Clock;
import com.google.android.libraries.logging.logger.EventDispatcher;
import com.google.android.libraries.logging.ve.SemanticLogger;

final class SemanticLoggerImpl extends SemanticLogger {
  private final EventDispatcher eventDispatcher;
  private final Clock clock;

  SemanticLoggerImpl(EventDispatcher eventDispatcher, Clock clock) {
    this.eventDispatcher = eventDispatcher;
    this.clock = clock;
  }
}
