/*
 * Supplies an NvlInteractionFormatBuilder from three ClearcutMetadataProcessor providers, one each
 * for metadata, interaction and request processing. get() resolves all three and passes them in
 * that fixed order to NvlFormatBuilderDaggerModule.provideNvlInteractionFormatBuilder. The static
 * method allows building with ready processors instead of providers.
 */
package com.google.android.libraries.logging.ve.handlers.nvl;

import com.google.android.libraries.logging.ve.handlers.clearcut.ClearcutMetadataProcessor;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * A {@link Factory} generated from NvlFormatBuilderDaggerModule.
 */
public final class NvlFormatBuilderDaggerModule_ProvideNvlInteractionFormatBuilderFactory implements Factory<NvlInteractionFormatBuilder> {
  /**
   * The three provider fields share one type, so only the order in which they are passed ties each
   * to the right builder argument.
   */
  private final Provider<? extends ClearcutMetadataProcessor> metadataProcessorProvider;

  /**
   * Supplies the processor passed as the second argument, interactionMetadataProcessor.
   */
  private final Provider<? extends ClearcutMetadataProcessor> interactionMetadataProvider;

  /**
   * Supplies the processor passed as the third argument, requestMetadataProcessor.
   */
  private final Provider<? extends ClearcutMetadataProcessor> requestMetadataProvider;

  public NvlFormatBuilderDaggerModule_ProvideNvlInteractionFormatBuilderFactory(
      Provider<? extends ClearcutMetadataProcessor> metadataProcessorProvider,
      Provider<? extends ClearcutMetadataProcessor> interactionMetadataProvider,
      Provider<? extends ClearcutMetadataProcessor> requestMetadataProvider) {
    this.metadataProcessorProvider = metadataProcessorProvider;
    this.interactionMetadataProvider = interactionMetadataProvider;
    this.requestMetadataProvider = requestMetadataProvider;
  }

  public static NvlFormatBuilderDaggerModule_ProvideNvlInteractionFormatBuilderFactory create(
      Provider<? extends ClearcutMetadataProcessor> metadataProcessorProvider,
      Provider<? extends ClearcutMetadataProcessor> interactionMetadataProvider,
      Provider<? extends ClearcutMetadataProcessor> requestMetadataProvider) {
    return new NvlFormatBuilderDaggerModule_ProvideNvlInteractionFormatBuilderFactory(metadataProcessorProvider, interactionMetadataProvider, requestMetadataProvider);
  }

  public static NvlInteractionFormatBuilder provideNvlInteractionFormatBuilder(
      ClearcutMetadataProcessor metadataProcessor,
      ClearcutMetadataProcessor interactionMetadataProcessor,
      ClearcutMetadataProcessor requestMetadataProcessor) {
    // checkNotNullFromProvides turns a null result from the module into a NullPointerException.
    return Preconditions.checkNotNullFromProvides(NvlFormatBuilderDaggerModule.provideNvlInteractionFormatBuilder(metadataProcessor, interactionMetadataProcessor, requestMetadataProcessor));
  }

  @Override
  public NvlInteractionFormatBuilder get() {
    // Resolves the providers left to right, in the same order the module expects; mixing them up
    // would still compile because all three share one type.
    return provideNvlInteractionFormatBuilder(metadataProcessorProvider.get(), interactionMetadataProvider.get(), requestMetadataProvider.get());
  }
}
