package com.google.android.libraries.logging.ve.handlers.clearcut;

import com.google.android.gms.clearcut.LogVerifier;
import com.google.android.libraries.logging.auth.LogAuthSpec;
import com.google.android.libraries.logging.logger.LogEvent;
import com.google.common.base.Optional;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.protobuf.EmptyProtos$Empty;
import com.google.protobuf.Internal;
import com.google.protobuf.MessageLite;
import com.google.wireless.android.play.playlog.proto.ClientAnalytics$QosTierConfiguration$QosTier;

/**
 * Contains the data needed to create a clearcut event for a VE log event. Implementations of this
 * interface supply specific data types and values to be populated in a Clearcut event.
 */
public interface ClearcutEventDataProvider {

  /**
   * Returns a future containing the clearcut payload which matches the given {@code logEvent}. By
   * default this is an empty message.
   */
  public default ListenableFuture<MessageLite> getClearcutPayload(
      LogEvent logEvent, ListenableFuture<LogAuthSpec> authSpecFuture) {
    // With no override, the payload is the shared empty message, already completed, and the given
    // futures are never read.
    return Futures.immediateFuture(EmptyProtos$Empty.getDefaultInstance());
  }

  /** Returns the log source that matches the given {@code logEvent}. */
  public String getClearcutLogSource(LogEvent logEvent);

  /**
   * Returns a future containing the experiment ids that are active when the event occurred. By
   * default the future holds {@code null}.
   */
  public default ListenableFuture<int[]> getClearcutExperimentIds(
      ListenableFuture<LogAuthSpec> authSpecFuture) {
    // A null result means no experiment ids, so callers must accept a completed future holding
    // null.
    return Futures.immediateFuture(null);
  }

  /**
   * Returns a future containing the test codes for the given {@code logEvent}. By default the
   * future holds {@code null}.
   */
  public default ListenableFuture<int[]> getClearcutTestCodes(
      LogEvent logEvent, ListenableFuture<LogAuthSpec> authSpecFuture) {
    // As with experiment ids, null here means no test codes.
    return Futures.immediateFuture(null);
  }


  /** Returns the event code associated with the given {@code logEvent}, if any. */
  public default Optional<Internal.EnumLite> getClearcutEventCode(LogEvent logEvent) {
    // Absent means the event carries no event code.
    return Optional.absent();
  }

  /** Returns the QOS tier associated with the given {@code logEvent}. */
  public default ClientAnalytics$QosTierConfiguration$QosTier getClearcutQosTier(
      LogEvent logEvent) {
    // Events fall back to the DEFAULT tier unless an implementation overrides this.
    return ClientAnalytics$QosTierConfiguration$QosTier.DEFAULT;
  }

  /**
   * Returns the collection basis verifier required for the given {@code logEvent}, if any.
   */
  public default Optional<LogVerifier> getCollectionBasisLogVerifier(LogEvent logEvent) {
    // Absent means no collection basis check applies to the event.
    return Optional.absent();
  }
}
