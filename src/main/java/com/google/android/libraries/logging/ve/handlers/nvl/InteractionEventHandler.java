/*
 * Turns an interaction event into a Clearcut record and sends it, unless the payload provider
 * gives no log source. handle starts the payload, experiment-id and test-code lookups and the NVL
 * interaction build, then picks the event code from the semantic target or the root snapshot. When
 * all four futures succeed, a callback on the direct executor merges everything into ClearcutData
 * and returns the transmitter's future. The includeAncestry flag, false unless setIncludeAncestry
 * is called, is passed to the format builder on each call, so it must be set before events are
 * handled.
 */
package com.google.android.libraries.logging.ve.handlers.nvl;

import com.google.android.libraries.logging.logger.EventHandler;
import com.google.android.libraries.logging.logger.LogRequest;
import com.google.android.libraries.logging.logger.transmitters.clearcut.ClearcutData;
import com.google.android.libraries.logging.logger.transmitters.clearcut.ClearcutTransmitter;
import com.google.android.libraries.logging.ve.VeSnapshot;
import com.google.android.libraries.logging.ve.events.VeInteractionEvent;
import com.google.android.libraries.logging.ve.handlers.clearcut.ClearcutEventDataProvider;
import com.google.android.libraries.logging.ve.testcode.TestCodeSideChannelWrapper;
import com.google.apps.tiktok.tracing.TracePropagation;
import com.google.common.base.Optional;
import com.google.common.collect.ImmutableSet;
import com.google.common.logging.ClientVisualElements$ClientVisualElementsProto;
import com.google.common.primitives.Ints;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.MoreExecutors;
import com.google.protobuf.MessageLite;

import java.util.HashSet;
import java.util.Set;

/**
 * Handles {@link VeInteractionEvent}s by building the NVL interaction format and transmitting it
 * through Clearcut.
 */
final class InteractionEventHandler implements EventHandler {
  /**
   * Supplies the log source, payload, experiment ids, test codes, event code, QoS tier and log
   * verifier per event.
   */
  private final ClearcutEventDataProvider payloadProvider;
  private final ClearcutTransmitter clearcutTransmitter;
  private final NvlInteractionFormatBuilder nvlInteractionFormatBuilder;
  /**
   * Mutable and read again on every handle call; a change affects only events handled after it.
   */
  private boolean includeAncestry = false;

  InteractionEventHandler(
      ClearcutEventDataProvider payloadProvider,
      ClearcutTransmitter clearcutTransmitter,
      NvlInteractionFormatBuilder nvlInteractionFormatBuilder) {
    this.payloadProvider = payloadProvider;
    this.clearcutTransmitter = clearcutTransmitter;
    this.nvlInteractionFormatBuilder = nvlInteractionFormatBuilder;
  }

  @Override
  public Set<Class<?>> getRestrictedTypes() {
    // handle casts each request's event to VeInteractionEvent, so it relies on only this type
    // being routed here.
    return ImmutableSet.of(VeInteractionEvent.class);
  }

  @Override
  public ListenableFuture<Void> handle(LogRequest request) {
    VeInteractionEvent event = (VeInteractionEvent) request.getEvent();
    String clearcutLogSource = payloadProvider.getClearcutLogSource(event);
    // An empty log source returns an already successful future with a null value, and no lookup or
    // transmit happens.
    if (clearcutLogSource.isEmpty()) {
      // No clearcut log source, drop this request.
      // Return an immediate future that completes successfully.
      return Futures.immediateFuture(null);
    }
    ListenableFuture<MessageLite> clearcutPayload =
        payloadProvider.getClearcutPayload(event, request.getAuth());
    ListenableFuture<int[]> clearcutExperimentIds =
        payloadProvider.getClearcutExperimentIds(request.getAuth());
    ListenableFuture<int[]> clearcutTestCodes =
        payloadProvider.getClearcutTestCodes(event, request.getAuth());
    ListenableFuture<ClientVisualElements$ClientVisualElementsProto> visualElementsFuture =
        nvlInteractionFormatBuilder.buildInteraction(event, includeAncestry);
    // Semantic interactions take the side-channel event code from the target snapshot; all others
    // take it from the root snapshot.
    VeSnapshot target =
        event.isSemantic() ? event.getTargetSnapshot() : event.getRootSnapshot();
    // The snapshot's side-channel code wins over the provider's event code; if both are absent, a
    // null event code is set.
    Optional<Integer> eventCode =
        target.hasExtension(EventCodeSideChannelWrapper.eventCodeSideChannel)
        ? Optional.of(target.getExtension(EventCodeSideChannelWrapper.eventCodeSideChannel).getEventCode())
        : payloadProvider.getClearcutEventCode(event).transform(e -> e.getNumber());
    // If any of the four futures fails, the callback is skipped and the returned future fails;
    // getDone inside cannot block.
    return Futures.whenAllSucceed(clearcutPayload, visualElementsFuture, clearcutExperimentIds, clearcutTestCodes)
        .callAsync(TracePropagation.propagateAsyncCallable(() -> {
          ClearcutData.Builder clearcutEventDataBuilder =
          ClearcutData.builder()
                  .setLogSource(clearcutLogSource)
                  .setMessage(Futures.getDone(clearcutPayload))
                  .setVisualElements(Futures.getDone(visualElementsFuture))
                  .setEventCode(eventCode.orNull())
                      .setExperimentIds(Futures.getDone(clearcutExperimentIds))
                      .setQosTier(payloadProvider.getClearcutQosTier(event))
                      .setLogVerifier(payloadProvider.getCollectionBasisLogVerifier(event).orNull());
          int[] pendingTestCodes = Futures.getDone(clearcutTestCodes);
          // Test codes are added only when the target snapshot has the side channel or the
          // provider returned non-null codes; target [5] plus provider [5, 7] gives {5, 7}.
          if (event.getTargetSnapshot().hasExtension(TestCodeSideChannelWrapper.testCodeSideChannel)
              || pendingTestCodes != null) {
            Set<Integer> testCodes =
                new HashSet<>(event.getTargetSnapshot().getExtension(TestCodeSideChannelWrapper.testCodeSideChannel).getTestCodeList());
            if (pendingTestCodes != null) {
              testCodes.addAll(Ints.asList(pendingTestCodes));
            }
            clearcutEventDataBuilder.setTestCodes(Ints.toArray(testCodes));
          }
          // The transmitter's future is returned as is, so a failed transmit shows up as a failed
          // handle result.
          return clearcutTransmitter.transmit(clearcutEventDataBuilder.build(), request.getAuth());
        }),
            MoreExecutors.directExecutor());
  }

  /** Sets whether the interaction format built for each event includes its ancestry. */
  public void setIncludeAncestry(boolean includeAncestry) {
    this.includeAncestry = includeAncestry;
  }
}
