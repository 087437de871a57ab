// Stand-in for the file storage library's Android backend: android://<package>/files/<path> URIs
// are files under the app's files directory; URIs with an authority other than the app's own go to
// the remote backend.
package com.google.android.libraries.storage.file.backends;

import android.content.Context;
import android.net.Uri;
import com.google.android.libraries.storage.file.common.FileStorageUnavailableException;
import com.google.android.libraries.storage.file.spi.Backend;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** The app's own files. */
public final class AndroidFileBackend implements Backend {
  private final Context context;
  private final Backend remoteBackend;

  private AndroidFileBackend(Builder builder) {
    this.context = builder.context;
    this.remoteBackend = builder.remoteBackend;
  }

  public static Builder builder(Context context) {
    return new Builder(context);
  }

  @Override
  public String name() {
    return "android";
  }

  private Backend remoteOrNull(Uri uri) throws IOException {
    if (context.getPackageName().equals(uri.getAuthority())) {
      return null;
    }
    if (remoteBackend == null) {
      throw new FileStorageUnavailableException("No backend for " + uri);
    }
    return remoteBackend;
  }

  @Override
  public File toFile(Uri uri) throws IOException {
    Backend remote = remoteOrNull(uri);
    if (remote != null) {
      return remote.toFile(uri);
    }
    // The whole URI path is taken under the app's data directory, so /files/a maps to files/a and
    // any other top-level folder is accepted too. The library's URI adapter accepts only its known
    // folders.
    return new File(context.getFilesDir().getParentFile(), uri.getPath());
  }

  @Override
  public InputStream openForRead(Uri uri) throws IOException {
    Backend remote = remoteOrNull(uri);
    return remote != null ? remote.openForRead(uri) : new FileInputStream(toFile(uri));
  }

  @Override
  public OutputStream openForWrite(Uri uri) throws IOException {
    Backend remote = remoteOrNull(uri);
    if (remote != null) {
      return remote.openForWrite(uri);
    }
    File file = toFile(uri);
    file.getParentFile().mkdirs();
    return new FileOutputStream(file);
  }

  @Override
  public boolean exists(Uri uri) throws IOException {
    Backend remote = remoteOrNull(uri);
    return remote != null ? remote.exists(uri) : toFile(uri).exists();
  }

  @Override
  public void deleteFile(Uri uri) throws IOException {
    Backend remote = remoteOrNull(uri);
    if (remote != null) {
      remote.deleteFile(uri);
    } else if (!toFile(uri).delete()) {
      throw new FileNotFoundException("Cannot delete " + uri);
    }
  }

  @Override
  public void rename(Uri from, Uri to) throws IOException {
    Backend remote = remoteOrNull(from);
    if (remote != null) {
      remote.rename(from, to);
    } else if (!toFile(from).renameTo(toFile(to))) {
      throw new IOException("Cannot rename " + from + " to " + to);
    }
  }

  /** Builder for {@link AndroidFileBackend}. */
  public static final class Builder {
    private final Context context;
    private Backend remoteBackend;

    private Builder(Context context) {
      this.context = context.getApplicationContext();
    }

    /** The backend of other apps' files. */
    public Builder setRemoteBackend(Backend remoteBackend) {
      this.remoteBackend = remoteBackend;
      return this;
    }

    public AndroidFileBackend build() {
      return new AndroidFileBackend(this);
    }
  }
}
