package com.google.firebase.analytics;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.measurement.api.internal.ScionFrontendApi;
import com.google.android.gms.measurement.internal.ScionFrontendApiInterface;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.installations.FirebaseInstallations;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * Entry point for logging analytics events and user properties. All calls are forwarded to the
 * underlying {@link ScionFrontendApi}.
 */
public final class FirebaseAnalytics {
  /**
   * Volatile so a thread that sees a non-null singleton outside the lock also sees its fully built
   * state.
   */
  private static volatile FirebaseAnalytics singleton;

  private final ScionFrontendApi scionFrontendApi;

  public FirebaseAnalytics(ScionFrontendApi scionFrontendApi) {
    Preconditions.checkNotNull(scionFrontendApi);
    this.scionFrontendApi = scionFrontendApi;
  }

  /**
   * Adapter whose every method passes its arguments and result through to frontendApi unchanged.
   */
  public static ScionFrontendApiInterface getApiImplementation(final ScionFrontendApi frontendApi) {
    return new ScionFrontendApiInterface() {
      @Override
      public void beginAdUnitExposure(String adUnitId) {
        frontendApi.beginAdUnitExposure(adUnitId);
      }

      @Override
      public void clearConditionalUserProperty(String userPropertyName, String clearEventName, Bundle clearEventParams) {
        frontendApi.clearConditionalUserProperty(userPropertyName, clearEventName, clearEventParams);
      }

      @Override
      public void endAdUnitExposure(String adUnitId) {
        frontendApi.endAdUnitExposure(adUnitId);
      }

      @Override
      public long generateEventId() {
        return frontendApi.generateEventId();
      }

      @Override
      public String getCachedAppInstanceId() {
        return frontendApi.getCachedAppInstanceId();
      }

      @SuppressWarnings({"rawtypes"})
      @Override
      public List getConditionalUserProperties(String origin, String propertyNamePrefix) {
        return frontendApi.getConditionalUserProperties(origin, propertyNamePrefix);
      }

      @Override
      public String getCurrentScreenClass() {
        return frontendApi.getCurrentScreenClass();
      }

      @Override
      public String getCurrentScreenName() {
        return frontendApi.getCurrentScreenName();
      }

      @Override
      public String getGmpAppId() {
        return frontendApi.getGmpAppId();
      }

      @Override
      public int getMaxUserProperties(String origin) {
        return frontendApi.getMaxUserProperties(origin);
      }

      @SuppressWarnings({"rawtypes"})
      @Override
      public Map getUserProperties(String origin, String propertyNamePrefix, boolean includeInternal) {
        return frontendApi.getUserProperties(origin, propertyNamePrefix, includeInternal);
      }

      @Override
      public void logEventInternal(String origin, String name, Bundle params) {
        frontendApi.logEventInternal(origin, name, params);
      }

      @Override
      public void setConditionalUserProperty(Bundle bundle) {
        frontendApi.setConditionalUserProperty(bundle);
      }
    };
  }

  /**
   * @param context Application context.
   * @return a {@link FirebaseAnalytics} object that you can use to log analytics related information.
   */
  public static FirebaseAnalytics getInstance(Context context) {
    // Double-checked locking: the unlocked check keeps the common path lock-free, and the second
    // check inside the lock stops two racing threads from each creating an instance. Only the
    // first caller's context is used; contexts passed on later calls are ignored.
    if (singleton == null) {
      synchronized (FirebaseAnalytics.class) {
        if (singleton == null) {
          ScionFrontendApi frontendApi = ScionFrontendApi.getInstance(context);
          singleton = new FirebaseAnalytics(frontendApi);
        }
      }
    }
    return singleton;
  }

  /**
   * Returns the Firebase Installations id, waiting up to 30 seconds for it to become available.
   */
  public String getFirebaseInstanceId() {
    try {
      // Blocks the calling thread for up to 30000 ms, which is 30 seconds. Tasks.await rejects
      // calls made on the main thread.
      return Tasks.await(
          FirebaseInstallations.getInstance().getId(), 30000L, TimeUnit.MILLISECONDS);
    } catch (ExecutionException e) {
      // Rethrows the task's own failure rather than the ExecutionException wrapper.
      throw new IllegalStateException(e.getCause());
    } catch (TimeoutException e) {
      // IllegalThreadStateException extends IllegalArgumentException, so a caller that catches
      // only IllegalStateException will not catch a timeout.
      throw new IllegalThreadStateException("Firebase Installations getId Task has timed out.");
    } catch (InterruptedException e) {
      throw new IllegalStateException(e);
    }
  }

  /**
   * Logs an app event.
   *
   * @param name The name of the event to log.
   * @param params The optional parameters of the event.
   */
  public void logEvent(String name, Bundle params) {
    scionFrontendApi.logEvent(name, params);
  }

  /**
   * Sets the current Activity's screen name and optional screen class name.
   *
   * @param activity The Activity whose screen view is being logged.
   * @param screenName The name of the screen that is being logged.
   * @param screenClassOverride The name of the screen class to override the automatically-captured
   *     class.
   */
  @Deprecated
  public void setCurrentScreen(
      Activity activity, String screenName, String screenClassOverride) {
    scionFrontendApi.setCurrentScreen(activity, screenName, screenClassOverride);
  }

  /**
   * Sets a user property to a given value.
   *
   * @param name The name of the user property to set.
   * @param value The value of the user property.
   */
  public void setUserProperty(String name, String value) {
    scionFrontendApi.setUserProperty(name, value);
  }

  /**
   * Returns a {@link ScionFrontendApiInterface} backed by a {@link ScionFrontendApi} created with the
   * given bundle, or null if no such instance is available.
   */
  public static ScionFrontendApiInterface getScionFrontendApiImplementation(
      Context context, Bundle bundle) {
    // Unlike getInstance, this path can return null, so callers must check the result.
    ScionFrontendApi frontendApi = ScionFrontendApi.getInstance(context, null, null, null, bundle);
    if (frontendApi == null) {
      return null;
    }
    return getApiImplementation(frontendApi);
  }
}
