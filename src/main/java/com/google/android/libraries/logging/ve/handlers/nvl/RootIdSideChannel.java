package com.google.android.libraries.logging.ve.handlers.nvl;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

/**
 * Empty marker message placed on the root VE snapshot; when present, interaction payloads carry
 * the root event id in their CoreEventMetadata.
 */
public final class RootIdSideChannel extends GeneratedMessageLite implements
    MessageLiteOrBuilder  {
  private static final RootIdSideChannel DEFAULT_INSTANCE;
  private static volatile Parser PARSER;

  private RootIdSideChannel() { }

  public static RootIdSideChannel getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  @Override
  protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method,
      Object arg0, Object arg1) {
    switch (method) {
      case NEW_MUTABLE_INSTANCE: {
        return new RootIdSideChannel();
      }
      case GET_DEFAULT_INSTANCE: {
        return DEFAULT_INSTANCE;
      }
      case BUILD_MESSAGE_INFO: {
        String info =
            "\u0001\u0000";
        return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, info, null);
      }
      case NEW_BUILDER: {
        return new RootIdSideChannel.Builder();
      }
      case GET_PARSER: {
        Parser parser = PARSER;
        if (parser == null) {
          synchronized (RootIdSideChannel.class) {
            parser = PARSER;
            if (parser == null) {
              PARSER = parser =
                  new GeneratedMessageLite.DefaultInstanceBasedParser(DEFAULT_INSTANCE);
            }
          }
        }
        return parser;
      }

      case GET_MEMOIZED_IS_INITIALIZED: {
        return (byte) 1;
      }
      case SET_MEMOIZED_IS_INITIALIZED: {
        return null;
      }
    }
    throw new UnsupportedOperationException();
  }

  static {
    GeneratedMessageLite.registerDefaultInstance(RootIdSideChannel.class, DEFAULT_INSTANCE =
        new RootIdSideChannel());
  }

  public static final class Builder
      extends GeneratedMessageLite.Builder
      implements MessageLiteOrBuilder  {

    private Builder() {
      super(RootIdSideChannel.DEFAULT_INSTANCE);
    }
  }
}
