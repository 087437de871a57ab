/*
 * Serves as the client-facing front of measurement. Public methods check the calling side, then
 * validate or copy their input on the caller's thread, and post the real work to the scheduler's
 * worker. There the ...OnWorker methods build parcels and hand them to the service client. Every
 * event goes through logEventOnWorker, which applies the enabled flag, the safelist, default and
 * screen parameters, an optional interceptor, validation and session bookkeeping before it sends
 * the event and echoes it to registered listeners. Consent updates are merged under consentLock on
 * the calling thread, numbered from consentCounterSource, and applied on the worker, where
 * out-of-date counters may be dropped. The inner lifecycle listener feeds activity callbacks to
 * the screen service and session controller, and turns deep-link referrers into campaign events
 * and user properties.
 */
package com.google.android.gms.measurement.internal;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;

import androidx.collection.ArrayMap;

import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.common.util.CollectionUtils;
import com.google.android.gms.measurement.api.internal.IBundleReceiver;

import googledata.experiments.mobile.gmscore.measurement.features.FirebaseFeatureRolloutV1;
import googledata.experiments.mobile.gmscore.measurement.features.FixSessionization;
import googledata.experiments.mobile.gmscore.measurement.features.SessionStitchingToken;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;

public class ScionFrontend extends ApiComponent {
  /**
   * Listeners that receive a copy of each sent event not from "am". The copy-on-write set lets the
   * dispatch loop iterate a snapshot while other threads register or unregister. add() returning
   * false is how a duplicate registration is detected.
   */
  private final Set onEventListeners;

  /**
   * Created lazily by setActivityLifecycleListener and kept, so the same instance can later be
   * unregistered.
   */
  protected ScionActivityLifecycleListener activityLifecycleListener;

  /**
   * When set, logEventOnWorker hands eligible events to this object instead of sending them to the
   * service. It is assigned only through setEventInterceptor, which requires the worker thread.
   */
  private ScionEventInterceptor eventInterceptor;
  /**
   * Ensures the reflective class lookup in logEventOnWorker runs at most once. It runs on the
   * first event that passes the enabled and safelist checks.
   */
  private boolean tagManagerInitAttempted;
  /**
   * Guards cachedConsentSettings and cachedConsentSource, which setConsent reads and replaces on
   * calling threads.
   */
  private final Object consentLock;

  /**
   * True until appLaunch reaches the service. resetAnalyticsDataOnWorker sets it again when
   * measurement was off at reset time, so the next enable records a launch.
   */
  protected boolean appLaunchNeeded;
  /**
   * Error-event sink passed to Utils.maybeLogErrorEvent.
   */
  private final Utils.EventLogger eventLogger;
  /**
   * Last known app instance id, returned by getCachedAppInstanceId. Reset and consent withdrawal
   * set it to null.
   */
  private final AtomicReference cachedAppInstanceId;
  final AttributionCacheManager attributionCacheManager;
  /**
   * Calling-thread view of consent: the merged settings accepted so far and the source that
   * produced them, guarded by consentLock.
   */
  private ConsentSettings cachedConsentSettings;
  private int cachedConsentSource;
  /**
   * Worker-side record of the last applied counter and source. Starting the counter at -1 lets the
   * first counter handed out (0) pass the greater-than test in setConsentOnWorker.
   */
  private long currentConsentCounter;
  private int currentConsentSource;
  /**
   * Hands each accepted setConsent call the next number, 0, 1, 2 and so on, so the worker can
   * compare updates by age.
   */
  private final AtomicLong consentCounterSource;

  /**
   * Sets up local state only. Cached consent starts as empty settings with source 100.
   */
  protected ScionFrontend(Scion scion) {
    super(scion);
    onEventListeners = new CopyOnWriteArraySet();
    consentLock = new Object();
    appLaunchNeeded = true;
    // A non-empty errorType is forwarded as the callingAppId of logEventAs. Otherwise the error
    // event is logged with origin "auto" through the public logEvent.
    eventLogger = new Utils.EventLogger() {
      @Override
      public void logEvent(String errorType, String originalName, Bundle params) {
        if (!TextUtils.isEmpty(errorType)) {
          logEventAs("auto", originalName, params, errorType);
          return;
        }
        ScionFrontend.this.logEvent("auto", originalName, params);
      }
    };
    cachedAppInstanceId = new AtomicReference();
    cachedConsentSettings = new ConsentSettings(null, null);
    cachedConsentSource = 100;
    currentConsentCounter = -1;
    currentConsentSource = 100;
    consentCounterSource = new AtomicLong(0);
    attributionCacheManager = new AttributionCacheManager(scion);
  }

  /**
   * Replays the persisted ad-personalization choice as the "_npa" user property, stamped with the
   * current time. A stored "unset" clears the property, "true" sends 1, and any other string sends
   * 0, so a stored "false" sends 0L. A null stored value sends nothing.
   */
  private void checkAndSendAdPersonalization() {
    checkOnWorkerThread();
    String value = getPersistedConfig().nonPersonalizedAdsProperty.get();
    if (value != null) {
      if ("unset".equals(value)) {
        setUserPropertyOnWorker("app", "_npa", null, getClock().currentTimeMillis());
        return;
      } else {
        Long nonPersonalizedAdsPropertyValue = "true".equals(value) ? 1L : 0L;
        setUserPropertyOnWorker(
            "app",
            "_npa",
            nonPersonalizedAdsPropertyValue,
            getClock().currentTimeMillis());
        return;
      }
    }
  }

  /**
   * Builds a parcel whose attribute has a null value and an empty origin, and sends it to the
   * service client. The parcel carries the request's active flag, trigger settings and the expired
   * event. If buildEventParcel rejects the expired event with IllegalArgumentException, nothing is
   * sent and nothing is logged.
   */
  private void clearConditionalUserPropertyOnWorker(Bundle conditionalUserProperty) {
    checkOnWorkerThread();
    checkInitialized();
    Preconditions.checkNotNull(conditionalUserProperty);
    String name = Preconditions.checkNotEmpty(conditionalUserProperty.getString("name"));
    if (!scion.isEnabled()) {
      getMonitor().verbose().log("Conditional property not cleared since app measurement is disabled");
      return;
    }
    UserAttributeParcel attribute = new UserAttributeParcel(name, 0, null, "");
    EventParcel expiredEvent;
    try {
      expiredEvent =
          getUtils()
              .buildEventParcel(
                  conditionalUserProperty.getString("app_id"),
                  conditionalUserProperty.getString("expired_event_name"),
                  conditionalUserProperty.getBundle("expired_event_params"),
                  "",
                  conditionalUserProperty.getLong("creation_timestamp"),
                  true,
                  true);
    } catch (IllegalArgumentException e) {
      return;
    }
    ConditionalUserPropertyParcel conditionalUserPropertyParcel;
    conditionalUserPropertyParcel =
        new ConditionalUserPropertyParcel(
            conditionalUserProperty.getString("app_id"),
            "",
            attribute,
            conditionalUserProperty.getLong("creation_timestamp"),
            conditionalUserProperty.getBoolean("active"),
            conditionalUserProperty.getString("trigger_event_name"),
            null,
            conditionalUserProperty.getLong("trigger_timeout"),
            null,
            conditionalUserProperty.getLong("time_to_live"),
            expiredEvent);
    getServiceClient().setConditionalUserProperty(conditionalUserPropertyParcel);
  }

  private String getTagManagerServiceClassName() {
    return "com.google.android.gms.tagmanager.TagManagerService";
  }

  /**
   * Loads the class through the app context's class loader, or through Class.forName's default
   * loader when scion.isUsingLocalDynamite() is true. If the class is absent, the attempt ends
   * with an info log and initializeTagManager is not called.
   */
  private void initializeTagManagerIfAvailable() {
    Class<?> clazz;
    try {
      if (!scion.isUsingLocalDynamite()) {
        ClassLoader cl = getContext().getClassLoader();
        String tagManagerServiceClassName = getTagManagerServiceClassName();
        clazz = Class.forName(tagManagerServiceClassName, true, cl);
      } else {
        clazz = Class.forName(getTagManagerServiceClassName());
      }
    }
    catch (ClassNotFoundException e) {
      getMonitor().info().log("Tag Manager is not found and thus will not be used");
      return;
    }
    initializeTagManager(clazz);
  }

  /**
   * Resets the session stitching token only when analytics or ad storage consent changes relative
   * to the old settings, either granted where it was not or withdrawn where it was. Changes to
   * other settings leave the token alone.
   */
  private void resetSessionStitchingTokenIfNeeded(
      ConsentSettings newConsent,
      ConsentSettings oldConsent) {
    boolean isAnyOfStorageChanged =
        newConsent.grantsConsentToAnyOf(
            oldConsent,
            ConsentSettings.ConsentSetting.ANALYTICS_STORAGE,
            ConsentSettings.ConsentSetting.AD_STORAGE);
    boolean isAnyOfStorageRevoked =
        newConsent.withdrawsConsentFrom(
            oldConsent,
            ConsentSettings.ConsentSetting.ANALYTICS_STORAGE,
            ConsentSettings.ConsentSetting.AD_STORAGE);
    if (!isAnyOfStorageChanged && !isAnyOfStorageRevoked) {
      return;
    }
    getIdentity().resetSessionStitchingToken();
  }

