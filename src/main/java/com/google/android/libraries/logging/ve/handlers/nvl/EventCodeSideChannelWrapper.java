/*
 * Declares a singular, message-typed extension of VeSnapshot whose value is an
 * EventCodeSideChannel; reading it from a snapshot where it is unset yields the
 * EventCodeSideChannel default instance.
 */
package com.google.android.libraries.logging.ve.handlers.nvl;

import com.google.android.libraries.logging.ve.VeSnapshot;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.WireFormat;

/**
 * Declares the {@link EventCodeSideChannel} extension on {@link VeSnapshot}.
 */
public final class EventCodeSideChannelWrapper {
  /**
   * Pass this to hasExtension or getExtension on a VeSnapshot.
   */
  public static final GeneratedMessageLite.GeneratedExtension<VeSnapshot, EventCodeSideChannel> eventCodeSideChannel =
      GeneratedMessageLite.newSingularGeneratedExtension(
          VeSnapshot.getDefaultInstance(),
          EventCodeSideChannel.getDefaultInstance(),
          EventCodeSideChannel.getDefaultInstance(),
          null, // no enum type
          100000017, // extension number
          WireFormat.FieldType.MESSAGE,
          EventCodeSideChannel.class);
}
