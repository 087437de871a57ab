/*
 * Declares one message-typed extension that lets a VeSnapshot carry a VisibilitySideChannel with
 * its visibility type, interval and minimum area.
 */
package com.google.android.libraries.logging.ve.views;

import com.google.protobuf.GeneratedMessageLite;

/** Wrapper class for extending {@code VeSnapshot} with side channel extensions for views. */
public final class ViewExtensions {
  /**
   * Keyed by field number 100000015 on the wire; when a snapshot lacks it, getExtension returns
   * the default instance, whose type is UNKNOWN and interval 250.
   */
  public static final GeneratedMessageLite.GeneratedExtension<
          com.google.android.libraries.logging.ve.VeSnapshot, VisibilitySideChannel>
      visibilitySideChannel =
          GeneratedMessageLite.newSingularGeneratedExtension(
              com.google.android.libraries.logging.ve.VeSnapshot.getDefaultInstance(),
              com.google.android.libraries.logging.ve.views.VisibilitySideChannel
                  .getDefaultInstance(),
              com.google.android.libraries.logging.ve.views.VisibilitySideChannel
                  .getDefaultInstance(),
              null,
              100000015,
              com.google.protobuf.WireFormat.FieldType.MESSAGE,
              VisibilitySideChannel.class);
}