  /**
   * Packs the clear request into a bundle on the caller's thread, stamping creation_timestamp with
   * the current time, and then posts it to the worker. app_id is present only when packageName is
   * non-null. Expired-event fields are present only when an expired event name is given.
   */
  private void runClearConditionalUserPropertyOnWorker(
      String packageName,
      String name,
      String expiredEventName,
      Bundle expiredEventParams) {
    final long timeNow = getClock().currentTimeMillis();
    Preconditions.checkNotEmpty(name);
    final Bundle conditionalUserProperty = new Bundle();
    if (packageName != null) {
      conditionalUserProperty.putString("app_id", packageName);
    }
    conditionalUserProperty.putString("name", name);
    conditionalUserProperty.putLong("creation_timestamp", timeNow);
    if (expiredEventName != null) {
      conditionalUserProperty.putString("expired_event_name", expiredEventName);
      conditionalUserProperty.putBundle("expired_event_params", expiredEventParams);
    }
    getScheduler().runOnWorker(new Runnable() {
      public void run() {
        clearConditionalUserPropertyOnWorker(conditionalUserProperty);
      }
    });
  }

  /**
   * Validates the copied property on the caller's thread before posting it. The name must pass
   * checkValidUserPropertyName, the value must pass checkUserPropertyValue and normalize to
   * non-null, and the normalized value replaces the original in the bundle. Any failure logs an
   * error and nothing is posted.
   */
  private void runSetConditionalUserPropertyOnWorker(
      final Bundle conditionalUserProperty,
      long currentTimeMillis) {
    Preconditions.checkNotNull(conditionalUserProperty);
    ScionConditionalUserProperty.validate(conditionalUserProperty);
    Preconditions.checkNotEmpty(conditionalUserProperty.getString("name"));
    Preconditions.checkNotEmpty(conditionalUserProperty.getString("origin"));
    Preconditions.checkNotNull(conditionalUserProperty.get("value"));
    // Overwrites creation_timestamp, so any value the caller supplied is ignored.
    conditionalUserProperty.putLong("creation_timestamp", currentTimeMillis);
    String name = conditionalUserProperty.getString("name");
    Object value = conditionalUserProperty.get("value");
    int validCheckCode = getUtils().checkValidUserPropertyName(name);
    if (validCheckCode != 0) {
      getMonitor()
          .error()
          .log("Invalid conditional user property name", getLogFormatUtils().formatUserPropertyName(name));
      return;
    }
    if (getUtils().checkUserPropertyValue(name, value) != 0) {
      getMonitor()
          .error()
          .log("Invalid conditional user property value", getLogFormatUtils().formatUserPropertyName(name), value);
      return;
    }
    Object normalizedValue = getUtils().normalizeUserPropertyValue(name, value);
    if (normalizedValue == null) {
      getMonitor()
          .error()
          .log("Unable to normalize conditional user property value",
              getLogFormatUtils().formatUserPropertyName(name),
              value);
      return;
    }
    ScionConditionalUserProperty.insertValue(conditionalUserProperty, normalizedValue);
    // trigger_timeout is checked only when a trigger event is named, and it must then lie between
    // 1 and the configured maximum inclusive. With a named trigger a missing timeout reads as 0
    // and is rejected; with no trigger name, 0 passes.
    long triggerTimeout = conditionalUserProperty.getLong("trigger_timeout");
    if (!TextUtils.isEmpty(conditionalUserProperty.getString("trigger_event_name"))
        && (triggerTimeout > getConfig().getMaxConditionalUserPropertyTriggerTimeoutMillis()
            || triggerTimeout < 1)) {
      getMonitor()
          .error()
          .log("Invalid conditional user property timeout",
              getLogFormatUtils().formatUserPropertyName(name),
              triggerTimeout);
      return;
    }
    // time_to_live is always checked. A missing key reads as 0 from getLong and fails the
    // less-than-1 test.
    long timeToLive = conditionalUserProperty.getLong("time_to_live");
    if (timeToLive > getConfig().getMaxConditionalUserPropertyTimeToLiveMillis()
        || timeToLive < 1) {
      getMonitor()
          .error()
          .log("Invalid conditional user property time to live",
              getLogFormatUtils().formatUserPropertyName(name),
              timeToLive);
      return;
    }
    getScheduler().runOnWorker(new Runnable() {
      public void run() {
        setConditionalUserPropertyOnWorker(conditionalUserProperty);
      }
    });
  }

  /**
   * Rechecks the required fields and does nothing while measurement is disabled. It then builds
   * the triggered, timed-out and expired event parcels with a zero timestamp. The property is sent
   * with active set to false, and the attribute is timed by triggered_timestamp. An
   * IllegalArgumentException from any of the three builds drops the whole request without a log.
   */
  private void setConditionalUserPropertyOnWorker(Bundle conditionalUserProperty) {
    checkOnWorkerThread();
    checkInitialized();
    Preconditions.checkNotNull(conditionalUserProperty);
    String name = conditionalUserProperty.getString("name");
    String origin = conditionalUserProperty.getString("origin");
    Preconditions.checkNotEmpty(name);
    Preconditions.checkNotEmpty(origin);
    Preconditions.checkNotNull(conditionalUserProperty.get("value"));
    if (!scion.isEnabled()) {
      getMonitor().verbose().log("Conditional property not set since app measurement is disabled");
      return;
    }
    UserAttributeParcel newValue = new UserAttributeParcel(
        name,
        conditionalUserProperty.getLong("triggered_timestamp"),
        conditionalUserProperty.get("value"),
        origin);
    EventParcel triggeredEvent;
    EventParcel timedOutEvent;
    EventParcel expiredEvent;
    try {
      triggeredEvent =
          getUtils()
              .buildEventParcel(
                  conditionalUserProperty.getString("app_id"),
                  conditionalUserProperty.getString("triggered_event_name"),
                  conditionalUserProperty.getBundle("triggered_event_params"),
                  origin,
                  0,
                  true,
                  true);
      timedOutEvent =
          getUtils()
              .buildEventParcel(
                  conditionalUserProperty.getString("app_id"),
                  conditionalUserProperty.getString("timed_out_event_name"),
                  conditionalUserProperty.getBundle("timed_out_event_params"),
                  origin,
                  0,
                  true,
                  true);
      expiredEvent =
          getUtils()
              .buildEventParcel(
                  conditionalUserProperty.getString("app_id"),
                  conditionalUserProperty.getString("expired_event_name"),
                  conditionalUserProperty.getBundle("expired_event_params"),
                  origin,
                  0,
                  true,
                  true);
    } catch (IllegalArgumentException e) {
      return;
    }
    ConditionalUserPropertyParcel conditionalUserPropertyParcel =
        new ConditionalUserPropertyParcel(
            conditionalUserProperty.getString("app_id"),
            origin,
            newValue,
            conditionalUserProperty.getLong("creation_timestamp"),
            false,
            conditionalUserProperty.getString("trigger_event_name"),
            timedOutEvent,
            conditionalUserProperty.getLong("trigger_timeout"),
            triggeredEvent,
            conditionalUserProperty.getLong("time_to_live"),
            expiredEvent);
    getServiceClient().setConditionalUserProperty(conditionalUserPropertyParcel);
  }

  /**
   * First-party consent is applied, with source 0, only when getIdentity().getGmpAppId() is empty.
   * Otherwise it is ignored with a warning.
   */
  private void setConsentFirstPartyOnWorker(Bundle consentSettings, long timestamp) {
    String appId = getIdentity().getGmpAppId();
    if (TextUtils.isEmpty(appId)) {
      setConsent(consentSettings, 0, timestamp);
      return;
    } else {
      getMonitor().warnNotMonitored().log("Using developer consent only; google app id found");
      return;
    }
  }

  /**
   * Applies merged consent on the worker. An update passes when its counter is newer than the last
   * applied one, or when the last applied source does not take precedence over the proposed one.
   * PersistedConfig.setConsent then decides whether it is stored. For example, once counter 5 is
   * applied, counter 4 is considered only if its source is not outranked. On success the counter
   * and source are recorded and the service is told; manualDataResetRequired also starts a fetch
   * of the app instance id with a throwaway reference.
   */
  private void setConsentOnWorker(
      ConsentSettings settings,
      int consentSource,
      long consentCounter,
      boolean serviceSettingUpdateRequired,
      boolean manualDataResetRequired) {
    checkOnWorkerThread();
    checkOnClientSide();
    checkInitialized();
    if (consentCounter > currentConsentCounter
        || !ConsentSettings.isConsentSourceHigherPrecedence(
            currentConsentSource,
            consentSource)) {
      if (getPersistedConfig().setConsent(settings, consentSource)) {
        currentConsentCounter = consentCounter;
        currentConsentSource = consentSource;
        getServiceClient().setConsent(serviceSettingUpdateRequired);
        if (manualDataResetRequired) {
          getServiceClient().getAppInstanceId(new AtomicReference());
        }
      } else {
        getMonitor()
              .info()
            .log("Lower precedence consent source ignored, proposed source", consentSource);
        return;
      }
    } else {
      getMonitor().info().log("Dropped out-of-date consent setting, proposed settings", settings);
      return;
    }
  }

