// Stand-in for the proto store's URI helpers.
package com.google.android.libraries.storage.protostore.common;

import android.net.Uri;

/** Derives URIs of companion files. */
public final class Uris {
  private Uris() {}

  /** The URI with the suffix added to its path. */
  public static Uri addSuffix(Uri uri, String suffix) {
    return uri.buildUpon().path(uri.getPath() + suffix).build();
  }
}
