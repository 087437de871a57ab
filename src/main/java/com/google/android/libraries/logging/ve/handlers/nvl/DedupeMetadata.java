package com.google.android.libraries.logging.ve.handlers.nvl;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

/**
 * Stores the dedupe key for an impression.
 */
public final class DedupeMetadata extends GeneratedMessageLite
    implements MessageLiteOrBuilder {
  private int bitField0_;
  private long dedupeKey_;
  /**
   * Returns the dedupe key.
   */
  public long getDedupeKey() {
    return dedupeKey_;
  }
  /**
   * Returns whether the dedupe key is set.
   */
  public boolean hasDedupeKey() {
    return ((bitField0_ & 0x00000001) != 0);
  }

  @Override
  @SuppressWarnings({"unchecked", "fallthrough"})
  protected final Object dynamicMethod(
      GeneratedMessageLite.MethodToInvoke method,
      Object arg0, Object arg1) {
    switch (method) {
      case NEW_MUTABLE_INSTANCE: {
        return new DedupeMetadata();
      }
      case NEW_BUILDER: {
        return new Builder();
      }
      case BUILD_MESSAGE_INFO: {
          Object[] objects = new Object[] {
            "bitField0_",
            "dedupeKey_",
          };
          String info =
              "\u0001\u0001\u0000\u0001\u0001\u0001\u0001\u0000\u0000\u0000\u0001\u1002\u0000";
          return newMessageInfo(DEFAULT_INSTANCE, info, objects);
      }
      case GET_DEFAULT_INSTANCE: {
        return DEFAULT_INSTANCE;
      }
      case GET_PARSER: {
        Parser parser = PARSER;
        if (parser == null) {
          synchronized (DedupeMetadata.class) {
            parser = PARSER;
            if (parser == null) {
              parser =
                  new GeneratedMessageLite.DefaultInstanceBasedParser(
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
    }
    throw new UnsupportedOperationException();
  }

  private DedupeMetadata() {
  }

  public static DedupeMetadata getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  /**
   * Builder for {@link DedupeMetadata}.
   */
  public static final class Builder extends
      GeneratedMessageLite.Builder implements MessageLiteOrBuilder {
    private Builder() {
      super(DEFAULT_INSTANCE);
    }


  }

  private static final DedupeMetadata DEFAULT_INSTANCE;
  static {
    DEFAULT_INSTANCE = new DedupeMetadata();
    GeneratedMessageLite.registerDefaultInstance(
      DedupeMetadata.class, DEFAULT_INSTANCE);
  }
  private static volatile Parser PARSER;
}
