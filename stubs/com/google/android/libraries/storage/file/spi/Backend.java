// Stand-in for the file storage library's backend API: where the files of one URI scheme live.
package com.google.android.libraries.storage.file.spi;

import android.net.Uri;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** File operations on the URIs of one scheme. */
public interface Backend {
  /** The URI scheme served. */
  String name();

  InputStream openForRead(Uri uri) throws IOException;

  OutputStream openForWrite(Uri uri) throws IOException;

  boolean exists(Uri uri) throws IOException;

  void deleteFile(Uri uri) throws IOException;

  void rename(Uri from, Uri to) throws IOException;

  /** The local file of the URI, for locking. */
  File toFile(Uri uri) throws IOException;
}
