package com.google.common.logging;

import com.google.common.logging.proto2api.ClickTrackingCgi$ClickTrackingCGI;
import com.google.common.logging.proto2api.Eventid$ClientEventIdMessage;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;
import com.google.protobuf.WireFormat;

/**
 * Visual element extension describing the event that caused another event.
 */
 @SuppressWarnings({"unchecked", "rawtypes"})
public final class CausalEventTracking extends
    GeneratedMessageLite<
        CausalEventTracking, CausalEventTracking.Builder> implements
    MessageLiteOrBuilder {
  private CausalEventTracking() {}
  private int causeCase_ = 0;
  private Object cause_;
  private byte memoizedIsInitialized = 2;

  /**
   * Whether the cause oneof holds the causal event (case 1).
   */
  public boolean hasCausalEvent() {
    return causeCase_ == 1;
  }
  @Override
  protected final Object dynamicMethod(
      MethodToInvoke method,
      Object arg0, Object arg1) {
    switch (method) {
      case NEW_MUTABLE_INSTANCE: {
        return new CausalEventTracking();
      }
      case NEW_BUILDER: {
        return new CausalEventTracking.Builder();
      }
      case BUILD_MESSAGE_INFO: {
          Object[] objects = new Object[] {
            "cause_",
            "causeCase_",
            Eventid$ClientEventIdMessage.class,
            ClickTrackingCgi$ClickTrackingCGI.class,
          };
          String info =
              "\u0001\u0002\u0001\0\u0001\u0002\u0002\0\0\u0002\u0001\u143c\0\u0002" +
              "\u143c\0";
          return newMessageInfo(DEFAULT_INSTANCE, info, objects);
      }
      case GET_DEFAULT_INSTANCE: {
        return DEFAULT_INSTANCE;
      }
      case GET_PARSER: {
        Parser<CausalEventTracking> parser = PARSER;
        if (parser == null) {
          synchronized (CausalEventTracking.class) {
            parser = PARSER;
            if (parser == null) {
              parser =
                  new DefaultInstanceBasedParser<CausalEventTracking>(
                      DEFAULT_INSTANCE);
              PARSER = parser;
            }
          }
        }
        return parser;
      }
      case GET_MEMOIZED_IS_INITIALIZED: {
        return memoizedIsInitialized;
      }
      case SET_MEMOIZED_IS_INITIALIZED: {
        memoizedIsInitialized = (byte) (arg0 == null ? 0 : 1);
        return null;
      }
      default: {
        throw new UnsupportedOperationException();
      }
    }
  }
  private static final CausalEventTracking DEFAULT_INSTANCE;
  static {
    CausalEventTracking defaultInstance = new CausalEventTracking();
    DEFAULT_INSTANCE = defaultInstance;
    GeneratedMessageLite.registerDefaultInstance(
      CausalEventTracking.class, defaultInstance);
  }

  public static CausalEventTracking getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  // Declared after DEFAULT_INSTANCE so the extension gets a non-null default.
  public static final GeneratedExtension<
      VisualElementLite$VisualElementLiteProto,
      CausalEventTracking> causalEventTrackingVeMetadata =
      GeneratedMessageLite.newSingularGeneratedExtension(
          VisualElementLite$VisualElementLiteProto.getDefaultInstance(),
          CausalEventTracking.getDefaultInstance(),
          CausalEventTracking.getDefaultInstance(),
          null,
          772,
          WireFormat.FieldType.MESSAGE,
          CausalEventTracking.class);

  private static volatile Parser<CausalEventTracking> PARSER;

  public static final class Builder extends
      GeneratedMessageLite.Builder<
        CausalEventTracking, Builder> implements
      MessageLiteOrBuilder {
    private Builder() {
      super(DEFAULT_INSTANCE);
    }
  }
}
