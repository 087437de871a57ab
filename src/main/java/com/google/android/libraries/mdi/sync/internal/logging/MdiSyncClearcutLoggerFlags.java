package com.google.android.libraries.mdi.sync.internal.logging;

/** Flags related to logging through {@link MdiSyncClearcutLogger}. */
public interface MdiSyncClearcutLoggerFlags {

  /** Whether to flush Clearcut immediately after adding a log event. */
  default boolean autoFlush() {
    return false;
  }

  /**
   * Returns whether collection basis verification is enabled. This is used to verify that the log
   * events being uploaded populate collection basis fields appropriately.
   */
  default boolean enableCollectionBasisVerification() {
    return false;
  }

  /**
   * Returns one shared instance with both flags off. The holder class creates it on first use.
   */
  public static MdiSyncClearcutLoggerFlags getDefault() {
    return DefaultInstanceHolder.INSTANCE;
  }

  /** Singleton holder class for the default implementation. */
  final class DefaultInstanceHolder {
    /**
     * This implementation overrides nothing, so every default applies.
     */
    private static final MdiSyncClearcutLoggerFlags INSTANCE =
        new MdiSyncClearcutLoggerFlags() {
        };
  }
}
