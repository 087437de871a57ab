package com.google.android.gms.measurement.internal;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;

import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.common.util.ProcessUtils;
import com.google.android.gms.common.wrappers.Wrappers;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class Config extends ScionBase {
  /**
   * The default getter returns null for every key, so per-app lookups fall back to flag defaults
   * until setRemoteConfigValueGetter installs a real one.
   */
  private RemoteConfigValueGetter remoteConfigValueGetter = (packageName, key) -> null;
  private Boolean explicitlyLite;
  private Boolean isMainProcess;

  /** A wrapper interface for getting the Remote Config value. */
  interface RemoteConfigValueGetter {
    String getAppSetting(String appId, String key);
  }

  Config(Scion scion) {
    super(scion);
  }

  /**
   * Reads android.os.SystemProperties by reflection because that class is not part of the public
   * SDK; every reflection failure is logged and yields defaultValue.
   */
  private String getSystemProperty(String key, String defaultValue) {
    try {
      Class<?> systemPropertiesClass = Class.forName("android.os.SystemProperties");
      Method getMethod =
          systemPropertiesClass.getMethod("get", new Class[] {String.class, String.class});
      Object systemProperties = getMethod.invoke(null, key, defaultValue);
      Preconditions.checkNotNull(systemProperties);
      return (String) systemProperties;
    } catch (ClassNotFoundException e) {
      getMonitor().error().log("Could not find SystemProperties class", e);
    } catch (NoSuchMethodException e) {
      getMonitor().error().log("Could not find SystemProperties.get() method", e);
    } catch (IllegalAccessException e) {
      getMonitor().error().log("Could not access SystemProperties.get()", e);
    } catch (InvocationTargetException e) {
      getMonitor().error().log("SystemProperties.get() threw an exception", e);
    }
    return defaultValue;
  }

  /**
   * @return Whether deferred deep linking is enabled according to the manifest file.
   */
  public boolean isDeepLinkActivated() {
    // Always false on the package side; on the client an unset key also gives false.
    if (getBaseUtils().isPackageSide()) {
      return false;
    }
    Boolean result = getMetadataBoolean("google_analytics_deferred_deep_link_enabled");
    return (result != null && result);
  }

  long getAdIdCacheTimeMillis(String packageName) {
    return getPhenotypeLong(packageName, G.adIdCacheTimeMillis);
  }

  /**
   * @return Whether ad id collection is enabled according to the manifest file; true if unset.
   */
  public boolean getAdidEnabledState() {
    checkOnClientSide();
    Boolean result = getMetadataBoolean("google_analytics_adid_collection_enabled");
    // An unset key counts as enabled.
    return result == null || result;
  }

  /**
   * Returns null when the key is unset, leaving the default decision to the caller.
   */
  public Boolean isAnalyticsStorageAllowedByDefault() {
    checkOnClientSide();
    return getMetadataBoolean("google_analytics_default_allow_analytics_storage");
  }

  public Boolean isAdsStorageAllowedByDefault() {
    checkOnClientSide();
    return getMetadataBoolean("google_analytics_default_allow_ad_storage");
  }

  public boolean isAutomaticScreenReportingEnabled() {
    checkOnClientSide();
    Boolean result = getMetadataBoolean("google_analytics_automatic_screen_reporting_enabled");
    // An unset key counts as enabled.
    return result == null || result;
  }

  public boolean isCollectionDeactivated() {
    if (getBaseUtils().isPackageSide()) {
      return false;
    }
    Boolean result = getMetadataBoolean("firebase_analytics_collection_deactivated");
    return (result != null && result);
  }

  /**
   * Null on the package side and when the key is unset, so only an explicit manifest value is
   * reported.
   */
  public Boolean getCollectionEnabledState() {
    if (getBaseUtils().isPackageSide()) {
      return null;
    }
    return getMetadataBoolean("firebase_analytics_collection_enabled");
  }
  // =====START: Basic Flags=====

  long getAttributionCacheTtl() {
    return getPhenotypeLong(null, G.cachingAttributionDataTtl);
  }

  /**
   * Every failure path logs and returns null; metaData itself is also null when the manifest
   * declares no meta-data.
   */
  Bundle getApplicationMetaData() {
    try {
      if (getContext().getPackageManager() == null) {
        getMonitor().error().log("Failed to load metadata: PackageManager is null");
        return null;
      }
      ApplicationInfo applicationInfo = Wrappers.packageManager(getContext())
              .getApplicationInfo(getContext().getPackageName(), PackageManager.GET_META_DATA);
      if (applicationInfo == null) {
        getMonitor().error().log("Failed to load metadata: ApplicationInfo is null");
        return null;
      }
      return applicationInfo.metaData;
    } catch (PackageManager.NameNotFoundException e) {
      getMonitor().error().log("Failed to load metadata: Package name not found", e);
    }
    return null;
  }

  String getStringTestFlagValue(String packageName) {
    return getPhenotypeString(packageName, G.stringTestFlag);
  }

  int getIntTestFlagValue(String packageName) {
    return getPhenotypeInt(packageName, G.intTestFlag);
  }

  long getLongTestFlagValue(String packageName) {
    return getPhenotypeLong(packageName, G.longTestFlag);
  }

  double getDoubleTestFlagValue(String packageName) {
    return getPhenotypeDouble(packageName, G.doubleTestFlag);
  }

  public boolean getFlag(G.Value flag) {
    return getFlag(null, flag);
  }

  public boolean getFlag(String packageName, G.Value flag) {
    return getPhenotypeBoolean(packageName, flag);
  }

  boolean getBooleanTestFlagValue(String packageName) {
    return getPhenotypeBoolean(packageName, G.booleanTestFlag);
  }

  // =====END: Basic Flags=====

  // =====START: Bundle Flags=====

  /** Maximum value length of an event Bundle. */
  int getMaxEventParamValueLength() {
    return 100;
  }

  int getMaxEventParamValueLengthInternal() {
    return 256;
  }

  public int getMaxEventsStored(String packageName) {
    // Clamped to [0, 1000000] whatever the flag holds.
    return Math.max(0, Math.min(1000000, getPhenotypeInt(packageName, G.maxEventsStored)));
  }

  /** Maximum number of simultaneous event params supported in an event Bundle. */
  public int getMaxEventParamsCount() {
    // 100 params when the GMS core version is at or above 201500000, otherwise 25.
    boolean shouldIncreaseMaxEventParams =
        getUtils().isGmsCoreAtOrNewerThan(201500000, true);
    return shouldIncreaseMaxEventParams ? 100 : 25;
  }

  public int getMaxEventPublicParamCount(String packageName) {
    int maxEventPublicParams = getPhenotypeInt(packageName, G.maxPublicEventParams, 25, 100);
    return maxEventPublicParams;
  }

  int getMaxEventNamesCardinality(String packageName) {
    int maxEventNameCardinality = getPhenotypeInt(packageName, G.maxEventNameCardinality, 500, 2000);
    return maxEventNameCardinality;
  }

  int getMaxUserProperties() {
    return 1000;
  }

  int getMaxUserPropertiesPerOrigin() {
    return 25;
  }

  int getMaxEventParamNameLength() {
    return 40;
  }

  public int getMaxEventNameLength() {
    return 40;
  }

  /**
   * TTL of the Conditional User Properties.
   *
   * @return TTL of the conditional user property.
   */
  long getMaxConditionalUserPropertyTimeToLiveMillis() {
    // 15552000000 ms is 180 days (180 * 86400000).
    return 15552000000L;
  }

  /**
   * Trigger timeout of the Conditional User Properties.
   *
   * @return trigger timeout of the conditional user property.
   */
  long getMaxConditionalUserPropertyTriggerTimeoutMillis() {
    // 15552000000 ms is 180 days, the same as the time to live.
    return 15552000000L;
  }

  /**
   * Maximum number of parameters per item in bundle array associated with an ecommerce event.
   *
   * @return maximum number of parameters per item in bundle array associated with an ecommerce
   *     event.
   */
  int getMaxEcommerceCustomParams() {
    // Zero custom parameters per item.
    return 0;
  }

  /**
   * Maximum number of items per bundle array associated with an ecommerce event.
   *
   * @return maximum number of items per bundle array associated with an ecommerce event.
   */
  int getMaxEcommerceArrayParams() {
    return 200;
  }

  public int getMaxUserPropertyNameLength() {
    return 24;
  }

  public int getMaxReferrerValueLength() {
    return 2048;
  }

  public int getMaxLastGclidLength() {
    return 100;
  }

  public int getMaxUserIdValueLength() {
    return 256;
  }

  public int getMaxUserPropertyValueLength() {
    return 36;
  }

  int getMaxPublicUserProperties(String packageName) {
    int maxPublicUserProperties =
        getPhenotypeInt(packageName, G.maxPublicUserProperties, 25, 100);
    return maxPublicUserProperties;
  }

  int getMaxFilterResultCount(String packageName) {
    int maxFilterResultCount =
        getPhenotypeInt(packageName, G.maxFilterResultCount, 0, 2000);
    return maxFilterResultCount;
  }

  // =====END: Bundle Flags=====

  // =====START: Database Flags=====

  /** Name of the database file used for storing events and configs. */
  public String getStoreDatabaseFileName() {
    return "google_app_measurement.db";
  }

  String getLocalDatabaseFileName() {
    return "google_app_measurement_local.db";
  }

  /**
   * In case we can not open the database, how long to wait before reinitializing the database.
   */
  long getDatabaseRecoveryTimeoutMillis() {
    return DateUtils.HOUR_IN_MILLIS;
  }

  public int getMaxEntriesInLocalDatabase() {
    return 100000;
  }

  // =====END: Database Flags=====

  // =====START: Event Routing Flags=====

  int getMaxConditionalUserProperties() {
    return 1000;
  }

  // =====END: Event Routing Flags=====

  // =====START: Network Requests=====

  public String getDebugDeferredDeeplinkApp() {
    return getSystemProperty("debug.deferred.deeplink", "");
  }

  /** Maximum number of times to retry deep link building process. */
  public int getMaxDeepLinkRetries() {
    return 5;
  }

  // =====END: Network Requests=====

  public String getDebugAppPackage() {
    return getSystemProperty("debug.firebase.analytics.app", "");
  }

  public boolean isAppUploadDsidEnabled(String packageId) {
    // Only the exact setting "1" enables it; null or any other value disables it.
    return TextUtils.equals(
        "1", remoteConfigValueGetter.getAppSetting(packageId, "gaia_collection_enabled"));
  }

  public boolean isEventSamplingEnabled(String packageId) {
    // Only the exact setting "1" enables it; null or any other value disables it.
    return TextUtils.equals(
        "1", remoteConfigValueGetter.getAppSetting(packageId, "measurement.event_sampling_enabled"));
  }

  /**
   * Returns null both when the metadata bundle cannot be loaded and when the key is absent, so
   * callers can tell "unset" apart from an explicit false.
   */
  Boolean getMetadataBoolean(final String metadataKey) {
    Preconditions.checkNotEmpty(metadataKey);
    Bundle metaData = getApplicationMetaData();
    if (metaData == null) {
      getMonitor().error().log("Failed to load metadata: Metadata bundle is null");
      return null;
    }
    if (!metaData.containsKey(metadataKey)) {
      return null;
    }
    // Bundle.getBoolean returns false when the key holds a non-boolean value.
    return metaData.getBoolean(metadataKey);
  }

  Integer getMetadataResourceId(final String key) {
    Preconditions.checkNotEmpty(key);
    Bundle metaData = getApplicationMetaData();
    if (metaData == null) {
      getMonitor().error().log("Failed to load metadata: Metadata bundle is null");
      return null;
    }
    if (!metaData.containsKey(key)) {
      return null;
    }
    // Bundle.getInt returns 0 when the key holds a non-integer value.
    return metaData.getInt(key);
  }

  /**
   * Null when the key is missing, the metadata cannot be loaded, or the resource id does not
   * resolve to a string array.
   */
  List getMetadataStringList(final String key) {
    Integer arrayResId = getMetadataResourceId(key);
    if (arrayResId == null) {
      return null;
    }
    try {
      String[] array = getContext().getResources().getStringArray(arrayResId);
      if (array == null) {
        return null;
      }
      return Arrays.asList(array);
    } catch (Resources.NotFoundException e) {
      getMonitor().error().log("Failed to load string array from metadata: resource not found", e);
      return null;
    }
  }

  public long getGmpVersion() {
    if (getBaseUtils().isPackageSide()) {
      return 224402;
    } else {
      return 75019;
    }
  }

  public long getConfigCacheTimeMillis() {
    return (Long) G.configCacheTimeMillis.get();
  }

  public long getRefreshBlockedConfigInterval() {
    return (Long) G.refreshBlockedConfigInterval.get();
  }

  /** Maximum allowed Conversions uploaded per one day. */
  public int getMaxConversionsPerDay(String packageName) {
    return getPhenotypeInt(packageName, G.uploadMaxConversionsPerDay);
  }

  /**
   * The maximum number of times the uploader will try to upload data when an Exception happens.
   */
  public int getUploadRetryCount() {
    // Clamped to [0, 20] retries.
    return Math.min(
        20,
        Math.max(0, (Integer) G.uploadRetryCount.get()));
  }

  /**
   * The maximum amount of time (in milliseconds) that the uploader will wait before trying to
   * upload again after a network error.
   */
  public long getUploadRetryMillis() {
    // Negative flag values are raised to 0.
    return Math.max(0L, (Long) G.uploadRetryTime.get());
  }

  /** Maximum data payload (bytes) to be uploaded to service at one time. */
  public int getUploadMaxSizeLimit(String packageName) {
    // Negative flag values are raised to 0; there is no upper bound.
    return Math.max(0, getPhenotypeInt(packageName, G.uploadMaxSizeLimit));
  }

  /** Maximum total number of bundles to be uploaded to service at one time. */
  public int getUploadMaxBundlesLimit(String packageName) {
    return getPhenotypeInt(packageName, G.uploadMaxBundlesLimit);
  }

  /** Maximum number of events to include in every bundle. */
  public int getMaxEventsPerBundle() {
    // At least 1, so a bundle always has room for an event even when the flag is 0 or negative.
    return Math.max(1, (Integer) G.uploadMaxEventsPerBundle.get());
  }

  public int getMaxErrorEventsPerDay(String packageName) {
    // Clamped to [0, 1000000].
    return Math.max(0, Math.min(1000000, getPhenotypeInt(packageName,
            G.uploadMaxErrorEventsPerDay)));
  }

  /** Maximum allowed public events uploaded per day. */
  public long getMaxPublicEventsPerDay() {
    // The flag holds an Integer, widened here to long.
    return (Integer) G.uploadMaxPublicEventsPerDay.get();
  }

  /** Maximum allowed realtime events uploaded per day. */
  public int getMaxRealtimeEventsPerDay(String packageName) {
    return getPhenotypeInt(packageName, G.uploadMaxRealtimeEventsPerDay);
  }

  /** Maximum allowed Events uploaded per day. */
  public long getMaxEventsPerDay() {
    // The flag holds an Integer, widened here to long.
    return (Integer) G.uploadMaxEventsPerDay.get();
  }

  /** Interval used when deleting stale data. */
  public long getStaleDataDeletionInterval() {
    return (Long) G.staleDataDeletionInterval.get();
  }

  /** The maximum time data can stay queued before upload. */
  public long getMaxQueueTime() {
    return (Long) G.uploadMaxQueueTime.get();
  }

  public long getMaxRunnableQueueSize() {
    return 1000;
  }

  /** Upload interval - the minimum amount of time (in milliseconds) between file uploads. */
  public long getUploadIntervalMillis() {
    return Math.max(0L, (Long) G.uploadInterval.get());
  }

  /** Realtime Upload interval - the minimum amount of time (in milliseconds) between real time events upload. */
  public long getRealtimeUploadIntervalMillis() {
    return Math.max(0L, (Long) G.realtimeUploadInterval.get());
  }

  /** Debug Upload interval - the minimum amount of time (in milliseconds) between debug events upload. */
  public long getDebugUploadIntervalMillis() {
    return Math.max(0L, (Long) G.debugUploadInterval.get());
  }

  /** The minimum delay interval for AlarmManager in milliseconds. */
  public long getMinAlarmManagerIntervalMillis() {
    return Math.max(0L, (Long) G.minAlarmManagerInterval.get());
  }

  /** Upload initial delay - the minimum amount of time (in milliseconds) before starting file uploads. */
  public long getUploadInitialDelayTimeMillis() {
    return Math.max(0L, (Long) G.uploadInitialDelayTime.get());
  }

  /** Upload backoff time in milliseconds. */
  public long getBackoffTimeMillis() {
    return Math.max(0L, (Long) G.uploadBackoffTime.get());
  }

  /** Minimum upload delay in milliseconds. */
  public long getMinUploadDelayMillis() {
    return Math.max(0L, (Long) G.minUploadDelayMillis.get());
  }

  /**
   * Http client connection timeout. How long to wait for the connection to establish.
   */
  long getHttpConnectionConnectTimeoutMillis() {
    // 1 minute is 60000 ms.
    return TimeUnit.MINUTES.toMillis(1L);
  }

  /**
   * Http client connection read timeout. How long to wait for the connection response.
   */
  long getHttpConnectionReadTimeoutMillis() {
    // 61 seconds is 61000 ms.
    return TimeUnit.SECONDS.toMillis(61L);
  }

  /** Upload bundle size limit (in bytes). */
  public int getMaxBundleSizeLimit() {
    // Negative flag values are raised to 0.
    return Math.max(0, (Integer) G.uploadMaxBundleSizeLimit.get());
  }

  /**
   * @return Upload window interval, in milliseconds.
   */
  public long getUploadWindowIntervalMillis() {
    return (Long) G.uploadWindowInterval.get();
  }

  /**
   * @return Monitoring sample period, in milliseconds.
   */
  public long getMonitoringSamplePeriodMillis() {
    return Math.max(0L, (Long) G.monitoringSamplePeriodMillis.get());
  }

  /** Checks at runtime whether this scion instance runs in a main process. */
  public boolean isMainProcess() {
    // Double-checked lazy init: null means not yet computed, so the check is repeated under the
    // lock to compute the value at most once per contention.
    if (isMainProcess == null) {
      synchronized (this) {
        if (isMainProcess == null) {
          final ApplicationInfo applicationInfo = getContext().getApplicationInfo();
          final String myProcessName = ProcessUtils.getMyProcessName();

          if (applicationInfo != null) {
            final String processName = applicationInfo.processName;
            isMainProcess = processName != null && processName.equals(myProcessName);
          }

          // Still null only when getApplicationInfo() returned null; the process is then treated
          // as the main one.
          if (isMainProcess == null) {
            // True is the default value.
            isMainProcess = true;
            getMonitor().error().log("My process not in the list of running processes");
          }
        }
      }
    }

    return isMainProcess;
  }

  /**
   * A null packageName skips the per-app lookup and uses the flag's default. Only the exact string
   * "1" passes true; any other non-empty value, including "true", passes false.
   */
  public boolean getPhenotypeBoolean(String packageName, G.Value value) {
    if (packageName == null) {
      return (Boolean) value.get();
    }
    String flagValue = remoteConfigValueGetter.getAppSetting(packageName, value.getKey());
    if (TextUtils.isEmpty(flagValue)) {
      return (Boolean) value.get();
    }
    return (Boolean) value.get("1".equals(flagValue));
  }

  /**
   * Clamps the flag into [min, max]; e.g. with 25 and 100, 150 gives 100 and -3 gives 25. Math.max
   * runs last, so min wins if min > max.
   */
  public int getPhenotypeInt(String packageName, G.Value value, int min, int max) {
    int flagValue = getPhenotypeInt(packageName, value);
    int clampedValue = Math.min(flagValue, max);
    return Math.max(clampedValue, min);
  }

  /**
   * Falls back to the flag's default on a null packageName, an empty or null app setting, or a
   * value that Integer.parseInt rejects.
   */
  public int getPhenotypeInt(String packageName, G.Value value) {
    if (packageName == null) {
      return (Integer) value.get();
    }
    String flagValue = remoteConfigValueGetter.getAppSetting(packageName, value.getKey());
    if (TextUtils.isEmpty(flagValue)) {
      return (Integer) value.get();
    }
    try {
      return (Integer) value.get(Integer.parseInt(flagValue));
    } catch (NumberFormatException e) {
      return (Integer) value.get();
    }
  }

  /**
   * Same fallback rules as getPhenotypeInt, parsed with Long.parseLong.
   */
  public long getPhenotypeLong(String packageName, G.Value value) {
    if (packageName == null) {
      return (Long) value.get();
    }
    String flagValue = remoteConfigValueGetter.getAppSetting(packageName, value.getKey());
    if (TextUtils.isEmpty(flagValue)) {
      return (Long) value.get();
    }
    try {
      return (Long) value.get(Long.parseLong(flagValue));
    } catch (NumberFormatException e) {
      return (Long) value.get();
    }
  }

  /**
   * Same fallback rules as getPhenotypeInt, parsed with Double.parseDouble.
   */
  public double getPhenotypeDouble(String packageName, G.Value value) {
    if (packageName == null) {
      return (Double) value.get();
    }
    String flagValue = remoteConfigValueGetter.getAppSetting(packageName, value.getKey());
    if (TextUtils.isEmpty(flagValue)) {
      return (Double) value.get();
    }

    try {
      return (Double) value.get(Double.parseDouble(flagValue));
    } catch (NumberFormatException e) {
      return (Double) value.get();
    }
  }

  /**
   * Unlike the other typed getters there is no empty check, so a null or empty app setting is
   * passed straight to value.get.
   */
  public String getPhenotypeString(String packageName, G.Value value) {
    if (packageName == null) {
      return (String) value.get();
    }
    String flagValue = remoteConfigValueGetter.getAppSetting(packageName, value.getKey());
    return (String) value.get(flagValue);
  }

  /**
   * Every later per-app flag lookup and app setting check goes through the getter set here.
   */
  void setRemoteConfigValueGetter(RemoteConfigValueGetter remoteConfigValueGetter) {
    this.remoteConfigValueGetter = remoteConfigValueGetter;
  }

  String getLoggingTag() {
    // The tag differs by side so log lines from the service and the client can be told apart.
    return getBaseUtils().isPackageSide() ? "FA-SVC" : "FA";
  }

  long getConnectionCacheTimeMillis() {
    return (Long) G.serviceIdleDisconnectMillis.get();
  }

  /**
   * Whether app measurement is explicitly marked lite in the manifest, or is not using local
   * dynamite.
   */
  boolean isExplicitlyLite() {
    // Only the manifest lookup is cached, with an unset value stored as false; the local dynamite
    // check runs on every call.
    if (explicitlyLite == null) {
      explicitlyLite = getMetadataBoolean("app_measurement_lite");
      if (explicitlyLite == null) {
        explicitlyLite = false;
      }
    }

    // Lite when either the manifest says so or local dynamite is not in use.
    return explicitlyLite || !scion.isUsingLocalDynamite();
  }
}
