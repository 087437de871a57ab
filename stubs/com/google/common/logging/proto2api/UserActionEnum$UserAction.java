// Stand-in for the UserAction protocol buffer enum (lite runtime): the user actions that
// Interaction builds.
package com.google.common.logging.proto2api;

import com.google.protobuf.Internal;

public enum UserActionEnum$UserAction implements Internal.EnumLite {
  UNASSIGNED_USER_ACTION_ID(0),
  TAP(1),
  SWIPE(2),
  LONG_PRESS(3);

  private final int value;

  UserActionEnum$UserAction(int value) {
    this.value = value;
  }

  @Override
  public int getNumber() {
    return value;
  }

  public static UserActionEnum$UserAction forNumber(int value) {
    for (UserActionEnum$UserAction action : values()) {
      if (action.value == value) {
        return action;
      }
    }
    return null;
  }

  public static Internal.EnumVerifier internalGetVerifier() {
    return number -> forNumber(number) != null;
  }
}
