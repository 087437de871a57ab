/*
 * Declares a single long extension, field 508 with wire type INT64, on visual element lite protos.
 */
package com.google.common.logging;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.WireFormat;

/**
 * Dedupe key extension on visual element protos.
 */
public final class DedupeVisualElementExtensionLite {
  /**
   * An unset key reads back as 0L.
   */
  public static final GeneratedMessageLite.GeneratedExtension<
      VisualElementLite$VisualElementLiteProto, Long> dedupeKey =
       GeneratedMessageLite.newSingularGeneratedExtension(
          VisualElementLite$VisualElementLiteProto.getDefaultInstance(),
          0L,
          null,
          null,
          508,
          WireFormat.FieldType.INT64,
          Long.class);
}
