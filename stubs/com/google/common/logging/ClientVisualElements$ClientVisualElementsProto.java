// Stand-in for the ClientVisualElementsProto protocol buffer message (lite runtime):
// hand-written, with the fields and builder methods that the logging library calls.
package com.google.common.logging;

import com.google.common.logging.proto2api.Eventid$ClientEventIdMessage;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Internal;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;
import java.util.List;

public final class ClientVisualElements$ClientVisualElementsProto
    extends GeneratedMessageLite<ClientVisualElements$ClientVisualElementsProto, ClientVisualElements$ClientVisualElementsProto.Builder>
    implements MessageLiteOrBuilder {
  private static final ClientVisualElements$ClientVisualElementsProto DEFAULT_INSTANCE;
  private static final Parser<ClientVisualElements$ClientVisualElementsProto> PARSER;
  private int bitField0_;

  private Eventid$ClientEventIdMessage eventId_;
  private Eventid$ClientEventIdMessage parentEventId_;
  private CoreEventMetadataOuterClass$CoreEventMetadata coreEventMetadata_;
  private Graft$VisualElementGrafts grafts_;
  private Internal.ProtobufList<VisualElementLite$VisualElementLiteProto> visualElements_ = emptyProtobufList();
  private VisualElementLite$ClientRequestContext requestContext_;

  private ClientVisualElements$ClientVisualElementsProto() {}

  public Eventid$ClientEventIdMessage getEventId() {
    return eventId_ == null ? Eventid$ClientEventIdMessage.getDefaultInstance() : eventId_;
  }

  private void setEventId(Eventid$ClientEventIdMessage value) {
    value.getClass();
    eventId_ = value;
    bitField0_ |= 1;
  }

  public Eventid$ClientEventIdMessage getParentEventId() {
    return parentEventId_ == null ? Eventid$ClientEventIdMessage.getDefaultInstance() : parentEventId_;
  }

  private void setParentEventId(Eventid$ClientEventIdMessage value) {
    value.getClass();
    parentEventId_ = value;
    bitField0_ |= 2;
  }

  public CoreEventMetadataOuterClass$CoreEventMetadata getCoreEventMetadata() {
    return coreEventMetadata_ == null ? CoreEventMetadataOuterClass$CoreEventMetadata.getDefaultInstance() : coreEventMetadata_;
  }

  private void setCoreEventMetadata(CoreEventMetadataOuterClass$CoreEventMetadata value) {
    value.getClass();
    coreEventMetadata_ = value;
    bitField0_ |= 4;
  }

  public Graft$VisualElementGrafts getGrafts() {
    return grafts_ == null ? Graft$VisualElementGrafts.getDefaultInstance() : grafts_;
  }

  private void setGrafts(Graft$VisualElementGrafts value) {
    value.getClass();
    grafts_ = value;
    bitField0_ |= 8;
  }

  private void addVisualElements(VisualElementLite$VisualElementLiteProto value) {
    value.getClass();
    if (!visualElements_.isModifiable()) {
      visualElements_ = mutableCopy(visualElements_);
    }

    visualElements_.add(value);
  }

  public VisualElementLite$ClientRequestContext getRequestContext() {
    return requestContext_ == null ? VisualElementLite$ClientRequestContext.getDefaultInstance() : requestContext_;
  }

  private void setRequestContext(VisualElementLite$ClientRequestContext value) {
    value.getClass();
    requestContext_ = value;
    bitField0_ |= 16;
  }

  public static ClientVisualElements$ClientVisualElementsProto getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  public static Builder newBuilder() {
    return DEFAULT_INSTANCE.createBuilder();
  }

  @Override
  protected Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
    switch (method) {
      case NEW_MUTABLE_INSTANCE: return new ClientVisualElements$ClientVisualElementsProto();
      case NEW_BUILDER: return new Builder();
      case BUILD_MESSAGE_INFO: return newMessageInfo(DEFAULT_INSTANCE, "\u0001\u0006\u0000\u0001\u0001\u0006\u0006\u0000\u0001\u0002\u0001\u1009\u0000\u0002\u1009\u0001\u0003\u1009\u0002\u0004\u1009\u0003\u0005\u041b\u0006\u1409\u0004",
          new Object[] {"bitField0_", "eventId_", "parentEventId_", "coreEventMetadata_", "grafts_", "visualElements_", VisualElementLite$VisualElementLiteProto.class, "requestContext_"});
      case GET_DEFAULT_INSTANCE: return DEFAULT_INSTANCE;
      case GET_PARSER: return PARSER;
      case GET_MEMOIZED_IS_INITIALIZED: return (byte) 1;
      default: return null;
    }
  }

  static {
    DEFAULT_INSTANCE = new ClientVisualElements$ClientVisualElementsProto();
    PARSER = new DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
    registerDefaultInstance(ClientVisualElements$ClientVisualElementsProto.class, DEFAULT_INSTANCE);
  }

  public static final class Builder
      extends GeneratedMessageLite.Builder<ClientVisualElements$ClientVisualElementsProto, Builder>
      implements MessageLiteOrBuilder {
    private Builder() {
      super(DEFAULT_INSTANCE);
    }

    public Builder setEventId(Eventid$ClientEventIdMessage value) {
      copyOnWrite();
      instance.setEventId(value);
      return this;
    }

    public Builder setParentEventId(Eventid$ClientEventIdMessage value) {
      copyOnWrite();
      instance.setParentEventId(value);
      return this;
    }

    public Builder setCoreEventMetadata(CoreEventMetadataOuterClass$CoreEventMetadata value) {
      copyOnWrite();
      instance.setCoreEventMetadata(value);
      return this;
    }

    public Builder setGrafts(Graft$VisualElementGrafts value) {
      copyOnWrite();
      instance.setGrafts(value);
      return this;
    }

    public Builder addVisualElements(VisualElementLite$VisualElementLiteProto value) {
      copyOnWrite();
      instance.addVisualElements(value);
      return this;
    }

    public Builder addVisualElements(VisualElementLite$VisualElementLiteProto.Builder builderForValue) {
      copyOnWrite();
      instance.addVisualElements(builderForValue.build());
      return this;
    }

    public Builder setRequestContext(VisualElementLite$ClientRequestContext value) {
      copyOnWrite();
      instance.setRequestContext(value);
      return this;
    }
  }
}