  /**
   * Persists the flag, and also the API copy when isFromApi is true. It then updates the service
   * except in one case: isEnabledFromStorageConsentOldService() is false and enabled is null or
   * true. So enabling in that state only persists, while disabling always reaches
   * updateServiceMeasurementState.
   */
  private void setMeasurementEnabledOnWorker(Boolean enabled, boolean isFromApi) {
    checkOnWorkerThread();
    checkOnClientSide();
    checkInitialized();
    getMonitor().debug().log("Setting app measurement enabled (FE)", enabled);
    getPersistedConfig().setMeasurementEnabled(enabled);
    if (isFromApi) {
      getPersistedConfig().setMeasurementEnabledFromApi(enabled);
    }
    if (!scion.isEnabledFromStorageConsentOldService()
        && (enabled == null || enabled.booleanValue())) {
      return;
    }
    updateServiceMeasurementState();
  }

  /**
   * Always resends the ad-personalization property first. When measurement is off or no launch is
   * owed, it only tells the service the current state. Otherwise it records the app launch, checks
   * for a new session when that flag is on, and queues a check of cached attribution data.
   */
  private void updateServiceMeasurementState() {
    checkAndSendAdPersonalization();
    if (!scion.isEnabled() || !appLaunchNeeded) {
      getMonitor().debug().log("Updating Scion state (FE)");
      getServiceClient().setMeasurementEnabled();
      return;
    }
    getMonitor().debug().log("Recording app launch after enabling measurement for the first time (FE)");
    appLaunch();
    if (FixSessionization.compiled()
        && getConfig().getFlag(G.enableSessionCheckOnResetAndEnable)) {
      getSessionController().sessionManager.checkIfShouldStartSessionAndMaybeStartSession();
    }
    getScheduler()
        .runOnWorker(
            new Runnable() {
              public void run() {
                attributionCacheManager.checkCachedAttribution();
              }
            });
  }

  /**
   * Returns early while uploading is impossible, which leaves appLaunchNeeded true so a later call
   * can record the launch. When deep-link retrieval is both enabled and activated, a retrieval is
   * queued before the launch is sent.
   */
  public void appLaunch() {
    checkOnWorkerThread();
    checkOnClientSide();
    checkInitialized();
    if (!scion.isUploadingPossible()) {
      return;
    }
    if (getConfig().getFlag(G.enableDeeplinkRetrieval)
        && getConfig().isDeepLinkActivated()) {
      getMonitor().debug().log("Deferred Deep Link feature enabled.");
      getScheduler().runOnWorker(
          new Runnable() {
            @Override
            public void run() {
              getDeepLinkInternal();
            }
          });
    }
    getServiceClient().appLaunch();
    appLaunchNeeded = false;
    // getAndSetOsVersion stores the current version and returns the previous one. An "_ou" event
    // with the old version under "_po" is logged only when a previous version exists and differs
    // from the current one, for example previous "12" against current "13".
    String previousOsVersion = getPersistedConfig().getAndSetOsVersion();
    if (!TextUtils.isEmpty(previousOsVersion)) {
      if (!previousOsVersion.equals(getEnvironmentInfo().getOsVersion())) {
        Bundle eventParams = new Bundle();
        eventParams.putString("_po", previousOsVersion);
        logEventOnWorker("auto", "_ou", eventParams);
        return;
      }
    }
  }

  /**
   * Public entry that carries no package name. The bundle is built here and the clear runs on the
   * worker.
   */
  public void clearConditionalUserProperty(
      String name,
      String expiredEventName,
      Bundle expiredEventParams) {
    checkOnClientSide();
    runClearConditionalUserPropertyOnWorker(
        null,
        name,
        expiredEventName,
        expiredEventParams);
  }

  /**
   * Does nothing unless the application context is an Application and a listener was created
   * earlier.
   */
  public void disableActivityLifecycleListener() {
    if (!(getContext().getApplicationContext() instanceof Application)) {
      return;
    }
    if (activityLifecycleListener == null) {
      return;
    }
    unregisterActivityLifecycleCallbacks(
          (Application) getContext().getApplicationContext(),
        activityLifecycleListener);
  }

  public Application.ActivityLifecycleCallbacks getActivityLifecycleListener() {
    return activityLifecycleListener;
  }

  /**
   * Blocks the caller until the worker stores the flag value for this app id in result, or until
   * the 15000 wait passes. The object returned by runOnWorkerSynchronously is cast to Boolean.
   */
  public java.lang.Boolean getBooleanTestFlagValue() {
    final AtomicReference result = new AtomicReference();
    Object localObject = getScheduler()
            .runOnWorkerSynchronously(
                    result,
                    15000L,
                    "boolean test flag value",
                    new Runnable() {
              public void run() {
                // Setting and notifying while holding result's monitor wakes the waiting caller.
                // Because notify sits in finally, the caller is released even if reading the flag
                // throws.
                synchronized (result) {
                  try {
                    result.set(getConfig().getBooleanTestFlagValue(getIdentity().getAppId()));
                  } finally {
                    result.notify();
                  }
                  return;
                }
              }
            });
    return (Boolean) localObject;
  }

  public String getCachedAppInstanceId() {
    checkOnClientSide();
    return (String) cachedAppInstanceId.get();
  }

  public ArrayList getConditionalUserProperties(String origin, String propertyNamePrefix) {
    checkOnClientSide();
    return handleGetConditionalUserProperties(null, origin, propertyNamePrefix);
  }

  /**
   * Returns null when the screen service has no current screen; getCurrentScreenName follows the
   * same rule.
   */
  public String getCurrentScreenClass() {
    Screen screen = scion.getScreenService().getCurrentScreen();
    if (screen != null) {
      return screen.screenClass;
    }
    return null;
  }

  public String getCurrentScreenName() {
    Screen screen = scion.getScreenService().getCurrentScreen();
    if (screen != null) {
      return screen.screenName;
    }
    return null;
  }

  /**
   * Counts each attempt before checking the limit. With a maximum of 3, stored counts 0, 1 and 2
   * each lead to a retrieval. The fourth call reads 3, stores 4, marks retrieval complete and
   * stops every later call at the first check.
   */
  public void getDeepLinkInternal() {
    checkOnWorkerThread();
    if (getPersistedConfig().deepLinkRetrievalComplete.get()) {
      getMonitor().debug().log("Deferred Deep Link already retrieved. Not fetching again.");
      return;
    }
    long deepLinkRetrievalAttempts = getPersistedConfig()
            .deepLinkRetrievalAttempts
            .get();
    getPersistedConfig()
            .deepLinkRetrievalAttempts
            .set(deepLinkRetrievalAttempts + 1);
    if (deepLinkRetrievalAttempts >= getConfig().getMaxDeepLinkRetries()) {
      getMonitor()
              .warn()
              .log("Permanently failed to retrieve Deferred Deep Link. Reached maximum retries.");
      getPersistedConfig().deepLinkRetrievalComplete.set(true);
      return;
    }
    scion.retrieveDeferredDeepLink();
  }

  /**
   * Follows the same blocking pattern as getBooleanTestFlagValue for a Double flag.
   */
  public java.lang.Double getDoubleTestFlagValue() {
    final AtomicReference result = new AtomicReference();
    Object localObject = getScheduler()
            .runOnWorkerSynchronously(
                    result,
                    15000L,
                    "double test flag value",
                    new Runnable() {
              public void run() {
                synchronized (result) {
                  try {
                    result.set(getConfig().getDoubleTestFlagValue(getIdentity().getAppId()));
                  } finally {
                    result.notify();
                  }
                  return;
                }
              }
            });
    return (Double) localObject;
  }

  /**
   * Prefers the custom app id set on scion. Otherwise it reads the id for the original package
   * name, and returns null after logging if that lookup throws IllegalStateException.
   */
  public String getGmpAppId() {
    if (scion.getCustomAppId() != null) {
      return scion.getCustomAppId();
    }
    try {
      return ScionUtils.getGmpAppId(
          getContext(),
          scion.getOriginalPackageName());
    } catch (IllegalStateException e) {
      scion.getMonitor().error().log("getGoogleAppId failed with exception", e);
      return null;
    }
  }

  /**
   * Follows the same blocking pattern as getBooleanTestFlagValue for an Integer flag.
   */
  public java.lang.Integer getIntTestFlagValue() {
    final AtomicReference result = new AtomicReference();
    Object localObject = getScheduler()
            .runOnWorkerSynchronously(
                    result,
                    15000L,
                    "int test flag value",
                    new Runnable() {
              public void run() {
                synchronized (result) {
                  try {
                    result.set(getConfig().getIntTestFlagValue(getIdentity().getAppId()));
                  } finally {
                    result.notify();
                  }
                  return;
                }
              }
            });
    return (Integer) localObject;
  }

  /**
   * Follows the same blocking pattern as getBooleanTestFlagValue for a Long flag.
   */
  public java.lang.Long getLongTestFlagValue() {
    final AtomicReference result = new AtomicReference();
    Object localObject = getScheduler()
            .runOnWorkerSynchronously(
                    result,
                    15000L,
                    "long test flag value",
                    new Runnable() {
              public void run() {
                synchronized (result) {
                  try {
                    result.set(getConfig().getLongTestFlagValue(getIdentity().getAppId()));
                  } finally {
                    result.notify();
                  }
                  return;
                }
              }
            });
    return (Long) localObject;
  }

