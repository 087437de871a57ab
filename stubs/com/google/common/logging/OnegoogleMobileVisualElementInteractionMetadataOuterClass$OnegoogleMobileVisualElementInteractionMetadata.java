// Stand-in for the OnegoogleMobileVisualElementInteractionMetadata protocol buffer message (lite runtime):
// hand-written, with the fields and builder methods that the logging library calls.
package com.google.common.logging;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;
import com.google.protobuf.WireFormat;

public final class OnegoogleMobileVisualElementInteractionMetadataOuterClass$OnegoogleMobileVisualElementInteractionMetadata
    extends GeneratedMessageLite<OnegoogleMobileVisualElementInteractionMetadataOuterClass$OnegoogleMobileVisualElementInteractionMetadata, OnegoogleMobileVisualElementInteractionMetadataOuterClass$OnegoogleMobileVisualElementInteractionMetadata.Builder>
    implements MessageLiteOrBuilder {
  private static final OnegoogleMobileVisualElementInteractionMetadataOuterClass$OnegoogleMobileVisualElementInteractionMetadata DEFAULT_INSTANCE;
  private static final Parser<OnegoogleMobileVisualElementInteractionMetadataOuterClass$OnegoogleMobileVisualElementInteractionMetadata> PARSER;

  private OnegoogleMobileVisualElementInteractionMetadataOuterClass$OnegoogleMobileVisualElementInteractionMetadata() {}

  public static OnegoogleMobileVisualElementInteractionMetadataOuterClass$OnegoogleMobileVisualElementInteractionMetadata getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  public static Builder newBuilder() {
    return DEFAULT_INSTANCE.createBuilder();
  }

  @Override
  protected Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
    switch (method) {
      case NEW_MUTABLE_INSTANCE: return new OnegoogleMobileVisualElementInteractionMetadataOuterClass$OnegoogleMobileVisualElementInteractionMetadata();
      case NEW_BUILDER: return new Builder();
      case BUILD_MESSAGE_INFO: return newMessageInfo(DEFAULT_INSTANCE, "\u0001\u0000", null);
      case GET_DEFAULT_INSTANCE: return DEFAULT_INSTANCE;
      case GET_PARSER: return PARSER;
      case GET_MEMOIZED_IS_INITIALIZED: return (byte) 1;
      default: return null;
    }
  }

  static {
    DEFAULT_INSTANCE = new OnegoogleMobileVisualElementInteractionMetadataOuterClass$OnegoogleMobileVisualElementInteractionMetadata();
    PARSER = new DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
    registerDefaultInstance(OnegoogleMobileVisualElementInteractionMetadataOuterClass$OnegoogleMobileVisualElementInteractionMetadata.class, DEFAULT_INSTANCE);
  }

  public static final class Builder
      extends GeneratedMessageLite.Builder<OnegoogleMobileVisualElementInteractionMetadataOuterClass$OnegoogleMobileVisualElementInteractionMetadata, Builder>
      implements MessageLiteOrBuilder {
    private Builder() {
      super(DEFAULT_INSTANCE);
    }

  }

  public static final GeneratedExtension<ClientInteractionMetadata, OnegoogleMobileVisualElementInteractionMetadataOuterClass$OnegoogleMobileVisualElementInteractionMetadata> onegoogleMobileVeInteractionMetadata =
      newSingularGeneratedExtension(ClientInteractionMetadata.getDefaultInstance(), DEFAULT_INSTANCE,
          DEFAULT_INSTANCE, null, 118, WireFormat.FieldType.MESSAGE, OnegoogleMobileVisualElementInteractionMetadataOuterClass$OnegoogleMobileVisualElementInteractionMetadata.class);
}
