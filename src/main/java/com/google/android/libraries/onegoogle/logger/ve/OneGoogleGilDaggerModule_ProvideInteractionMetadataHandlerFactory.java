/*
 * Exposes the module's interaction metadata handler through the Factory interface. create()
 * returns one shared factory from a holder class, and each get() calls the module method again,
 * with checkNotNullFromProvides rejecting a null result.
 */
package com.google.android.libraries.onegoogle.logger.ve;

import com.google.android.libraries.logging.ve.handlers.clearcut.ClearcutMetadataHandler;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import com.google.common.logging.ClientInteractionMetadata;

public final class OneGoogleGilDaggerModule_ProvideInteractionMetadataHandlerFactory implements Factory<ClearcutMetadataHandler<ClientInteractionMetadata.Builder, ?>> {
  @Override
  public ClearcutMetadataHandler get() {
    return provideInteractionMetadataHandler();
  }

  public static OneGoogleGilDaggerModule_ProvideInteractionMetadataHandlerFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static ClearcutMetadataHandler provideInteractionMetadataHandler() {
    return Preconditions.checkNotNullFromProvides(OneGoogleGilDaggerModule.provideInteractionMetadataHandler());
  }

  /**
   * The holder class delays building the single instance until create() first touches it, and
   * relies on JVM class initialization to make that thread-safe.
   */
  private static final class InstanceHolder {
    private static final OneGoogleGilDaggerModule_ProvideInteractionMetadataHandlerFactory INSTANCE = new OneGoogleGilDaggerModule_ProvideInteractionMetadataHandlerFactory();
  }
}