  /**
   * packageName must be non-empty but does not otherwise affect the result, which is the
   * configured limit per origin.
   */
  public int getMaxUserProperties(String packageName) {
    Preconditions.checkNotEmpty(packageName);
    return getConfig().getMaxUserPropertiesPerOrigin();
  }

  /**
   * Answers asynchronously from the worker. The receiver gets a null bundle when the session
   * controller has no session id, and the id as a long otherwise. A RemoteException while sending
   * the null bundle is logged, not rethrown.
   */
  public void getSessionId(IBundleReceiver result) throws RemoteException {
    getScheduler().runOnWorker(new Runnable() {
      public void run() {
        Long sessionId = getSessionController().getSessionId();
        if (sessionId == null) {
          try {
            result.returnBundle(null);
          } catch (RemoteException e) {
            scion.getMonitor().error().log("getSessionId failed with exception", e);
          }
          return;
        }
        scion.getUtils().returnLongToReceiver(result, sessionId.longValue());
      }
    });
  }

  /**
   * Follows the same blocking pattern as getBooleanTestFlagValue for a String flag.
   */
  public String getStringTestFlagValue() {
    final AtomicReference result = new AtomicReference();
    Object localObject = getScheduler()
            .runOnWorkerSynchronously(
                    result,
                    15000L,
                    "String test flag value",
                    new Runnable() {
              public void run() {
                synchronized (result) {
                  try {
                    result.set(getConfig().getStringTestFlagValue(getIdentity().getAppId()));
                  } finally {
                    result.notify();
                  }
                  return;
                }
              }
            });
    return (String) localObject;
  }

  public Map getUserProperties(String origin, String propertyNamePrefix, boolean includeInternal) {
    checkOnClientSide();
    return handleGetUserProperties(null, origin, propertyNamePrefix, includeInternal);
  }

  /**
   * Blocking read of conditional properties through the service client. Calls from the analytics
   * worker or the main thread get an empty list and an error log. A null reference after the wait
   * is reported as a timeout and also yields an empty list.
   */
  ArrayList handleGetConditionalUserProperties(
      final String callingAppId,
      final String packageName, final String origin) {
    if (getScheduler().isWorkerThread()) {
      getMonitor().error().log("Cannot get conditional user properties from analytics worker thread");
      return new ArrayList(0);
    }
    if (getBaseUtils().isMainThread()) {
      getMonitor().error().log("Cannot get conditional user properties from main thread");
      return new ArrayList(0);
    }
    final AtomicReference atomicReference = new AtomicReference();
    scion
            .getScheduler()
            .runOnWorkerSynchronously(
                    atomicReference,
                    5000L,
                    "get conditional user properties",
                    new Runnable() {
                      public void run() {
                        scion.getServiceClient()
                                .getConditionalUserProperties(
                                        atomicReference,
                                        callingAppId,
                                        packageName,
                                        origin);
                      }
                    });
    List list = (List) atomicReference.get();
    if (list == null) {
      getMonitor()
              .error()
              .log("Timed out waiting for get conditional user properties", callingAppId);
      return new ArrayList();
    }
    // Converts the returned parcels into bundles for the public API.
    return Utils.convertConditionalUserPropertyParcelToBundle(list);
  }

  /**
   * Blocking read of user properties with the same thread rules and timeout handling as
   * handleGetConditionalUserProperties, returning an empty map on each failure.
   */
  Map handleGetUserProperties(final String callingAppId, final String packageName, final String origin, boolean includeInternal) {
    if (getScheduler().isWorkerThread()) {
      getMonitor().error().log("Cannot get user properties from analytics worker thread");
      return Collections.emptyMap();
    }
    if (getBaseUtils().isMainThread()) {
      getMonitor().error().log("Cannot get user properties from main thread");
      return Collections.emptyMap();
    }
    final AtomicReference atomicReference = new AtomicReference();
    scion
            .getScheduler()
            .runOnWorkerSynchronously(
                    atomicReference,
                    5000L,
                    "get user properties",
                    new Runnable() {
              public void run() {
                scion.getServiceClient()
                        .getUserProperties(
                                atomicReference,
                                callingAppId,
                                packageName,
                                origin,
                                includeInternal);
              }
            });
    List list = (List) atomicReference.get();
    if (list == null) {
      getMonitor().error().log("Timed out waiting for handle get user properties, includeInternal", includeInternal);
      return Collections.emptyMap();
    }
    // Parcels with a null value are skipped. A later parcel with the same name overwrites an
    // earlier one in the map.
    Map listToMap = new ArrayMap(list.size());
    Iterator iterator = list.iterator();
    while (iterator.hasNext()) {
      UserAttributeParcel entry = (UserAttributeParcel) iterator.next();
      Object obj = entry.getValue();
      if (obj == null) {
        continue;
      }
      listToMap.put(entry.name, obj);
    }
    return listToMap;
  }

  /**
   * Calls the class's static initialize(Context) by reflection. Any exception, such as a missing
   * method or one thrown inside initialize, is logged as a warning and swallowed.
   */
  public void initializeTagManager(Class tagManagerClassName) {
    try {
      Method initialize = tagManagerClassName.getDeclaredMethod("initialize", Context.class);
      initialize.invoke(null, getContext());
      return;
    } catch (Exception e) {
      getMonitor().warn().log("Failed to invoke Tag Manager's initialize() method", e);
      return;
    }
  }

  /**
   * Public logging path. It stamps the current time and passes true for both addScreenParams and
   * allowLogging.
   */
  public void logEvent(String packageName, String name, Bundle params) {
    logEvent(
        packageName,
        name,
        params,
        true,
        true,
        getClock().currentTimeMillis());
  }

  /**
   * Logs on behalf of another app from the package side. The interceptor is not allowed, params
   * are normalized, and the event counts as internal, so the public-name check is skipped.
   * callingAppId is carried through to the service.
   */
  public void logEventAs(
      String packageNameOrOrigin,
      String eventName,
      Bundle eventParams,
      String callingAppId) {
    checkOnPackageSide();
    logEvent(
        packageNameOrOrigin,
        eventName,
        eventParams,
        false,
        true,
        true,
        callingAppId);
  }

  /**
   * Worker-only path for automatic events. The interceptor is allowed and the event counts as
   * internal. Params are normalized only when no interceptor is set or the name is internal.
   */
  void logEventOnWorker(String packageName, String name, long timestamp, Bundle params) {
    checkOnClientSide();
    checkOnWorkerThread();
    logEventOnWorker(
          packageName, name, timestamp, params, true, eventInterceptor == null || Utils.isInternalName(name),
        true,
        null);
  }

  @Override
  protected boolean onInitialize() {
    return false;
  }

  protected void registerActivityLifecycleCallbacks(
      Application application,
      Application.ActivityLifecycleCallbacks callbacks) {
    application.registerActivityLifecycleCallbacks(callbacks);
  }

  /**
   * Registering an already registered listener leaves the set unchanged and only logs a warning.
   */
  public void registerOnMeasurementEventListener(ScionEventListener listener) {
    checkOnClientSide();
    checkInitialized();
    Preconditions.checkNotNull(listener);
    if (!onEventListeners.add(listener)) {
      getMonitor().warn().log("OnEventListener already registered");
      return;
    }
    return;
  }

  /**
   * Clears the cached instance id at once on the calling thread. The worker then resets data,
   * including the service reset, and requests a new app instance id.
   */
  public void resetAnalyticsData(final long timestamp) {
    setCachedAppInstanceId(null);
    getScheduler().runOnWorker(new Runnable() {
      @Override
      public void run() {
        resetAnalyticsDataOnWorker(timestamp);
        getServiceClient().getAppInstanceId(new AtomicReference());
      }
    });
  }

  void resetAnalyticsDataOnWorker(long timestamp) {
    resetAnalyticsDataOnWorker(timestamp, true);
  }

  /**
   * Copies params on the caller's thread before posting, so changes the caller makes after this
   * returns never reach the queued event.
   */
  protected void runLogEventOnWorker(
      final String packageName,
      final String name,
      final long timestamp,
      Bundle params,
      final boolean allowInterceptor,
      final boolean normalizeParams,
      final boolean isInternalEvent,
      final String callingAppId) {
    final Bundle paramsWrapper = Utils.makeBundleCopy(params);
    getScheduler()
          .runOnWorker(
                  new Runnable() {
                    @Override
                    public void run() {
                      logEventOnWorker(
                              packageName,
                              name,
                              timestamp,
                              paramsWrapper,
                              allowInterceptor,
                              normalizeParams,
                              isInternalEvent,
                              callingAppId);
                    }
                  });
  }

  void runSetUserPropertyOnWorker(
      final String packageName,
      final String name,
      final long timestamp,
      final Object value) {
    getScheduler().runOnWorker(new Runnable() {
      @Override
      public void run() {
        setUserPropertyOnWorker(packageName, name, value, timestamp);
      }
    });
  }

