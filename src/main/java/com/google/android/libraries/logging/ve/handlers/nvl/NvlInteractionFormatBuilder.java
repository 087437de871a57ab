/*
 * Turns a VE interaction event into a ClientVisualElements proto asynchronously. buildInteraction
 * starts building the ancestry element builders through the VE metadata processor, and collects
 * populator futures from the interaction and request metadata processors, both fed the
 * interaction's included extension ordinals. Once every future succeeds, one callback on the
 * direct executor assembles the event ids, the root metadata, the request context with its
 * interaction metadata, and the ancestry. It applies each populator to the builder it targets,
 * before that builder is copied into its parent message.
 */
package com.google.android.libraries.logging.ve.handlers.nvl;

import com.google.android.libraries.logging.ve.InteractionSnapshot;
import com.google.android.libraries.logging.ve.VeSnapshot;
import com.google.android.libraries.logging.ve.core.proto.CoreExtensions;
import com.google.android.libraries.logging.ve.core.proto.Direction;
import com.google.android.libraries.logging.ve.events.VeInteractionEvent;
import com.google.android.libraries.logging.ve.handlers.clearcut.ClearcutMetadataHandler;
import com.google.android.libraries.logging.ve.handlers.clearcut.ClearcutMetadataProcessor;
import com.google.common.base.Preconditions;
import com.google.common.collect.Iterables;
import com.google.common.logging.ClientInteractionMetadata;
import com.google.common.logging.ClientVisualElements$ClientVisualElementsProto;
import com.google.common.logging.CoreEventMetadataOuterClass$CoreEventMetadata;
import com.google.common.logging.CoreMetadataOuterClass;
import com.google.common.logging.VisualElementLite$ClientRequestContext;
import com.google.common.logging.VisualElementLite$VisualElementLiteProto;
import com.google.common.logging.proto2api.ClickTrackingCgi$ClickTrackingCGI;
import com.google.common.logging.proto2api.Eventid$ClientEventIdMessage;
import com.google.common.logging.proto2api.UiStateEnum$UIState;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.MoreExecutors;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Builds the ClientVisualElements payload for a VE interaction event, including the interaction
 * metadata, the request context and the ancestry of the interacted element.
 */
public final class NvlInteractionFormatBuilder {
  /**
   * Fills metadata on the per-ancestor element builders.
   */
  private final ClearcutMetadataProcessor metadataProcessor;
  /**
   * Its populators are applied to the ClientInteractionMetadata builder.
   */
  private final ClearcutMetadataProcessor interactionMetadataProcessor;
  /**
   * Its populators are applied to the ClientRequestContext builder itself.
   */
  private final ClearcutMetadataProcessor requestMetadataProcessor;

  /**
   * Package-private, so instances are created by code in this package.
   */
  NvlInteractionFormatBuilder(
      ClearcutMetadataProcessor metadataProcessor,
      ClearcutMetadataProcessor interactionMetadataProcessor,
      ClearcutMetadataProcessor requestMetadataProcessor) {
    this.metadataProcessor = metadataProcessor;
    this.interactionMetadataProcessor = interactionMetadataProcessor;
    this.requestMetadataProcessor = requestMetadataProcessor;
  }

  // Runs once all metadata populator futures have completed.
  private static ListenableFuture applyPopulators(
      VisualElementLite$VisualElementLiteProto.Builder[] builders, List populatorFutures) {
    // With no populator futures the builders come back at once; otherwise the same array comes
    // back after all futures succeed, and the result fails if any of them fails.
    return (populatorFutures.isEmpty()
        ? Futures.immediateFuture(builders)
        : Futures.whenAllSucceed(populatorFutures)
            .call(
                () -> {
                  for (Object populatorFuture : populatorFutures) {
                    ClearcutMetadataHandler.VeMetadataPopulator populator =
                        (ClearcutMetadataHandler.VeMetadataPopulator)
                            Futures.getDone((ListenableFuture) populatorFuture);
                    // Each resolved populator is invoked with null rather than with a target
                    // message builder.
                    populator.populate(null);
                  }
                  return builders;
                },
                MoreExecutors.directExecutor()));
  }

