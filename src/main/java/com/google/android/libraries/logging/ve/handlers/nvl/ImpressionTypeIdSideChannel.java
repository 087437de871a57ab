package com.google.android.libraries.logging.ve.handlers.nvl;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

/**
 * Message representing the impression type for this VE.
 */
public final class ImpressionTypeIdSideChannel extends
    GeneratedMessageLite<ImpressionTypeIdSideChannel, ImpressionTypeIdSideChannel.Builder> implements
    MessageLiteOrBuilder {
  private ImpressionTypeIdSideChannel() {}

  private int bitField0_;
  private int typeId_ = 0;

  public int getTypeId() {
    return typeId_;
  }

  public static ImpressionTypeIdSideChannel getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  @Override
  @SuppressWarnings("UnusedVariable")
  protected final Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
    switch (method) {
      case NEW_MUTABLE_INSTANCE: {
        return new ImpressionTypeIdSideChannel();
      }
      case NEW_BUILDER: return new Builder();
      case BUILD_MESSAGE_INFO: {
          Object[] objects = new Object[] {
            "bitField0_",
            "typeId_",
          };
          String info =
              "\u0001\u0001\u0000\u0001\u0001\u0001\u0001\u0000\u0000\u0000\u0001\u1004\u0000";
          return newMessageInfo(DEFAULT_INSTANCE, info, objects);
      }
      case GET_DEFAULT_INSTANCE: {
        return DEFAULT_INSTANCE;
      }
      case GET_PARSER: {
        Parser<ImpressionTypeIdSideChannel> parser = PARSER;
        if (parser == null) {
          synchronized (ImpressionTypeIdSideChannel.class) {
            parser = PARSER;
            if (parser == null) {
              parser =
                  new DefaultInstanceBasedParser<ImpressionTypeIdSideChannel>(
                      DEFAULT_INSTANCE);
              PARSER = parser;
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


  private static final ImpressionTypeIdSideChannel DEFAULT_INSTANCE;
  static {
    ImpressionTypeIdSideChannel defaultInstance = new ImpressionTypeIdSideChannel();
    // New instances are implicitly immutable so no need to make
    // immutable.
    DEFAULT_INSTANCE = defaultInstance;
  }
  static {
    GeneratedMessageLite.registerDefaultInstance(ImpressionTypeIdSideChannel.class, DEFAULT_INSTANCE);
  }

  private static volatile Parser<ImpressionTypeIdSideChannel> PARSER;

  public static final class Builder extends
      GeneratedMessageLite.Builder<
        ImpressionTypeIdSideChannel, Builder> implements
      MessageLiteOrBuilder {
    private Builder() {
      super(DEFAULT_INSTANCE);
    }
  }
}
