// Stand-in for the VisualElementTreeRef protocol buffer message (lite runtime):
// hand-written, with the fields and builder methods that the logging library calls.
package com.google.common.logging;

import com.google.common.logging.proto2api.ClickTrackingCgi$ClickTrackingCGI;
import com.google.common.logging.proto2api.Eventid$ClientEventIdMessage;
import com.google.common.logging.proto2api.Eventid$EventIdMessage;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

public final class Graft$VisualElementTreeRef
    extends GeneratedMessageLite<Graft$VisualElementTreeRef, Graft$VisualElementTreeRef.Builder>
    implements MessageLiteOrBuilder {
  private static final Graft$VisualElementTreeRef DEFAULT_INSTANCE;
  private static final Parser<Graft$VisualElementTreeRef> PARSER;
  private int bitField0_;

  private Eventid$ClientEventIdMessage clientEvent_;
  private ClickTrackingCgi$ClickTrackingCGI rootVe_;
  private Eventid$EventIdMessage event_;

  private Graft$VisualElementTreeRef() {}

  public Eventid$ClientEventIdMessage getClientEvent() {
    return clientEvent_ == null ? Eventid$ClientEventIdMessage.getDefaultInstance() : clientEvent_;
  }

  private void setClientEvent(Eventid$ClientEventIdMessage value) {
    value.getClass();
    clientEvent_ = value;
    bitField0_ |= 1;
  }

  public ClickTrackingCgi$ClickTrackingCGI getRootVe() {
    return rootVe_ == null ? ClickTrackingCgi$ClickTrackingCGI.getDefaultInstance() : rootVe_;
  }

  private void setRootVe(ClickTrackingCgi$ClickTrackingCGI value) {
    value.getClass();
    rootVe_ = value;
    bitField0_ |= 2;
  }

  public Eventid$EventIdMessage getEvent() {
    return event_ == null ? Eventid$EventIdMessage.getDefaultInstance() : event_;
  }

  private void setEvent(Eventid$EventIdMessage value) {
    value.getClass();
    event_ = value;
    bitField0_ |= 4;
  }

  public static Graft$VisualElementTreeRef getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  public static Builder newBuilder() {
    return DEFAULT_INSTANCE.createBuilder();
  }

  @Override
  protected Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
    switch (method) {
      case NEW_MUTABLE_INSTANCE: return new Graft$VisualElementTreeRef();
      case NEW_BUILDER: return new Builder();
      case BUILD_MESSAGE_INFO: return newMessageInfo(DEFAULT_INSTANCE, "\u0001\u0003\u0000\u0001\u0001\u0003\u0003\u0000\u0000\u0000\u0001\u1009\u0000\u0002\u1009\u0001\u0003\u1009\u0002",
          new Object[] {"bitField0_", "clientEvent_", "rootVe_", "event_"});
      case GET_DEFAULT_INSTANCE: return DEFAULT_INSTANCE;
      case GET_PARSER: return PARSER;
      case GET_MEMOIZED_IS_INITIALIZED: return (byte) 1;
      default: return null;
    }
  }

  static {
    DEFAULT_INSTANCE = new Graft$VisualElementTreeRef();
    PARSER = new DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
    registerDefaultInstance(Graft$VisualElementTreeRef.class, DEFAULT_INSTANCE);
  }

  public static final class Builder
      extends GeneratedMessageLite.Builder<Graft$VisualElementTreeRef, Builder>
      implements MessageLiteOrBuilder {
    private Builder() {
      super(DEFAULT_INSTANCE);
    }

    public Builder setClientEvent(Eventid$ClientEventIdMessage value) {
      copyOnWrite();
      instance.setClientEvent(value);
      return this;
    }

    public Builder setRootVe(ClickTrackingCgi$ClickTrackingCGI value) {
      copyOnWrite();
      instance.setRootVe(value);
      return this;
    }

    public Builder setEvent(Eventid$EventIdMessage value) {
      copyOnWrite();
      instance.setEvent(value);
      return this;
    }
  }
}