  // Builds a VisualElementLiteProto builder for each VeSnapshot representing ancestry
  // elements of the interacted element.
  private ListenableFuture getAncestryVeElementBuilders(
      List statefulVeSnapshot, boolean loggable) {
    // When the ancestry is not loggable the future holds null; buildInteraction checks for that
    // and then adds no ancestry.
    if (!loggable) {
      return Futures.immediateFuture(null);
    }
    int size = statefulVeSnapshot.size();
    VisualElementLite$VisualElementLiteProto.Builder[] builders =
        new VisualElementLite$VisualElementLiteProto.Builder[size];
    ArrayList<ListenableFuture> populatorFutures = new ArrayList<>();
    // Walks from the last snapshot down to index 0, so builders[i] still matches ancestry element
    // i, but populator futures are collected in reverse order. Empty ancestry yields an empty
    // array.
    while (--size >= 0) {
      VeSnapshot snapshot = (VeSnapshot) statefulVeSnapshot.get(size);
      // Only the VE type from the snapshot's identifier is copied onto each ancestor element.
      builders[size] = VisualElementLite$VisualElementLiteProto.newBuilder()
          .setUiType(snapshot.getIdentifier().getVeType());
      // Snapshots without metadata skip the processor and add no futures.
      if (snapshot.getMetadataCount() > 0) {
        metadataProcessor.processMetadata(
            snapshot,
            snapshot.getMetadataList(),
            null,
            builders[size],
            populatorFutures);
      }
    }
    return applyPopulators(builders, populatorFutures);
  }

  // Copies the user action and the included interaction extensions into the request context.
  private static void handleInteractionData(
      InteractionSnapshot interactionSnapshot, VisualElementLite$ClientRequestContext.Builder builder) {
    // The user action enum is stored as its number.
    builder.setPrimaryUserAction(interactionSnapshot.getUserAction().getNumber());
    // Only ordinals listed as included are read; ordinals not matched below are ignored, and a
    // repeated ordinal just sets the same field again.
    for (Object o : interactionSnapshot.getIncludedExtensionOrdinalsList()) {
      switch ((Integer) o) {
        // This ordinal equals the field number given to NvlVeMetadata.interactionContext.
        case 100000003:  // NvlVeMetadata.interactionContext
          builder.setInteractionContext(
              ((InteractionContext)
                      interactionSnapshot.getExtension(NvlVeMetadata.interactionContext))
                  .getInteractionContext());
          break;
        // Only the toggle part of the UI state is copied, as its enum number.
        case 100000002:  // CoreExtensions.uiState
          builder.setToggleState(
              ((UiStateEnum$UIState) interactionSnapshot.getExtension(CoreExtensions.uiState))
                  .getToggle()
                  .getNumber());
          break;
        // Only the cardinal direction is copied, as its enum number.
        case 100000001:  // CoreExtensions.direction
          builder.setCardinalDirection(
              ((Direction)  interactionSnapshot.getExtension(CoreExtensions.direction))
                  .getCardinalDirection()
                  .getNumber());
          break;
        default:
          break;
      }
    }
  }

