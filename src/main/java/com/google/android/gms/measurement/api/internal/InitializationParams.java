/*
 * Carries the settings passed when the measurement SDK is initialized as an immutable
 * SafeParcelable value. Serialization is delegated to InitializationParamsCreator, which writes
 * the fields under ids 1 to 8 and rebuilds them through CREATOR, so adding a field means updating
 * the constructor, the writer and the reader together.
 */
package com.google.android.gms.measurement.api.internal;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;

/** Initialization parameters for the AppMeasurement SDK. */
public final class InitializationParams extends AbstractSafeParcelable {

  /**
   * Used by Parcel to rebuild instances; fields absent from the parcel come back as 0, false or
   * null.
   */
  public static final Parcelable.Creator<InitializationParams> CREATOR = new InitializationParamsCreator();

  public final long gmpVersion;

  public final long dynamiteVersion;

  public final boolean usingLocalDynamite;

  public final String logTag;

  public final String origin;

  public final String customAppId;

  public final Bundle extraParameters;

  public final String originalPackageName;

  public InitializationParams(
      long gmpVersion,
      long dynamiteVersion,
      boolean usingLocalDynamite,
      String logTag,
      String origin,
      String customAppId,
      Bundle extraParameters,
      String originalPackageName) {
    this.gmpVersion = gmpVersion;
    this.dynamiteVersion = dynamiteVersion;
    this.usingLocalDynamite = usingLocalDynamite;
    this.logTag = logTag;
    this.origin = origin;
    this.customAppId = customAppId;
    this.extraParameters = extraParameters;
    this.originalPackageName = originalPackageName;
  }

  @Override
  public void writeToParcel(Parcel out, int flags) {
    InitializationParamsCreator.writeToParcel(this, out, flags);
  }
}
