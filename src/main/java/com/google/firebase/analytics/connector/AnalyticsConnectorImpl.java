/*
 * Gives a process-wide analytics connector that filters events and user properties before handing
 * them to the measurement SDK. getInstance lazily builds the single instance; for the default app
 * it seeds the SDK with the app's data collection default and subscribes so later changes reach
 * that same SDK. logEvent and setUserProperty silently return when any ConnectorUtils check
 * rejects the origin, name or parameters.
 */
package com.google.firebase.analytics.connector;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.measurement.api.AppMeasurementSdk;
import com.google.firebase.DataCollectionDefaultChange;
import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.connector.internal.ConnectorUtils;
import com.google.firebase.events.Subscriber;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The implementation of AnalyticsConnector functionality provided by Firebase.
 */
public class AnalyticsConnectorImpl implements AnalyticsConnector {
  private static volatile AnalyticsConnector singleton;
  final AppMeasurementSdk measurementSdk;
  final Map componentMap;

  AnalyticsConnectorImpl(AppMeasurementSdk sdk) {
    Preconditions.checkNotNull(sdk);
    this.measurementSdk = sdk;
    this.componentMap = new ConcurrentHashMap();
  }

  public static AnalyticsConnector getInstance(FirebaseApp app, Context context, Subscriber subscriber) {
    Preconditions.checkNotNull(app);
    Preconditions.checkNotNull(context);
    Preconditions.checkNotNull(subscriber);
    Preconditions.checkNotNull(context.getApplicationContext());

    // Double-checked locking: the volatile field lets this unlocked read see a fully built
    // instance, and the second check under the lock keeps two racing threads from both creating an
    // SDK.
    if (singleton == null) {
      synchronized (AnalyticsConnectorImpl.class) {
        if (singleton == null) {
          AppMeasurementSdk sdk;
          Bundle bundle = new Bundle(1);
          if (app.isDefaultApp()) {
            // Forward changes of the default data collection setting to the measurement SDK.
            subscriber.subscribe(
                DataCollectionDefaultChange.class,
                Runnable::run,
                event ->  {
                  boolean enabled = ((DataCollectionDefaultChange) event.getPayload()).enabled;
                  // Taking the class lock makes a handler running on another thread wait until the
                  // constructing thread has assigned singleton.
                  synchronized (AnalyticsConnectorImpl.class) {
                    ((AnalyticsConnectorImpl) Preconditions.checkNotNull(singleton))
                        .measurementSdk.setDefaultDataCollectionEnabled(enabled);
                  }
                });
            bundle.putBoolean("dataCollectionDefaultEnabled", app.isDataCollectionDefaultEnabled());
          }
          // For a non-default app the bundle stays empty, so the SDK gets no data collection
          // setting.
          sdk = AppMeasurementSdk.getInstance(context, bundle);
          singleton = new AnalyticsConnectorImpl(sdk);
        }
      }
    }
    return singleton;
  }

  @Override
  public void logEvent(String origin, String name, Bundle bundle) {
    // An empty bundle replaces null so every check and the SDK receive a non-null bundle.
    if (bundle == null) {
      bundle = new Bundle();
    }

    if (!ConnectorUtils.isOriginAllowed(origin)) {
      return;
    }

    if (!ConnectorUtils.isEventAllowedForLogging(name, bundle)) {
      return;
    }

    // A false result means the campaign handling rejected the event, so it is not logged.
    if (!ConnectorUtils.handleCampaignEventIfNeeded(origin, name, bundle)) {
      return;
    }

    // May rewrite the bundle's parameters in place before the SDK sees them.
    ConnectorUtils.updateEventParamsIfNeeded(origin, name, bundle);
    measurementSdk.logEvent(origin, name, bundle);
  }

  @Override
  public void setUserProperty(String origin, String name, Object value) {
    if (!ConnectorUtils.isOriginAllowed(origin)) {
      return;
    }

    if (!ConnectorUtils.isUserPropertyNameAllowed(origin, name)) {
      return;
    }

    measurementSdk.setUserProperty(origin, name, value);
  }
}
