/*
 * Supplies the module's Clearcut event data provider through the Factory interface. Unlike the
 * factories that take no input, create() builds a new factory every time because each one holds
 * its own Context provider.
 */
package com.google.android.libraries.onegoogle.logger.ve;

import android.content.Context;

import com.google.android.libraries.logging.ve.handlers.clearcut.ClearcutEventDataProvider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class OneGoogleGilDaggerModule_ProvideIsolatedPrimitiveConfigFactory implements Factory<ClearcutEventDataProvider> {
  /**
   * The Context is fetched from this provider on every get() rather than once, and then passed to
   * the module method.
   */
  private final Provider<Context> contextProvider;

  public OneGoogleGilDaggerModule_ProvideIsolatedPrimitiveConfigFactory(
      Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public ClearcutEventDataProvider get() {
    return provideIsolatedPrimitiveConfig(contextProvider.get());
  }

  public static OneGoogleGilDaggerModule_ProvideIsolatedPrimitiveConfigFactory create(
      Provider<Context> contextProvider) {
    return new OneGoogleGilDaggerModule_ProvideIsolatedPrimitiveConfigFactory(contextProvider);
  }

  public static ClearcutEventDataProvider provideIsolatedPrimitiveConfig(Context context) {
    return Preconditions.checkNotNullFromProvides(OneGoogleGilDaggerModule.provideIsolatedPrimitiveConfig(context));
  }
}
