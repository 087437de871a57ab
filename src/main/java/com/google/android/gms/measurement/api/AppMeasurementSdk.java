package com.google.android.gms.measurement.api;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.measurement.api.internal.ScionFrontendApi;

/**
 * Thin public facade; every call forwards to one ScionFrontendApi.
 */
public class AppMeasurementSdk {

  private final ScionFrontendApi frontendApi;

  public AppMeasurementSdk(ScionFrontendApi scionFrontendApi) {
    this.frontendApi = scionFrontendApi;
  }

  public static AppMeasurementSdk getInstance(Context context, Bundle bundle) {
    // Only the caller's bundle is passed through; the three middle arguments are left null.
    return ScionFrontendApi.getInstance(context, null,
            null, null, bundle).getSdkApi();
  }

  /**
   * Log an event.
   *
   * @param origin who is logging the event
   * @param name the name of the event to be logged
   * @param params bundle of event parameters
   */
  public void logEvent(String origin, String name, Bundle params) {
    // Origin, name and params pass through unchanged; any checking happens behind frontendApi.
    frontendApi.logEventInternal(origin, name, params);
  }

  /**
   * Sets whether or not data collection is enabled.
   *
   * @param enabled if true enables data collection.
   */
  public void setDefaultDataCollectionEnabled(boolean enabled) {
    // Maps onto frontendApi's data collection switch.
    frontendApi.setDataCollectionEnabled(enabled);
  }

  /**
   * Set a user property
   *
   * @param origin where this user property is coming from
   * @param name user property name
   * @param value user property value
   */
  public void setUserProperty(String origin, String name, Object value) {
    frontendApi.setUserPropertyInternal(origin, name, value);
  }
}
