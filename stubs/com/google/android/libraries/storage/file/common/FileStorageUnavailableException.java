// Stand-in for the file storage library's exception for storage that can't be reached.
package com.google.android.libraries.storage.file.common;

import java.io.IOException;

/** The storage holding a file can't be reached. */
public class FileStorageUnavailableException extends IOException {
  public FileStorageUnavailableException(String message) {
    super(message);
  }
}
