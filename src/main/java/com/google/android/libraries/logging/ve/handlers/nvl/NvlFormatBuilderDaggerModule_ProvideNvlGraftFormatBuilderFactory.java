/*
 * Supplies an NvlGraftFormatBuilder by taking one ClearcutMetadataProcessor from its provider and
 * passing it to NvlFormatBuilderDaggerModule.provideNvlGraftFormatBuilder. Each get() fetches the
 * processor again and builds a new format builder through the module.
 */
package com.google.android.libraries.logging.ve.handlers.nvl;

import com.google.android.libraries.logging.ve.handlers.clearcut.ClearcutMetadataProcessor;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * A {@link Factory} generated from NvlFormatBuilderDaggerModule.
 */
public final class NvlFormatBuilderDaggerModule_ProvideNvlGraftFormatBuilderFactory implements Factory<NvlGraftFormatBuilder> {
  /**
   * The wildcard bound lets this field hold a provider of any ClearcutMetadataProcessor subtype.
   */
  private final Provider<? extends ClearcutMetadataProcessor> metadataProcessorProvider;

  public NvlFormatBuilderDaggerModule_ProvideNvlGraftFormatBuilderFactory(
      Provider<? extends ClearcutMetadataProcessor> metadataProcessorProvider) {
    this.metadataProcessorProvider = metadataProcessorProvider;
  }

  public static NvlFormatBuilderDaggerModule_ProvideNvlGraftFormatBuilderFactory create(
      Provider<? extends ClearcutMetadataProcessor> metadataProcessorProvider) {
    return new NvlFormatBuilderDaggerModule_ProvideNvlGraftFormatBuilderFactory(metadataProcessorProvider);
  }

  public static NvlGraftFormatBuilder provideNvlGraftFormatBuilder(
      ClearcutMetadataProcessor metadataProcessor) {
    // Rejects a null builder from the module with a NullPointerException.
    return Preconditions.checkNotNullFromProvides(NvlFormatBuilderDaggerModule.provideNvlGraftFormatBuilder(metadataProcessor));
  }

  @Override
  public NvlGraftFormatBuilder get() {
    // The processor is resolved only here, at call time, not when the factory is constructed.
    return provideNvlGraftFormatBuilder(metadataProcessorProvider.get());
  }
}
