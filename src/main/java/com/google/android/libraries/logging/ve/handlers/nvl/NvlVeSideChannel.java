/*
 * Declares two singular message extensions on VeSnapshot that carry side-channel data, each
 * returning its message's default instance when unset.
 */
package com.google.android.libraries.logging.ve.handlers.nvl;

import com.google.android.libraries.logging.ve.VeSnapshot;
import com.google.common.logging.proto2api.Eventid$ClientEventIdMessage;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.WireFormat;

/** Side-channel extensions that store additional data on a VE snapshot. */
public final class NvlVeSideChannel  {
  /**
   * Holds an ImpressionTypeIdSideChannel message under field number 100000007.
   */
  public static final GeneratedMessageLite.GeneratedExtension impressionTypeIdSideChannel =
      GeneratedMessageLite.newSingularGeneratedExtension(
          VeSnapshot.getDefaultInstance(),
          ImpressionTypeIdSideChannel.getDefaultInstance(),
          ImpressionTypeIdSideChannel.getDefaultInstance(),
          null,
          100000007,
          WireFormat.FieldType.MESSAGE,
          ImpressionTypeIdSideChannel.class);

  /**
   * Holds a client event id message under field number 100000013, named as the parent event id.
   */
  public static final GeneratedMessageLite.GeneratedExtension parentEventIdSideChannel =
      GeneratedMessageLite.newSingularGeneratedExtension(
          VeSnapshot.getDefaultInstance(),
          Eventid$ClientEventIdMessage.getDefaultInstance(),
          Eventid$ClientEventIdMessage.getDefaultInstance(),
          null,
          100000013,
          WireFormat.FieldType.MESSAGE,
          Eventid$ClientEventIdMessage.class);
}
