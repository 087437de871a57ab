package com.google.android.libraries.logging.ve.handlers.nvl;

import android.util.SparseIntArray;

import com.google.android.libraries.logging.ve.VeSnapshot;
import com.google.android.libraries.logging.ve.events.VeGraftEvent;
import com.google.android.libraries.logging.ve.handlers.clearcut.ClearcutMetadataHandler;
import com.google.android.libraries.logging.ve.handlers.clearcut.ClearcutMetadataProcessor;
import com.google.common.base.Preconditions;
import com.google.common.logging.VisualElementLite$VisualElementLiteProto;
import com.google.common.logging.proto2api.ClickTrackingCgi$ClickTrackingCGI;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.MoreExecutors;

import java.util.ArrayList;
import java.util.List;

/** A modular proto builder that knows how to build NVL graft payloads. */
public final class NvlGraftFormatBuilder {
  private final ClearcutMetadataProcessor metadataProcessor;

  NvlGraftFormatBuilder(ClearcutMetadataProcessor metadataProcessor) {
    this.metadataProcessor = metadataProcessor;
  }

  // Runs once all metadata populator futures have completed.
  private static ListenableFuture applyPopulators(
      VisualElementLite$VisualElementLiteProto.Builder[] builders, List populatorFutures) {
    // With no populator futures the builders are returned as an already completed future, so the
    // caller gets them without waiting.
    if (populatorFutures.isEmpty()) {
      return Futures.immediateFuture(builders);
    }
    // The returned future fails if any populator future fails. When the callable runs, every input
    // is done, so getDone does not block.
    return Futures.whenAllSucceed(populatorFutures)
        .call(
            () -> {
              for (Object populatorFuture : populatorFutures) {
                ClearcutMetadataHandler.VeMetadataPopulator populator =
                    (ClearcutMetadataHandler.VeMetadataPopulator)
                        Futures.getDone((ListenableFuture) populatorFuture);
                // Populators get a null argument here; the element builders were passed to
                // processMetadata when each future was created.
                populator.populate(null);
              }
              return builders;
            },
            MoreExecutors.directExecutor());
  }

  // Builds and returns VisualElementLiteProto builders for each VeSnapshot in the list.
  // parentIndexes maps each child index to its parent's index, or -1 for none.
  private static ListenableFuture getVeElementBuilders(
      List veSnapshots,
      SparseIntArray parentIndexes,
      ClearcutMetadataProcessor metadataProcessor) {
    final int size = veSnapshots.size();
    final VisualElementLite$VisualElementLiteProto.Builder[] veElementBuilders =
        new VisualElementLite$VisualElementLiteProto.Builder[size];
    final ArrayList<ListenableFuture> populatorFutures = new ArrayList<>();

    for (int i = 0; i < size; i++) {
      VeSnapshot veSnapshot = (VeSnapshot) veSnapshots.get(i);
      ClickTrackingCgi$ClickTrackingCGI identifier = veSnapshot.getIdentifier();
      // If the identifier has an event id, that id must carry a client counter; otherwise
      // IllegalArgumentException is thrown.
      Preconditions.checkArgument(
          !identifier.hasVeEventId() || identifier.getVeEventId().hasClientCounter());
      // Each snapshot's list position must equal its VE index. Builders are stored by position,
      // and containsElements refers to those positions.
      Preconditions.checkArgument(i == identifier.getVeIndex());
      veElementBuilders[i] =
          VisualElementLite$VisualElementLiteProto.newBuilder().setUiType(identifier.getVeType());
      // Only non-VISIBLE values are written; a visible element leaves the field unset.
      if (veSnapshot.getVisibility()
          != VisualElementLite$VisualElementLiteProto.Visibility.VISIBILITY_VISIBLE) {
        veElementBuilders[i].setVisible(veSnapshot.getVisibility());
      }
      if (veSnapshot.getMetadataCount() > 0) {
        metadataProcessor.processMetadata(
            veSnapshot,
            veSnapshot.getMetadataList(),
            null,
            veElementBuilders[i],
            populatorFutures);
      }
    }

    // add entire cv hierarchy
    // slightly complicated by the fact that we go from newChildren and
    // newChildToParentMapping to containsElements in another instance of
    // ClientVisualElements.
    for (int i = 0; i < size; i++) {
      // valueAt reads the i-th entry in key order, not key i. This assumes the mapping holds
      // exactly the keys 0..size-1, and every parent index must be below size. Example: {0:-1,
      // 1:0, 2:0} gives builder 0 containsElements [1, 2].
      int parentVeIndex = parentIndexes.valueAt(i);
      if (parentVeIndex != -1) {
        veElementBuilders[parentVeIndex].addContainsElements(i);
      }
    }
    return applyPopulators(veElementBuilders, populatorFutures);
  }

  /**
   * Builds the element builders for the newly grafted children and turns them into a
   * ClientVisualElements payload.
   *
   * @param event the graft event
   * @return A async future containing ClientVisualElements.
   */
  public ListenableFuture buildGraft(VeGraftEvent event) {
    ListenableFuture newVeElementBuildersFuture =
        getVeElementBuilders(
            event.getNewChildren(), event.getNewChildToParentMapping(), metadataProcessor);
    // Waits for the element builders, then hands them with the event to the payload processor. A
    // failed populator fails this future too.
    return Futures.whenAllSucceed(newVeElementBuildersFuture)
        .call(
            () -> {
              VisualElementLite$VisualElementLiteProto.Builder[] newVeElementBuilders =
                  (VisualElementLite$VisualElementLiteProto.Builder[])
                      Futures.getDone(newVeElementBuildersFuture);
              return GraftEventClientVisualElementsProtoProcessor.process(
                  event, newVeElementBuilders);
            },
            MoreExecutors.directExecutor());
  }
}
