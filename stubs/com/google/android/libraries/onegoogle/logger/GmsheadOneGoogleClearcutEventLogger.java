// Stand-in for the OneGoogle logger that sends events through Google Play services' Clearcut:
// with no Play services here, each event, tagged with the app and the account, goes to the
// device log.
package com.google.android.libraries.onegoogle.logger;

import android.content.Context;
import android.util.Log;
import com.google.android.libraries.onegoogle.account.api.AccountConverter;
import com.google.protos.onegoogle.logging.mobile.OnegoogleMobileEvent$OneGoogleMobileEvent;

/** Writes OneGoogle events to the device log. */
public final class GmsheadOneGoogleClearcutEventLogger extends OneGoogleClearcutEventLoggerBase {
  private static final String TAG = "OneGoogleEvents";
  private final AccountConverter accountConverter;
  private final String packageName;

  public GmsheadOneGoogleClearcutEventLogger(AccountConverter accountConverter, Context context) {
    this.accountConverter = accountConverter;
    this.packageName = context.getPackageName();
  }

  @Override
  @SuppressWarnings("unchecked")
  public void recordEvent(Object account, OnegoogleMobileEvent$OneGoogleMobileEvent event) {
    if (account == null) {
      recordEventAnonymous(event);
      return;
    }
    Log.i(TAG, accountConverter.getAccountName(account) + " " + withPackage(event));
  }

  @Override
  public void recordEventAnonymous(OnegoogleMobileEvent$OneGoogleMobileEvent event) {
    Log.i(TAG, String.valueOf(withPackage(event)));
  }

  private OnegoogleMobileEvent$OneGoogleMobileEvent withPackage(
      OnegoogleMobileEvent$OneGoogleMobileEvent event) {
    return event.toBuilder().setPackageName(packageName).build();
  }
}