  /**
   * Creates the listener once. When callbackMainThread is true, it unregisters before registering,
   * so repeated calls leave a single registration. With false, nothing is registered.
   */
  public void setActivityLifecycleListener(boolean callbackMainThread) {
    if (!(getContext().getApplicationContext() instanceof Application)) {
      return;
    }
    final Application application = (Application) (getContext().getApplicationContext());
    if (activityLifecycleListener == null) {
      activityLifecycleListener = new ScionActivityLifecycleListener();
    }
    if (callbackMainThread) {
      unregisterActivityLifecycleCallbacks(application, activityLifecycleListener);
      registerActivityLifecycleCallbacks(application, activityLifecycleListener);
      getMonitor().verbose().log("Registered activity lifecycle callback");
      return;
    }
    return;
  }

  void setCachedAppInstanceId(String appInstanceId) {
    cachedAppInstanceId.set(appInstanceId);
  }

  public void setConditionalUserProperty(Bundle conditionalUserProperty) {
    setConditionalUserProperty(
          conditionalUserProperty,
        getClock().currentTimeMillis());
  }

  /**
   * Invalid entries only produce warnings. ConsentSettings.fromBundle still builds settings from
   * the bundle and the merge goes ahead.
   */
  public void setConsent(Bundle consentSettings, int source, long timestamp) {
    checkInitialized();
    checkOnClientSide();
    String invalidSetting = ConsentSettings.getFirstInvalidSetting(consentSettings);
    if (invalidSetting != null) {
      getMonitor().warnNotMonitored().log("Ignoring invalid consent setting", invalidSetting);
      getMonitor().warnNotMonitored().log("Valid consent values are 'granted', 'denied'");
    }
    ConsentSettings mergedValuesFromBundle = ConsentSettings.fromBundle(consentSettings);
    setConsent(mergedValuesFromBundle, source, timestamp);
    return;
  }

  /**
   * Queued at high priority; the app-id check itself runs on the worker.
   */
  public void setConsentFirstParty(final Bundle consentSettings, final long timestamp) {
    getScheduler()
        .runOnWorkerWithHighPriority(
            () -> {
              setConsentFirstPartyOnWorker(consentSettings, timestamp);
            });
  }

  /**
   * Third-party consent always uses source -20.
   */
  public void setConsentThirdParty(Bundle consentSettings, final long timestamp) {
    setConsent(consentSettings, -20, timestamp);
  }

  /**
   * On the worker it records the new default and logs diagnostics. It then always calls
   * updateServiceMeasurementState, so the service sees the result even when nothing changed.
   */
  public void setDefaultDataCollectionEnabled(final boolean defaultStatus) {
    checkInitialized();
    checkOnClientSide();
    getScheduler().runOnWorker(new Runnable() {
      public void run() {
        boolean originalState = scion.isEnabled();
        boolean currentDefaultState = scion.isDefaultDataCollectionEnabled();
        scion.setDefaultDataCollectionEnabled(defaultStatus);
        if (currentDefaultState == defaultStatus) {
          scion.getMonitor().verbose().log("Default data collection state already set to", defaultStatus);
        }
        if (scion.isEnabled() == originalState
            || scion.isEnabled() != scion.isDefaultDataCollectionEnabled()) {
          scion.getMonitor().warnNotMonitored().log("Default data collection is different than actual status", defaultStatus, originalState);
        }
        updateServiceMeasurementState();
      }
    });
  }

  /**
   * Copies the caller's bundle, then merges it into the persisted defaults on the worker. A null
   * argument replaces the defaults with an empty bundle. For each key, a value other than String,
   * Long, Double or null is rejected, and an array also raises error event 27; internal names are
   * rejected, null removes the key, and values that pass checkPrimitiveParamValue are written. An
   * Integer 5, for example, is rejected rather than converted.
   */
  public void setDefaultEventParameters(Bundle defaultParameters) {
    final Bundle paramsWrapper;
    if (defaultParameters == null) {
      paramsWrapper = null;
    } else {
      paramsWrapper = new Bundle(defaultParameters);
    }
    getScheduler()
          .runOnWorker(
                  () -> {
                    if (paramsWrapper == null) {
                      getPersistedConfig().defaultEventParameters.set(new Bundle());
                      return;
                    }
                    Bundle bundle = getPersistedConfig().defaultEventParameters.get();
                    for (String key : paramsWrapper.keySet()) {
                      Object value = paramsWrapper.get(key);
                      if (value != null
                              && !(value instanceof String)
                              && !(value instanceof Long)
                              && !(value instanceof Double)) {
                        if (getUtils().isArrayValue(value)) {
                          getUtils().maybeLogErrorEvent(eventLogger, 27, null, null, 0);
                        }
                        getMonitor().warnNotMonitored().log("Invalid default event parameter type. Name, value", key, value);
                        continue;
                      }
                      if (Utils.isInternalName(key)) {
                        getMonitor().warnNotMonitored().log("Invalid default event parameter name. Name", key);
                        continue;
                      }
                      if (value == null) {
                        bundle.remove(key);
                        continue;
                      }
                      if (getUtils().checkPrimitiveParamValue(
                              "param",
                              key,
                              getConfig().getMaxEventParamValueLength(),
                              value)) {
                        getUtils().putParamValue(bundle, key, value);
                      }
                    }
                    // Trims the merged bundle to the configured parameter count; error event 26 is
                    // logged when enforceParamLimit reports a trim. The result is then persisted
                    // and sent to the service.
                    if (getUtils().enforceParamLimit(
                            bundle,
                            getConfig().getMaxEventParamsCount())) {
                      getUtils().maybeLogErrorEvent(eventLogger, 26, null, null, 0);
                      getMonitor().warnNotMonitored().log("Too many default event parameters set. Discarding beyond event parameter limit");
                    }
                    getPersistedConfig()
                            .defaultEventParameters
                            .set(bundle);
                    getServiceClient().setDefaultEventParameters(bundle);
                    return;
                  });
  }

  /**
   * Must run on the worker. Replacing a set interceptor with a different non-null one fails the
   * state check and throws. Setting the same instance again, or null, is accepted.
   */
  public void setEventInterceptor(ScionEventInterceptor eventInterceptor) {
    checkOnWorkerThread();
    checkOnClientSide();
    checkInitialized();
    if (eventInterceptor != null) {
      if ((this.eventInterceptor != null)
          && eventInterceptor != this.eventInterceptor) {
        Preconditions.checkState(this.eventInterceptor == null, "EventInterceptor already set.");
      }
    }
    this.eventInterceptor = eventInterceptor;
    return;
  }

  /**
   * Passes true for isFromApi, so the API copy of the flag is persisted too.
   */
  public void setMeasurementEnabled(final Boolean enabled) {
    checkInitialized();
    checkOnClientSide();
    getScheduler().runOnWorker(new Runnable() {
      @Override
      public void run() {
        setMeasurementEnabledOnWorker(enabled, true);
      }
    });
  }

  void setMeasurementEnabledFromConsentDeniedAndOldService(final ConsentSettings consentSettings) {
    checkOnWorkerThread();
    // && binds tighter than ||, so measurement counts as enabled when both storages are allowed,
    // or whenever the service supports consent settings.
    boolean newEnabledState = consentSettings.isAnalyticsStorageAllowed() &&
            consentSettings.isAdStorageAllowed() || getServiceClient().serviceSupportsConsentSettings();
    // Nothing happens unless the computed state differs from the stored one. A change to false is
    // always applied; a change to true only when the API flag is unset or true.
    if (newEnabledState != scion.isEnabledFromStorageConsentOldService()) {
      scion.setEnabledFromStorageConsentOldService(newEnabledState);
      Boolean measurementEnabledFromApi = getPersistedConfig()
              .isMeasurementEnabledFromApi();
      if (!newEnabledState || measurementEnabledFromApi == null || measurementEnabledFromApi.booleanValue()) {
        setMeasurementEnabledOnWorker(newEnabledState, false);
      }
    }
  }

  /**
   * Stored on the worker exactly as given; no range check is made here.
   */
  public void setSessionTimeoutDuration(final long milliseconds) {
    checkOnClientSide();
    getScheduler().runOnWorker(new Runnable() {
      @Override
      public void run() {
        getPersistedConfig()
          .sessionTimeoutDuration
          .set(milliseconds);
        getMonitor().debug().log("Session timeout duration set", Long.valueOf(milliseconds));
        return;
      }
    });
  }

  /**
   * Rejects an empty string but accepts null, which clears the id. The identity update and token
   * reset form one worker task. The "_id" user property is set separately through setUserProperty,
   * with internal names allowed.
   */
  public void setUserId(final String id, final long timestamp) {
    if (id != null && TextUtils.isEmpty(id)) {
      scion.getMonitor().warn().log("User ID must be non-empty or null");
      return;
    }
    getScheduler().runOnWorker(() -> {
      if (getIdentity().updateUserId(id)) {
        getIdentity().resetSessionStitchingToken();
      }
    });

    setUserProperty(null, "_id", id, true, timestamp);
  }

  public void setUserProperty(String packageName, String name, Object value, boolean allowInternal) {
    setUserProperty(
        packageName,
        name,
        value,
        allowInternal,
        getClock().currentTimeMillis());
  }

