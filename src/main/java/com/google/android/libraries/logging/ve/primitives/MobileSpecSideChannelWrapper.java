/*
 * Declares the protobuf extension that attaches a MobileSpecSideChannel to a VeSnapshot.
 */
package com.google.android.libraries.logging.ve.primitives;

import com.google.android.libraries.logging.ve.VeSnapshot;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.WireFormat;

public final class MobileSpecSideChannelWrapper {
  public static final GeneratedMessageLite.GeneratedExtension<VeSnapshot, MobileSpecSideChannel> mobileSpec;

  static {
    VeSnapshot defaultInstance = VeSnapshot.getDefaultInstance();
    MobileSpecSideChannel defaultInstance2 = MobileSpecSideChannel.getDefaultInstance();
    // Singular message extension at field number 100000005; when it is absent, getExtension yields
    // the default instance, so callers test hasExtension first.
    mobileSpec = GeneratedMessageLite.newSingularGeneratedExtension(defaultInstance, defaultInstance2, defaultInstance2, null, 100000005, WireFormat.FieldType.MESSAGE, MobileSpecSideChannel.class);
  }
}
