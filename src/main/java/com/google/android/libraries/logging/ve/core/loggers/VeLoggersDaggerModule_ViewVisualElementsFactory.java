/*
 * Derives ViewVisualElements from a provided VisualElements by calling the module, which calls
 * forViews on it. The result goes through Dagger's null check, so a null from forViews surfaces as
 * a NullPointerException.
 */
package com.google.android.libraries.logging.ve.core.loggers;

import com.google.android.libraries.logging.ve.ViewVisualElements;
import com.google.android.libraries.logging.ve.VisualElements;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class VeLoggersDaggerModule_ViewVisualElementsFactory
    implements Factory<ViewVisualElements> {
  private final Provider<VisualElements> visualElementsProvider;

  public VeLoggersDaggerModule_ViewVisualElementsFactory(
      Provider<VisualElements> visualElementsProvider) {
    this.visualElementsProvider = visualElementsProvider;
  }

  public static VeLoggersDaggerModule_ViewVisualElementsFactory create(
      Provider<VisualElements> visualElementsProvider) {
    return new VeLoggersDaggerModule_ViewVisualElementsFactory(visualElementsProvider);
  }

  /**
   * Usable without a factory instance when a VisualElements is already at hand.
   */
  public static ViewVisualElements viewVisualElements(VisualElements visualElements) {
    return Preconditions.checkNotNullFromProvides(
        VeLoggersDaggerModule.viewVisualElements(visualElements));
  }

  @Override
  public ViewVisualElements get() {
    // Resolves the VisualElements on every call, so the result depends on whether that provider
    // hands back the same instance each time.
    return viewVisualElements(visualElementsProvider.get());
  }
}
