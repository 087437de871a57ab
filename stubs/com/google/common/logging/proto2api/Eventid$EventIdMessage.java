// Stand-in for the EventIdMessage protocol buffer message (lite runtime):
// hand-written, with the fields and builder methods that the logging library calls.
package com.google.common.logging.proto2api;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

public final class Eventid$EventIdMessage
    extends GeneratedMessageLite<Eventid$EventIdMessage, Eventid$EventIdMessage.Builder>
    implements MessageLiteOrBuilder {
  private static final Eventid$EventIdMessage DEFAULT_INSTANCE;
  private static final Parser<Eventid$EventIdMessage> PARSER;
  private int bitField0_;

  private long timeUsec_;
  private int serverIp_;
  private int processId_;

  private Eventid$EventIdMessage() {}

  public long getTimeUsec() {
    return timeUsec_;
  }

  private void setTimeUsec(long value) {
    bitField0_ |= 1;
    timeUsec_ = value;
  }

  public int getServerIp() {
    return serverIp_;
  }

  private void setServerIp(int value) {
    bitField0_ |= 2;
    serverIp_ = value;
  }

  public int getProcessId() {
    return processId_;
  }

  private void setProcessId(int value) {
    bitField0_ |= 4;
    processId_ = value;
  }

  public static Eventid$EventIdMessage getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  public static Builder newBuilder() {
    return DEFAULT_INSTANCE.createBuilder();
  }

  @Override
  protected Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
    switch (method) {
      case NEW_MUTABLE_INSTANCE: return new Eventid$EventIdMessage();
      case NEW_BUILDER: return new Builder();
      case BUILD_MESSAGE_INFO: return newMessageInfo(DEFAULT_INSTANCE, "\u0001\u0003\u0000\u0001\u0001\u0003\u0003\u0000\u0000\u0000\u0001\u1002\u0000\u0002\u1004\u0001\u0003\u1004\u0002",
          new Object[] {"bitField0_", "timeUsec_", "serverIp_", "processId_"});
      case GET_DEFAULT_INSTANCE: return DEFAULT_INSTANCE;
      case GET_PARSER: return PARSER;
      case GET_MEMOIZED_IS_INITIALIZED: return (byte) 1;
      default: return null;
    }
  }

  static {
    DEFAULT_INSTANCE = new Eventid$EventIdMessage();
    PARSER = new DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
    registerDefaultInstance(Eventid$EventIdMessage.class, DEFAULT_INSTANCE);
  }

  public static final class Builder
      extends GeneratedMessageLite.Builder<Eventid$EventIdMessage, Builder>
      implements MessageLiteOrBuilder {
    private Builder() {
      super(DEFAULT_INSTANCE);
    }

    public Builder setTimeUsec(long value) {
      copyOnWrite();
      instance.setTimeUsec(value);
      return this;
    }

    public Builder setServerIp(int value) {
      copyOnWrite();
      instance.setServerIp(value);
      return this;
    }

    public Builder setProcessId(int value) {
      copyOnWrite();
      instance.setProcessId(value);
      return this;
    }
  }
}
