/*
 * Wraps the module's event data provider in Dagger's Factory interface. create() returns one
 * shared factory, and every get() calls the module again and rejects a null result.
 */
package com.google.android.apps.primer.logging;

import com.google.android.libraries.logging.ve.handlers.clearcut.ClearcutEventDataProvider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class VisualElementsModule_ProvideNvlEventDataProviderFactory implements Factory<ClearcutEventDataProvider> {
  @Override
  public ClearcutEventDataProvider get() {
    return provideNvlEventDataProvider();
  }

  public static VisualElementsModule_ProvideNvlEventDataProviderFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static ClearcutEventDataProvider provideNvlEventDataProvider() {
    // checkNotNullFromProvides throws if the module returns null instead of passing null on to the
    // caller.
    return Preconditions.checkNotNullFromProvides(VisualElementsModule.provideNvlEventDataProvider());
  }

  private static final class InstanceHolder {
    private static final VisualElementsModule_ProvideNvlEventDataProviderFactory INSTANCE = new VisualElementsModule_ProvideNvlEventDataProviderFactory();
  }
}