  /**
   * packageName and name must be non-empty. The allow_personalized_ads mapping and its persisted
   * copy happen before the enabled check, so the stored choice is kept while measurement is off;
   * checkAndSendAdPersonalization later reads that copy. For example, "False" lowercases to
   * "false", stores "true" and sends _npa = 1, while "yes" stores "false" and sends 0.
   */
  void setUserPropertyOnWorker(String packageName, String name, Object value, long timestamp) {
    int adPersonalizationValue = 0;
    Preconditions.checkNotEmpty(packageName);
    Preconditions.checkNotEmpty(name);
    checkOnWorkerThread();
    checkOnClientSide();
    checkInitialized();
    // "allow_personalized_ads" is stored inverted as the "_npa" (non-personalized ads) property.
    if ("allow_personalized_ads".equals(name)) {
      if (value instanceof String && !TextUtils.isEmpty((String) value)) {
        String s = (String) value;
        if ("false".equals(s.toLowerCase(Locale.ENGLISH))) {
          adPersonalizationValue = 1;
        } else {
          adPersonalizationValue = 0;
        }
        getPersistedConfig().nonPersonalizedAdsProperty.set(adPersonalizationValue == 1 ? "true" : "false");
        name = "_npa";
        value = Long.valueOf((long) adPersonalizationValue);
      } else if (value == null) {
        // A null value marks the stored choice "unset" and clears _npa. An empty string or a
        // non-string value keeps the original name and value.
        getPersistedConfig().nonPersonalizedAdsProperty.set("unset");
        name = "_npa";
      }
    }
    if (!scion.isEnabled()) {
      getMonitor().verbose().log("User property not set since app measurement is disabled");
      return;
    }
    if (!scion.isUploadingPossible()) {
      return;
    }
    UserAttributeParcel toSetAttribute = new UserAttributeParcel(name, timestamp, value, packageName);
    getServiceClient().setUserAttribute(toSetAttribute);
  }

  protected void unregisterActivityLifecycleCallbacks(Application application, Application.ActivityLifecycleCallbacks callbacks) {
    application.unregisterActivityLifecycleCallbacks(callbacks);
  }

  /**
   * Removing a listener that was not registered only logs a warning.
   */
  public void unregisterOnMeasurementEventListener(ScionEventListener listener) {
    checkOnClientSide();
    checkInitialized();
    Preconditions.checkNotNull(listener);
    if (!onEventListeners.remove(listener)) {
      getMonitor().warn().log("OnEventListener had not been registered");
      return;
    }
    return;
  }

  /**
   * A null origin becomes "app" and null params become an empty bundle. screen_view goes to the
   * screen service and is not queued here. allowLogging is passed as allowInterceptor and
   * addScreenParams as isInternalEvent. Params are normalized when allowLogging is false, no
   * interceptor is set, or the name is internal.
   */
  public void logEvent(String origin, String name, Bundle params, boolean addScreenParams, boolean allowLogging, long currentTimestamp) {
    checkOnClientSide();
    String eventOrigin = origin == null ? "app" : origin;
    final Bundle eventParams = params != null ? params : new Bundle();
    if (Objects.equals(name, "screen_view")) {
      getScreenService().setManualScreenChange(eventParams, currentTimestamp);
      return;
    }
    runLogEventOnWorker(
        eventOrigin,
        name,
        currentTimestamp,
        eventParams,
        allowLogging,
        !allowLogging || eventInterceptor == null || Utils.isInternalName(name),
        addScreenParams,
        null);
  }

  /**
   * Cancels pending session work, resets the stitching token when that flag is on, wipes persisted
   * analytics data, and resets the service unless shouldInvokeServiceReset is false, as on consent
   * withdrawal. isEnabled is read before the wipe and sets appLaunchNeeded, which becomes true
   * when measurement was off.
   */
  void resetAnalyticsDataOnWorker(long timestamp, boolean shouldInvokeServiceReset) {
    checkOnWorkerThread();
    checkOnClientSide();
    checkInitialized();
    getMonitor().debug().log("Resetting analytics data (FE)");
    getSessionController().cancelPendingRunnables();
    if (SessionStitchingToken.compiled()
        && getConfig().getFlag(G.enableSessionStitchingTokenClient)) {
      getIdentity().resetSessionStitchingToken();
    }
    boolean isEnabled = scion.isEnabled();
    getPersistedConfig()
            .resetAnalyticsData(timestamp, isEnabled);
    if (shouldInvokeServiceReset) {
      getServiceClient().resetAnalyticsData();
    }
    if (FixSessionization.compiled()
        && getConfig().getFlag(G.enableSessionCheckOnResetAndEnable)) {
      getSessionController().sessionManager.checkIfShouldStartSessionAndMaybeStartSession();
    }
    appLaunchNeeded = !isEnabled;
  }

  /**
   * Works on a copy, so the caller's bundle is untouched. A non-empty app_id draws a warning, and
   * the key is removed in every case.
   */
  public void setConditionalUserProperty(Bundle conditionalUserProperty, long currentTimestamp) {
    Preconditions.checkNotNull(conditionalUserProperty);
    checkOnClientSide();
    final Bundle conditionalCopy = new Bundle(conditionalUserProperty);
    String packageName = !TextUtils.isEmpty(conditionalCopy.getString("app_id")) ? conditionalCopy.getString("app_id") : null;
    if (packageName != null) {
      getMonitor()
          .warn()
          .log("Package name should be null when calling setConditionalUserProperty");
    }
    conditionalCopy.remove("app_id");
    runSetConditionalUserPropertyOnWorker(conditionalCopy, currentTimestamp);
  }

  /**
   * Validates on the caller's thread, using internal or public name rules depending on
   * allowInternal. A failure becomes an error event with "_ev" holding the name cut to the maximum
   * length. The reported length is that of the name, or for value errors that of a string value (0
   * for other types); a rejected 40-character name reports 40. A value that normalizes to null is
   * dropped without a log, and a null value is queued to clear the property.
   */
  public void setUserProperty(String packageNameOrOrigin, String name, Object value, boolean allowInternal, long currentTimestamp) {
    String origin = packageNameOrOrigin == null ? "app" : packageNameOrOrigin;

    int errorCode = allowInternal ? getUtils()
            .checkValidUserPropertyName(name) :
            getUtils()
            .checkValidPublicUserPropertyName(name);
    if (errorCode != 0) {
      String errorName = getUtils().normalizeStringValue(name,
              getConfig().getMaxUserPropertyNameLength(),
              true);
      int length = name != null ? name.length() : 0;
      scion
          .getUtils()
          .maybeLogErrorEvent(
              eventLogger,
              errorCode,
              "_ev",
              errorName,
              length);
      return;
    }
    if (value != null) {
      errorCode = getUtils().checkUserPropertyValue(name, value);
      if (errorCode != 0) {
        String errorName = getUtils().normalizeStringValue(name,
                getConfig().getMaxUserPropertyNameLength(),
                true);
        int length = value instanceof String || value instanceof CharSequence ? String.valueOf(value).length() : 0;

        scion
            .getUtils()
            .maybeLogErrorEvent(
                eventLogger,
                errorCode,
                "_ev",
                errorName,
                length);
        return;
      }
      Object objectValue = getUtils().normalizeUserPropertyValue(name, value);
      if (objectValue != null) {
        runSetUserPropertyOnWorker(origin, name, currentTimestamp, objectValue);
      }
    } else {
      runSetUserPropertyOnWorker(origin, name, currentTimestamp, null);
    }
  }

