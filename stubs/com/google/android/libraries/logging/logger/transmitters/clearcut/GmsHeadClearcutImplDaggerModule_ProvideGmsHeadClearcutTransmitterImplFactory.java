// Stand-in for the Dagger factory of GmsHeadClearcutImplDaggerModule, in the form the generated
// component calls.
package com.google.android.libraries.logging.logger.transmitters.clearcut;

import android.content.Context;
import com.google.common.util.concurrent.ListeningExecutorService;
import dagger.internal.Factory;
import javax.inject.Provider;

public final class GmsHeadClearcutImplDaggerModule_ProvideGmsHeadClearcutTransmitterImplFactory
    implements Factory<GmsHeadClearcutTransmitterImpl> {
  private final Provider<Context> contextProvider;
  private final Provider<ListeningExecutorService> executorProvider;

  private GmsHeadClearcutImplDaggerModule_ProvideGmsHeadClearcutTransmitterImplFactory(
      Provider<Context> contextProvider, Provider<ListeningExecutorService> executorProvider) {
    this.contextProvider = contextProvider;
    this.executorProvider = executorProvider;
  }

  @Override
  public GmsHeadClearcutTransmitterImpl get() {
    // Unlike a Dagger-generated @Provides factory, the result is not passed through
    // Preconditions.checkNotNullFromProvides, so a null from the module would be returned as is.
    return GmsHeadClearcutImplDaggerModule.provideGmsHeadClearcutTransmitterImpl(
        contextProvider.get(), executorProvider.get());
  }

  public static GmsHeadClearcutImplDaggerModule_ProvideGmsHeadClearcutTransmitterImplFactory create(
      Provider<Context> contextProvider, Provider<ListeningExecutorService> executorProvider) {
    return new GmsHeadClearcutImplDaggerModule_ProvideGmsHeadClearcutTransmitterImplFactory(
        contextProvider, executorProvider);
  }
}
