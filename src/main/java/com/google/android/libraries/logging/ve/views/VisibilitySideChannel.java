package com.google.android.libraries.logging.ve.views;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Internal;
import com.google.protobuf.MessageLiteOrBuilder;

/** Side channel for visibility data. */
public final class VisibilitySideChannel
    extends GeneratedMessageLite
    implements MessageLiteOrBuilder {
  private VisibilitySideChannel() {}

  private static final VisibilitySideChannel DEFAULT_INSTANCE;

  static {
    VisibilitySideChannel ViewExtensions_initfiledefaultInstance;
    ViewExtensions_initfiledefaultInstance = new VisibilitySideChannel();
    DEFAULT_INSTANCE = ViewExtensions_initfiledefaultInstance;
    GeneratedMessageLite.registerDefaultInstance(
        VisibilitySideChannel.class, DEFAULT_INSTANCE);
  }

  public static VisibilitySideChannel getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  /** Type of visibility data */
  public enum Type implements com.google.protobuf.Internal.EnumLite {
    /** Not specified */
    UNKNOWN(0),
    /** Data based on layout hierarchy. */
    LAYOUT_BOUNDS(1),

    /** Data based on rendering bounds. */
    DRAW_BOUNDS(2),
    ;

    @Override
    public final int getNumber() {
      return value;
    }

    @Override
    public String toString() {
      StringBuilder sb = new StringBuilder("<");
      sb.append(getClass().getName()).append('@')
          .append(Integer.toHexString(System.identityHashCode(this))).append(" number=");
      sb.append(getNumber()).append(" name=").append(name());
      return sb.append('>').toString();
    }

    /**
     * Returns a {@link Type} for the given numeric wire value, or null if there is none.
     */
    public static Type forNumber(int value) {
      switch (value) {
        case 0:
          return UNKNOWN;
        case 1:
          return LAYOUT_BOUNDS;
        case 2:
          return DRAW_BOUNDS;
        default:
          return null;
      }
    }

    private static final com.google.protobuf.Internal.EnumLiteMap<Type>
        internalValueMap =
            new com.google.protobuf.Internal.EnumLiteMap<Type>() {
              @Override
              public Type findValueByNumber(int number) {
                return Type.forNumber(number);
              }
            };

    /** Returns the verifier that accepts the numeric values of {@link Type}. */
    public static Internal.EnumVerifier internalGetVerifier() {
      return Type.TypeVerifier.INSTANCE;
    }

    private static final class TypeVerifier
            implements com.google.protobuf.Internal.EnumVerifier {
      static final com.google.protobuf.Internal.EnumVerifier INSTANCE = new Type.TypeVerifier();

      @Override
      public boolean isInRange(int number) {
        return Type.forNumber(number) != null;
      }
    }

    private final int value;

    private Type(int value) {
      this.value = value;
    }
  }

  private int bitField0_;

  private int type_;

  /**
   * <code>optional .VisibilitySideChannel.Type type = 1;</code>
   * @return The type.
   */
  public Type getType() {
    Type result =
        Type.forNumber(type_);
    return result == null ? Type.UNKNOWN : result;
  }

  private int intervalMs_ = 250;

  public int getIntervalMs() {
    return intervalMs_;
  }

  private Measurement minArea_;

  /**
   * Minimum visible area.
   * @return The minArea.
   */
  public Measurement getMinArea() {
    return minArea_ == null ? Measurement.getDefaultInstance() : minArea_;
  }

  /** Builder for {@link VisibilitySideChannel}. */
  public static final class Builder extends GeneratedMessageLite.Builder
      implements MessageLiteOrBuilder {
    private Builder() {
      super(DEFAULT_INSTANCE);
    }
  }

  @Override
  @SuppressWarnings("unchecked")
  protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0,
      Object arg1) {
    switch (method) {
      case NEW_MUTABLE_INSTANCE:
        return new VisibilitySideChannel();
      case NEW_BUILDER:
        return new Builder();
      case BUILD_MESSAGE_INFO:
          {
            Object[] objects = new Object[] {"bitField0_", "type_", Type.internalGetVerifier(),
                "intervalMs_", "minArea_"};
            String info = "\u0001\u0003\u0000\u0001\u0001\u0003\u0003\u0000\u0000\u0000\u0001\u100c\u0000\u0002\u1004\u0001\u0003"
                + "\u1009\u0002";
            return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, info, objects);
          }
      case GET_DEFAULT_INSTANCE:
        return DEFAULT_INSTANCE;
      case GET_PARSER:
          {
            com.google.protobuf.Parser<VisibilitySideChannel> parser = PARSER;
            if (parser == null) {
              synchronized (VisibilitySideChannel.class) {
                parser = PARSER;
                if (parser == null) {
                  parser = new GeneratedMessageLite.DefaultInstanceBasedParser(DEFAULT_INSTANCE);
                  PARSER = parser;
                }
              }
            }
            return parser;
          }
      case GET_MEMOIZED_IS_INITIALIZED:
        return (byte) 1;
      case SET_MEMOIZED_IS_INITIALIZED:
        return null;
    }
    throw new UnsupportedOperationException();
  }

  private static volatile com.google.protobuf.Parser<VisibilitySideChannel> PARSER;
}
