/*
 * Wraps another event logger and reads the incognito model on every call, so whether an event is
 * forwarded depends on the state at the moment it is recorded, not at construction.
 */
package com.google.android.libraries.onegoogle.accountmenu.accountlayer;

import com.google.android.libraries.onegoogle.logger.OneGoogleClearcutEventLoggerBase;
import com.google.protos.onegoogle.logging.mobile.OnegoogleMobileEvent$OneGoogleMobileEvent;

import javax.annotation.Nullable;

/**
 * Forwards events to the wrapped logger only while incognito mode is off; in incognito, nothing
 * is logged.
 */
final class IncognitoAwareOneGoogleEventLogger extends OneGoogleClearcutEventLoggerBase {
  private final OneGoogleClearcutEventLoggerBase logger;
  private final IncognitoModel incognitoModel;

  IncognitoAwareOneGoogleEventLogger(
      OneGoogleClearcutEventLoggerBase logger, IncognitoModel incognitoModel) {
    this.logger = logger;
    this.incognitoModel = incognitoModel;
  }

  @Override
  public void recordEvent(@Nullable Object context, OnegoogleMobileEvent$OneGoogleMobileEvent event) {
    // Events recorded while incognito are dropped, not queued, so turning incognito off later does
    // not replay them.
    if (!incognitoModel.getIncognitoState()) {
      logger.recordEvent(context, event);
    }
  }

  @Override
  public void recordEventAnonymous(OnegoogleMobileEvent$OneGoogleMobileEvent event) {
    if (!incognitoModel.getIncognitoState()) {
      logger.recordEventAnonymous(event);
    }
  }
}
