// Stand-in for the ClientEventIdMessage protocol buffer message (lite runtime):
// hand-written, with the fields and builder methods that the logging library calls.
package com.google.common.logging.proto2api;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

public final class Eventid$ClientEventIdMessage
    extends GeneratedMessageLite<Eventid$ClientEventIdMessage, Eventid$ClientEventIdMessage.Builder>
    implements MessageLiteOrBuilder {
  private static final Eventid$ClientEventIdMessage DEFAULT_INSTANCE;
  private static final Parser<Eventid$ClientEventIdMessage> PARSER;
  private int bitField0_;

  private Eventid$EventIdMessage base_;
  private int clientCounter_;

  private Eventid$ClientEventIdMessage() {}

  public Eventid$EventIdMessage getBase() {
    return base_ == null ? Eventid$EventIdMessage.getDefaultInstance() : base_;
  }

  private void setBase(Eventid$EventIdMessage value) {
    value.getClass();
    base_ = value;
    bitField0_ |= 1;
  }

  public boolean hasClientCounter() {
    return (bitField0_ & 2) != 0;
  }

  public int getClientCounter() {
    return clientCounter_;
  }

  private void setClientCounter(int value) {
    bitField0_ |= 2;
    clientCounter_ = value;
  }

  public static Eventid$ClientEventIdMessage getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  public static Builder newBuilder() {
    return DEFAULT_INSTANCE.createBuilder();
  }

  @Override
  protected Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
    switch (method) {
      case NEW_MUTABLE_INSTANCE: return new Eventid$ClientEventIdMessage();
      case NEW_BUILDER: return new Builder();
      case BUILD_MESSAGE_INFO: return newMessageInfo(DEFAULT_INSTANCE, "\u0001\u0002\u0000\u0001\u0001\u0002\u0002\u0000\u0000\u0000\u0001\u1009\u0000\u0002\u1004\u0001",
          new Object[] {"bitField0_", "base_", "clientCounter_"});
      case GET_DEFAULT_INSTANCE: return DEFAULT_INSTANCE;
      case GET_PARSER: return PARSER;
      case GET_MEMOIZED_IS_INITIALIZED: return (byte) 1;
      default: return null;
    }
  }

  static {
    DEFAULT_INSTANCE = new Eventid$ClientEventIdMessage();
    PARSER = new DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
    registerDefaultInstance(Eventid$ClientEventIdMessage.class, DEFAULT_INSTANCE);
  }

  public static final class Builder
      extends GeneratedMessageLite.Builder<Eventid$ClientEventIdMessage, Builder>
      implements MessageLiteOrBuilder {
    private Builder() {
      super(DEFAULT_INSTANCE);
    }

    public Builder setBase(Eventid$EventIdMessage value) {
      copyOnWrite();
      instance.setBase(value);
      return this;
    }

    public Builder setClientCounter(int value) {
      copyOnWrite();
      instance.setClientCounter(value);
      return this;
    }
  }
}
