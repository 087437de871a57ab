package com.google.android.libraries.logging.ve.handlers.clearcut;

import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.protobuf.MessageLite;

/**
 * Handles VE metadata and returns a future that contains the populator of data specific to that
 * metadata.
 */
public interface ClearcutMetadataHandler<E extends MessageLite.Builder, M extends MessageLite> {

  /**
   * Signals that there is no metadata to populate; such a future is skipped by the processor.
   */
  public static final ListenableFuture<VeMetadataPopulator> NO_METADATA =
      Futures.immediateFuture(
          new VeMetadataPopulator() {
            // This populator writes nothing. The processor skips this exact shared future, so
            // handlers must return NO_METADATA itself for the skip to apply.
            @Override
            public void populate(MessageLite.Builder builder) {}
          });

  /**
   * Collects metadata and returns the {@link VeMetadataPopulator} future that, whenever and if
   * executed, will populate data in a Clearcut Event builder.
   */
  public ListenableFuture<VeMetadataPopulator> handleMetadata(M metaData);

  /** For populating data specific to a metadata handler in the Clearcut Event. */
  public interface VeMetadataPopulator {

    /** Populates given {@code clearcutEventBuilder} with specific data */
    public void populate(MessageLite.Builder clearcutEventBuilder);
  }
}
