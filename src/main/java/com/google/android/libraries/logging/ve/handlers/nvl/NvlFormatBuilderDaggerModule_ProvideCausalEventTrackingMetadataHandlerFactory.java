/*
 * Exposes the module's causal-event tracking handler as a Dagger Factory that takes no inputs, so
 * one shared factory object serves every caller.
 */
package com.google.android.libraries.logging.ve.handlers.nvl;

import com.google.android.libraries.logging.ve.handlers.clearcut.ClearcutMetadataHandler;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import com.google.common.logging.VisualElementLite$VisualElementLiteProto;

/**
 * A {@link Factory} generated from NvlFormatBuilderDaggerModule.
 */
public final class NvlFormatBuilderDaggerModule_ProvideCausalEventTrackingMetadataHandlerFactory implements Factory<ClearcutMetadataHandler<VisualElementLite$VisualElementLiteProto.Builder, ?>> {
  @Override
  public ClearcutMetadataHandler get() {
    // Delegates on every call, and this factory keeps no copy of the handler.
    return provideCausalEventTrackingMetadataHandler();
  }

  public static NvlFormatBuilderDaggerModule_ProvideCausalEventTrackingMetadataHandlerFactory create(
      ) {
    // Returns the shared instance from the holder instead of constructing a new factory.
    return InstanceHolder.INSTANCE;
  }

  public static ClearcutMetadataHandler provideCausalEventTrackingMetadataHandler() {
    // A null handler from the module causes a NullPointerException here.
    return Preconditions.checkNotNullFromProvides(NvlFormatBuilderDaggerModule.provideCausalEventTrackingMetadataHandler());
  }

  /**
   * The holder class is initialized on first access, so the shared factory is created lazily, and
   * JVM class initialization creates it once even across threads.
   */
  private static final class InstanceHolder {
    private static final NvlFormatBuilderDaggerModule_ProvideCausalEventTrackingMetadataHandlerFactory INSTANCE = new NvlFormatBuilderDaggerModule_ProvideCausalEventTrackingMetadataHandlerFactory();
  }
}
