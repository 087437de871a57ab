// Stand-in for the file storage library's opener of output streams.
package com.google.android.libraries.storage.file.openers;

import com.google.android.libraries.storage.file.Behavior;
import com.google.android.libraries.storage.file.OpenContext;
import com.google.android.libraries.storage.file.Opener;
import java.io.IOException;
import java.io.OutputStream;

/** Opens a file for writing, showing the stream to its behaviours. */
public final class WriteStreamOpener implements Opener<OutputStream> {
  private final Behavior[] behaviors;

  private WriteStreamOpener(Behavior[] behaviors) {
    this.behaviors = behaviors;
  }

  public static WriteStreamOpener create() {
    return new WriteStreamOpener(new Behavior[0]);
  }

  public WriteStreamOpener withBehaviors(Behavior... behaviors) {
    return new WriteStreamOpener(behaviors);
  }

  @Override
  public OutputStream open(OpenContext context) throws IOException {
    OutputStream stream = context.backend().openForWrite(context.uri());
    for (Behavior behavior : behaviors) {
      behavior.forOutputStream(stream);
    }
    return stream;
  }
}
