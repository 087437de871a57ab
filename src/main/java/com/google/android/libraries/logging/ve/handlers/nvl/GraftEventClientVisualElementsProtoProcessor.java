/*
 * Turns one VE graft event into a ClientVisualElementsProto. process builds a processor and walks
 * the event's grafts in order, sending INSERT grafts through addInsert and SHOW or HIDE grafts
 * through addShowOrHide, and finally assembles the proto. These steps share three pieces of state:
 * the proto builder, a grafts builder that collects one entry per handled graft, and the caller's
 * array of visual element builders. Timestamps and dedupe keys are written into that array in
 * place. The number of grafts in the event decides whether each graft is treated as a single graft
 * or as part of a batch.
 */
package com.google.android.libraries.logging.ve.handlers.nvl;

import com.google.android.libraries.logging.ve.VeSnapshot;
import com.google.android.libraries.logging.ve.events.VeGraftEvent;
import com.google.common.base.Preconditions;
import com.google.common.logging.ClientVisualElements$ClientVisualElementsProto;
import com.google.common.logging.CoreEventMetadataOuterClass$CoreEventMetadata;
import com.google.common.logging.CoreMetadataOuterClass;
import com.google.common.logging.DedupeVisualElementExtensionLite;
import com.google.common.logging.Graft$VisualElementGraft;
import com.google.common.logging.Graft$VisualElementGrafts;
import com.google.common.logging.Graft$VisualElementTreeRef;
import com.google.common.logging.VisualElementLite$ClientRequestContext;
import com.google.common.logging.VisualElementLite$VisualElementLiteProto;
import com.google.common.logging.proto2api.ClickTrackingCgi$ClickTrackingCGI;
import com.google.common.logging.proto2api.Eventid$ClientEventIdMessage;


/**
 * Processes a single graft event into data for a ClientVisualElements proto.
 */
final class GraftEventClientVisualElementsProtoProcessor {
  /**
   * Supplies the grafts, the root snapshot and the client event id.
   */
  private final VeGraftEvent event;
  /**
   * Owned by the caller and mutated in place; indexes into it come from snapshot VE indexes, graft
   * root indexes and contains-element lists.
   */
  private final VisualElementLite$VisualElementLiteProto.Builder[] visualElementBuilders;
  private final ClientVisualElements$ClientVisualElementsProto.Builder builder;
  /**
   * Copied into the proto only if at least one graft was added.
   */
  private final Graft$VisualElementGrafts.Builder graftsBuilder;

  private GraftEventClientVisualElementsProtoProcessor(
      VeGraftEvent event, VisualElementLite$VisualElementLiteProto.Builder[] visualElementBuilders) {
    this.event = event;
    this.visualElementBuilders = visualElementBuilders;
    this.builder = ClientVisualElements$ClientVisualElementsProto.newBuilder();
    this.graftsBuilder = Graft$VisualElementGrafts.newBuilder();
  }

  private void addInitialImpression(VeGraftEvent.GraftInfo info) {
    // An impression must be the only graft in its event; otherwise this throws
    // IllegalStateException before anything is written.
    Preconditions.checkState(
        event.getGrafts().size() == 1, "Impressions must be in their own event.");
    VeSnapshot rootSnapshot = event.getRootSnapshot();
    // When the impression type id side channel is present, it becomes the UI type of the request
    // context.
    if (rootSnapshot.hasExtension(NvlVeSideChannel.impressionTypeIdSideChannel)) {
      ImpressionTypeIdSideChannel impressionSideChannel =
          (ImpressionTypeIdSideChannel)
              rootSnapshot.getExtension(NvlVeSideChannel.impressionTypeIdSideChannel);
      VisualElementLite$ClientRequestContext clientRequestContext =
          VisualElementLite$ClientRequestContext.newBuilder()
              .setUiType(impressionSideChannel.getTypeId())
              .build();
      builder.setRequestContext(clientRequestContext);
    }
    if (rootSnapshot.hasExtension(NvlVeSideChannel.parentEventIdSideChannel)) {
      Eventid$ClientEventIdMessage parentEventIdExtension =
          (Eventid$ClientEventIdMessage)
              rootSnapshot.getExtension(NvlVeSideChannel.parentEventIdSideChannel);
      builder.setParentEventId(parentEventIdExtension);
    }
    // With dedupe false, only nodes under an already-keyed node receive generated keys.
    fillDedupeKeys(info.getRootIndex(), false);
  }

