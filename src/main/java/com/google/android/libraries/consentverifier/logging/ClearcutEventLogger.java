/*
 * Sends each non-null verification-failure log to Clearcut under the VERIFICATION_FAILURE_LOG
 * event code, and when the compiled feature check and the logcat flag both allow it, also echoes
 * it through a new LogcatLogger. Null events are dropped silently.
 */
package com.google.android.libraries.consentverifier.logging;

import com.google.android.gms.clearcut.ClearcutLogger;
import com.google.android.libraries.consentverifier.flags.Flags;
import com.google.protos.collection_basis_verifier.logging.TelemetryEnums$CollectionBasisVerifierEventType$Type;
import com.google.protos.collection_basis_verifier.logging.VerificationFailureLogOuterClass$VerificationFailureLog;

import googledata.experiments.mobile.gmscore.collection_basis_verifier.features.CollectionBasisVerifierRedactedFeatures;

/** CollectionBasisLogger that logs to Clearcut. */
public class ClearcutEventLogger implements CollectionBasisLogger {
  private final ClearcutLogger logger;

  public ClearcutEventLogger(ClearcutLogger logger) {
    this.logger = logger;
  }

  @Override
  public void logEvent(VerificationFailureLogOuterClass$VerificationFailureLog telemetryEvent) {
    if (telemetryEvent != null) {
      // The logcat copy is extra; the Clearcut upload below runs whether or not these checks pass.
      if (CollectionBasisVerifierRedactedFeatures.compiled() && Flags.reportFailuresToLogcat()) {
        (new LogcatLogger()).logEvent(telemetryEvent);
      }

      logger
          .newEvent(telemetryEvent)
          .setEventCode(TelemetryEnums$CollectionBasisVerifierEventType$Type.VERIFICATION_FAILURE_LOG.getNumber())
          .log();
    }
  }
}