  /**
   * Passes each event through checks in a fixed order, and any of them can end the call:
   * measurement disabled, name not safelisted, invalid public name, taken by the interceptor,
   * uploading impossible, invalid event name, or a "_ssr" event rejected by the rollout check.
   * Events that get through are validated, given session and engagement data, sent to the service
   * and echoed to listeners.
   */
  protected void logEventOnWorker(
      String packageName,
      String name,
      long timestamp,
      Bundle params,
      boolean allowInterceptor,
      boolean normalizeParams,
      boolean isInternalEvent,
      String callingAppId) {
    Preconditions.checkNotEmpty(packageName);
    Preconditions.checkNotNull(params);
    checkOnWorkerThread();
    checkInitialized();
    if (!scion.isEnabled()) {
      getMonitor().debug().log("Event not sent since app measurement is disabled");
      return;
    }
    // A null safelist allows every event. A non-null list, even an empty one, drops every name not
    // in it.
    List safelistedEvents = getIdentity().getSafelistedEvents();
    if (safelistedEvents != null) {
      if (!safelistedEvents.contains(name)) {
        getMonitor()
                .debug()
                .log("Dropping non-safelisted event. event name, origin", name, packageName);
        return;
      }
    }
    // The flag is set before the attempt, so a failed lookup is not retried on later events.
    if (!tagManagerInitAttempted) {
      tagManagerInitAttempted = true;
      initializeTagManagerIfAvailable();
    }
    // On the client side, a "_cmp" event carrying gclid also records that value as the "_lgclid"
    // user property.
    if ("_cmp".equals(name)) {
      if (params.containsKey("gclid")) {
        if (!getBaseUtils().isPackageSide()) {
          setUserPropertyOnWorker(
              "auto",
              "_lgclid",
              params.getString("gclid"),
              getClock().currentTimeMillis());
        }
      }
    }
    // Default parameters are merged only on the client side, only when the interceptor is allowed,
    // and only for names that Utils.shouldApplyDefaultEventParameters accepts.
    if (!getBaseUtils().isPackageSide()) {
      if (allowInterceptor) {
        if (Utils.shouldApplyDefaultEventParameters(name)) {
          getUtils().applyParameters(params, getPersistedConfig().defaultEventParameters.get());
        }
      }
    }
    // Public-name rules apply only to non-internal events, and on the client side "_iap" is
    // exempt. A failure sends the check's error code with the shortened name under "_ev".
    if (!isInternalEvent && (getBaseUtils().isPackageSide() || !"_iap".equals(name))) {
      int validPublicEventName = scion.getUtils().checkValidPublicEventName(name);
      if (validPublicEventName != 0) {
        getMonitor()
          .errorNotMonitored()
          .log("Invalid public event name. Event will not be logged (FE)", getLogFormatUtils().formatEventName(name));
        String errorName = scion
            .getUtils()
                .normalizeStringValue(name, scion.getConfig().getMaxEventNameLength(), true);
        int length = name != null ? name.length() : 0;
        scion
            .getUtils()
            .maybeLogErrorEvent(
                eventLogger,
                validPublicEventName,
                "_ev",
                errorName,
                length);
        return;
      }
    }
    // On the client side the current screen is marked as having logged an event unless params
    // already carry "_sc". Screen parameters are added for non-internal events that allow the
    // interceptor.
    if (!getBaseUtils().isPackageSide()) {
      Screen currentScreen = getScreenService().getCurrentScreenInternal();
      if (currentScreen != null) {
        if (!params.containsKey("_sc")) {
          currentScreen.eventLogged = true;
        }
      }
      boolean shouldAddParams = allowInterceptor && !isInternalEvent;
      Utils.addScreenParametersToBundle(currentScreen, params, shouldAddParams);
    }
    boolean isAppEvent = "am".equals(packageName);
    boolean isInternalName = Utils.isInternalName(name);
    // Interception comes before the uploading check and before validation, and an intercepted
    // event is neither sent nor echoed here. Internal names and events from "am" are never
    // intercepted.
    if (allowInterceptor && eventInterceptor != null && !isInternalName && !isAppEvent) {
      getMonitor()
        .debug()
        .log("Passing event to registered event handler (FE)", getLogFormatUtils().formatEventName(name), getLogFormatUtils().eventParamBundleToString(params));
      Preconditions.checkNotNull(eventInterceptor);
      eventInterceptor.interceptEvent(
          packageName,
          name,
          params,
          timestamp);
      return;
    }
    if (!scion.isUploadingPossible()) {
      return;
    }
    int validEventName = getUtils().checkValidEventName(name);
    if (validEventName != 0) {
      getMonitor().errorNotMonitored().log(
          "Invalid event name. Event will not be logged (FE)",
          getLogFormatUtils().formatEventName(name));
      String errorName = getUtils()
              .normalizeStringValue(name, getConfig().getMaxEventNameLength(), true);
      int length = name != null ? name.length() : 0;
      scion
          .getUtils()
          .maybeLogErrorEvent(
              eventLogger,
              callingAppId,
              validEventName,
              "_ev",
              errorName,
              length);
      return;
    } else {
      List passingValueNames = CollectionUtils.listOf("_o", "_sn", "_sc", "_si");
      // eventParams is the validated result; later steps work on it, not on params.
      Bundle eventParams = getUtils().validateParams(
              callingAppId,
              name,
              params,
              passingValueNames,
              isInternalEvent);
      Preconditions.checkNotNull(eventParams);
      // For "_ae" on the client side with a current screen, the engagement time gathered so far is
      // taken and reset, and it is added only when positive.
      if (!getBaseUtils().isPackageSide()
          && getScreenService().getCurrentScreenInternal() != null
          &&
              "_ae".equals(name)) {
        long engagementTime = getSessionController().getAndResetCurrentEngagementTimeUnconditional();
        if (engagementTime > 0) {
          getUtils().addEngagementToParams(eventParams, engagementTime);
        }
      }
      // With the rollout flag on, a "_ssr" from any origin other than "auto" must be accepted by
      // handleSessionStartWithRollout or the event is dropped. "_ae" gets feature parameters
      // added.
      if (FirebaseFeatureRolloutV1.compiled()) {
        if (getConfig().getFlag(G.enableV1FirebaseFeatureRollout)) {
          if ("auto".equals(packageName) || !"_ssr".equals(name)) {
            if ("_ae".equals(name)) {
              getUtils().addFirebaseFeatureToParams(eventParams);
            }
          } else if (!getUtils().handleSessionStartWithRollout(eventParams)) {
            return;
          }
        }
      }
      List parcelableParams = new ArrayList();
      parcelableParams.add(eventParams);
      // The expiry check runs only once a session checkpoint exists (a value above 0). If the
      // session is expired or missing while the app is in the background, _sid, _sno and _se are
      // cleared and the stored session id is zeroed before this event is sent.
      if (getPersistedConfig().lastSessionCheckpointMillis.get() <= 0 ?
          false : getPersistedConfig().isSessionExpiredOrNotExist(timestamp)) {
        if (getPersistedConfig().appBackgrounded.get()) {
          getMonitor().verbose().log("Current session is expired, remove the session number, ID, and engagement time");
          setUserPropertyOnWorker("auto", "_sid", null, getClock().currentTimeMillis());
          setUserPropertyOnWorker("auto", "_sno", null, getClock().currentTimeMillis());
          setUserPropertyOnWorker("auto", "_se", null, getClock().currentTimeMillis());
          getPersistedConfig().sessionId.set(0L);
        }
      }
      // Only an extend_session value of exactly 1 starts or extends a session at this event's
      // timestamp.
      long extendSession = eventParams.getLong(
              "extend_session",
              0L);
      if (extendSession == 1L) {
        getMonitor().verbose().log("EXTEND_SESSION param attached: initiate a new session or extend the current active session");
        scion.getSessionController().initiateOrExtendSessionOnWorker(timestamp, true);
      }
      // Keys are walked in sorted order. Each value that normalizeBundleArrayValue turns into a
      // Bundle array is written back as a parcelable array.
      List<String> normaliedParamsList = new ArrayList<>(eventParams.keySet());
      Collections.sort(normaliedParamsList);
      for (String key : normaliedParamsList) {
        if (key == null) {
          continue;
        }
        Bundle[] bundleValue = getUtils().normalizeBundleArrayValue(eventParams.get(key));
        if (bundleValue != null) {
          eventParams.putParcelableArray(key, bundleValue);
        }
      }
      // The list holds only the bundle added above, so the loop runs once, at index 0, and the
      // event keeps its own name. The origin is stored as "_o" before the optional normalization.
      for (int i = 0; i < parcelableParams.size(); i++) {
        Bundle parcelableParamsBundle = (Bundle) parcelableParams.get(i);
        String eventName = (i == 0 ? false : true) ? "_ep" : name;
        parcelableParamsBundle.putString("_o", packageName);
        if (normalizeParams) {
          parcelableParamsBundle = getUtils().normalizeParams(parcelableParamsBundle);
        }
        EventParams eventParamsParcel = new EventParams(parcelableParamsBundle);
        EventParcel eventParcel = new EventParcel(
          eventName,
            eventParamsParcel, packageName, timestamp);
        getServiceClient().logEvent(eventParcel, callingAppId);
        // Listeners get a copy of the sent bundle, so their changes don't reach it; events from
        // "am" are not echoed.
        if (!isAppEvent) {
          for (ScionEventListener listener : (Set<ScionEventListener>) onEventListeners) {
            listener.onEvent(
                packageName,
                name,
                new Bundle(parcelableParamsBundle),
                timestamp);
          }
        }
      }
      // Engagement is recorded only after a client-side "_ae" logged while a current screen
      // exists.
      if (getBaseUtils().isPackageSide()
          || getScreenService().getCurrentScreenInternal() == null
          || !"_ae".equals(name)) {
        return;
      }
      getSessionController().recordEngagement(true, true, getClock().elapsedRealtime());
      return;
    }
  }

