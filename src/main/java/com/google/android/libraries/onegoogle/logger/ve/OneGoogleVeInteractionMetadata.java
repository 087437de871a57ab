package com.google.android.libraries.onegoogle.logger.ve;

import com.google.common.logging.OnegoogleMobileVisualElementInteractionMetadataOuterClass$OnegoogleMobileVisualElementInteractionMetadata;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

public final class OneGoogleVeInteractionMetadata extends GeneratedMessageLite<OneGoogleVeInteractionMetadata, OneGoogleVeInteractionMetadata.Builder> implements MessageLiteOrBuilder {
  private int bitField0_;
  private OnegoogleMobileVisualElementInteractionMetadataOuterClass$OnegoogleMobileVisualElementInteractionMetadata metadata_;

  private OneGoogleVeInteractionMetadata() {
  }

  public OnegoogleMobileVisualElementInteractionMetadataOuterClass$OnegoogleMobileVisualElementInteractionMetadata getMetadata() {
    return metadata_ == null ? OnegoogleMobileVisualElementInteractionMetadataOuterClass$OnegoogleMobileVisualElementInteractionMetadata.getDefaultInstance() : metadata_;
  }

  @Override
  protected final Object dynamicMethod(
      MethodToInvoke method,
      Object arg0,
      Object arg1) {
    switch (method) {
      case GET_MEMOIZED_IS_INITIALIZED: {
        return (byte) 1;
      }
      case SET_MEMOIZED_IS_INITIALIZED: {
        return null;
      }
      case BUILD_MESSAGE_INFO: {
          Object[] objects = new Object[] {
            "bitField0_",
            "metadata_",
          };
          String info =
              "\u0001\u0001\u0000\u0001\u0001\u0001\u0001\u0000\u0000\u0000\u0001\u1009\u0000";
          return newMessageInfo(DEFAULT_INSTANCE, info, objects);
      }
      case NEW_MUTABLE_INSTANCE: {
        return new OneGoogleVeInteractionMetadata();
      }
      case NEW_BUILDER: {
        return new Builder();
      }
      case GET_DEFAULT_INSTANCE: {
        return DEFAULT_INSTANCE;
      }
      case GET_PARSER: {
        Parser<OneGoogleVeInteractionMetadata> parser = PARSER;
        if (parser == null) {
          synchronized (OneGoogleVeInteractionMetadata.class) {
            parser = PARSER;
            if (parser == null) {
              parser =
                  new DefaultInstanceBasedParser<OneGoogleVeInteractionMetadata>(
                      DEFAULT_INSTANCE);
              PARSER = parser;
            }
          }
        }
        return parser;
      }
    }
    throw new UnsupportedOperationException();
  }

  private static final OneGoogleVeInteractionMetadata DEFAULT_INSTANCE;
  static {
    OneGoogleVeInteractionMetadata defaultInstance = new OneGoogleVeInteractionMetadata();
    GeneratedMessageLite.registerDefaultInstance(OneGoogleVeInteractionMetadata.class, defaultInstance);
    DEFAULT_INSTANCE = defaultInstance;
  }

  private static volatile Parser<OneGoogleVeInteractionMetadata> PARSER;

  public static final class Builder extends
      GeneratedMessageLite.Builder<OneGoogleVeInteractionMetadata, Builder> implements
      MessageLiteOrBuilder {
    private Builder() {
      super(DEFAULT_INSTANCE);
    }
  }
}
