// Stand-in for the ClientRequestContext protocol buffer message (lite runtime):
// hand-written, with the fields and builder methods that the logging library calls.
package com.google.common.logging;

import com.google.common.logging.proto2api.ClickTrackingCgi$ClickTrackingCGI;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Internal;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;
import java.util.List;

public final class VisualElementLite$ClientRequestContext
    extends GeneratedMessageLite<VisualElementLite$ClientRequestContext, VisualElementLite$ClientRequestContext.Builder>
    implements MessageLiteOrBuilder {
  private static final VisualElementLite$ClientRequestContext DEFAULT_INSTANCE;
  private static final Parser<VisualElementLite$ClientRequestContext> PARSER;
  private int bitField0_;

  private int uiType_;
  private int primaryUserAction_;
  private int interactionContext_;
  private int toggleState_;
  private int cardinalDirection_;
  private ClickTrackingCgi$ClickTrackingCGI clickTrackingCgi_;
  private ClientInteractionMetadata clientInteractionMetadata_;
  private Internal.ProtobufList<VisualElementLite$VisualElementLiteProto> ancestry_ = emptyProtobufList();

  private VisualElementLite$ClientRequestContext() {}

  public int getUiType() {
    return uiType_;
  }

  private void setUiType(int value) {
    bitField0_ |= 1;
    uiType_ = value;
  }

  public int getPrimaryUserAction() {
    return primaryUserAction_;
  }

  private void setPrimaryUserAction(int value) {
    bitField0_ |= 2;
    primaryUserAction_ = value;
  }

  public int getInteractionContext() {
    return interactionContext_;
  }

  private void setInteractionContext(int value) {
    bitField0_ |= 4;
    interactionContext_ = value;
  }

  public int getToggleState() {
    return toggleState_;
  }

  private void setToggleState(int value) {
    bitField0_ |= 8;
    toggleState_ = value;
  }

  public int getCardinalDirection() {
    return cardinalDirection_;
  }

  private void setCardinalDirection(int value) {
    bitField0_ |= 16;
    cardinalDirection_ = value;
  }

  public ClickTrackingCgi$ClickTrackingCGI getClickTrackingCgi() {
    return clickTrackingCgi_ == null ? ClickTrackingCgi$ClickTrackingCGI.getDefaultInstance() : clickTrackingCgi_;
  }

  private void setClickTrackingCgi(ClickTrackingCgi$ClickTrackingCGI value) {
    value.getClass();
    clickTrackingCgi_ = value;
    bitField0_ |= 32;
  }

  public ClientInteractionMetadata getClientInteractionMetadata() {
    return clientInteractionMetadata_ == null ? ClientInteractionMetadata.getDefaultInstance() : clientInteractionMetadata_;
  }

  private void setClientInteractionMetadata(ClientInteractionMetadata value) {
    value.getClass();
    clientInteractionMetadata_ = value;
    bitField0_ |= 64;
  }

  private void addAncestry(VisualElementLite$VisualElementLiteProto value) {
    value.getClass();
    if (!ancestry_.isModifiable()) {
      ancestry_ = mutableCopy(ancestry_);
    }

    ancestry_.add(value);
  }

  public static VisualElementLite$ClientRequestContext getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  public static Builder newBuilder() {
    return DEFAULT_INSTANCE.createBuilder();
  }

  @Override
  protected Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
    switch (method) {
      case NEW_MUTABLE_INSTANCE: return new VisualElementLite$ClientRequestContext();
      case NEW_BUILDER: return new Builder();
      case BUILD_MESSAGE_INFO: return newMessageInfo(DEFAULT_INSTANCE, "\u0001\b\u0000\u0001\u0001\b\b\u0000\u0001\u0002\u0001\u1004\u0000\u0002\u1004\u0001\u0003\u1004\u0002\u0004\u1004\u0003\u0005\u1004\u0004\u0006\u1009\u0005\u0007\u1409\u0006\b\u041b",
          new Object[] {"bitField0_", "uiType_", "primaryUserAction_", "interactionContext_", "toggleState_", "cardinalDirection_", "clickTrackingCgi_", "clientInteractionMetadata_", "ancestry_", VisualElementLite$VisualElementLiteProto.class});
      case GET_DEFAULT_INSTANCE: return DEFAULT_INSTANCE;
      case GET_PARSER: return PARSER;
      case GET_MEMOIZED_IS_INITIALIZED: return (byte) 1;
      default: return null;
    }
  }

  static {
    DEFAULT_INSTANCE = new VisualElementLite$ClientRequestContext();
    PARSER = new DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
    registerDefaultInstance(VisualElementLite$ClientRequestContext.class, DEFAULT_INSTANCE);
  }

  public static final class Builder
      extends GeneratedMessageLite.Builder<VisualElementLite$ClientRequestContext, Builder>
      implements MessageLiteOrBuilder {
    private Builder() {
      super(DEFAULT_INSTANCE);
    }

    public Builder setUiType(int value) {
      copyOnWrite();
      instance.setUiType(value);
      return this;
    }

    public Builder setPrimaryUserAction(int value) {
      copyOnWrite();
      instance.setPrimaryUserAction(value);
      return this;
    }

    public Builder setInteractionContext(int value) {
      copyOnWrite();
      instance.setInteractionContext(value);
      return this;
    }

    public Builder setToggleState(int value) {
      copyOnWrite();
      instance.setToggleState(value);
      return this;
    }

    public Builder setCardinalDirection(int value) {
      copyOnWrite();
      instance.setCardinalDirection(value);
      return this;
    }

    public Builder setClickTrackingCgi(ClickTrackingCgi$ClickTrackingCGI value) {
      copyOnWrite();
      instance.setClickTrackingCgi(value);
      return this;
    }

    public Builder setClientInteractionMetadata(ClientInteractionMetadata value) {
      copyOnWrite();
      instance.setClientInteractionMetadata(value);
      return this;
    }

    public Builder setClientInteractionMetadata(ClientInteractionMetadata.Builder builderForValue) {
      copyOnWrite();
      instance.setClientInteractionMetadata(builderForValue.build());
      return this;
    }

    public Builder addAncestry(VisualElementLite$VisualElementLiteProto value) {
      copyOnWrite();
      instance.addAncestry(value);
      return this;
    }

    public Builder addAncestry(VisualElementLite$VisualElementLiteProto.Builder builderForValue) {
      copyOnWrite();
      instance.addAncestry(builderForValue.build());
      return this;
    }
  }
}
