package com.google.android.libraries.logging.ve.core.loggers;

import com.google.android.libraries.clock.Clock;
import com.google.android.libraries.logging.logger.EventDispatcher;
import com.google.android.libraries.logging.ve.ClientVisualElement;
import com.google.android.libraries.logging.ve.ViewNode;
import com.google.android.libraries.logging.ve.auto.TracedRunner;
import com.google.android.libraries.logging.ve.core.context.OnStateChangedListener;
import com.google.android.libraries.logging.ve.core.context.TreeNode;
import com.google.android.libraries.logging.ve.primitives.MobileSpecAuthVerifier;
import com.google.android.libraries.logging.ve.primitives.MobileSpecSideChannelWrapper;
import com.google.android.libraries.stitch.util.ThreadUtil;
import com.google.apps.tiktok.tracing.SpanEndSignal;
import com.google.apps.tiktok.tracing.Tracer;
import com.google.common.logging.VisualElementLite$VisualElementLiteProto;

import java.util.Set;

/**
 * Manager of the batching strategy used automatically logging impressions driven by the creation,
 * visibility changes, and destruction of CVE's.
 */
public final class AutoImpressionLogger {
  private final EventDispatcher eventDispatcher;
  private final TracedRunner tracedRunner;
  private final GraftBatcher graftBatcher;
  private final Clock clock;

  public AutoImpressionLogger(
      EventDispatcher eventDispatcher,
      TracedRunner tracedRunner,
      MobileSpecAuthVerifier authVerifier,
      Clock clock) {
    this.eventDispatcher = eventDispatcher;
    this.tracedRunner = tracedRunner;
    this.graftBatcher = new GraftBatcher(authVerifier);
    this.clock=clock;
  }

  /**
   * When on, every interaction processes and flushes the graft batch immediately instead of
   * waiting for the batch duration.
   */
  private boolean forceFlushBatchOnInteraction = false;

  // Listens for CVE state changes and queues them in graftBatcher, scheduling processing of the
  // next batch when needed.
  private final OnStateChangedListener<ClientVisualElement> cveObserver =
      new OnStateChangedListener<ClientVisualElement>() {
        @Override
        public void onInstrumented(final ClientVisualElement cve) {
          // Only enforces the main thread; instrumenting queues nothing.
          ThreadUtil.ensureMainThread();
        }

        @Override
        public void onVisibilityChanged(
            ClientVisualElement cve,
            VisualElementLite$VisualElementLiteProto.Visibility oldVisibility,
            VisualElementLite$VisualElementLiteProto.Visibility newVisibility) {
          cve.mutate()
              .setGraftTimeUsec(
                  clock.currentTimeMillis() * 1000L);
          if (graftBatcher.changeVisibility(cve, oldVisibility, newVisibility)) {
            scheduleProcessing();
          }
        }

        @Override
        public void onImpressionCleared(ClientVisualElement cve) {
          cve.mutate()
              .setGraftTimeUsec(
                  clock.currentTimeMillis() * 1000L);
          if (graftBatcher.remove(cve)) {
            scheduleProcessing();
          }
        }

        @Override
        public void onInserted(final ClientVisualElement cve) {
          cve.mutate()
              .setGraftTimeUsec(
                  clock.currentTimeMillis() * 1000L);
          TreeNode node = cve.getNode();
          if (node instanceof ViewNode) {
            ViewNode viewNode = (ViewNode) node;

            // Non-root nodes with a MobileSpec extension are isolated; nodes without one are not.
            if (cve.peek().hasExtension(MobileSpecSideChannelWrapper.mobileSpec)) {
              // A root node with the extension keeps whatever isolated flag it already had.
              if (!node.isRoot()) {
                viewNode.setIsolated(true);
              }
            } else {
              viewNode.setIsolated(false);
            }
          }
          // insert, remove and changeVisibility return true when the change needs a processing
          // pass.
          if (graftBatcher.insert(cve)) {
            scheduleProcessing();
          }
        }

        @Override
        public void onRemoved(ClientVisualElement cve) {
          // When removing a view, clear the impression.
          cve.clearImpression();
        }

        @Override
        public void onInteraction(ClientVisualElement cve) {
          ThreadUtil.ensureMainThread();
          // While paused, nothing is ever posted, so queued changes are processed only here,
          // synchronously, on an interaction.
          if (pausedCount > 0) {
            tracedRunner.traceOrPropagate("AutoGIL", () -> processBatch()).run();
            return;
          }
          if (forceFlushBatchOnInteraction) {
            // Do not wait for the batch duration. Instead, update the VE Tree and flush
            // immediately.
            ThreadUtil.removeCallbacksOnMainThread(pendingBatch);
            tracedRunner.traceOrPropagate("AutoGIL", () -> processAndFlushImmediately()).run();
          } else {
            // With a batch pending, process it now if batches are delayed or the view is a root
            // view. Otherwise, leave the pending batch scheduled.
            if (pendingBatch == null) {
              return;
            }
            // With no delay the pending batch already runs on the next main-thread turn, so only a
            // root interaction pulls it forward.
            if (batchDuration <= 0 && !cve.getNode().isRoot()) {
              return;
            }
            // Remove callback on main thread and quickly schedule processing.
            ThreadUtil.removeCallbacksOnMainThread(pendingBatch);
            tracedRunner.traceOrPropagate("AutoGIL", () -> processBatch()).run();
          }
        }
      };

