// Stand-in for the Empty protocol buffer message (lite runtime):
// hand-written, with the fields and builder methods that the logging library calls.
package com.google.protobuf;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

public final class EmptyProtos$Empty
    extends GeneratedMessageLite<EmptyProtos$Empty, EmptyProtos$Empty.Builder>
    implements MessageLiteOrBuilder {
  private static final EmptyProtos$Empty DEFAULT_INSTANCE;
  private static final Parser<EmptyProtos$Empty> PARSER;

  private EmptyProtos$Empty() {}

  public static EmptyProtos$Empty getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  public static Builder newBuilder() {
    return DEFAULT_INSTANCE.createBuilder();
  }

  @Override
  protected Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
    switch (method) {
      case NEW_MUTABLE_INSTANCE: return new EmptyProtos$Empty();
      case NEW_BUILDER: return new Builder();
      case BUILD_MESSAGE_INFO: return newMessageInfo(DEFAULT_INSTANCE, "\u0001\u0000", null);
      case GET_DEFAULT_INSTANCE: return DEFAULT_INSTANCE;
      case GET_PARSER: return PARSER;
      case GET_MEMOIZED_IS_INITIALIZED: return (byte) 1;
      default: return null;
    }
  }

  static {
    DEFAULT_INSTANCE = new EmptyProtos$Empty();
    PARSER = new DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
    registerDefaultInstance(EmptyProtos$Empty.class, DEFAULT_INSTANCE);
  }

  public static final class Builder
      extends GeneratedMessageLite.Builder<EmptyProtos$Empty, Builder>
      implements MessageLiteOrBuilder {
    private Builder() {
      super(DEFAULT_INSTANCE);
    }

  }
}
