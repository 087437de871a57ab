// Stand-in for the file storage library's syncing behaviour: sync() forces the written bytes of
// the stream to disk.
package com.google.android.libraries.storage.file.behaviors;

import com.google.android.libraries.storage.file.Behavior;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/** Flushes a written file to disk on request. */
public final class SyncingBehavior implements Behavior {
  private OutputStream stream;

  @Override
  public void forOutputStream(OutputStream stream) {
    this.stream = stream;
  }

  public void sync() throws IOException {
    stream.flush();
    if (stream instanceof FileOutputStream) {
      ((FileOutputStream) stream).getFD().sync();
    }
  }
}
