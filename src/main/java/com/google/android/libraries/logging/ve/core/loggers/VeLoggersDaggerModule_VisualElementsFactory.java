/*
 * Builds a VisualElements around a provided visual-element context through the module's
 * visualElements method. The constructed object goes through Dagger's null check before it is
 * returned.
 */
package com.google.android.libraries.logging.ve.core.loggers;

import com.google.android.libraries.logging.ve.VisualElements;
import com.google.android.libraries.logging.ve.core.context.VeContext;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;
import com.google.android.libraries.logging.ve.ClientVisualElement;

public final class VeLoggersDaggerModule_VisualElementsFactory implements Factory<VisualElements> {
  private final Provider<VeContext<ClientVisualElement>> veContextProvider;

  public VeLoggersDaggerModule_VisualElementsFactory(Provider<VeContext<ClientVisualElement>> veContextProvider) {
    this.veContextProvider = veContextProvider;
  }

  public static VeLoggersDaggerModule_VisualElementsFactory create(
      Provider<VeContext<ClientVisualElement>> veContextProvider) {
    return new VeLoggersDaggerModule_VisualElementsFactory(veContextProvider);
  }

  /**
   * Usable directly with an existing context; no provider is involved on this path.
   */
  public static VisualElements visualElements(VeContext veContext) {
    return Preconditions.checkNotNullFromProvides(VeLoggersDaggerModule.visualElements(veContext));
  }

  @Override
  public VisualElements get() {
    // Resolves the context again on each call and wraps it in a new VisualElements.
    return visualElements(veContextProvider.get());
  }
}
