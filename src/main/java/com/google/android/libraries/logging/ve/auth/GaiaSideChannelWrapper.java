package com.google.android.libraries.logging.ve.auth;

import com.google.android.libraries.logging.ve.VeSnapshot;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.WireFormat;

/** Holds {@link GeneratedMessageLite.GeneratedExtension} definitions for the Gaia side-channel. */
public final class GaiaSideChannelWrapper {
  /** Gaia info. */
  public static final GeneratedMessageLite.GeneratedExtension<VeSnapshot, GaiaSideChannel> gaia =
      GeneratedMessageLite.newSingularGeneratedExtension(
          VeSnapshot.getDefaultInstance(),
          GaiaSideChannel.getDefaultInstance(),
          GaiaSideChannel.getDefaultInstance(),
          null,
          100000004,
          WireFormat.FieldType.MESSAGE,
          GaiaSideChannel.class);
}
