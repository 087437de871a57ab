/*
 * Routes each Clearcut data request for a log event to a provider chosen from the mobile spec on
 * the event's root snapshot. Every per-event method calls getActual and forwards to the provider
 * it returns, so the lookup is repeated for each method. Experiment ids are the only call that
 * always goes to the primary provider. Events that carry no visual element ancestry go to dropLog,
 * whose log source is empty.
 */
package com.google.android.libraries.logging.ve.primitives;

import com.google.android.gms.clearcut.LogVerifier;
import com.google.android.libraries.logging.auth.LogAuthSpec;
import com.google.android.libraries.logging.logger.LogEvent;
import com.google.android.libraries.logging.ve.events.VeAncestryProvider;
import com.google.android.libraries.logging.ve.handlers.clearcut.ClearcutEventDataProvider;
import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.protobuf.Internal;
import com.google.protobuf.MessageLite;
import com.google.wireless.android.play.playlog.proto.ClientAnalytics$QosTierConfiguration$QosTier;

import java.util.Map;

public final class MobileSpecClearcutRouter implements ClearcutEventDataProvider {
  /**
   * As a lambda it supplies only the interface's single abstract method, getClearcutLogSource,
   * which returns the empty string; every other call uses the interface defaults.
   */
  private final ClearcutEventDataProvider dropLog = logEvent -> "";
  private final Map<String, ClearcutEventDataProvider> map;
  private final ClearcutEventDataProvider primary;

  @Override // com.google.android.libraries.logging.ve.handlers.clearcut.ClearcutEventDataProvider
  public ListenableFuture<int[]> getClearcutExperimentIds(ListenableFuture<LogAuthSpec> listenableFuture) {
    // No LogEvent is passed, so there is nothing to route on.
    return this.primary.getClearcutExperimentIds(listenableFuture);
  }

  public MobileSpecClearcutRouter(ClearcutEventDataProvider clearcutEventDataProvider, Map map) {
    // A null primary is replaced with dropLog, so forwarding never hits null.
    this.primary = clearcutEventDataProvider == null ? this.dropLog : clearcutEventDataProvider;
    // Keys are mobile spec names; the map is kept as given, not copied.
    this.map = map;
  }

  /**
   * Example: a VeAncestryProvider whose root has spec name "a" uses map.get("a") and throws
   * NullPointerException with "No config for: a" if there is no entry. A root without the spec
   * uses primary, and any other event uses dropLog. Isolation does not affect the choice.
   */
  private ClearcutEventDataProvider getActual(LogEvent logEvent) {
    if (logEvent instanceof VeAncestryProvider) {
      VeAncestryProvider veAncestryProvider = (VeAncestryProvider) logEvent;
      if (veAncestryProvider.getRootSnapshot().hasExtension(MobileSpecSideChannelWrapper.mobileSpec)) {
        String name = veAncestryProvider.getRootSnapshot().getExtension(MobileSpecSideChannelWrapper.mobileSpec).getName();
        ClearcutEventDataProvider clearcutEventDataProvider = this.map.get(name);
        Preconditions.checkNotNull(clearcutEventDataProvider, "No config for: ".concat(name));
        return clearcutEventDataProvider;
      }
      return this.primary;
    }
    return this.dropLog;
  }

  @Override // com.google.android.libraries.logging.ve.handlers.clearcut.ClearcutEventDataProvider
  public Optional<Internal.EnumLite> getClearcutEventCode(LogEvent logEvent) {
    return getActual(logEvent).getClearcutEventCode(logEvent);
  }

  @Override // com.google.android.libraries.logging.ve.handlers.clearcut.ClearcutEventDataProvider
  public String getClearcutLogSource(LogEvent logEvent) {
    return getActual(logEvent).getClearcutLogSource(logEvent);
  }

  @Override // com.google.android.libraries.logging.ve.handlers.clearcut.ClearcutEventDataProvider
  public ListenableFuture<MessageLite> getClearcutPayload(LogEvent logEvent, ListenableFuture<LogAuthSpec> listenableFuture) {
    return getActual(logEvent).getClearcutPayload(logEvent, listenableFuture);
  }

  @Override // com.google.android.libraries.logging.ve.handlers.clearcut.ClearcutEventDataProvider
  public ClientAnalytics$QosTierConfiguration$QosTier getClearcutQosTier(LogEvent logEvent) {
    return getActual(logEvent).getClearcutQosTier(logEvent);
  }

  @Override // com.google.android.libraries.logging.ve.handlers.clearcut.ClearcutEventDataProvider
  public ListenableFuture<int[]> getClearcutTestCodes(LogEvent logEvent, ListenableFuture<LogAuthSpec> listenableFuture) {
    return getActual(logEvent).getClearcutTestCodes(logEvent, listenableFuture);
  }

  @Override // com.google.android.libraries.logging.ve.handlers.clearcut.ClearcutEventDataProvider
  public Optional<LogVerifier> getCollectionBasisLogVerifier(LogEvent logEvent) {
    return getActual(logEvent).getCollectionBasisLogVerifier(logEvent);
  }
}