  OnStateChangedListener<ClientVisualElement> getCveObserver() {
    return cveObserver;
  }

  void setFlushBatchOnInteraction(boolean flushBatchOnInteraction) {
    forceFlushBatchOnInteraction = flushBatchOnInteraction;
  }

  // While positive, no batch processing is scheduled.
  private int pausedCount = 0;

  // Delay before a scheduled batch of CVE events is processed; zero or less posts it without
  // delay.
  private int batchDuration = 0;

  // This is the scheduled {@code Runnable} to process the batch of CVE events. At most one is
  // pending at a time.
  private java.lang.Runnable pendingBatch = null;

  // Duration after which processed ancestries are flushed in a separate log call.
  private int logBatchDuration = 0;

  // This is the scheduled {@code Runnable} to process the log batch of CVE events. At most one is
  // pending at a time.
  private java.lang.Runnable pendingLogBatch = null;

  void setBatchDuration(int duration) {
    batchDuration = duration;
  }

  void setLogBatchDuration(int duration) {
    logBatchDuration = duration;
  }

  void setRemovesAsHidesEnabled(boolean enableRemovesAsHides) {
    graftBatcher.setRemovesAsHidesEnabled(enableRemovesAsHides);
  }

  void setRemovesAsHidesEnabled(Set allowedTargets) {
    graftBatcher.setRemovesAsHidesEnabled(allowedTargets);
  }

  void setForceFlushRootInsertion(boolean enableForceFlushRootInsertion) {
    graftBatcher.setForceFlushRootInsertion(enableForceFlushRootInsertion);
  }

  private void processAndFlushImmediately() {
    // Cleared first so later events can schedule a new batch.
    pendingBatch = null;
    if (!graftBatcher.hasPending()) {
      return;
    }
    try (SpanEndSignal span = Tracer.beginSpan("GIL:AutoProcessBatch")) {
      eventDispatcher.log(
          metrics -> {
            graftBatcher.processBatch();
            return graftBatcher.flushLogBatch();
          });
    }
  }

  private void processBatch() {
    // Cleared first so events queued from here on can schedule a new batch. This also runs when
    // onInteraction calls it directly after cancelling the posted runnable.
    pendingBatch = null;
    // Skips dispatching a log call when nothing is queued.
    if (!graftBatcher.hasPending()) {
      return;
    }
    try (SpanEndSignal span = Tracer.beginSpan("GIL:AutoProcessBatch")) {
      eventDispatcher.log(
          metrics -> {
            graftBatcher.processBatch();
            // If the log batch duration does not exceed the batch duration, or the batcher
            // requires a flush, flush now instead of scheduling the log batch.
            if (graftBatcher.shouldForceFlushLogBatch() || logBatchDuration <= batchDuration) {
              return graftBatcher.flushLogBatch();
            }
            scheduleLogBatch();
            // No batch is returned to this log call, and processed grafts stay in graftBatcher
            // until processLogBatch flushes them.
            return null;
          });
    }
  }

  private void processLogBatch() {
    pendingLogBatch = null;
    try (SpanEndSignal span = Tracer.beginSpan("GIL:AutoProcessLogBatch")) {
      eventDispatcher.log(
          metrics -> {
            return graftBatcher.flushLogBatch();
          });
    }
  }

  private void scheduleLogBatch() {
    // A pending log batch will also flush the grafts processed since it was posted.
    if (pendingLogBatch != null) {
      return;
    }
    // Flush the processed log batch in a separate log call once the rest of the log batch
    // duration elapses.
    pendingLogBatch =
        tracedRunner.traceOrPropagate("AutoGIL", this::processLogBatch);
    // Runs only when logBatchDuration exceeds batchDuration, so the delay is positive. With 500
    // and 200, the flush is posted 300 after processing, about 500 after the batch was scheduled.
    ThreadUtil.postDelayedOnMainThread(pendingLogBatch, logBatchDuration - batchDuration);
  }

  private void scheduleProcessing() {
    // Events still queue in graftBatcher while paused; the next interaction processes them.
    if (pausedCount > 0) {
      return;
    }
    // Keeps at most one posted runnable; later events join the batch it will process.
    if (pendingBatch != null) {
      return;
    }
    pendingBatch =
        tracedRunner.traceOrPropagate("AutoGIL", this::processBatch);
    if (batchDuration > 0) {
      ThreadUtil.postDelayedOnMainThread(pendingBatch, batchDuration);
    } else {
      ThreadUtil.postOnMainThread(pendingBatch);
    }
  }
}