  private void addInsert(VeGraftEvent.GraftInfo info) {
    // Each insert sets the event id from the same event, so repeated calls in a batch write the
    // same value.
    builder.setEventId(event.getClientEventId());

    VeSnapshot targetSnapshot = info.getTargetSnapshot();

    // Add client timestamp metadata.
    if (targetSnapshot.hasGraftTimeUsec()) {
      int targetVeIndex = targetSnapshot.getIdentifier().getVeIndex();
      // Converts microseconds to milliseconds by integer division, for example 1234567 usec
      // becomes 1234 ms and the fraction is dropped.
      CoreMetadataOuterClass.CoreMetadata coreMetadata =
              CoreMetadataOuterClass.CoreMetadata.newBuilder()
                  .setTimestamp(
                          CoreMetadataOuterClass.Timestamp.newBuilder()
                              .setClientWallClockTimestamp(targetSnapshot.getGraftTimeUsec() / 1000L)
                              .build())
                  .build();
      visualElementBuilders[targetVeIndex].setExtension(
          CoreMetadataOuterClass.coreVeMetadata, coreMetadata);
    }

    Eventid$ClientEventIdMessage parentEventId = Grafting.getParentEventId(info, false);
    // No parent event id means this insert is a fresh impression; otherwise it is grafted onto an
    // existing tree.
    if (parentEventId == null) {
      addInitialImpression(info);
    } else {
      addInsertGraft(info, parentEventId);
    }
  }

  private void addInsertGraft(VeGraftEvent.GraftInfo info, Eventid$ClientEventIdMessage parentEventId) {
    // The VE the graft is attached to is the parent in the ancestry.
    VeSnapshot parentSnapshot = (VeSnapshot) info.getAncestry().get(1);
    ClickTrackingCgi$ClickTrackingCGI parentIdentifier = parentSnapshot.getIdentifier();
    // The parent VE must carry a VE event id, or this throws IllegalStateException.
    Preconditions.checkState(parentIdentifier.hasVeEventId());
    Graft$VisualElementTreeRef.Builder targetBuilder =
        Graft$VisualElementTreeRef.newBuilder()
            .setClientEvent(parentEventId)
            .setRootVe(parentIdentifier);
    Graft$VisualElementGraft.Builder protoGraftBuilder =
        Graft$VisualElementGraft.newBuilder()
            .setType(Graft$VisualElementGraft.GraftType.INSERT)
            .setTarget(targetBuilder.build());
    // Dedupe is requested when the target snapshot carries the dedupe metadata extension; it then
    // also forces generated keys on every node under the graft root.
    boolean dedupe = shouldDedupe(info);
    if (dedupe) {
      protoGraftBuilder.setDedupe(true);
    }

    fillDedupeKeys(info.getRootIndex(), dedupe);

    // Grafts that are part of a batch also carry a clone tree identifying the grafted root.
    if (event.getGrafts().size() == 1) {
      graftsBuilder.addGraft(protoGraftBuilder.build());
    } else {
      graftsBuilder.addGraft(
          protoGraftBuilder.setCloneTree(
                  Graft$VisualElementTreeRef.newBuilder()
                      .setRootVe(info.getTargetSnapshot().getIdentifier())
                      .build()));
    }
    // Records the parent event id the same single-versus-batch way as for SHOW and HIDE grafts.
    addParentEventId(parentEventId, info, event);
  }

  /**
   * Shared by insert and show/hide handling; in a batch the given parentEventId is ignored in
   * favor of the graft root's VE event id.
   */
  private void addParentEventId(Eventid$ClientEventIdMessage parentEventId,
      VeGraftEvent.GraftInfo info, VeGraftEvent event) {
    if (event.getGrafts().size() == 1) { //Not part of a batch... the ID of the parent
      builder.setParentEventId(parentEventId);
    } else { //Part of a batch... the VE event id of the graft's root
      VeSnapshot rootSnapshot = info.getRootSnapshot();
      builder.setParentEventId(rootSnapshot.getIdentifier().getVeEventId());
    }
  }

  private ClientVisualElements$ClientVisualElementsProto buildClientVisualElementsProto() {
    // Core event metadata is set only when the root snapshot has the root id side channel, and
    // then carries the root's own VE event id.
    VeSnapshot rootSnapshot = event.getRootSnapshot();
    if (rootSnapshot.hasExtension(RootIdSideChannelWrapper.rootIdSideChannel)) {
      builder.setCoreEventMetadata(
              CoreEventMetadataOuterClass$CoreEventMetadata.newBuilder()
                  .setRootEventId(rootSnapshot.getIdentifier().getVeEventId())
                  .build());
    }
    if (graftsBuilder.getGraftCount() > 0) {
      builder.setGrafts(graftsBuilder.build());
    }
    // Every VE builder is appended in array order, whether or not any graft touched it.
    for (VisualElementLite$VisualElementLiteProto.Builder visualElementBuilder : visualElementBuilders) {
      builder.addVisualElements(visualElementBuilder);
    }
    return builder.build();
  }

