// Stand-in for the CardinalDirection protocol buffer enum (lite runtime): only the value that the
// Direction message falls back to.
package com.google.common.logging.proto2api;

import com.google.protobuf.Internal;

public enum UserActionEnum$CardinalDirection implements Internal.EnumLite {
  UNASSIGNED_DIRECTIONAL_MOVEMENT_ID(0);

  private final int value;

  UserActionEnum$CardinalDirection(int value) {
    this.value = value;
  }

  @Override
  public int getNumber() {
    return value;
  }

  public static UserActionEnum$CardinalDirection forNumber(int value) {
    for (UserActionEnum$CardinalDirection direction : values()) {
      if (direction.value == value) {
        return direction;
      }
    }
    return null;
  }

  public static Internal.EnumVerifier internalGetVerifier() {
    return number -> forNumber(number) != null;
  }
}
