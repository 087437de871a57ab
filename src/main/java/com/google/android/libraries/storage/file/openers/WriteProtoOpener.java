package com.google.android.libraries.storage.file.openers;

import android.net.Uri;

import com.google.android.libraries.storage.file.Behavior;
import com.google.android.libraries.storage.file.OpenContext;
import com.google.android.libraries.storage.file.Opener;
import com.google.protobuf.MessageLite;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;

/**
 * An {@link Opener} that returns {@link Void} while writing bytes from a message to the file's
 * stream.
 *
 * <p>The output streams for the file write to {@link ScratchFile a different location}, and the
 * scratch file is renamed to the real file if no exception is raised.
 */
public final class WriteProtoOpener implements Opener<Void> {

  /** Returns a {@link WriteProtoOpener} that writes the message. */
  public static WriteProtoOpener create(MessageLite message) {
    return new WriteProtoOpener(message);
  }

  private final MessageLite proto;
  private Behavior[] behaviors;

  private WriteProtoOpener(MessageLite proto) {
    this.proto = proto;
  }

  /** Sets the behaviors applied to the output chain and returns this opener. */
  public WriteProtoOpener withBehaviors(Behavior... behaviors) {
    this.behaviors = behaviors;
    return this;
  }

  @Override
  public Void open(OpenContext context) throws IOException {
    // write to a new scratch file and rename if successful
    Uri scratch = ScratchFile.scratchUri(context.encodedUri());
    // All bytes go to the scratch URI, so the real file is only replaced by the rename after a
    // complete write.
    List<OutputStream> output =
        context.chainTransformsForWrite(context.backend().openForWrite(scratch));
    if (behaviors != null) {
      for (Behavior behavior : behaviors) {
        behavior.forOutputChain(output);
      }
    }

    // Only the first stream of the chain is written and closed here.
    try (OutputStream stream = output.get(0)) {
      proto.writeTo(stream);
      if (behaviors != null) {
        for (Behavior behavior : behaviors) {
          // Behaviors commit after the whole message is written and before the stream is closed.
          behavior.commit();
        }
      }
    } catch (Exception e) {
      // attempt to delete the scratch file
      try {
        // Only a missing scratch file is tolerated; any other delete error replaces the original
        // exception.
        context.backend().deleteFile(scratch);
      } catch (FileNotFoundException ignored) {
        // the scratch file may not exist
      }

      if (e instanceof IOException) {
        throw (IOException) e;
      }
      // Non-IO exceptions, including runtime ones from behaviors, are wrapped so callers only see
      // IOException.
      throw new IOException(e);
    }

    // Runs only when writing and closing succeeded; if rename throws, the scratch file stays in
    // place.
    context.backend().rename(scratch, context.encodedUri());

    return (Void) null;
  }
}
