// Stand-in for the file storage library's behaviours: hooks on the streams an opener opens.
package com.google.android.libraries.storage.file;

import java.io.OutputStream;

/** Sees the stream an opener has opened. */
public interface Behavior {
  void forOutputStream(OutputStream stream);
}
