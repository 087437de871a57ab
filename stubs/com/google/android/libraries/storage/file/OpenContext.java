// Stand-in for the file storage library's open context: the file being opened and its backend.
package com.google.android.libraries.storage.file;

import android.net.Uri;
import com.google.android.libraries.storage.file.spi.Backend;

/** The file an opener opens. */
public final class OpenContext {
  private final Backend backend;
  private final Uri uri;

  OpenContext(Backend backend, Uri uri) {
    this.backend = backend;
    this.uri = uri;
  }

  public Backend backend() {
    return backend;
  }

  public Uri uri() {
    return uri;
  }
}
