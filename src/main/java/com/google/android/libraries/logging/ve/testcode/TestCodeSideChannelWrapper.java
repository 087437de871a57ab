/*
 * Declares one message-typed extension that lets a VeSnapshot carry a TestCodeSideChannel holding
 * a list of integer test codes.
 */
package com.google.android.libraries.logging.ve.testcode;

import com.google.protobuf.GeneratedMessageLite;

/** Wrapper class for extending {@code VeSnapshot} with side channel extensions for test codes. */
public final class TestCodeSideChannelWrapper {
  /**
   * Field number 100000016 keys this extension on the wire and must differ from other VeSnapshot
   * extensions, such as the visibility one at 100000015; the enum map is null because the value is
   * a message.
   */
  public static final GeneratedMessageLite.GeneratedExtension<
          com.google.android.libraries.logging.ve.VeSnapshot,
          TestCodeSideChannel>
      testCodeSideChannel =
          GeneratedMessageLite.newSingularGeneratedExtension(
              com.google.android.libraries.logging.ve.VeSnapshot.getDefaultInstance(),
              com.google.android.libraries.logging.ve.testcode.TestCodeSideChannel
                  .getDefaultInstance(),
              com.google.android.libraries.logging.ve.testcode.TestCodeSideChannel
                  .getDefaultInstance(),
              null,
              100000016,
              com.google.protobuf.WireFormat.FieldType.MESSAGE,
              TestCodeSideChannel.class);
}
