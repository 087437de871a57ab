/*
 * Resolves protobuf lite extensions from two keys: the runtime class name of the message being
 * extended and the extension's field number. The nested Loader class builds the registry, and the
 * lookup override answers each query with a string switch on the class name followed by an int
 * switch on the field number. An unknown class name or field number gives null, and so do the
 * listed types that have no extensions here.
 */
package com.google.protobuf;

final class java_com_google_android_apps_primer__primer_e7c79678GeneratedExtensionRegistryLite extends ExtensionRegistryLite {
  /**
   * Private, so the only instances come from Loader.getInstance.
   */
  private java_com_google_android_apps_primer__primer_e7c79678GeneratedExtensionRegistryLite() {
    super(true);
  }
  /**
   * Each getInstance call constructs a new registry instead of reusing one.
   */
  public static class Loader extends GeneratedExtensionRegistryLoader {
    @Override
    protected final ExtensionRegistryLite getInstance() {
      return new java_com_google_android_apps_primer__primer_e7c79678GeneratedExtensionRegistryLite();
    }
  }
  @Override
  public GeneratedMessageLite.GeneratedExtension findLiteExtensionByNumber(MessageLite containingType, int fieldNumber) {
  // getClass().getName() yields the binary name of the exact runtime class, so nested message
  // classes must be written with "$" in the case labels, and a subclass would not match its
  // parent's label. Example: a VeSnapshot message with field 100000007 returns
  // impressionTypeIdSideChannel.
  switch (containingType.getClass().getName()) {
  case "com.google.common.logging.VisualElementLite$VisualElementLiteProto":
  // Field numbers without a case here fall to the inner default and return null.
  switch (fieldNumber) {
  case 508:
  return com.google.common.logging.DedupeVisualElementExtensionLite.dedupeKey;
  case 571:
  return com.google.common.logging.OnegoogleMobileVisualElementMetadataOuterClass$OnegoogleMobileVisualElementMetadata.onegoogleMobileVeMetadata;
  case 618:
  return com.google.common.logging.CoreMetadataOuterClass.coreVeMetadata;
  case 772:
  return com.google.common.logging.CausalEventTracking.causalEventTrackingVeMetadata;
  default:
  return null;
  }
  case "com.google.android.libraries.logging.ve.InteractionSnapshot":
  switch (fieldNumber) {
  case 100000001:
  return com.google.android.libraries.logging.ve.core.proto.CoreExtensions.direction;
  case 100000002:
  return com.google.android.libraries.logging.ve.core.proto.CoreExtensions.uiState;
  case 100000003:
  return com.google.android.libraries.logging.ve.handlers.nvl.NvlVeMetadata.interactionContext;
  default:
  return null;
  }
  // Listed with a null result, so this type behaves the same as an unlisted class name.
  case "com.google.knowledge.graph.protomesh.Protomesh$StagingProto":
  return null;
  case "com.google.android.libraries.logging.ve.VeSnapshot":
  switch (fieldNumber) {
  case 100000004:
  return com.google.android.libraries.logging.ve.auth.GaiaSideChannelWrapper.gaia;
  case 100000005:
  return com.google.android.libraries.logging.ve.primitives.MobileSpecSideChannelWrapper.mobileSpec;
  case 100000007:
  return com.google.android.libraries.logging.ve.handlers.nvl.NvlVeSideChannel.impressionTypeIdSideChannel;
  case 100000013:
  return com.google.android.libraries.logging.ve.handlers.nvl.NvlVeSideChannel.parentEventIdSideChannel;
  case 100000015:
  return com.google.android.libraries.logging.ve.views.ViewExtensions.visibilitySideChannel;
  case 100000016:
  return com.google.android.libraries.logging.ve.testcode.TestCodeSideChannelWrapper.testCodeSideChannel;
  case 100000017:
  return com.google.android.libraries.logging.ve.handlers.nvl.EventCodeSideChannelWrapper.eventCodeSideChannel;
  case 100000018:
  return com.google.android.libraries.logging.ve.handlers.nvl.RootIdSideChannelWrapper.rootIdSideChannel;
  case 200000028:
  return com.google.android.libraries.logging.ve.handlers.nvl.NvlVeMetadata.dedupeMetadata;
  case 200000050:
  return com.google.android.libraries.onegoogle.logger.ve.OneGoogleVeExtensions.onegoogleMetadata;
  default:
  return null;
  }
  case "com.google.common.logging.ClientInteractionMetadata":
  switch (fieldNumber) {
  case 118:
  return com.google.common.logging.OnegoogleMobileVisualElementInteractionMetadataOuterClass$OnegoogleMobileVisualElementInteractionMetadata.onegoogleMobileVeInteractionMetadata;
  case 126:
  return com.google.common.logging.CoreMetadataOuterClass.coreInteractionMetadata;
  default:
  return null;
  }
  case "com.google.protos.proto2.bridge.MessageSet":
  return null;
  // None of the descriptor option types has extensions in this registry, so each one returns null
  // like the outer default.
  case "com.google.protobuf.DescriptorProtos$EnumOptions":
  return null;
  case "com.google.protobuf.DescriptorProtos$EnumValueOptions":
  return null;
  case "com.google.protobuf.DescriptorProtos$FieldOptions":
  return null;
  case "com.google.protobuf.DescriptorProtos$FileOptions":
  return null;
  case "com.google.protobuf.DescriptorProtos$MessageOptions":
  return null;
  case "com.google.protobuf.DescriptorProtos$MethodOptions":
  return null;
  case "com.google.protobuf.DescriptorProtos$OneofOptions":
  return null;
  case "com.google.protobuf.DescriptorProtos$ServiceOptions":
  return null;
  // Any message class not named above has no extensions here.
  default:
  return null;
  }
  }
}
