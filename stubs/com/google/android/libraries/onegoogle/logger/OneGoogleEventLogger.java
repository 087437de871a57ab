// Stand-in for the OneGoogle event logger API.
package com.google.android.libraries.onegoogle.logger;

import com.google.protos.onegoogle.logging.mobile.OnegoogleMobileEvent$OneGoogleMobileEvent;

/** Records OneGoogle events. */
public interface OneGoogleEventLogger {
  /** Records an event for the given account (null when no account is selected). */
  void recordEvent(Object account, OnegoogleMobileEvent$OneGoogleMobileEvent event);
}
