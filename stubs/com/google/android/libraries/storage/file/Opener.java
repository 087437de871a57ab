// Stand-in for the file storage library's opener API: what a file is opened as.
package com.google.android.libraries.storage.file;

import java.io.IOException;

/** Opens a file as a {@code T}. */
public interface Opener<T> {
  T open(OpenContext context) throws IOException;
}
