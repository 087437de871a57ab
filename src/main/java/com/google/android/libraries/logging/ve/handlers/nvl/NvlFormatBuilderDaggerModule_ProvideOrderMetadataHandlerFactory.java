/*
 * Exposes the module's element-order handler as an input-free Factory, returned from one shared
 * instance.
 */
package com.google.android.libraries.logging.ve.handlers.nvl;

import com.google.android.libraries.logging.ve.handlers.clearcut.ClearcutMetadataHandler;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import com.google.common.logging.VisualElementLite$VisualElementLiteProto;

/**
 * A {@link Factory} generated from NvlFormatBuilderDaggerModule.
 */
public final class NvlFormatBuilderDaggerModule_ProvideOrderMetadataHandlerFactory implements Factory<ClearcutMetadataHandler<VisualElementLite$VisualElementLiteProto.Builder, ?>> {
  @Override
  public ClearcutMetadataHandler get() {
    // Calls the module each time; the handler is not kept here.
    return provideOrderMetadataHandler();
  }

  public static NvlFormatBuilderDaggerModule_ProvideOrderMetadataHandlerFactory create(
      ) {
    // Hands out the single factory held by InstanceHolder.
    return InstanceHolder.INSTANCE;
  }

  public static ClearcutMetadataHandler provideOrderMetadataHandler() {
    // A null handler from the module causes a NullPointerException.
    return Preconditions.checkNotNullFromProvides(NvlFormatBuilderDaggerModule.provideOrderMetadataHandler());
  }

  /**
   * Initialized on first access, which creates the instance once and lazily.
   */
  private static final class InstanceHolder {
    private static final NvlFormatBuilderDaggerModule_ProvideOrderMetadataHandlerFactory INSTANCE = new NvlFormatBuilderDaggerModule_ProvideOrderMetadataHandlerFactory();
  }
}
