/*
 * Exposes the module's executor through Dagger's Factory interface. create() hands back one shared
 * factory, and each get() calls the module again, so each call builds a new thread pool and fails
 * if the module returns null.
 */
package com.google.android.apps.primer.logging;

import com.google.common.util.concurrent.ListeningExecutorService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class VisualElementsModule_ProvideBackgroundListeningExecutorServiceFactory implements Factory<ListeningExecutorService> {
  @Override
  public ListeningExecutorService get() {
    return provideBackgroundListeningExecutorService();
  }

  public static VisualElementsModule_ProvideBackgroundListeningExecutorServiceFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static ListeningExecutorService provideBackgroundListeningExecutorService() {
    return Preconditions.checkNotNullFromProvides(VisualElementsModule.provideBackgroundListeningExecutorService());
  }

  /**
   * The holder class is loaded only on the first create() call, so the single instance is built
   * lazily without locking.
   */
  private static final class InstanceHolder {
    private static final VisualElementsModule_ProvideBackgroundListeningExecutorServiceFactory INSTANCE = new VisualElementsModule_ProvideBackgroundListeningExecutorServiceFactory();
  }
}
