package com.google.android.libraries.logging.ve.core.proto;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

public final class OrderMetadata extends GeneratedMessageLite implements MessageLiteOrBuilder {
  private int bitField0_;
  private int index_;
  private static volatile Parser PARSER;
  private static final OrderMetadata DEFAULT_INSTANCE;

  static {
    OrderMetadata orderMetadata = new OrderMetadata();
    DEFAULT_INSTANCE = orderMetadata;
    GeneratedMessageLite.registerDefaultInstance(OrderMetadata.class, orderMetadata);
  }

  private OrderMetadata() {}

  @Override
  protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg1, Object arg2) {
    switch (method) {
      case NEW_MUTABLE_INSTANCE:
        return new OrderMetadata();
      case NEW_BUILDER:
        return new OrderMetadata.Builder();
      case BUILD_MESSAGE_INFO: {
        Object[] objects = new Object[2];
        objects[0] = "bitField0_";
        objects[1] = "index_";
        return newMessageInfo(DEFAULT_INSTANCE, "\u0001\u0001\0\u0001\u0001\u0001\u0001\0\0\0\u0001\u1004\0", objects);
      }
      case GET_DEFAULT_INSTANCE:
        return DEFAULT_INSTANCE;
      case GET_PARSER: {
        Parser parser = PARSER;
        if (parser == null) {
          synchronized (OrderMetadata.class) {
            parser = PARSER;
            if (parser == null) {
              DefaultInstanceBasedParser parser1 = new DefaultInstanceBasedParser(DEFAULT_INSTANCE);
              parser = parser1;
              PARSER = parser1;
            }
          }
        }
        return parser;
      }
      case GET_MEMOIZED_IS_INITIALIZED:
        return (byte) 1;
      case SET_MEMOIZED_IS_INITIALIZED:
        return null;
      default:
        throw new UnsupportedOperationException();
    }
  }

  public int getIndex() {
    return index_;
  }

  public static final class Builder extends GeneratedMessageLite.Builder implements MessageLiteOrBuilder {
    private Builder() {
      super(OrderMetadata.DEFAULT_INSTANCE);
    }
  }
}
