/*
 * Declares a singular message extension that attaches a OneGoogleVeMetadata to a VeSnapshot. The
 * default OneGoogleVeMetadata is its default value and 200000050 is its field number.
 */
package com.google.android.libraries.onegoogle.logger.ve;

import com.google.android.libraries.logging.ve.VeSnapshot;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.WireFormat;

/** Extension identifiers used by One Google VEs. */
public final class OneGoogleVeExtensions {
  public static final GeneratedMessageLite.GeneratedExtension onegoogleMetadata =
      GeneratedMessageLite.newSingularGeneratedExtension(
          VeSnapshot.getDefaultInstance(),
          OneGoogleVeMetadata.getDefaultInstance(),
          OneGoogleVeMetadata.getDefaultInstance(),
          null,
          200000050,
          WireFormat.FieldType.MESSAGE,
          OneGoogleVeMetadata.class);
}
