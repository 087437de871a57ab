package com.google.android.libraries.logging.ve.auth;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Internal;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

public final class GaiaSideChannel extends
    GeneratedMessageLite<
        GaiaSideChannel, GaiaSideChannel.Builder> implements
    MessageLiteOrBuilder {

  private GaiaSideChannel() {}
  /**
   * Auth type requested for a log.
   */
  public enum Type
      implements Internal.EnumLite {
    /**
     * <code>UNKNOWN = 0;</code>
     */
    UNKNOWN(0),
    /**
     * <code>GAIA = 1;</code>
     */
    GAIA(1),
    /**
     * <code>ANONYMOUS = 2;</code>
     */
    ANONYMOUS(2),
    /**
     * <code>PSEUDONYMOUS = 3;</code>
     */
    PSEUDONYMOUS(3),
    /**
     * <code>INCOGNITO = 4;</code>
     */
    INCOGNITO(4),
    ;

    @java.lang.Override
    public final int getNumber() {
      return value;
    }

    public static Type forNumber(int value) {
      switch (value) {
        case 0: return UNKNOWN;
        case 1: return GAIA;
        case 2: return ANONYMOUS;
        case 3: return PSEUDONYMOUS;
        case 4: return INCOGNITO;
        default: return null;
      }
    }

    private static final Internal.EnumLiteMap<
        Type> internalValueMap =
          new Internal.EnumLiteMap<Type>() {
            @java.lang.Override
            public Type findValueByNumber(int number) {
              return Type.forNumber(number);
            }
          };

    public static Internal.EnumVerifier
        internalGetVerifier() {
      return TypeVerifier.INSTANCE;
    }

    private static final class TypeVerifier implements
         Internal.EnumVerifier {
            static final Internal.EnumVerifier INSTANCE = new TypeVerifier();
            @java.lang.Override
            public boolean isInRange(int number) {
              return Type.forNumber(number) != null;
            }
          }

    private final int value;

    private Type(int value) {
      this.value = value;
    }

    @java.lang.Override
    public String toString() {
      StringBuilder builder = new StringBuilder("<");
      builder.append(getClass().getName()).append('@').append(Integer.toHexString(System.identityHashCode(this)));
      builder.append(" number=").append(getNumber());
      return builder.append(" name=").append(name()).append('>').toString();
    }
  }

  private int bitField0_;
  private java.lang.String gaiaName_ = "";
  /**
   * <code>optional string gaia_name = 1;</code>
   */
  public boolean hasGaiaName() {
    return ((bitField0_ & 0x00000001) != 0);
  }
  /**
   * <code>optional string gaia_name = 1;</code>
   */
  public java.lang.String getGaiaName() {
    return gaiaName_;
  }
  private void setGaiaName(
      java.lang.String value) {
    if (value == null) {
      throw new NullPointerException();
    }
    bitField0_ |= 0x00000001;
    gaiaName_ = value;
  }

  private int type_;
  /**
   * Returns the type, or {@link Type#UNKNOWN} if the stored number is not a known type.
   */
  public Type getType() {
    Type result = Type.forNumber(type_);
    return result == null ? Type.UNKNOWN : result;
  }
  private void setType(Type value) {
    type_ = value.getNumber();
    bitField0_ |= 0x00000002;
  }

  public static Builder newBuilder() {
    return (Builder) DEFAULT_INSTANCE.createBuilder();
  }

  public static final class Builder extends
      GeneratedMessageLite.Builder<
        GaiaSideChannel, Builder> implements
      MessageLiteOrBuilder {
    private Builder() {
      super(DEFAULT_INSTANCE);
    }

    /**
     * <code>optional string gaia_name = 1;</code>
     */
    public Builder setGaiaName(
        java.lang.String value) {
      copyOnWrite();
      instance.setGaiaName(value);
      return this;
    }

    public Builder setType(Type value) {
      copyOnWrite();
      instance.setType(value);
      return this;
    }
  }
  @java.lang.Override
  @java.lang.SuppressWarnings({"unchecked", "fallthrough"})
  protected final java.lang.Object dynamicMethod(
      GeneratedMessageLite.MethodToInvoke method,
      java.lang.Object arg0, java.lang.Object arg1) {
    switch (method) {
      case NEW_MUTABLE_INSTANCE: {
        return new GaiaSideChannel();
      }
      case NEW_BUILDER: {
        return new Builder();
      }
      case BUILD_MESSAGE_INFO: {
          java.lang.Object[] objects = new java.lang.Object[] {
            "bitField0_",
            "gaiaName_",
            "type_",
            Type.internalGetVerifier(),
          };
          java.lang.String info =
              "\u0001\u0002\u0000\u0001\u0001\u0002\u0002\u0000\u0000\u0000\u0001\u1008\u0000\u0002" +
              "\u100c\u0001";
          return newMessageInfo(DEFAULT_INSTANCE, info, objects);
      }
      case GET_DEFAULT_INSTANCE: {
        return DEFAULT_INSTANCE;
      }
      case GET_PARSER: {
        Parser<GaiaSideChannel> parser = PARSER;
        if (parser == null) {
          synchronized (GaiaSideChannel.class) {
            parser = PARSER;
            if (parser == null) {
              parser =
                  new DefaultInstanceBasedParser<GaiaSideChannel>(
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

  private static final GaiaSideChannel DEFAULT_INSTANCE;
  static {
    DEFAULT_INSTANCE = new GaiaSideChannel();
    GeneratedMessageLite.registerDefaultInstance(
      GaiaSideChannel.class, DEFAULT_INSTANCE);
  }

  public static GaiaSideChannel getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  private static volatile Parser<GaiaSideChannel> PARSER;
}
