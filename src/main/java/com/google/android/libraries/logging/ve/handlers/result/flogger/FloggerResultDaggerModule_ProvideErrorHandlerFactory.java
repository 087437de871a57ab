/*
 * Dagger factory that supplies the ErrorHandler from
 * FloggerResultDaggerModule.provideErrorHandler; create() returns one shared stateless factory,
 * and each get() calls the module method again rather than caching the handler.
 */
package com.google.android.libraries.logging.ve.handlers.result.flogger;

import com.google.android.libraries.logging.ve.core.context.ErrorHandler;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class FloggerResultDaggerModule_ProvideErrorHandlerFactory implements Factory<ErrorHandler> {
  public static FloggerResultDaggerModule_ProvideErrorHandlerFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static ErrorHandler provideErrorHandler() {
    // A null from the module method fails here instead of reaching the injection site.
    return Preconditions.checkNotNullFromProvides(FloggerResultDaggerModule.provideErrorHandler());
  }

  @Override
  public ErrorHandler get() {
    return provideErrorHandler();
  }

  private static final class InstanceHolder {
    private static final FloggerResultDaggerModule_ProvideErrorHandlerFactory INSTANCE = new FloggerResultDaggerModule_ProvideErrorHandlerFactory();
  }
}
