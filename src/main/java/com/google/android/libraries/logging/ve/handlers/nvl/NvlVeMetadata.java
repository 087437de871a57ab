/*
 * Declares two singular message extensions for NVL metadata, one on VeSnapshot and one on
 * InteractionSnapshot, each defaulting to its message's default instance when unset.
 */
package com.google.android.libraries.logging.ve.handlers.nvl;

import com.google.android.libraries.logging.ve.InteractionSnapshot;
import com.google.android.libraries.logging.ve.VeSnapshot;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.WireFormat;

/** Extensions that plug NVL metadata into VeSnapshots and InteractionSnapshots. */
public final class NvlVeMetadata  {
  /**
   * Extends VeSnapshot with DedupeMetadata under field number 200000028.
   */
  public static final GeneratedMessageLite.GeneratedExtension dedupeMetadata =
      GeneratedMessageLite.newSingularGeneratedExtension(
          VeSnapshot.getDefaultInstance(),
          DedupeMetadata.getDefaultInstance(),
          DedupeMetadata.getDefaultInstance(),
          null,
          200000028,
          WireFormat.FieldType.MESSAGE,
          DedupeMetadata.class);

  /**
   * Field number 100000003 is the ordinal NvlInteractionFormatBuilder matches to read the
   * interaction context.
   */
  public static final GeneratedMessageLite.GeneratedExtension interactionContext =
      GeneratedMessageLite.newSingularGeneratedExtension(
          InteractionSnapshot.getDefaultInstance(),
          InteractionContext.getDefaultInstance(),
          InteractionContext.getDefaultInstance(),
          null,
          100000003,
          WireFormat.FieldType.MESSAGE,
          InteractionContext.class);
}
