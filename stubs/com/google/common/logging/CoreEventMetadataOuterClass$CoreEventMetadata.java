// Stand-in for the CoreEventMetadata protocol buffer message (lite runtime):
// hand-written, with the fields and builder methods that the logging library calls.
package com.google.common.logging;

import com.google.common.logging.proto2api.Eventid$ClientEventIdMessage;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

public final class CoreEventMetadataOuterClass$CoreEventMetadata
    extends GeneratedMessageLite<CoreEventMetadataOuterClass$CoreEventMetadata, CoreEventMetadataOuterClass$CoreEventMetadata.Builder>
    implements MessageLiteOrBuilder {
  private static final CoreEventMetadataOuterClass$CoreEventMetadata DEFAULT_INSTANCE;
  private static final Parser<CoreEventMetadataOuterClass$CoreEventMetadata> PARSER;
  private int bitField0_;

  private Eventid$ClientEventIdMessage rootEventId_;

  private CoreEventMetadataOuterClass$CoreEventMetadata() {}

  public Eventid$ClientEventIdMessage getRootEventId() {
    return rootEventId_ == null ? Eventid$ClientEventIdMessage.getDefaultInstance() : rootEventId_;
  }

  private void setRootEventId(Eventid$ClientEventIdMessage value) {
    value.getClass();
    rootEventId_ = value;
    bitField0_ |= 1;
  }

  public static CoreEventMetadataOuterClass$CoreEventMetadata getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  public static Builder newBuilder() {
    return DEFAULT_INSTANCE.createBuilder();
  }

  @Override
  protected Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
    switch (method) {
      case NEW_MUTABLE_INSTANCE: return new CoreEventMetadataOuterClass$CoreEventMetadata();
      case NEW_BUILDER: return new Builder();
      case BUILD_MESSAGE_INFO: return newMessageInfo(DEFAULT_INSTANCE, "\u0001\u0001\u0000\u0001\u0001\u0001\u0001\u0000\u0000\u0000\u0001\u1009\u0000",
          new Object[] {"bitField0_", "rootEventId_"});
      case GET_DEFAULT_INSTANCE: return DEFAULT_INSTANCE;
      case GET_PARSER: return PARSER;
      case GET_MEMOIZED_IS_INITIALIZED: return (byte) 1;
      default: return null;
    }
  }

  static {
    DEFAULT_INSTANCE = new CoreEventMetadataOuterClass$CoreEventMetadata();
    PARSER = new DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
    registerDefaultInstance(CoreEventMetadataOuterClass$CoreEventMetadata.class, DEFAULT_INSTANCE);
  }

  public static final class Builder
      extends GeneratedMessageLite.Builder<CoreEventMetadataOuterClass$CoreEventMetadata, Builder>
      implements MessageLiteOrBuilder {
    private Builder() {
      super(DEFAULT_INSTANCE);
    }

    public Builder setRootEventId(Eventid$ClientEventIdMessage value) {
      copyOnWrite();
      instance.setRootEventId(value);
      return this;
    }
  }
}
