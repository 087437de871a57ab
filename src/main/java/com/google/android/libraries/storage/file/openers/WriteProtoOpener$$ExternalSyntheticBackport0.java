package com.google.android.libraries.storage.file.openers;

public final class WriteProtoOpener$$ExternalSyntheticBackport0 {
  /** Adds {@code suppressed} to {@code primary} via reflection, ignoring any failure. */
  public static void m(Throwable primary, Throwable suppressed) {
    try {
      Throwable.class.getDeclaredMethod("addSuppressed", Throwable.class).invoke(primary, suppressed);
    } catch (Exception ignored) {
    }
  }
}
