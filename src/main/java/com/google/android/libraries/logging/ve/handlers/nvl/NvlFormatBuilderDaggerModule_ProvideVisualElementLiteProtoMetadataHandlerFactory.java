/*
 * Exposes the module handler that merges a whole VisualElementLiteProto into a builder, as a
 * Factory with no inputs served from one shared instance.
 */
package com.google.android.libraries.logging.ve.handlers.nvl;

import com.google.android.libraries.logging.ve.handlers.clearcut.ClearcutMetadataHandler;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import com.google.common.logging.VisualElementLite$VisualElementLiteProto;

/**
 * A {@link Factory} generated from NvlFormatBuilderDaggerModule.
 */
public final class NvlFormatBuilderDaggerModule_ProvideVisualElementLiteProtoMetadataHandlerFactory implements Factory<ClearcutMetadataHandler<VisualElementLite$VisualElementLiteProto.Builder, ?>> {
  @Override
  public ClearcutMetadataHandler get() {
    // Each call delegates to the module; this factory holds no handler of its own.
    return provideVisualElementLiteProtoMetadataHandler();
  }

  public static NvlFormatBuilderDaggerModule_ProvideVisualElementLiteProtoMetadataHandlerFactory create(
      ) {
    // Every call returns the same factory, created the first time the holder is accessed.
    return InstanceHolder.INSTANCE;
  }

  public static ClearcutMetadataHandler provideVisualElementLiteProtoMetadataHandler() {
    // checkNotNullFromProvides turns a null result from the module into a NullPointerException.
    return Preconditions.checkNotNullFromProvides(NvlFormatBuilderDaggerModule.provideVisualElementLiteProtoMetadataHandler());
  }

  /**
   * Relies on JVM class initialization to build the instance once, even across threads.
   */
  private static final class InstanceHolder {
    private static final NvlFormatBuilderDaggerModule_ProvideVisualElementLiteProtoMetadataHandlerFactory INSTANCE = new NvlFormatBuilderDaggerModule_ProvideVisualElementLiteProtoMetadataHandlerFactory();
  }
}
