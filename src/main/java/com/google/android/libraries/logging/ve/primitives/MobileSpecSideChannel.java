package com.google.android.libraries.logging.ve.primitives;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

public final class MobileSpecSideChannel extends GeneratedMessageLite<MobileSpecSideChannel, MobileSpecSideChannel.Builder> implements MessageLiteOrBuilder {
  private static final MobileSpecSideChannel DEFAULT_INSTANCE;
  private static volatile Parser PARSER;
  private int bitField0_;
  private boolean isolated_;
  private String name_ = "";

  static {
    MobileSpecSideChannel mobileSpecSideChannel = new MobileSpecSideChannel();
    DEFAULT_INSTANCE = mobileSpecSideChannel;
    GeneratedMessageLite.registerDefaultInstance(MobileSpecSideChannel.class, mobileSpecSideChannel);
  }

  @Override // com.google.protobuf.GeneratedMessageLite
  protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke methodToInvoke, Object obj, Object obj2) {
    Parser parser;
    switch (methodToInvoke) {
      case NEW_MUTABLE_INSTANCE:
        return new MobileSpecSideChannel();
      case NEW_BUILDER:
        return new Builder();
      case BUILD_MESSAGE_INFO:
        Object[] objArr = {"bitField0_", "name_", "isolated_"};
        return newMessageInfo(DEFAULT_INSTANCE, "\u0001\u0002\u0000\u0001\u0001\u0002\u0002\u0000\u0000\u0000\u0001\u1008\u0000\u0002\u1007\u0001", objArr);
      case GET_DEFAULT_INSTANCE:
        return DEFAULT_INSTANCE;
      case GET_PARSER:
        Parser parser2 = PARSER;
        if (parser2 == null) {
          synchronized (MobileSpecSideChannel.class) {
            parser = PARSER;
            if (parser == null) {
              parser = new GeneratedMessageLite.DefaultInstanceBasedParser(DEFAULT_INSTANCE);
              PARSER = parser;
            }
          }
          return parser;
        }
        return parser2;
      case GET_MEMOIZED_IS_INITIALIZED:
        return (byte) 1;
      case SET_MEMOIZED_IS_INITIALIZED:
        return null;
      default:
        throw new UnsupportedOperationException();
    }
  }

  private MobileSpecSideChannel() {
  }

  public final String getName() {
    return this.name_;
  }

  public final boolean getIsolated() {
    return this.isolated_;
  }

  public static Builder newBuilder() {
    return (Builder) DEFAULT_INSTANCE.createBuilder();
  }

  public static MobileSpecSideChannel getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  public static final class Builder extends GeneratedMessageLite.Builder<MobileSpecSideChannel, Builder> implements MessageLiteOrBuilder {
    private Builder() {
      super(MobileSpecSideChannel.DEFAULT_INSTANCE);
    }

    public final Builder setIsolated(boolean z) {
      copyOnWrite();
      this.instance.setIsolated(z);
      return this;
    }

    public final Builder setName(String str) {
      copyOnWrite();
      this.instance.setName(str);
      return this;
    }
  }

  private void setName(String str) {
    str.getClass();
    this.bitField0_ |= 1;
    this.name_ = str;
  }

  private void setIsolated(boolean z) {
    this.bitField0_ |= 2;
    this.isolated_ = z;
  }
}
