/*
 * Parses a protobuf message from a file. create takes the parser from a prototype message. open
 * then reads the file's stream through ReadStreamOpener with the given context and parses the
 * whole stream with the stored registry.
 */
package com.google.android.libraries.storage.file.openers;

import com.google.android.libraries.storage.file.OpenContext;
import com.google.android.libraries.storage.file.Opener;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.MessageLite;
import com.google.protobuf.Parser;

import java.io.IOException;
import java.io.InputStream;

/**
 * An {@link Opener} that returns a message read from the file's stream.
 */
public final class ReadProtoOpener implements Opener<MessageLite> {

  /** Returns an Opener reading a proto from {@link ReadStreamOpener}. */
  public static ReadProtoOpener create(MessageLite prototype) {
    Parser<? extends MessageLite> parser = prototype.getParserForType();
    return new ReadProtoOpener(parser);
  }

  private final Parser<? extends MessageLite> parser;
  /**
   * Starts as the empty registry and nothing in this class replaces it, so parsing resolves no
   * extensions.
   */
  private ExtensionRegistryLite registry = ExtensionRegistryLite.getEmptyRegistry();

  private ReadProtoOpener(Parser<? extends MessageLite> parser) {
    this.parser = parser;
  }

  @Override
  public MessageLite open(OpenContext context) throws IOException {
    // try-with-resources closes the stream even when parsing throws.
    try (InputStream stream = ReadStreamOpener.create().open(context)) {
      return parser.parseFrom(stream, registry);
    }
  }
}
