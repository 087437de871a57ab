/*
 * Parcelable pair of a caller instance id and a caller version that travels with each sync call;
 * reading and writing are delegated to CallerInfoCreator, which stores the id as field 1 and the
 * version as field 2.
 */
package com.google.android.gms.mdisync;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;

/**
 * A parcelable data structure meant to hold information about an MDI Sync caller.
 *
 */
public class CallerInfo extends AbstractSafeParcelable {
  private final String instanceId;
  private final long callerVersion;

  public CallerInfo(String instanceId, long callerVersion) {
    this.instanceId = instanceId;
    this.callerVersion = callerVersion;
  }

  public long getCallerVersion() {
    return callerVersion;
  }

  public String getInstanceId() {
    return instanceId;
  }

  public static final Parcelable.Creator<CallerInfo> CREATOR = new CallerInfoCreator();

  @Override
  public void writeToParcel(Parcel parcel, int flags) {
    CallerInfoCreator.writeToParcel(this, parcel, flags);
  }
}
