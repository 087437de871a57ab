package com.google.android.libraries.logging.ve.handlers.nvl;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

/**
 * Side channel that stores a single int event code.
 */
public final class EventCodeSideChannel extends GeneratedMessageLite implements
MessageLiteOrBuilder {

  private int bitField0_;
  private int eventCode_;
  /**
   * <code>optional int32 event_code = 1;</code>
   */
  public int getEventCode() {
    return eventCode_;
  }

  @Override
  @SuppressWarnings({"unchecked", "fallthrough"})
  protected final Object dynamicMethod(
      GeneratedMessageLite.MethodToInvoke method,
      Object arg0, Object arg1) {
    switch (method) {
      case NEW_MUTABLE_INSTANCE: {
        return new EventCodeSideChannel();
      }
      case NEW_BUILDER: {
        return new Builder();
      }
      case BUILD_MESSAGE_INFO: {
          Object[] objects = new Object[] {
            "bitField0_",
            "eventCode_",
          };
          String info =
              "\u0001\u0001\u0000\u0001\u0001\u0001\u0001\u0000\u0000\u0000\u0001\u1004\u0000";
          return newMessageInfo(DEFAULT_INSTANCE, info, objects);
      }
      case GET_DEFAULT_INSTANCE: {
        return DEFAULT_INSTANCE;
      }
      case GET_PARSER: {
        Parser parser = PARSER;
        if (parser == null) {
          synchronized (EventCodeSideChannel.class) {
            parser = PARSER;
            if (parser == null) {
              parser =
                  new GeneratedMessageLite.DefaultInstanceBasedParser(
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
  private EventCodeSideChannel() {
  }

  public static EventCodeSideChannel getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }
  /**
   * Builder for {@link EventCodeSideChannel}.
   */
  public static final class Builder extends
      GeneratedMessageLite.Builder implements
      MessageLiteOrBuilder {
    private Builder() {
      super(DEFAULT_INSTANCE);
    }


  }
  private static final EventCodeSideChannel DEFAULT_INSTANCE;
  static {
    DEFAULT_INSTANCE = new EventCodeSideChannel();
    GeneratedMessageLite.registerDefaultInstance(
      EventCodeSideChannel.class, DEFAULT_INSTANCE);
  }
  private static volatile Parser PARSER;
}
