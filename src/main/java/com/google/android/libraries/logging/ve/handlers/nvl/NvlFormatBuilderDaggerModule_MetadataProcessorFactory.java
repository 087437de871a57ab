/*
 * Builds the ClearcutMetadataProcessor for VisualElementLiteProto builders from an Integer-keyed
 * map of handler providers, delegating to NvlFormatBuilderDaggerModule.metadataProcessor. Its
 * handler type matches the builder type of the module's VisualElementLiteProto handler methods.
 */
package com.google.android.libraries.logging.ve.handlers.nvl;

import com.google.android.libraries.logging.ve.handlers.clearcut.ClearcutMetadataHandler;
import com.google.android.libraries.logging.ve.handlers.clearcut.ClearcutMetadataProcessor;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import java.util.Map;

import javax.inject.Provider;
import com.google.common.logging.VisualElementLite$VisualElementLiteProto;

/**
 * A {@link Factory} generated from NvlFormatBuilderDaggerModule.
 */
public final class NvlFormatBuilderDaggerModule_MetadataProcessorFactory implements Factory<ClearcutMetadataProcessor<VisualElementLite$VisualElementLiteProto.Builder>> {
  /**
   * Only resolved inside get(); the constructor does no lookup.
   */
  private final Provider<Map<Integer, Provider<ClearcutMetadataHandler<VisualElementLite$VisualElementLiteProto.Builder, ?>>>> metadataHandlersProvider;

  public NvlFormatBuilderDaggerModule_MetadataProcessorFactory(
      Provider<Map<Integer, Provider<ClearcutMetadataHandler<VisualElementLite$VisualElementLiteProto.Builder, ?>>>> metadataHandlersProvider) {
    this.metadataHandlersProvider = metadataHandlersProvider;
  }

  public static NvlFormatBuilderDaggerModule_MetadataProcessorFactory create(
      Provider<Map<Integer, Provider<ClearcutMetadataHandler<VisualElementLite$VisualElementLiteProto.Builder, ?>>>> metadataHandlersProvider) {
    return new NvlFormatBuilderDaggerModule_MetadataProcessorFactory(metadataHandlersProvider);
  }

  public static ClearcutMetadataProcessor metadataProcessor(
      Map<Integer, Provider<ClearcutMetadataHandler<VisualElementLite$VisualElementLiteProto.Builder, ?>>> metadataHandlers) {
    // checkNotNullFromProvides turns a null result from the module into a NullPointerException
    // here instead of a later failure.
    return Preconditions.checkNotNullFromProvides(NvlFormatBuilderDaggerModule.metadataProcessor(metadataHandlers));
  }

  @Override
  public ClearcutMetadataProcessor get() {
    // Every call reads the map and asks the module for a processor again; this factory keeps no
    // copy.
    return metadataProcessor(metadataHandlersProvider.get());
  }
}
