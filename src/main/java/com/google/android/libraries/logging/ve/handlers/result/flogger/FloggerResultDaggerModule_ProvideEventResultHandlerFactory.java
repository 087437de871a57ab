/*
 * Dagger factory that supplies the LoggingResultHandler from
 * FloggerResultDaggerModule.provideEventResultHandler; create() returns a lazily created singleton
 * factory, and each get() asks the module again rather than keeping the handler.
 */
package com.google.android.libraries.logging.ve.handlers.result.flogger;

import com.google.android.libraries.logging.logger.LoggingResultHandler;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class FloggerResultDaggerModule_ProvideEventResultHandlerFactory implements Factory<LoggingResultHandler> {
  public static FloggerResultDaggerModule_ProvideEventResultHandlerFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static LoggingResultHandler provideEventResultHandler() {
    // checkNotNullFromProvides rejects a null result from the module, so injected handlers are
    // never null.
    return Preconditions.checkNotNullFromProvides(FloggerResultDaggerModule.provideEventResultHandler());
  }

  @Override
  public LoggingResultHandler get() {
    return provideEventResultHandler();
  }

  private static final class InstanceHolder {
    private static final FloggerResultDaggerModule_ProvideEventResultHandlerFactory INSTANCE = new FloggerResultDaggerModule_ProvideEventResultHandlerFactory();
  }
}
