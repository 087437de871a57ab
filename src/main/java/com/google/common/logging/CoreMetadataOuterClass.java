package com.google.common.logging;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;
import com.google.protobuf.WireFormat;

/**
 * Core metadata messages and their extensions.
 */
public final class CoreMetadataOuterClass {
 @SuppressWarnings({"unchecked", "rawtypes"})
public static final class CoreMetadata extends
    GeneratedMessageLite<
        CoreMetadata, CoreMetadata.Builder> implements
    MessageLiteOrBuilder {
  private CoreMetadata() {
  }
  private int bitField0_;
  private CoreMetadataOuterClass.Timestamp timestamp_;

  public static CoreMetadataOuterClass.CoreMetadata.Builder newBuilder() {
    return DEFAULT_INSTANCE.createBuilder();
  }
  /**
   * Client timestamp of the event.
   */
  @SuppressWarnings({"ReferenceEquality", "javabugs:S2565"})
  private void setTimestamp(
      CoreMetadataOuterClass.Timestamp value) {
    value.getClass();
  timestamp_ = value;
    bitField0_ |= 0x00000001;
    }
  @Override
  @SuppressWarnings({"unchecked", "fallthrough", "checkstyle:MissingSwitchDefault"})
  protected final Object dynamicMethod(
      MethodToInvoke method,
      Object arg0, Object arg1) {
    switch (method) {
      case NEW_MUTABLE_INSTANCE: {
        return new CoreMetadata();
      }
      case NEW_BUILDER: {
        return new CoreMetadata.Builder();
      }
      case BUILD_MESSAGE_INFO: {
          Object[] objects = new Object[] {
            "bitField0_",
            "timestamp_",
          };
          String info =
              "\u0001\u0001\0\u0001\u0001\u0001\u0001\0\0\0\u0001\u1009\0";
          return newMessageInfo(DEFAULT_INSTANCE, info, objects);
      }
      case GET_DEFAULT_INSTANCE: {
        return DEFAULT_INSTANCE;
      }
      case GET_PARSER: {
        Parser<CoreMetadata> parser = PARSER;
        if (parser == null) {
          synchronized (CoreMetadata.class) {
            parser = PARSER;
            if (parser == null) {
              parser =
                  new DefaultInstanceBasedParser<CoreMetadata>(
                      DEFAULT_INSTANCE);
              PARSER = parser;
            }
          }
        }
        return parser;
      }
      case GET_MEMOIZED_IS_INITIALIZED: {
        return (byte) 1;
      }
      case SET_MEMOIZED_IS_INITIALIZED: {
        return null;
      }
      default: {
        throw new UnsupportedOperationException();
      }
    }
  }
  private static final CoreMetadataOuterClass.CoreMetadata DEFAULT_INSTANCE;
  static {
    CoreMetadata defaultInstance = new CoreMetadata();
    DEFAULT_INSTANCE = defaultInstance;
    GeneratedMessageLite.registerDefaultInstance(
      CoreMetadata.class, defaultInstance);
  }

  public static CoreMetadataOuterClass.CoreMetadata getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  private static volatile Parser<CoreMetadata> PARSER;

  public static final class Builder extends
      GeneratedMessageLite.Builder<
        CoreMetadata, Builder> implements
      MessageLiteOrBuilder {
    // Construct using CoreMetadataOuterClass.CoreMetadata.newBuilder()
    private Builder() {
      super(DEFAULT_INSTANCE);
    }
    /**
     * Client timestamp of the event.
     */
    public Builder setTimestamp(CoreMetadataOuterClass.Timestamp value) {
      copyOnWrite();
      instance.setTimestamp(value);
      return this;
      }
  }
}
 @SuppressWarnings({"unchecked", "rawtypes"})
public static final class Timestamp extends
    GeneratedMessageLite<
        Timestamp, Timestamp.Builder> implements
    MessageLiteOrBuilder {
  private Timestamp() {
  }
  private int bitField0_;
  private long clientWallClockTimestamp_;

  public static CoreMetadataOuterClass.Timestamp.Builder newBuilder() {
    return DEFAULT_INSTANCE.createBuilder();
  }
  /**
   * Wall clock time of the client.
   */
  private void setClientWallClockTimestamp(long value) {
    bitField0_ |= 0x00000001;
    clientWallClockTimestamp_ = value;
    }
  @Override
  @SuppressWarnings({"unchecked", "fallthrough", "checkstyle:MissingSwitchDefault"})
  protected final Object dynamicMethod(
      MethodToInvoke method,
      Object arg0, Object arg1) {
    switch (method) {
      case NEW_MUTABLE_INSTANCE: {
        return new Timestamp();
      }
      case NEW_BUILDER: {
        return new Timestamp.Builder();
      }
      case BUILD_MESSAGE_INFO: {
          Object[] objects = new Object[] {
            "bitField0_",
            "clientWallClockTimestamp_",
          };
          String info =
              "\u0001\u0001\0\u0001\u0001\u0001\u0001\0\0\0\u0001\u1002\0";
          return newMessageInfo(DEFAULT_INSTANCE, info, objects);
      }
      case GET_DEFAULT_INSTANCE: {
        return DEFAULT_INSTANCE;
      }
      case GET_PARSER: {
        Parser<Timestamp> parser = PARSER;
        if (parser == null) {
          synchronized (Timestamp.class) {
            parser = PARSER;
            if (parser == null) {
              parser =
                  new DefaultInstanceBasedParser<Timestamp>(
                      DEFAULT_INSTANCE);
              PARSER = parser;
            }
          }
        }
        return parser;
      }
      case GET_MEMOIZED_IS_INITIALIZED: {
        return (byte) 1;
      }
      case SET_MEMOIZED_IS_INITIALIZED: {
        return null;
      }
      default: {
        throw new UnsupportedOperationException();
      }
    }
  }
  private static final CoreMetadataOuterClass.Timestamp DEFAULT_INSTANCE;
  static {
    Timestamp defaultInstance = new Timestamp();
    DEFAULT_INSTANCE = defaultInstance;
    GeneratedMessageLite.registerDefaultInstance(
      Timestamp.class, defaultInstance);
  }

  private static volatile Parser<Timestamp> PARSER;

  /**
   * <pre>
   * Timestamp
   * </pre>
   *
   */
  public static final class Builder extends
      GeneratedMessageLite.Builder<
        Timestamp, Builder> implements
      MessageLiteOrBuilder {
    // Construct using CoreMetadataOuterClass.Timestamp.newBuilder()
    private Builder() {
      super(DEFAULT_INSTANCE);
    }
    /**
     * Wall clock time of the client.
     */
    public Builder setClientWallClockTimestamp(long value) {
      copyOnWrite();
      instance.setClientWallClockTimestamp(value);
      return this;
      }
  }
}

  public static final GeneratedMessageLite.GeneratedExtension<
      VisualElementLite$VisualElementLiteProto,
      CoreMetadata> coreVeMetadata =
      GeneratedMessageLite.newSingularGeneratedExtension(
          VisualElementLite$VisualElementLiteProto.getDefaultInstance(),
          CoreMetadata.getDefaultInstance(),
          CoreMetadata.getDefaultInstance(),
          null,
          618,
          WireFormat.FieldType.MESSAGE,
          CoreMetadata.class);
  public static final GeneratedMessageLite.GeneratedExtension<
    ClientInteractionMetadata,
      CoreMetadata> coreInteractionMetadata =
      GeneratedMessageLite.newSingularGeneratedExtension(
          ClientInteractionMetadata.getDefaultInstance(),
          CoreMetadata.getDefaultInstance(),
          CoreMetadata.getDefaultInstance(),
          null,
          126,
          WireFormat.FieldType.MESSAGE,
          CoreMetadata.class);
}
