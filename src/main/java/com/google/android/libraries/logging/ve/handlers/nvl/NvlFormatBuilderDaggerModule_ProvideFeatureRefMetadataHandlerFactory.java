/*
 * Wraps the module's feature tree reference handler in a Factory without inputs, so create() can
 * hand back a single shared factory.
 */
package com.google.android.libraries.logging.ve.handlers.nvl;

import com.google.android.libraries.logging.ve.handlers.clearcut.ClearcutMetadataHandler;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import com.google.common.logging.VisualElementLite$VisualElementLiteProto;

/**
 * A {@link Factory} generated from NvlFormatBuilderDaggerModule.
 */
public final class NvlFormatBuilderDaggerModule_ProvideFeatureRefMetadataHandlerFactory implements Factory<ClearcutMetadataHandler<VisualElementLite$VisualElementLiteProto.Builder, ?>> {
  @Override
  public ClearcutMetadataHandler get() {
    // The module method runs on each call; nothing is stored in this factory.
    return provideFeatureRefMetadataHandler();
  }

  public static NvlFormatBuilderDaggerModule_ProvideFeatureRefMetadataHandlerFactory create(
      ) {
    // Returns the same shared factory on every call.
    return InstanceHolder.INSTANCE;
  }

  public static ClearcutMetadataHandler provideFeatureRefMetadataHandler() {
    // A null result from the module becomes a NullPointerException at this point.
    return Preconditions.checkNotNullFromProvides(NvlFormatBuilderDaggerModule.provideFeatureRefMetadataHandler());
  }

  /**
   * Loaded lazily on first use, so the factory object exists only once create() has been called.
   */
  private static final class InstanceHolder {
    private static final NvlFormatBuilderDaggerModule_ProvideFeatureRefMetadataHandlerFactory INSTANCE = new NvlFormatBuilderDaggerModule_ProvideFeatureRefMetadataHandlerFactory();
  }
}
