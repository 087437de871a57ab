package com.google.android.libraries.logging.ve.views;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.MessageLiteOrBuilder;

/** Generic message carrying a single measurement value. */
public final class Measurement extends GeneratedMessageLite implements MessageLiteOrBuilder {
  private Measurement() {}

  private static final Measurement DEFAULT_INSTANCE;

  static {
    Measurement ViewExtensions_initfiledefaultInstance;
    ViewExtensions_initfiledefaultInstance = new Measurement();
    DEFAULT_INSTANCE = ViewExtensions_initfiledefaultInstance;
    GeneratedMessageLite.registerDefaultInstance(Measurement.class, DEFAULT_INSTANCE);
  }

  public static Measurement getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  private int bitField0_;

  private int value_;

  /**
   * The value of the measurement.
   * @return The value.
   */
  public int getValue() {
    return value_;
  }

  /**
   * Generated type for use in building instances of {@link Measurement}.
   */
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
        return new Measurement();
      case NEW_BUILDER:
        return new Builder();
      case BUILD_MESSAGE_INFO:
          {
            Object[] objects = new Object[] {"bitField0_", "value_"};
            String info = "\u0001\u0001\u0000\u0001\u0001\u0001\u0001\u0000\u0000\u0000\u0001\u1004\u0000";
            return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, info, objects);
          }
      case GET_DEFAULT_INSTANCE:
        return DEFAULT_INSTANCE;
      case GET_PARSER:
          {
            com.google.protobuf.Parser<Measurement> parser = PARSER;
            if (parser == null) {
              synchronized (Measurement.class) {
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

  private static volatile com.google.protobuf.Parser<Measurement> PARSER;
}
