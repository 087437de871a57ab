// Stand-in for the proto store's serializer API.
package com.google.android.libraries.storage.protostore;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** Reads and writes the stored value. */
public interface Serializer {
  Object readFrom(InputStream input) throws IOException;

  void writeTo(Object value, OutputStream output) throws IOException;

  /** The value of a store that has no file yet. */
  Object defaultValue();
}