  /**
   * Transforms the interaction event into a ClientVisualElements object.
   *
   * @param interactionEvent The {@link VeInteractionEvent} associated with this logging event.
   * @param loggable whether the ancestry elements are added to the request context.
   * @return a future holding the ClientVisualElements object.
   */
  public ListenableFuture buildInteraction(
      VeInteractionEvent interactionEvent, boolean loggable) {
    // Ancestry building starts first; its future joins the populator futures in the combined wait
    // below.
    ListenableFuture ancestryElementBuilders =
        getAncestryVeElementBuilders(interactionEvent.getAncestry(), loggable);
    InteractionSnapshot interactionSnapshot = interactionEvent.getInteraction().getInteractionSnapshot();
    ArrayList interactionPopulatorFutures = new ArrayList();
    // Target builders are passed as null here; the returned populators are applied later, inside
    // the callback.
    interactionMetadataProcessor.processMetadata(
        interactionSnapshot,
        interactionSnapshot.getIncludedExtensionOrdinalsList(),
        null,
        null,
        interactionPopulatorFutures);
    // Gets the same ordinals as the interaction processor, but its populators write to the request
    // context instead.
    ArrayList requestPopulatorFutures = new ArrayList();
    requestMetadataProcessor.processMetadata(
        interactionSnapshot,
        interactionSnapshot.getIncludedExtensionOrdinalsList(),
        null,
        null,
        requestPopulatorFutures);
    // The callback runs only after all futures succeed; any failure fails the returned future and
    // the callback is skipped.
    return Futures.whenAllSucceed(
            Iterables.concat(
                interactionPopulatorFutures,
                requestPopulatorFutures,
                Collections.singletonList(ancestryElementBuilders)))
        .call(
            () -> {
              ClientVisualElements$ClientVisualElementsProto.Builder cveBuilder =
                  ClientVisualElements$ClientVisualElementsProto.newBuilder()
                      .setEventId(interactionEvent.getEventId());
              // Semantic events stand alone and get no parent event id.
              boolean isIndependentEvent = interactionEvent.isSemantic();
              if (!isIndependentEvent) {
                Eventid$ClientEventIdMessage parentEventId =
                    Grafting.getParentEventId(interactionEvent, true);
                // A non-semantic event whose parent id cannot be found fails the returned future
                // with IllegalStateException.
                Preconditions.checkState(parentEventId != null, "No Parent Event");
                cveBuilder.setParentEventId(parentEventId);
              }
              VeSnapshot root = interactionEvent.getRootSnapshot();
              // Only the presence of the marker extension on the root snapshot is checked. When
              // present, the root's own VE event id becomes the root event id.
              if (root.hasExtension(RootIdSideChannelWrapper.rootIdSideChannel)) {
                CoreEventMetadataOuterClass$CoreEventMetadata coreMetadata =
                        CoreEventMetadataOuterClass$CoreEventMetadata.newBuilder()
                            .setRootEventId(root.getIdentifier().getVeEventId())
                            .build();
                cveBuilder.setCoreEventMetadata(coreMetadata);
              }
              ClickTrackingCgi$ClickTrackingCGI identifier =
                  interactionEvent.getTargetSnapshot().getIdentifier();
              // The target element's identifier becomes the click tracking CGI of the request
              // context.
              VisualElementLite$ClientRequestContext.Builder interactionBuilder =
                  VisualElementLite$ClientRequestContext.newBuilder()
                      .setClickTrackingCgi(identifier)
                      .setPrimaryUserAction(
                          interactionSnapshot.getUserAction().getNumber());
              // Sets the primary user action again and copies the interaction context, toggle
              // state and direction when their ordinals are included.
              handleInteractionData(interactionSnapshot, interactionBuilder);
              ClientInteractionMetadata.Builder interactionMetadataBuilder =
                  ClientInteractionMetadata.newBuilder();
              CoreMetadataOuterClass.CoreMetadata.Builder coreMetadataBuilder =
                  CoreMetadataOuterClass.CoreMetadata.newBuilder();
              // The interaction time in milliseconds becomes the client wall clock timestamp in
              // CoreMetadata, which is stored as an extension on the interaction metadata.
              coreMetadataBuilder.setTimestamp(
                      CoreMetadataOuterClass.Timestamp.newBuilder()
                          .setClientWallClockTimestamp(interactionEvent.getInteractionTimeMs())
                          .build());
              interactionMetadataBuilder.setExtension(
                  CoreMetadataOuterClass.coreInteractionMetadata,
                  coreMetadataBuilder.build());
              // Interaction populators must run before the next step, because setting a message
              // field from a builder stores a built copy, and later edits to the builder would be
              // lost.
              for (Object populatorFuture : interactionPopulatorFutures) {
                ClearcutMetadataHandler.VeMetadataPopulator veMetadataPopulator =
                    (ClearcutMetadataHandler.VeMetadataPopulator)
                        Futures.getDone((ListenableFuture) populatorFuture);
                veMetadataPopulator.populate(interactionMetadataBuilder);
              }
              interactionBuilder.setClientInteractionMetadata(interactionMetadataBuilder);
              // Request populators run after handleInteractionData, so they may override fields it
              // set, and before the context is built.
              for (Object populatorFuture : requestPopulatorFutures) {
                ClearcutMetadataHandler.VeMetadataPopulator veMetadataPopulator =
                    (ClearcutMetadataHandler.VeMetadataPopulator)
                        Futures.getDone((ListenableFuture) populatorFuture);
                veMetadataPopulator.populate(interactionBuilder);
              }
              VisualElementLite$VisualElementLiteProto.Builder[] ancestryArray =
                  (VisualElementLite$VisualElementLiteProto.Builder[])
                      Futures.getDone(ancestryElementBuilders);
              // Null means the ancestry was not loggable; otherwise elements are appended in
              // ancestry order.
              if (ancestryArray != null) {
                for (VisualElementLite$VisualElementLiteProto.Builder ancestry : ancestryArray) {
                  interactionBuilder.addAncestry(ancestry);
                }
              }
              cveBuilder.setRequestContext(interactionBuilder.build());
              return cveBuilder.build();
            },
            MoreExecutors.directExecutor());
  }
}
