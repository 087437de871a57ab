package com.google.android.libraries.storage.file.openers;

public final class ReadProtoOpener$$ExternalSyntheticBackport0 {
  /** Adds {@code suppressed} to {@code primary} via reflection, ignoring any failure. */
  public static void m(Throwable primary, Throwable suppressed) {
    try {
      // The method is looked up reflectively, and any failure is swallowed, leaving primary
      // unchanged.
      Throwable.class.getDeclaredMethod("addSuppressed", Throwable.class).invoke(primary, suppressed);
    } catch (Exception ignored) {
    }
  }
}
