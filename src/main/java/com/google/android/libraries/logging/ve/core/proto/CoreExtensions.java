/*
 * Declares two protobuf lite extensions on InteractionSnapshot, each holding one message: a
 * Direction and a UIState.
 */
package com.google.android.libraries.logging.ve.core.proto;

import com.google.android.libraries.logging.ve.InteractionSnapshot;
import com.google.common.logging.proto2api.UiStateEnum$UIState;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.WireFormat;

public final class CoreExtensions {
  /**
   * Field number 100000001 identifies this extension on the wire and must not clash with other
   * InteractionSnapshot fields; an unset value reads as Direction's default instance.
   */
  public static final GeneratedMessageLite.GeneratedExtension direction =
      GeneratedMessageLite.newSingularGeneratedExtension(
          InteractionSnapshot.getDefaultInstance(),
          Direction.getDefaultInstance(),
          Direction.getDefaultInstance(),
          null,
          100000001,
          WireFormat.FieldType.MESSAGE,
          Direction.class);
  /**
   * Same shape as direction, under field number 100000002, defaulting to UIState's default
   * instance.
   */
  public static final GeneratedMessageLite.GeneratedExtension uiState =
      GeneratedMessageLite.newSingularGeneratedExtension(
          InteractionSnapshot.getDefaultInstance(),
          UiStateEnum$UIState.getDefaultInstance(),
          UiStateEnum$UIState.getDefaultInstance(),
          null,
          100000002,
          WireFormat.FieldType.MESSAGE,
          UiStateEnum$UIState.class);
}
