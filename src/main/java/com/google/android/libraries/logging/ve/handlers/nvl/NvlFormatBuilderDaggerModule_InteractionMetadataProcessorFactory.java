/*
 * Builds the ClearcutMetadataProcessor for ClientInteractionMetadata builders by reading an
 * Integer-keyed map of handler providers and passing it to
 * NvlFormatBuilderDaggerModule.interactionMetadataProcessor. Each get() fetches the map again and
 * asks the module for a new processor.
 */
package com.google.android.libraries.logging.ve.handlers.nvl;

import com.google.android.libraries.logging.ve.handlers.clearcut.ClearcutMetadataHandler;
import com.google.android.libraries.logging.ve.handlers.clearcut.ClearcutMetadataProcessor;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import java.util.Map;

import javax.inject.Provider;
import com.google.common.logging.ClientInteractionMetadata;

/**
 * A {@link Factory} generated from NvlFormatBuilderDaggerModule.
 */
public final class NvlFormatBuilderDaggerModule_InteractionMetadataProcessorFactory implements Factory<ClearcutMetadataProcessor<ClientInteractionMetadata.Builder>> {
  /**
   * The map itself is obtained through a Provider, so the constructor stores it and does not
   * resolve it.
   */
  private final Provider<Map<Integer, Provider<ClearcutMetadataHandler<ClientInteractionMetadata.Builder, ?>>>> metadataHandlersProvider;

  public NvlFormatBuilderDaggerModule_InteractionMetadataProcessorFactory(
      Provider<Map<Integer, Provider<ClearcutMetadataHandler<ClientInteractionMetadata.Builder, ?>>>> metadataHandlersProvider) {
    this.metadataHandlersProvider = metadataHandlersProvider;
  }

  public static NvlFormatBuilderDaggerModule_InteractionMetadataProcessorFactory create(
      Provider<Map<Integer, Provider<ClearcutMetadataHandler<ClientInteractionMetadata.Builder, ?>>>> metadataHandlersProvider) {
    return new NvlFormatBuilderDaggerModule_InteractionMetadataProcessorFactory(metadataHandlersProvider);
  }

  public static ClearcutMetadataProcessor interactionMetadataProcessor(
      Map<Integer, Provider<ClearcutMetadataHandler<ClientInteractionMetadata.Builder, ?>>> metadataHandlers) {
    // Fails with a NullPointerException if the module method returns null instead of a processor.
    return Preconditions.checkNotNullFromProvides(NvlFormatBuilderDaggerModule.interactionMetadataProcessor(metadataHandlers));
  }

  @Override
  public ClearcutMetadataProcessor get() {
    // The map is fetched at call time, so it reflects the map binding as it stands when get()
    // runs.
    return interactionMetadataProcessor(metadataHandlersProvider.get());
  }
}
