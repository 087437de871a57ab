/*
 * Exposes the module's VE metadata handler through the Factory interface. create() returns one
 * shared factory, and each get() calls the module method again, with checkNotNullFromProvides
 * rejecting a null result.
 */
package com.google.android.libraries.onegoogle.logger.ve;

import com.google.android.libraries.logging.ve.handlers.clearcut.ClearcutMetadataHandler;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import com.google.common.logging.VisualElementLite$VisualElementLiteProto;

public final class OneGoogleGilDaggerModule_ProvideMetadataHandlerFactory implements Factory<ClearcutMetadataHandler<VisualElementLite$VisualElementLiteProto.Builder, ?>> {
  @Override
  public ClearcutMetadataHandler get() {
    return provideMetadataHandler();
  }

  public static OneGoogleGilDaggerModule_ProvideMetadataHandlerFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static ClearcutMetadataHandler provideMetadataHandler() {
    return Preconditions.checkNotNullFromProvides(OneGoogleGilDaggerModule.provideMetadataHandler());
  }

  /**
   * The holder class delays building the single instance until create() first touches it, and
   * relies on JVM class initialization to make that thread-safe.
   */
  private static final class InstanceHolder {
    private static final OneGoogleGilDaggerModule_ProvideMetadataHandlerFactory INSTANCE = new OneGoogleGilDaggerModule_ProvideMetadataHandlerFactory();
  }
}
