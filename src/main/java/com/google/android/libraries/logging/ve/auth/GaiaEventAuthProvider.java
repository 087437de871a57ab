/*
 * Chooses the log auth for an event from the Gaia side channel stored as an extension on its root
 * visual-element snapshot. Events that are not a VeAncestryProvider, or whose root lacks the
 * extension, get a future holding null. Otherwise the side channel's type maps to a LogAuthSpec,
 * and INCOGNITO returns the spec injected at construction. Every result is an already completed
 * future.
 */
package com.google.android.libraries.logging.ve.auth;

import com.google.android.libraries.logging.auth.LogAuthSpec;
import com.google.android.libraries.logging.logger.EventAuthProvider;
import com.google.android.libraries.logging.logger.LogEvent;
import com.google.android.libraries.logging.ve.events.VeAncestryProvider;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;

/** Provides LogAuth based on GAIA config. */
public final class GaiaEventAuthProvider implements EventAuthProvider {
  private final LogAuthSpec incognitoLogAuth;

  public GaiaEventAuthProvider(LogAuthSpec incognitoLogAuth) {
    this.incognitoLogAuth = incognitoLogAuth;
  }

  @Override
  public ListenableFuture<LogAuthSpec> getLogAuthSpec(LogEvent logEvent) {
    if (logEvent instanceof VeAncestryProvider
        && ((VeAncestryProvider) logEvent).getRootSnapshot().hasExtension(GaiaSideChannelWrapper.gaia)) {
      GaiaSideChannel sideChannel =
          ((VeAncestryProvider) logEvent).getRootSnapshot().getExtension(GaiaSideChannelWrapper.gaia);
      switch (sideChannel.getType()) {
        case ANONYMOUS:
          return Futures.immediateFuture(LogAuthSpec.anonymous());
        case PSEUDONYMOUS:
          return Futures.immediateFuture(LogAuthSpec.pseudonymous());
        case GAIA:
          // GaiaAuth.email sets the name, but a GAIA side channel built without setGaiaName is
          // rejected here.
          if (!sideChannel.hasGaiaName()) {
            throw new IllegalArgumentException("GAIA type must have a name");
          }
          return Futures.immediateFuture(LogAuthSpec.gaiaName(sideChannel.getGaiaName()));
        case INCOGNITO:
          return Futures.immediateFuture(incognitoLogAuth);
        // getType maps both a stored 0 and any number outside 0 to 4 to UNKNOWN, so any
        // unrecognised type throws here.
        case UNKNOWN:
          throw new IllegalArgumentException("Unknown type");
        default:
          break;
      }
    }
    return Futures.immediateFuture(null);
  }
}