  /**
   * Fill in the dedupe keys for the given node and all children. Only nodes without an existing
   * dedupe key get one.
   *
   * <p>Once a node with a dedupe key already set is found, all its descendants are deduplicated
   * as well.
   *
   * @param nodeIndex index of the node in the visual element builders
   * @param dedupe whether to deduplicate VEs without a dedupeKey set.
   */
  private void fillDedupeKeys(int nodeIndex, boolean dedupe) {
    VisualElementLite$VisualElementLiteProto.Builder node = visualElementBuilders[nodeIndex];
    if (!node.hasExtension(DedupeVisualElementExtensionLite.dedupeKey)) {
      if (dedupe) {
        // The key combines the UI type (high 32 bits) and the element index (low 32 bits).
        long dedupeKey = ((long) node.getUiType() << 32) | (node.getElementIndex() & 0xffffffffL);
        // Example: uiType 7 and elementIndex -1 give 0x7FFFFFFFF; masking with 0xffffffffL stops a
        // negative index from sign-extending over the UI type bits.
        node.setExtension(DedupeVisualElementExtensionLite.dedupeKey, dedupeKey);
      }
    } else {
      // A node that already has a key turns dedupe on for its whole subtree but not for its
      // siblings, since the flag travels only down the recursion.
      dedupe = true;
    }
    // Children are visited even when nothing was written at this node, so an existing key deeper
    // in the tree is still found.
    for (int childNodeIndex : node.getContainsElementsList()) {
      fillDedupeKeys(childNodeIndex, dedupe);
    }
  }

  /**
   * Returns a ClientVisualElementsProto corresponding to this graft event merged against all given
   * visual element builders.
   *
   * @param event {@link VeGraftEvent} containing the VEs to log and all the metadata for them.
   * @param visualElementBuilders visual element builders associated with the {@code event}.
   */
  static ClientVisualElements$ClientVisualElementsProto process(
      VeGraftEvent event, VisualElementLite$VisualElementLiteProto.Builder[] visualElementBuilders) {
    GraftEventClientVisualElementsProtoProcessor builder =
        new GraftEventClientVisualElementsProtoProcessor(event, visualElementBuilders);
    // Graft types other than INSERT, SHOW and HIDE are ignored.
    for (VeGraftEvent.GraftInfo info : event.getGrafts()) {
      switch (info.getGraftType()) {
        case INSERT:
          builder.addInsert(info);
          break;
        case SHOW:
        case HIDE:
          builder.addShowOrHide(info);
          break;
        default:
          break;
      }
    }
    // Must run after every graft is handled, because it copies graftsBuilder and the VE builders
    // into the result.
    return builder.buildClientVisualElementsProto();
  }

  private static boolean shouldDedupe(VeGraftEvent.GraftInfo info) {
    VeSnapshot target = info.getTargetSnapshot();
    // Only the presence of the extension matters, not the dedupe key it holds.
    return target.hasExtension(NvlVeMetadata.dedupeMetadata);
  }

  private static Graft$VisualElementGraft.GraftType toProtoGraftType(VeGraftEvent.GraftType type) {
    switch (type) {
      case INSERT:
        return Graft$VisualElementGraft.GraftType.INSERT;
      case SHOW:
        return Graft$VisualElementGraft.GraftType.SHOW;
      case HIDE:
        return Graft$VisualElementGraft.GraftType.HIDE;
    }
    // Any other graft type throws UnsupportedOperationException.
    throw new UnsupportedOperationException();
  }

  private void addShowOrHide(VeGraftEvent.GraftInfo info) {
    Eventid$ClientEventIdMessage parentEventId = Grafting.getParentEventId(info, true);
    // Unlike inserts, a missing parent is an error here and throws NullPointerException with this
    // message.
    Preconditions.checkNotNull(parentEventId, "SHOW and HIDE grafts must have a parent.");
    addParentEventId(parentEventId, info, event);

    VeSnapshot target = info.getTargetSnapshot();
    Graft$VisualElementTreeRef.Builder targetBuilder =
        Graft$VisualElementTreeRef.newBuilder().setRootVe(target.getIdentifier());
    // A parent id with a client counter is referenced as a client event; otherwise only its base
    // event id is used.
    if (parentEventId.hasClientCounter()) {
      targetBuilder.setClientEvent(parentEventId);
    } else {
      targetBuilder.setEvent(parentEventId.getBase());
    }
    Graft$VisualElementGraft.Builder protoGraftBuilder =
        Graft$VisualElementGraft.newBuilder()
            .setType(toProtoGraftType(info.getGraftType()))
            .setTarget(targetBuilder.build());

    // Kept in microseconds here, unlike the millisecond timestamp that inserts write to core
    // metadata.
    if (target.hasGraftTimeUsec()) {
      protoGraftBuilder.setGraftTimeUsec(target.getGraftTimeUsec());
    }

    graftsBuilder.addGraft(protoGraftBuilder.build());
  }
}
