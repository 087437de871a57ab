// Stand-in for the base of the OneGoogle loggers that send their events to Clearcut.
package com.google.android.libraries.onegoogle.logger;

import com.google.protos.onegoogle.logging.mobile.OnegoogleMobileEvent$OneGoogleMobileEvent;

/** Records OneGoogle events, for an account or anonymously. */
public abstract class OneGoogleClearcutEventLoggerBase implements OneGoogleEventLogger {
  @Override
  public abstract void recordEvent(Object account, OnegoogleMobileEvent$OneGoogleMobileEvent event);

  public abstract void recordEventAnonymous(OnegoogleMobileEvent$OneGoogleMobileEvent event);
}
