// Stand-in for the file backend of files that Google Play services hold for apps: with no Play
// services on the device, every operation fails as unavailable storage.
package com.google.android.gms.mobstore;

import android.content.Context;
import android.net.Uri;
import com.google.android.libraries.storage.file.common.FileStorageUnavailableException;
import com.google.android.libraries.storage.file.spi.Backend;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** Files held by Google Play services. */
public final class GmsClientBackend implements Backend {
  public GmsClientBackend(Context context) {}

  private static IOException unavailable(Uri uri) {
    return new FileStorageUnavailableException("Google Play services hold " + uri);
  }

  @Override
  public String name() {
    return "android";
  }

  @Override
  public InputStream openForRead(Uri uri) throws IOException {
    throw unavailable(uri);
  }

  @Override
  public OutputStream openForWrite(Uri uri) throws IOException {
    throw unavailable(uri);
  }

  @Override
  public boolean exists(Uri uri) throws IOException {
    throw unavailable(uri);
  }

  @Override
  public void deleteFile(Uri uri) throws IOException {
    throw unavailable(uri);
  }

  @Override
  public void rename(Uri from, Uri to) throws IOException {
    throw unavailable(from);
  }

  @Override
  public File toFile(Uri uri) throws IOException {
    throw unavailable(uri);
  }
}
