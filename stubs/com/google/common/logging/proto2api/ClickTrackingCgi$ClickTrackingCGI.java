// Stand-in for the ClickTrackingCGI protocol buffer message (lite runtime):
// hand-written, with the fields and builder methods that the logging library calls.
package com.google.common.logging.proto2api;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

public final class ClickTrackingCgi$ClickTrackingCGI
    extends GeneratedMessageLite<ClickTrackingCgi$ClickTrackingCGI, ClickTrackingCgi$ClickTrackingCGI.Builder>
    implements MessageLiteOrBuilder {
  private static final ClickTrackingCgi$ClickTrackingCGI DEFAULT_INSTANCE;
  private static final Parser<ClickTrackingCgi$ClickTrackingCGI> PARSER;
  private int bitField0_;

  private int veType_;
  private int veIndex_;
  private Eventid$ClientEventIdMessage veEventId_;

  private ClickTrackingCgi$ClickTrackingCGI() {}

  public boolean hasVeType() {
    return (bitField0_ & 1) != 0;
  }

  public int getVeType() {
    return veType_;
  }

  private void setVeType(int value) {
    bitField0_ |= 1;
    veType_ = value;
  }

  public int getVeIndex() {
    return veIndex_;
  }

  private void setVeIndex(int value) {
    bitField0_ |= 2;
    veIndex_ = value;
  }

  private void clearVeIndex() {
    bitField0_ &= ~2;
    veIndex_ = 0;
  }

  public boolean hasVeEventId() {
    return (bitField0_ & 4) != 0;
  }

  public Eventid$ClientEventIdMessage getVeEventId() {
    return veEventId_ == null ? Eventid$ClientEventIdMessage.getDefaultInstance() : veEventId_;
  }

  private void setVeEventId(Eventid$ClientEventIdMessage value) {
    value.getClass();
    veEventId_ = value;
    bitField0_ |= 4;
  }

  private void clearVeEventId() {
    veEventId_ = null;
    bitField0_ &= ~4;
  }

  public static ClickTrackingCgi$ClickTrackingCGI getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  public static Builder newBuilder() {
    return DEFAULT_INSTANCE.createBuilder();
  }

  @Override
  protected Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
    switch (method) {
      case NEW_MUTABLE_INSTANCE: return new ClickTrackingCgi$ClickTrackingCGI();
      case NEW_BUILDER: return new Builder();
      case BUILD_MESSAGE_INFO: return newMessageInfo(DEFAULT_INSTANCE, "\u0001\u0003\u0000\u0001\u0001\u0003\u0003\u0000\u0000\u0000\u0001\u1004\u0000\u0002\u1004\u0001\u0003\u1009\u0002",
          new Object[] {"bitField0_", "veType_", "veIndex_", "veEventId_"});
      case GET_DEFAULT_INSTANCE: return DEFAULT_INSTANCE;
      case GET_PARSER: return PARSER;
      case GET_MEMOIZED_IS_INITIALIZED: return (byte) 1;
      default: return null;
    }
  }

  static {
    DEFAULT_INSTANCE = new ClickTrackingCgi$ClickTrackingCGI();
    PARSER = new DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
    registerDefaultInstance(ClickTrackingCgi$ClickTrackingCGI.class, DEFAULT_INSTANCE);
  }

  public static final class Builder
      extends GeneratedMessageLite.Builder<ClickTrackingCgi$ClickTrackingCGI, Builder>
      implements MessageLiteOrBuilder {
    private Builder() {
      super(DEFAULT_INSTANCE);
    }

    public int getVeType() {
      return instance.getVeType();
    }

    public Builder setVeType(int value) {
      copyOnWrite();
      instance.setVeType(value);
      return this;
    }

    public Builder setVeIndex(int value) {
      copyOnWrite();
      instance.setVeIndex(value);
      return this;
    }

    public Builder clearVeIndex() {
      copyOnWrite();
      instance.clearVeIndex();
      return this;
    }

    public Builder setVeEventId(Eventid$ClientEventIdMessage value) {
      copyOnWrite();
      instance.setVeEventId(value);
      return this;
    }

    public Builder clearVeEventId() {
      copyOnWrite();
      instance.clearVeEventId();
      return this;
    }
  }
}
