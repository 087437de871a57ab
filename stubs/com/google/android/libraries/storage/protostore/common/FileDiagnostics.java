// Stand-in for the proto store's file diagnostics: adds what is known of the file to an I/O error.
package com.google.android.libraries.storage.protostore.common;

import android.net.Uri;
import com.google.android.libraries.storage.file.SynchronousFileStorage;
import java.io.IOException;

/** Describes files in errors. */
public final class FileDiagnostics {
  private FileDiagnostics() {}

  /** The exception, with a suppressed note on the file's existence. */
  public static IOException attachFileDebugInfoV1(
      SynchronousFileStorage storage, Uri uri, IOException exception) {
    String info;
    try {
      info = uri + (storage.exists(uri) ? " exists" : " does not exist");
    } catch (IOException e) {
      info = uri + " cannot be checked: " + e.getMessage();
    }
    exception.addSuppressed(new IOException(info));
    return exception;
  }
}
