/*
 * Wires the default controller: one MonogramData made from the context and executor feeds the
 * characters provider, and a color provider with no inputs supplies colors.
 */
package com.google.android.libraries.toolkit.monogram.impl;

import android.content.Context;

import com.google.android.libraries.toolkit.monogram.MonogramController;
import com.google.common.util.concurrent.ListeningExecutorService;

/**
 * Convenience factory for the default monogram controller implementation.
 */
public final class DefaultMonogramControllerFactory {
  public static MonogramController create(
      Context context, ListeningExecutorService blockingTaskExecutor) {
    MonogramData data = new MonogramData(context, blockingTaskExecutor);
    // The characters provider's constructor calls loadMonogramData on this data, so loading starts
    // here.
    MonogramCharactersProviderImpl charactersProvider = new MonogramCharactersProviderImpl(data);
    MonogramColorProviderImpl colorProvider = new MonogramColorProviderImpl();
    return new MonogramControllerImpl(charactersProvider, colorProvider);
  }
}
