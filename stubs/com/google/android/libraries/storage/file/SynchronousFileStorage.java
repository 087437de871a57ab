// Stand-in for the file storage library's synchronous storage: hands each URI to the backend of
// its scheme.
package com.google.android.libraries.storage.file;

import android.net.Uri;
import com.google.android.libraries.storage.file.common.UnsupportedFileStorageOperation;
import com.google.android.libraries.storage.file.spi.Backend;
import com.google.common.collect.ImmutableList;
import java.io.IOException;

/** File operations on URIs. */
public final class SynchronousFileStorage {
  private final ImmutableList<Backend> backends;

  public SynchronousFileStorage(ImmutableList<Backend> backends) {
    this.backends = backends;
  }

  private Backend backendFor(Uri uri) throws IOException {
    for (Backend backend : backends) {
      if (backend.name().equals(uri.getScheme())) {
        return backend;
      }
    }
    throw new UnsupportedFileStorageOperation("No backend for the scheme of " + uri);
  }

  public <T> T open(Uri uri, Opener<T> opener) throws IOException {
    return opener.open(new OpenContext(backendFor(uri), uri));
  }

  public boolean exists(Uri uri) throws IOException {
    return backendFor(uri).exists(uri);
  }

  public void deleteFile(Uri uri) throws IOException {
    backendFor(uri).deleteFile(uri);
  }

  /**
   * Only from picks the backend, and to goes on with its scheme unchecked. The library instead
   * refuses a rename whose two URIs resolve to different backends.
   */
  public void rename(Uri from, Uri to) throws IOException {
    backendFor(from).rename(from, to);
  }
}
