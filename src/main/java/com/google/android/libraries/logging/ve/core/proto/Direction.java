package com.google.android.libraries.logging.ve.core.proto;

import com.google.common.logging.proto2api.UserActionEnum$CardinalDirection;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

public final class Direction extends GeneratedMessageLite implements MessageLiteOrBuilder {
  private int bitField0_;
  private int cardinalDirection_;
  private static volatile Parser PARSER;
  private static final Direction DEFAULT_INSTANCE;

  static {
    Direction direction = new Direction();
    DEFAULT_INSTANCE = direction;
    GeneratedMessageLite.registerDefaultInstance(Direction.class, direction);
  }

  private Direction() {}

  public static Direction getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  public static Builder newBuilder() {
    return (Builder) DEFAULT_INSTANCE.createBuilder();
  }

  private void setCardinalDirection(UserActionEnum$CardinalDirection direction) {
    cardinalDirection_ = direction.getNumber();
    bitField0_ |= 1;
  }

  @Override
  protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg1, Object arg2) {
    switch (method) {
      case NEW_MUTABLE_INSTANCE:
        return new Direction();
      case NEW_BUILDER:
        return new Direction.Builder();
      case BUILD_MESSAGE_INFO: {
        Object[] objects = new Object[3];
        objects[0] = "bitField0_";
        objects[1] = "cardinalDirection_";
        objects[2] = UserActionEnum$CardinalDirection.internalGetVerifier();
        return newMessageInfo(DEFAULT_INSTANCE, "\u0001\u0001\0\u0001\u0001\u0001\u0001\0\0\0\u0001\u100c\0", objects);
      }
      case GET_DEFAULT_INSTANCE:
        return DEFAULT_INSTANCE;
      case GET_PARSER: {
        Parser parser = PARSER;
        if (parser == null) {
          synchronized (Direction.class) {
            parser = PARSER;
            if (parser == null) {
              DefaultInstanceBasedParser parser1 = new DefaultInstanceBasedParser(DEFAULT_INSTANCE);
              parser = parser1;
              PARSER = parser1;
            }
          }
        }
        return parser;
      }
      case GET_MEMOIZED_IS_INITIALIZED:
        return (byte) 1;
      case SET_MEMOIZED_IS_INITIALIZED:
        return null;
      default:
        throw new UnsupportedOperationException();
    }
  }

  public UserActionEnum$CardinalDirection getCardinalDirection() {
    UserActionEnum$CardinalDirection direction = UserActionEnum$CardinalDirection.forNumber(cardinalDirection_);
    return direction == null ? UserActionEnum$CardinalDirection.UNASSIGNED_DIRECTIONAL_MOVEMENT_ID : direction;
  }

  public static final class Builder extends GeneratedMessageLite.Builder implements MessageLiteOrBuilder {
    private Builder() {
      super(Direction.DEFAULT_INSTANCE);
    }

    public Builder setCardinalDirection(UserActionEnum$CardinalDirection direction) {
      copyOnWrite();
      ((Direction) instance).setCardinalDirection(direction);
      return this;
    }
  }
}
