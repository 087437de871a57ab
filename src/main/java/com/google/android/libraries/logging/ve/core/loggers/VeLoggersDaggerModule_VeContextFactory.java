/*
 * Builds the visual-element context from three providers: the state-listener set, the auto
 * impression logger and the error handler. get() resolves them in that order and passes them to
 * the module's veContext. That method merges the listeners with the logger's observer, and the
 * result goes through Dagger's null check.
 */
package com.google.android.libraries.logging.ve.core.loggers;

import com.google.android.libraries.logging.ve.core.context.ErrorHandler;
import com.google.android.libraries.logging.ve.core.context.VeContext;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import java.util.Set;

import javax.inject.Provider;
import com.google.android.libraries.logging.ve.ClientVisualElement;

public final class VeLoggersDaggerModule_VeContextFactory implements Factory<VeContext<ClientVisualElement>> {
  /**
   * Typed as a set of any element. The module copies its elements into the context's listener set
   * without checking their types.
   */
  private final Provider<? extends Set<?>> stateListenersProvider;
  private final Provider<AutoImpressionLogger> autoImpressionLoggerProvider;
  private final Provider<ErrorHandler> errorHandlerProvider;

  public VeLoggersDaggerModule_VeContextFactory(
      Provider<? extends Set<?>> stateListenersProvider,
      Provider<AutoImpressionLogger> autoImpressionLoggerProvider,
      Provider<ErrorHandler> errorHandlerProvider) {
    this.stateListenersProvider = stateListenersProvider;
    this.autoImpressionLoggerProvider = autoImpressionLoggerProvider;
    this.errorHandlerProvider = errorHandlerProvider;
  }

  public static VeLoggersDaggerModule_VeContextFactory create(
      Provider<? extends Set<?>> stateListenersProvider,
      Provider<AutoImpressionLogger> autoImpressionLoggerProvider,
      Provider<ErrorHandler> errorHandlerProvider) {
    return new VeLoggersDaggerModule_VeContextFactory(
        stateListenersProvider, autoImpressionLoggerProvider, errorHandlerProvider);
  }

  public static VeContext veContext(
      Set stateListeners,
      AutoImpressionLogger impressionLogger,
      ErrorHandler errorHandler) {
    return Preconditions.checkNotNullFromProvides(
        VeLoggersDaggerModule.veContext(stateListeners, impressionLogger, errorHandler));
  }

  @Override
  public VeContext get() {
    // Each call resolves its inputs again and returns a newly built context.
    return veContext(
        stateListenersProvider.get(), autoImpressionLoggerProvider.get(), errorHandlerProvider.get());
  }
}
