/*
 * Read-only view shared by the snapshot message and its builder, so callers can read identifier
 * and visibility from either.
 */
package com.google.android.libraries.logging.ve;

import com.google.common.logging.VisualElementLite$VisualElementLiteProto;
import com.google.common.logging.proto2api.ClickTrackingCgi$ClickTrackingCGI;
import com.google.protobuf.GeneratedMessageLite;

public interface VeSnapshotOrBuilder extends GeneratedMessageLite.ExtendableMessageOrBuilder<VeSnapshot, VeSnapshot.Builder> {

  /**
   * Returns the default identifier, never null, when none is set.
   */
  ClickTrackingCgi$ClickTrackingCGI getIdentifier();

  /**
   * Unrecognized stored numbers map to VISIBILITY_VISIBLE.
   */
  VisualElementLite$VisualElementLiteProto.Visibility getVisibility();
}
