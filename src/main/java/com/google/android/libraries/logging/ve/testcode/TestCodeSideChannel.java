package com.google.android.libraries.logging.ve.testcode;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Internal;
import com.google.protobuf.MessageLiteOrBuilder;

import java.util.List;

/** Side channel carrying test codes. */
public final class TestCodeSideChannel extends GeneratedMessageLite implements MessageLiteOrBuilder {
  private TestCodeSideChannel() {}

  private static final TestCodeSideChannel DEFAULT_INSTANCE;

  static {
    TestCodeSideChannel ProtoAsserts_TestCodeSideChannel_initfiledefaultInstance;
    ProtoAsserts_TestCodeSideChannel_initfiledefaultInstance = new TestCodeSideChannel();
    DEFAULT_INSTANCE = ProtoAsserts_TestCodeSideChannel_initfiledefaultInstance;
    GeneratedMessageLite.registerDefaultInstance(TestCodeSideChannel.class, DEFAULT_INSTANCE);
  }

  public static TestCodeSideChannel getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  private Internal.IntList testCode_ = emptyIntList();

  public List<Integer> getTestCodeList() {
    return testCode_;
  }

  /** Builder for {@link TestCodeSideChannel}. */
  public static final class Builder extends GeneratedMessageLite.Builder implements MessageLiteOrBuilder {
    private Builder() {
      super(DEFAULT_INSTANCE);
    }
  }

  @Override
  @SuppressWarnings("unchecked")
  protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
    switch (method) {
      case NEW_MUTABLE_INSTANCE:
        return new TestCodeSideChannel();
      case NEW_BUILDER:
        return new Builder();
      case BUILD_MESSAGE_INFO:
          {
            Object[] objects = new Object[] {"testCode_"};
            String info = "\u0001\u0001\u0000\u0000\u0001\u0001\u0001\u0000\u0001\u0000\u0001\u0016";
            return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, info, objects);
          }
      case GET_DEFAULT_INSTANCE:
        return DEFAULT_INSTANCE;
      case GET_PARSER:
          {
            com.google.protobuf.Parser<TestCodeSideChannel> parser = PARSER;
            if (parser == null) {
              synchronized (TestCodeSideChannel.class) {
                parser = PARSER;
                if (parser == null) {
                  parser = new GeneratedMessageLite.DefaultInstanceBasedParser(DEFAULT_INSTANCE);
                  PARSER = parser;
                }
              }
            }
            return parser;
          }
      case GET_MEMOIZED_IS_INITIALIZED:
        return (byte) 1;
      case SET_MEMOIZED_IS_INITIALIZED:
        return null;
    }

    throw new UnsupportedOperationException();
  }

  private static volatile com.google.protobuf.Parser<TestCodeSideChannel> PARSER;
}