  /**
   * Merges a consent update on the calling thread and schedules it. Settings with neither an ad
   * nor an analytics storage value are dropped unless reason is -10. Under consentLock, the update
   * is taken only if isConsentSourceHigherPrecedence ranks its source over the cached one. It is
   * then merged over the cached settings and replaces them, and it takes a counter from
   * consentCounterSource for setConsentOnWorker to compare.
   */
  public void setConsent(ConsentSettings newConsent, int reason, long timestamp) {
    boolean consentSettingsUpdated = false;
    ConsentSettings updatedConsentSettings = newConsent;
    checkInitialized();
    checkOnClientSide();
    if (reason != -10 &&
            newConsent.getAdStorageSetting() == null && newConsent.getAnalyticsStorageSetting() == null) {
      getMonitor().warnNotMonitored().log("Discarding empty consent settings");
      return;
    }

    ConsentSettings localCachedConsentSettings;
    boolean isRevokingConsent = false;
    boolean isGrantingAnalyticsConsent = false;
    synchronized (consentLock) {
      localCachedConsentSettings = cachedConsentSettings;
      boolean requestSourceHasHigherPrecedence = ConsentSettings.isConsentSourceHigherPrecedence(
              reason,
              cachedConsentSource);
      if (requestSourceHasHigherPrecedence) {
        // Withdrawal and the new analytics grant are judged against the cached settings before
        // they are replaced. The pre-merge copy is kept for the stitching-token check.
        isRevokingConsent = newConsent.withdrawsConsentFrom(cachedConsentSettings);
        isGrantingAnalyticsConsent = newConsent.isAnalyticsStorageAllowed() && !cachedConsentSettings.isAnalyticsStorageAllowed();
        updatedConsentSettings = newConsent.mergeFrom(cachedConsentSettings);
        this.cachedConsentSettings = updatedConsentSettings;
        this.cachedConsentSource = reason;
        consentSettingsUpdated = true;
      }
    }
    if (!consentSettingsUpdated) {
      getMonitor().info().log("Ignoring lower-priority consent settings, proposed settings", updatedConsentSettings);
      return;
    }

    long newConsentCounter = consentCounterSource.getAndIncrement();

    // A withdrawal clears the cached instance id at once and runs at high priority. The enabled
    // state is recomputed, local data is reset without a service reset, and consent is applied
    // with serviceSettingUpdateRequired set to true.
    if (isRevokingConsent) {
      setCachedAppInstanceId(null);
      ConsentSettings newSettingsFinal = updatedConsentSettings;
      boolean grantsAnalyticsConsentFinal = isGrantingAnalyticsConsent;
      getScheduler().runOnWorkerWithHighPriority(new Runnable() {
        @Override
        public void run() {
          setMeasurementEnabledFromConsentDeniedAndOldService(newSettingsFinal);
          resetAnalyticsDataOnWorker(timestamp, false);
          setConsentOnWorker(newSettingsFinal, reason, newConsentCounter, true, grantsAnalyticsConsentFinal);
          if (SessionStitchingToken.compiled()) {
            if (getConfig().getFlag(G.enableSessionStitchingTokenClient)) {
              resetSessionStitchingTokenIfNeeded(newSettingsFinal, localCachedConsentSettings);
            }
          }
        }
      });
      return;
    }
    ConsentSettings newSettingsFinal = updatedConsentSettings;
    boolean grantsAnalyticsConsentFinal = isGrantingAnalyticsConsent;
    Runnable toRun = new Runnable() {
      @Override
      public void run() {
        setMeasurementEnabledFromConsentDeniedAndOldService(newSettingsFinal);
        setConsentOnWorker(newSettingsFinal, reason, newConsentCounter, false, grantsAnalyticsConsentFinal);
        if (SessionStitchingToken.compiled()) {
          if (getConfig().getFlag(G.enableSessionStitchingTokenClient)) {
            resetSessionStitchingTokenIfNeeded(newSettingsFinal, localCachedConsentSettings);
          }
        }
      }
    };
    // Other updates run at high priority only for reasons 30 and -10; all others join the normal
    // worker queue.
    if (reason == 30 || reason == -10) {
      getScheduler().runOnWorkerWithHighPriority(toRun);
      return;
    }
    getScheduler().runOnWorker(toRun);
  }

  /**
   * Stamps the current time and forwards every flag unchanged to the queued path.
   */
  private void logEvent(String packageName, String name, Bundle params, boolean allowInterceptor, boolean normalizeParams, boolean isInternalEvent, String callingAppId) {
    runLogEventOnWorker(
            packageName,
            name,
            getClock().currentTimeMillis(),
            params,
            allowInterceptor,
            normalizeParams,
            isInternalEvent,
            callingAppId);
  }

  /**
   * Worker-only convenience that stamps the current time.
   */
  void logEventOnWorker(String packageName, String name, Bundle params) {
    checkOnClientSide();
    checkOnWorkerThread();
    logEventOnWorker(
            packageName,
            name,
            getClock().currentTimeMillis(),
            params);
  }

  /**
   * Forwards lifecycle callbacks to the screen service and session controller, and handles
   * deep-link referrers when an activity is created.
   */
  private class ScionActivityLifecycleListener implements Application.ActivityLifecycleCallbacks {
    /**
     * On a first run (no saved state), campaign parameters parsed from the URI are logged as
     * "_cmp" with "_cis" set to "intent" and are cached. If the URI has no gclid but the referrer
     * does, the referrer's value is added as "_cer" in the form "gclid=<value>". A non-empty
     * referrer is then handled by the flag branch or the gclid/utm filter. RuntimeExceptions are
     * logged and swallowed.
     */
    private void handleReferrerForOnActivityCreated(boolean isFirstRun, Uri uri, String referrerOrigin, String referrerArgs) {
      checkOnWorkerThread();
      try {
        Bundle bundle = getUtils().parseReferrer(referrerArgs);
        if (isFirstRun) {
          Bundle bundle2 = getUtils().extractCampaignParamsFromUri(uri);
          if (bundle2 != null) {
            bundle2.putString("_cis", "intent");
            if (!bundle2.containsKey("gclid")) {
              if (bundle != null) {
                if (bundle.containsKey("gclid")) {
                  bundle2.putString("_cer", String.format("gclid=%s", bundle.getString("gclid")));
                }
              }
            }
            logEventOnWorker(referrerOrigin, "_cmp", bundle2);
            attributionCacheManager.cacheAttributionData(referrerOrigin, bundle2);
          }
        }
        if (TextUtils.isEmpty(referrerArgs)) {
          return;
        }
        getMonitor().debug().log("Activity created with referrer", referrerArgs);
        // With this flag on, the parsed referrer itself is logged as "_cmp" and cached, and "_ldl"
        // is cleared instead of set.
        if (getConfig().getFlag(G.enableLastDeepLinkReferrerCampaign)) {
          if (bundle != null) {
            logEventOnWorker(referrerOrigin, "_cmp", bundle);
            attributionCacheManager.cacheAttributionData(referrerOrigin, bundle);
          } else {
            getMonitor().debug().log("Referrer does not contain valid parameters", referrerArgs);
          }
          setUserProperty("auto", "_ldl", null, true);
          return;
        }
        // Without the flag, the raw referrer is stored as "_ldl" only if it contains gclid and at
        // least one utm_ key. "gclid=a&utm_source=b" qualifies; "utm_source=b" alone does not.
        boolean contains = referrerArgs.contains("gclid") && (referrerArgs.contains("utm_campaign") || referrerArgs.contains("utm_source") || referrerArgs.contains("utm_medium") || referrerArgs.contains("utm_term") || referrerArgs.contains("utm_content"));
        if (!contains) {
          getMonitor().debug().log("Activity created with data 'referrer' without required params");
          return;
        }
        if (!TextUtils.isEmpty(referrerArgs)) {
          setUserProperty("auto", "_ldl", referrerArgs, true);
        }
      } catch (RuntimeException e) {
        getMonitor().error().log("Throwable caught in handleReferrerForOnActivityCreated", e);
      }
    }

    /**
     * Only hierarchical data URIs are examined. The origin is "gs" when
     * getUtils().referrerIsGoogleSearch(intent) is true and "auto" otherwise, and a null
     * savedInstanceState marks a first run. The finally block passes the callback to the screen
     * service on every path, including early returns and a caught exception.
     */
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
      try {
        getMonitor().verbose().log("onActivityCreated");
        Intent intent = activity.getIntent();
        if (intent == null) {
          return;
        }
        Uri uri = intent.getData();
        if (uri != null) {
          if (uri.isHierarchical()) {
            boolean referrerIsGoogleSearch = getUtils().referrerIsGoogleSearch(intent);
            String referrerOrigin = referrerIsGoogleSearch ? "gs" : "auto";
            String referrerArgs = uri.getQueryParameter("referrer");
            boolean z = savedInstanceState == null;
            final String str = referrerOrigin;
            final String str2 = referrerArgs;
            final Uri uri2 = uri;
            final boolean isFirstRun = z;
            getScheduler()
                    .runOnWorker(
                            new Runnable() {
                              public void run() {
                                handleReferrerForOnActivityCreated(isFirstRun, uri2, str, str2);
                              }
                            });
            return;
          }
        }
      }  catch (RuntimeException e) {
        getMonitor().error().log("Throwable caught in onActivityCreated", e);
      } finally {
        getScreenService().onActivityCreated(activity, savedInstanceState);
      }
    }

    public void onActivityDestroyed(Activity activity) {
      getScreenService().onActivityDestroyed(activity);
    }

    /**
     * Pause informs the screen service before the session controller; resume uses the reverse
     * order.
     */
    public void onActivityPaused(Activity activity) {
      getScreenService().onActivityPaused(activity);
      getSessionController().recordPause();
    }

    public void onActivityResumed(Activity activity) {
      getSessionController().recordResume();
      getScreenService().onActivityResumed(activity);
    }

    public void onActivitySaveInstanceState(Activity activity, Bundle outBundle) {
      getScreenService().onActivitySaveInstanceState(activity, outBundle);
    }

    /**
     * Start and stop callbacks are ignored.
     */
    public void onActivityStarted(Activity activity) {
    }

    public void onActivityStopped(Activity activity) {
    }
  }
}
