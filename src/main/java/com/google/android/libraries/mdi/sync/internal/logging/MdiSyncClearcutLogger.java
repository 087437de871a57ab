/*
 * Implements Logger on top of ClearcutLogger. Each log call turns the logs extension into a
 * Clearcut event tagged with the event code's number, optionally attaches a collection-basis
 * verifier, records the event and then optionally flushes. Both options are read from the flags on
 * every call.
 */
package com.google.android.libraries.mdi.sync.internal.logging;

import android.accounts.Account;
import android.content.Context;

import com.google.android.gms.clearcut.ClearcutLogger;
import com.google.android.libraries.consentverifier.logging.CollectionBasisLogVerifier;
import com.google.android.libraries.mdi.sync.ComponentsLogsExtension$MdiSyncComponentsLogsExtension;
import com.google.android.libraries.mdi.sync.EventCode;
import com.google.android.libraries.mdi.sync.common.logging.Logger;

import java.util.concurrent.TimeUnit;

import logs.proto.mdi.sync.CollectionBasisHelper$MdiSyncComponentsLogsExtension;

/** A generic clearcut logger for an mdi-sync "client" to log an event. */
final class MdiSyncClearcutLogger implements Logger {
  private final Context context;
  private final ClearcutLogger clearcutLogger;
  private final MdiSyncClearcutLoggerFlags flags;

  MdiSyncClearcutLogger(
      Context context, String logSource, MdiSyncClearcutLoggerFlags flags) {
    // Without an account the ClearcutLogger gets a null account name; the account variant below
    // passes account.name instead.
    this(context, new ClearcutLogger(context, logSource, null), flags);
  }

  MdiSyncClearcutLogger(
      Context context, String logSource, Account account, MdiSyncClearcutLoggerFlags flags) {
    this(context, new ClearcutLogger(context, logSource, account.name), flags);
  }

  MdiSyncClearcutLogger(
      Context context,
      ClearcutLogger clearcutLogger,
      MdiSyncClearcutLoggerFlags flags) {
    this.context = context;
    this.clearcutLogger = clearcutLogger;
    this.flags = flags;
  }

  @Override
  public void log(
      EventCode eventCode,
      ComponentsLogsExtension$MdiSyncComponentsLogsExtension logsExtension) {
    ClearcutLogger.LogEventBuilder logEventBuilder =
        clearcutLogger.newEvent(logsExtension).setEventCode(eventCode.getNumber());

    // When the flag is on, a new verifier is created for each event.
    if (flags.enableCollectionBasisVerification()) {
      logEventBuilder.setLogVerifier(
          CollectionBasisLogVerifier.newInstance(
              context, CollectionBasisHelper$MdiSyncComponentsLogsExtension.getInstance()));
    }

    // The verifier has to be attached before this call for it to apply to this event.
    logEventBuilder.log();

    if (flags.autoFlush()) {
      // Flushes after each event with a 10-second timeout; under the default flags this step is
      // skipped.
      clearcutLogger.flush(10L, TimeUnit.SECONDS);
    }
  }
}
