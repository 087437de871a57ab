/*
 * Turns a graft event into a Clearcut record and sends it, or drops it when the payload provider
 * gives no log source. handle first collects test codes from the event's new children, then starts
 * four asynchronous lookups: payload, experiment ids, provider test codes and the NVL graft built
 * by NvlGraftFormatBuilder. Once all four succeed, a callback on the direct executor merges them
 * into one ClearcutData and hands it to the transmitter. The whole handle call runs inside a
 * tracing span, and the transmit step runs inside a nested one.
 */
package com.google.android.libraries.logging.ve.handlers.nvl;

import com.google.android.libraries.logging.logger.EventHandler;
import com.google.android.libraries.logging.logger.LogRequest;
import com.google.android.libraries.logging.logger.transmitters.clearcut.ClearcutData;
import com.google.android.libraries.logging.logger.transmitters.clearcut.ClearcutTransmitter;
import com.google.android.libraries.logging.ve.VeSnapshot;
import com.google.android.libraries.logging.ve.events.VeGraftEvent;
import com.google.android.libraries.logging.ve.handlers.clearcut.ClearcutEventDataProvider;
import com.google.android.libraries.logging.ve.testcode.TestCodeSideChannelWrapper;
import com.google.apps.tiktok.tracing.SpanEndSignal;
import com.google.apps.tiktok.tracing.TracePropagation;
import com.google.apps.tiktok.tracing.Tracer;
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
 * Handles {@link VeGraftEvent}s by building the NVL graft format and transmitting it through
 * Clearcut.
 */
final class GraftEventHandler implements EventHandler {
  /**
   * Supplies the log source, payload, experiment ids, test codes, event code, QoS tier and log
   * verifier for each event.
   */
  private final ClearcutEventDataProvider payloadProvider;
  private final ClearcutTransmitter clearcutTransmitter;
  /**
   * Builds the visual-elements graft that goes into the record next to the provider's payload.
   */
  private final NvlGraftFormatBuilder nvlGraftFormatBuilder;

  GraftEventHandler(
      ClearcutEventDataProvider payloadProvider,
      ClearcutTransmitter clearcutTransmitter,
      NvlGraftFormatBuilder nvlGraftFormatBuilder) {
    this.payloadProvider = payloadProvider;
    this.clearcutTransmitter = clearcutTransmitter;
    this.nvlGraftFormatBuilder = nvlGraftFormatBuilder;
  }

  @Override
  public Set<Class<?>> getRestrictedTypes() {
    // handle casts every request's event to VeGraftEvent, so it depends on only this type being
    // routed here.
    return ImmutableSet.of(VeGraftEvent.class);
  }

  @Override
  public ListenableFuture<Void> handle(LogRequest request) {
    // The span is closed when this try block exits, and the returned future is passed through
    // signal.attachToFuture before that happens.
    try (SpanEndSignal signal = Tracer.beginSpan("GIL:NVLGraftHandler")) {
      VeGraftEvent event = (VeGraftEvent) request.getEvent();
      String clearcutLogSource = payloadProvider.getClearcutLogSource(event);
      // An empty log source returns an already successful future with a null value, before any
      // lookup starts or anything is transmitted.
      if (clearcutLogSource.isEmpty()) {
        // No clearcut log source, drop this request.
        // Return an immediate future that completes successfully.
        return Futures.immediateFuture(null);
      }
      // A set, so duplicate codes collapse: children carrying [1, 2] and [2, 3] give {1, 2, 3},
      // and the provider's codes are added to this same set later.
      Set<Integer> testCodes = new HashSet<>();
      for (VeSnapshot s : event.getNewChildren()) {
        if (s.hasExtension(TestCodeSideChannelWrapper.testCodeSideChannel)) {
          testCodes.addAll(s.getExtension(TestCodeSideChannelWrapper.testCodeSideChannel).getTestCodeList());
        }
      }
      ListenableFuture<MessageLite> clearcutPayload =
          payloadProvider.getClearcutPayload(event, request.getAuth());
      ListenableFuture<int[]> clearcutExperimentIds =
          payloadProvider.getClearcutExperimentIds(request.getAuth());
      ListenableFuture<int[]> clearcutTestCodes =
          payloadProvider.getClearcutTestCodes(event, request.getAuth());
      // A side-channel event code on the root snapshot takes precedence, and the provider's code
      // is used only when it is absent; either may leave the Optional absent, which becomes a null
      // event code.
      Optional<Integer> eventCode =
          event.getRootSnapshot().hasExtension(EventCodeSideChannelWrapper.eventCodeSideChannel)
          ? Optional.of(event.getRootSnapshot().getExtension(EventCodeSideChannelWrapper.eventCodeSideChannel).getEventCode())
          : payloadProvider.getClearcutEventCode(event).transform(e -> e.getNumber());
      ListenableFuture<ClientVisualElements$ClientVisualElementsProto> visualElementsFuture =
          nvlGraftFormatBuilder.buildGraft(event);
      // whenAllSucceed runs the callback only if all four futures succeed; if any one fails, the
      // callback is skipped and the returned future fails.
      return signal.attachToFuture(
          Futures.whenAllSucceed(
              clearcutPayload, clearcutExperimentIds, clearcutTestCodes, visualElementsFuture)
              .callAsync(TracePropagation.propagateAsyncCallable(() -> {
                // getDone cannot block here because every input has already completed; the
                // provider may complete with null, which the check below allows for.
                int[] pendingTestCodes = Futures.getDone(clearcutTestCodes);
                if (pendingTestCodes != null) {
                  testCodes.addAll(Ints.asList(pendingTestCodes));
                }
                ClearcutData.Builder clearcutEventDataBuilder =
                    ClearcutData.builder()
                        .setLogSource(clearcutLogSource)
                        .setMessage(Futures.getDone(clearcutPayload))
                        .setVisualElements(Futures.getDone(visualElementsFuture))
                        .setEventCode(eventCode.orNull())
                        .setExperimentIds(Futures.getDone(clearcutExperimentIds))
                        .setQosTier(payloadProvider.getClearcutQosTier(event))
                        .setLogVerifier(payloadProvider.getCollectionBasisLogVerifier(event).orNull());

                // Test codes are set only when at least one was found; Ints.toArray follows
                // HashSet iteration order, so the array order is unspecified.
                if (!testCodes.isEmpty()) {
                  clearcutEventDataBuilder.setTestCodes(Ints.toArray(testCodes));
                }

                // The transmit span covers the transmit call, and the transmit future is passed
                // through its attachToFuture before the span closes.
                try (SpanEndSignal transmitSignal = Tracer.beginSpan("GIL:ClearcutTransmitter")) {
                  return transmitSignal.attachToFuture(
                      clearcutTransmitter.transmit(clearcutEventDataBuilder.build(), request.getAuth()));
                }
              }),
              MoreExecutors.directExecutor()));
    }
  }
}
