// Stand-in for the UIState protocol buffer message (lite runtime):
// hand-written, with the fields and builder methods that the logging library calls.
package com.google.common.logging.proto2api;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Internal;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

public final class UiStateEnum$UIState
    extends GeneratedMessageLite<UiStateEnum$UIState, UiStateEnum$UIState.Builder>
    implements MessageLiteOrBuilder {
  private static final UiStateEnum$UIState DEFAULT_INSTANCE;
  private static final Parser<UiStateEnum$UIState> PARSER;
  private int bitField0_;

  public enum Toggle implements Internal.EnumLite {
    TOGGLE_OFF(1), TOGGLE_ON(2);
    private final int value;
    Toggle(int value) {
      this.value = value;
    }

    @Override public int getNumber() {
      return value;
    }

    public static Toggle forNumber(int value) {
      for (Toggle v : values()) {
        if (v.value == value) {
          return v;
        }
      }
      return null;
    }

    public static Internal.EnumVerifier internalGetVerifier() {
      return number -> forNumber(number) != null;
    }
  }

  private int toggle_ = 1;

  private UiStateEnum$UIState() {}

  public Toggle getToggle() {
    Toggle result = Toggle.forNumber(toggle_);
    return result == null ? Toggle.TOGGLE_OFF : result;
  }

  public static UiStateEnum$UIState getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  public static Builder newBuilder() {
    return DEFAULT_INSTANCE.createBuilder();
  }

  @Override
  protected Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
    switch (method) {
      case NEW_MUTABLE_INSTANCE: return new UiStateEnum$UIState();
      case NEW_BUILDER: return new Builder();
      case BUILD_MESSAGE_INFO: return newMessageInfo(DEFAULT_INSTANCE, "\u0001\u0001\u0000\u0001\u0001\u0001\u0001\u0000\u0000\u0000\u0001\u100c\u0000",
          new Object[] {"bitField0_", "toggle_", Toggle.internalGetVerifier()});
      case GET_DEFAULT_INSTANCE: return DEFAULT_INSTANCE;
      case GET_PARSER: return PARSER;
      case GET_MEMOIZED_IS_INITIALIZED: return (byte) 1;
      default: return null;
    }
  }

  static {
    DEFAULT_INSTANCE = new UiStateEnum$UIState();
    PARSER = new DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
    registerDefaultInstance(UiStateEnum$UIState.class, DEFAULT_INSTANCE);
  }

  public static final class Builder
      extends GeneratedMessageLite.Builder<UiStateEnum$UIState, Builder>
      implements MessageLiteOrBuilder {
    private Builder() {
      super(DEFAULT_INSTANCE);
    }

  }
}
