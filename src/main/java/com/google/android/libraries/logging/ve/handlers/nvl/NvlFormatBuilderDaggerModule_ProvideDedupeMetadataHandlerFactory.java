/*
 * Exposes the module's dedupe metadata handler through a Factory with no dependencies, served from
 * one lazily created shared instance.
 */
package com.google.android.libraries.logging.ve.handlers.nvl;

import com.google.android.libraries.logging.ve.handlers.clearcut.ClearcutMetadataHandler;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import com.google.common.logging.VisualElementLite$VisualElementLiteProto;

/**
 * A {@link Factory} generated from NvlFormatBuilderDaggerModule.
 */
public final class NvlFormatBuilderDaggerModule_ProvideDedupeMetadataHandlerFactory implements Factory<ClearcutMetadataHandler<VisualElementLite$VisualElementLiteProto.Builder, ?>> {
  @Override
  public ClearcutMetadataHandler get() {
    // Each call asks the module again rather than returning a stored handler.
    return provideDedupeMetadataHandler();
  }

  public static NvlFormatBuilderDaggerModule_ProvideDedupeMetadataHandlerFactory create(
      ) {
    // Every create() call returns the same holder-held factory.
    return InstanceHolder.INSTANCE;
  }

  public static ClearcutMetadataHandler provideDedupeMetadataHandler() {
    // Throws a NullPointerException if the module method yields null.
    return Preconditions.checkNotNullFromProvides(NvlFormatBuilderDaggerModule.provideDedupeMetadataHandler());
  }

  /**
   * JVM class initialization builds the instance once, on the first create() call.
   */
  private static final class InstanceHolder {
    private static final NvlFormatBuilderDaggerModule_ProvideDedupeMetadataHandlerFactory INSTANCE = new NvlFormatBuilderDaggerModule_ProvideDedupeMetadataHandlerFactory();
  }
}
