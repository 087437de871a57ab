package com.google.android.libraries.logging.ve.handlers.nvl;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

public final class InteractionContext extends
    GeneratedMessageLite<InteractionContext, InteractionContext.Builder> implements
    MessageLiteOrBuilder {
  private InteractionContext() {}
  private int bitField0_;
  private int interactionContext_ = 0;

  public int getInteractionContext() {
    return interactionContext_;
  }

  public static InteractionContext getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  @java.lang.Override
  protected final Object dynamicMethod(
      MethodToInvoke method,
      Object arg0, Object arg1) {
    switch (method) {
      case NEW_MUTABLE_INSTANCE: {
        return new InteractionContext();
      }
      case NEW_BUILDER: {
        return new Builder();
      }
      case BUILD_MESSAGE_INFO: {
          Object[] objects = new Object[] {
            "bitField0_",
            "interactionContext_",
          };
          String info =
              "\u0001\u0001\u0000\u0001\u0001\u0001\u0001\u0000\u0000\u0000\u0001\u1004\u0000";
          return newMessageInfo(DEFAULT_INSTANCE, info, objects);
      }
      case GET_DEFAULT_INSTANCE: {
        return DEFAULT_INSTANCE;
      }
      case GET_PARSER: {
        Parser<InteractionContext> parser = PARSER;
        if (parser == null) {
          synchronized (InteractionContext.class) {
            parser = PARSER;
            if (parser == null) {
              parser =
                  new DefaultInstanceBasedParser<InteractionContext>(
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


  private static final InteractionContext DEFAULT_INSTANCE;
  static {
    InteractionContext defaultInstance = new InteractionContext();
    // New instances are implicitly immutable so no need to make
    // immutable.
    DEFAULT_INSTANCE = defaultInstance;
  }
  static {
    GeneratedMessageLite.registerDefaultInstance(InteractionContext.class, DEFAULT_INSTANCE);
  }

  private static volatile Parser<InteractionContext> PARSER;

  public static final class Builder extends
      GeneratedMessageLite.Builder<
        InteractionContext, Builder> implements
      MessageLiteOrBuilder {
    private Builder() {
      super(DEFAULT_INSTANCE);
    }
  }

}
