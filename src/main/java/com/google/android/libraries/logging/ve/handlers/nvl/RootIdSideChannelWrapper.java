/*
 * Declares the VeSnapshot extension whose presence on the root snapshot makes interaction payloads
 * carry the root event id.
 */
package com.google.android.libraries.logging.ve.handlers.nvl;

import com.google.android.libraries.logging.ve.VeSnapshot;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.WireFormat;

public final class RootIdSideChannelWrapper {
  /**
   * Uses field number 100000018; callers test it with hasExtension.
   */
  public static final GeneratedMessageLite.GeneratedExtension rootIdSideChannel =
      GeneratedMessageLite.newSingularGeneratedExtension(
          VeSnapshot.getDefaultInstance(),
          RootIdSideChannel.getDefaultInstance(),
          RootIdSideChannel.getDefaultInstance(),
          null,
          100000018,
          WireFormat.FieldType.MESSAGE,
          RootIdSideChannel.class);
}
