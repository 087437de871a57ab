/*
 * Builds the ClearcutMetadataProcessor for VisualElementLite$ClientRequestContext builders by
 * reading an Integer-keyed map of handler providers and passing it to
 * NvlFormatBuilderDaggerModule.requestMetadataProcessor. The static method takes the map directly,
 * while get() resolves it from the stored provider on every call.
 */
package com.google.android.libraries.logging.ve.handlers.nvl;

import com.google.android.libraries.logging.ve.handlers.clearcut.ClearcutMetadataHandler;
import com.google.android.libraries.logging.ve.handlers.clearcut.ClearcutMetadataProcessor;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import java.util.Map;

import javax.inject.Provider;
import com.google.common.logging.VisualElementLite$ClientRequestContext;

/**
 * A {@link Factory} generated from NvlFormatBuilderDaggerModule.
 */
public final class NvlFormatBuilderDaggerModule_RequestMetadataProcessorFactory implements Factory<ClearcutMetadataProcessor<VisualElementLite$ClientRequestContext.Builder>> {
  /**
   * Held unresolved; get() is the only place that reads the map from it.
   */
  private final Provider<Map<Integer, Provider<ClearcutMetadataHandler<VisualElementLite$ClientRequestContext.Builder, ?>>>> metadataHandlersProvider;

  public NvlFormatBuilderDaggerModule_RequestMetadataProcessorFactory(
      Provider<Map<Integer, Provider<ClearcutMetadataHandler<VisualElementLite$ClientRequestContext.Builder, ?>>>> metadataHandlersProvider) {
    this.metadataHandlersProvider = metadataHandlersProvider;
  }

  public static NvlFormatBuilderDaggerModule_RequestMetadataProcessorFactory create(
      Provider<Map<Integer, Provider<ClearcutMetadataHandler<VisualElementLite$ClientRequestContext.Builder, ?>>>> metadataHandlersProvider) {
    return new NvlFormatBuilderDaggerModule_RequestMetadataProcessorFactory(metadataHandlersProvider);
  }

  public static ClearcutMetadataProcessor requestMetadataProcessor(
      Map<Integer, Provider<ClearcutMetadataHandler<VisualElementLite$ClientRequestContext.Builder, ?>>> metadataHandlers) {
    // If the module returns null, checkNotNullFromProvides throws a NullPointerException here
    // instead of passing null on.
    return Preconditions.checkNotNullFromProvides(NvlFormatBuilderDaggerModule.requestMetadataProcessor(metadataHandlers));
  }

  @Override
  public ClearcutMetadataProcessor get() {
    // A fresh lookup of the map and a new module call happen on every get().
    return requestMetadataProcessor(metadataHandlersProvider.get());
  }
}
