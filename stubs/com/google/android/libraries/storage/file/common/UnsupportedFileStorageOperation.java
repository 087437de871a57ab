// Stand-in for the file storage library's exception for operations a backend doesn't support.
package com.google.android.libraries.storage.file.common;

import java.io.IOException;

/** The backend doesn't support the operation. */
public class UnsupportedFileStorageOperation extends IOException {
  public UnsupportedFileStorageOperation(String message) {
    super(message);
  }
}
