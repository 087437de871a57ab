/*
 * Keeps the measurement component's persisted state in one private SharedPreferences file: session
 * checkpoints, consent, enablement flags, cached ids, default event parameters and a sampled
 * health-monitor value. The file is opened in onInitializeOnWorker, and most accessors reach it
 * through getSharedPrefs, which checks initialization and, outside tests, the worker thread. The
 * LongValue, StringValue, BooleanValue and BundleValue wrappers bind one key each, read it lazily
 * into memory and write through on set. RandomSample keeps one reservoir-sampled string and a
 * running count per sampling period, and hands them out once a period has ended.
 */
package com.google.android.gms.measurement.internal;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.internal.Preconditions;

import googledata.experiments.mobile.gmscore.measurement.features.FixSessionization;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Access class for the persisted config which is initialized lazily.
 */
class PersistedConfig extends ScionComponent {

  /**
   * Null until onInitializeOnWorker runs; isDeferredAnalyticsCollectionDefined reads it directly
   * and treats null as "not defined".
   */
  private SharedPreferences preferences;

  /**
   * In-memory cache of the advertising id and limit-ad-tracking flag, never persisted; the
   * expiration is measured on the elapsedRealtime clock.
   */
  private String adId;
  private long adIdExpiration;
  private boolean limitAdTracking;

  PersistedConfig(Scion scion) {
    super(scion);
  }

  @Override
  protected boolean onInitialize() {
    // Nothing to do here; opening the preferences file is deferred to the worker-thread
    // initialization below.
    return true;
  }

  @Override
  protected void onInitializeOnWorker() {
    preferences = getContext().getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);

    // Captures whether the flag existed before this run, so the first process start sees false and
    // every later start sees true.
    hasBeenOpened = preferences.getBoolean("has_been_opened", false);
    if (!hasBeenOpened) {
      SharedPreferences.Editor editor = preferences.edit();
      editor.putBoolean("has_been_opened", true);
      editor.apply();
    }

    // Built here rather than as a field because the period comes from config; the RandomSample
    // constructor rejects a period that is zero or negative.
    monitoringSample = new RandomSample("health_monitor", getConfig().getMonitoringSamplePeriodMillis());
  }

  /**
   * Returns the {@link android.content.SharedPreferences} for this class. Should
   * only be called after {@link #onInitializeOnWorker()}.
   */
  protected SharedPreferences getSharedPrefs() {
    // Test environments skip the thread check but still require initialization and a non-null
    // preferences object.
    if (!scion.isRunningInTestEnvironment()) {
      checkOnWorkerThread();
    }
    checkInitialized();
    Preconditions.checkNotNull(preferences);
    return preferences;
  }

  static final String PREFERENCES_NAME = "com.google.android.gms.measurement.prefs";

  public boolean hasBeenOpened;

  /**
   * Default timeout is 1800000 ms, that is 30 minutes.
   */
  public final LongValue sessionTimeoutDuration =
      new LongValue("session_timeout", 1800000L);
  public final BooleanValue startNewSession = new BooleanValue("start_new_session", true);
  /**
   * Stored under "last_pause_time"; isSessionExpiredOrNotExist compares against this checkpoint.
   */
  public final LongValue lastSessionCheckpointMillis = new LongValue("last_pause_time", 0);
  public final LongValue sessionId = new LongValue("session_id", 0);

  public final StringValue nonPersonalizedAdsProperty = new StringValue("non_personalized_ads", null);

  public final BooleanValue allowRemoteDynamite =
      new BooleanValue("allow_remote_dynamite", false);

  public final LongValue firstOpenTime = new LongValue("first_open_time", 0);
  public final LongValue appInstallTime = new LongValue("app_install_time", 0);
  public final StringValue appInstanceIdDiskCache = new StringValue("app_instance_id", null);

  public RandomSample monitoringSample;

  public BooleanValue appBackgrounded = new BooleanValue("app_backgrounded", false);

  public BooleanValue deepLinkRetrievalComplete =
      new BooleanValue("deep_link_retrieval_complete", false);

  public LongValue deepLinkRetrievalAttempts =
      new LongValue("deep_link_retrieval_attempts", 0);

  public final StringValue firebaseFeatureRollouts = new StringValue("firebase_feature_rollouts", null);

  public final StringValue deferredAttributionCache = new StringValue("deferred_attribution_cache", null);

  public final LongValue deferredAttributionCacheTimestamp =
      new LongValue("deferred_attribution_cache_timestamp", 0);

  public final BundleValue defaultEventParameters = new BundleValue("default_event_parameters", null);

  /**
   * Resets first-open time to timeMillis and clears session id, feature rollouts, attribution
   * cache and default event parameters; fromDeletion decides whether collection is marked
   * deferred.
   */
  protected void resetAnalyticsData(long timeMillis, boolean fromDeletion) {
    firstOpenTime.set(timeMillis);
    // Only writes when a rollout value is present, avoiding a needless preferences write.
    if (!TextUtils.isEmpty(getPersistedConfig().firebaseFeatureRollouts.get())) {
      firebaseFeatureRollouts.set(null);
    }
    // A zero checkpoint makes isSessionExpiredOrNotExist true for any timestamp above the timeout,
    // forcing a new session.
    if (FixSessionization.compiled()
      && getConfig().getFlag(G.enableSessionCheckOnResetAndEnable)) {
        lastSessionCheckpointMillis.set(0);
    }
    sessionId.set(0);
    // Reset the deferred analytics collection
    if (!getConfig().isCollectionDeactivated()) {
      // Not from deletion marks collection deferred (true); from deletion clears the deferral.
      updateDeferredAnalyticsCollection(!fromDeletion);
    }
    // Clear persisted session attribution
    deferredAttributionCache.set(null);
    deferredAttributionCacheTimestamp.set(0);
    // Clear stored default event parameters
    defaultEventParameters.set(null);
  }

  /**
   * Example with timeout 1800000 and checkpoint 1000000: timestamp 2800001 gives 1000001 >
   * 1000000, so expired; 2800000 gives equality, so not expired.
   */
  boolean isSessionExpiredOrNotExist(long timestamp) {
    return timestamp - sessionTimeoutDuration.get() > lastSessionCheckpointMillis.get();
  }

  boolean isDeferredAnalyticsCollection() {
    checkOnWorkerThread();
    // Absent key reads as false, meaning not deferred.
    return getSharedPrefs().getBoolean("deferred_analytics_collection", false);
  }

  boolean isDeferredAnalyticsCollectionDefined() {
    return preferences == null ? false : preferences.contains("deferred_analytics_collection");
  }

  void updateDeferredAnalyticsCollection(boolean isDeferred) {
    checkOnWorkerThread();
    getMonitor()
        .verbose()
        .log("App measurement setting deferred collection", isDeferred);
    SharedPreferences.Editor editor = getSharedPrefs().edit();
    editor.putBoolean("deferred_analytics_collection", isDeferred);
    editor.apply();
  }

  /** Gets the cached app id for the AdMob app id lookup feature. */
  String getCachedAdMobAppId() {
    checkOnWorkerThread();
    return getSharedPrefs().getString("admob_app_id", null);
  }

  /** Sets the cached app id for the AdMob app id lookup feature. */
  void setCachedAdMobAppId(String adMobAppId) {
    checkOnWorkerThread();
    SharedPreferences.Editor editor = getSharedPrefs().edit();
    editor.putString("admob_app_id", adMobAppId);
    editor.apply();
  }

  /** Gets the cached GMP app id. */
  String getCachedGmpAppId() {
    checkOnWorkerThread();
    return getSharedPrefs().getString("gmp_app_id", null);
  }

  /** Sets the cached GMP app id. */
  void setCachedGmpAppId(String gmpAppId) {
    checkOnWorkerThread();
    SharedPreferences.Editor editor = getSharedPrefs().edit();
    editor.putString("gmp_app_id", gmpAppId);
    editor.apply();
  }

  ConsentSettings getConsent() {
    checkOnClientSide();
    checkOnWorkerThread();
    // With nothing stored, settings are parsed from "G1"; the matching absent source is 100.
    return ConsentSettings.fromGcsParam(
        getSharedPrefs().getString("consent_settings", "G1"));
  }

  public int getConsentSource() {
    checkOnClientSide();
    checkOnWorkerThread();
    return getSharedPrefs().getInt("consent_source", 100);
  }

  /**
   * Returns the advertising id and the limit ad tracking setting, cached until the
   * configured expiration. On failure the id is empty.
   */
  Pair<String, Boolean> getResettableDeviceIdAndLimitedAdTracking(String appId) {
    checkOnWorkerThread();
    long now = getClock().elapsedRealtime();
    // Cache hit; because adId becomes "" on failure, a failed lookup is also served from cache
    // until it expires.
    if (adId != null && now < adIdExpiration) {
      return new Pair<>(adId, limitAdTracking);
    }
    // Expiration is set before the fetch, so a failing lookup is not retried until the cache
    // period passes.
    adIdExpiration = now + getConfig().getAdIdCacheTimeMillis(appId);
    // The version-check skip is switched off again after the try block, on both the success and
    // the caught-exception path.
    AdvertisingIdClient.setShouldSkipGmsCoreVersionCheck(true);
    try {
      AdvertisingIdClient.Info advertisingIdInfo = AdvertisingIdClient.getAdvertisingIdInfo(getContext());
      // Reset before reading so a null id yields "" rather than a stale id; on failure
      // limitAdTracking keeps its previous value.
      adId = "";
      String id = advertisingIdInfo.getId();
      if (id != null) {
        adId = id;
      }
      limitAdTracking = advertisingIdInfo.isLimitAdTrackingEnabled();
    } catch (Exception e) {
      getMonitor().debug().log("Unable to get advertising id", e);
      adId = "";
    }
    AdvertisingIdClient.setShouldSkipGmsCoreVersionCheck(false);
    return new Pair<>(adId, limitAdTracking);
  }

  boolean setConsent(ConsentSettings consentSettings, int source) {
    checkOnClientSide();
    checkOnWorkerThread();

    // Settings and source are written in one editor so they always stay paired; the return value
    // tells the caller whether anything was stored.
    if (shouldConsentSourceReplaceStoredConsent(source)) {
      SharedPreferences.Editor editor = getSharedPrefs().edit();
      editor.putString("consent_settings", consentSettings.toGcsParam());
      editor.putInt("consent_source", source);
      editor.apply();
      return true;
    }
     return false;
  }

  boolean shouldConsentSourceReplaceStoredConsent(int source) {
    // A missing source reads as 100, the same default getConsentSource uses.
    int oldSource = getSharedPrefs().getInt("consent_source", 100);
    return ConsentSettings.isConsentSourceHigherPrecedence(source, oldSource);
  }
  Boolean getUseService() {
    checkOnWorkerThread();
    // Three states: null means the preference was never written.
    if (!getSharedPrefs().contains("use_service")) {
      return null;
    }
    return getSharedPrefs().getBoolean("use_service", false);
  }

  void setUseService(boolean useService) {
    checkOnWorkerThread();
    SharedPreferences.Editor editor = getSharedPrefs().edit();
    editor.putBoolean("use_service", useService);
    editor.apply();
  }

  void setMeasurementEnabledFromApi(Boolean measurementEnabled) {
    checkOnClientSide();
    checkOnWorkerThread();
    SharedPreferences.Editor editor = getSharedPrefs().edit();
    // Passing null removes the key, so isMeasurementEnabledFromApi then returns null.
    if (measurementEnabled != null) {
      editor.putBoolean("measurement_enabled_from_api", measurementEnabled);
    } else {
      editor.remove("measurement_enabled_from_api");
    }
    editor.apply();
  }

  Boolean isMeasurementEnabledFromApi() {
    checkOnClientSide();
    checkOnWorkerThread();
    if (getSharedPrefs().contains("measurement_enabled_from_api")) {
      // The default true is never used because presence was checked first.
      return getSharedPrefs().getBoolean("measurement_enabled_from_api", true);
    }
    return null;
  }

  void setMeasurementEnabled(Boolean measurementEnabled) {
    checkOnWorkerThread();
    SharedPreferences.Editor editor = getSharedPrefs().edit();
    if (measurementEnabled != null) {
      editor.putBoolean("measurement_enabled", measurementEnabled);
    } else {
      editor.remove("measurement_enabled");
    }
    editor.apply();
  }

  Boolean isMeasurementEnabledInSharedPrefs() {
    checkOnWorkerThread();
    if (getSharedPrefs().contains("measurement_enabled")) {
      return getSharedPrefs().getBoolean("measurement_enabled", true);
    }
    return null;
  }

  /**
   * Returned by pickRandomSampleAndClear when a period ended with nothing sampled, unlike null,
   * which means no finished period.
   */
  static final Pair<String, Long> NO_ERRORS = new Pair<>("", 0L);

  void clearExceptEnabled() {
    checkOnWorkerThread();
    // Read before clearing because clear removes this key along with every other one.
    Boolean enabled = isMeasurementEnabledInSharedPrefs();
    SharedPreferences.Editor editor = getSharedPrefs().edit();
    editor.clear();
    editor.apply();
    if (enabled != null) {
      setMeasurementEnabled(enabled);
    }
  }

  /**
   * Returns the version stored before this call (null on first use) and records the current one
   * only when it is non-empty and different.
   */
  protected String getAndSetOsVersion() {
    checkOnWorkerThread();

    String previousVersion = getSharedPrefs().getString("previous_os_version", null);
    String currentVersion = getEnvironmentInfo().getOsVersion();

    if (!TextUtils.isEmpty(currentVersion) && !currentVersion.equals(previousVersion)) {
      SharedPreferences.Editor editor = getSharedPrefs().edit();
      editor.putString("previous_os_version", currentVersion);
      editor.apply();
    }

    return previousVersion;
  }

  /**
   * Reads its key once into memory; set applies the write and updates the cached value. set does
   * not mark it loaded, so a first get afterwards reads the preferences, which already hold the
   * applied value.
   */
  public final class LongValue {
    private final String key;
    private final long defaultValue;
    private long value;
    private boolean loaded;

    public LongValue(String key, long defaultValue) {
      Preconditions.checkNotEmpty(key);
      this.key = key;
      this.defaultValue = defaultValue;
    }

    private void ensureLoaded() {
      if (loaded) {
        return;
      }
      loaded = true;
      this.value = getSharedPrefs().getLong(key, defaultValue);
    }

    public long get() {
      ensureLoaded();
      return this.value;
    }

    public void set(long newValue) {
      SharedPreferences.Editor editor = getSharedPrefs().edit();
      editor.putLong(key, newValue);
      editor.apply();
      value = newValue;
    }
  }

  /**
   * Same lazy-load and write-through scheme as LongValue; a null default makes get return null for
   * an absent key.
   */
  public final class StringValue {
    private final String key;
    private final String defaultValue;
    private String value;
    private boolean loaded;

    public StringValue(String key, String defaultValue) {
      Preconditions.checkNotEmpty(key);
      this.key = key;
      this.defaultValue = defaultValue;
    }

    private void ensureLoaded() {
      if (loaded) {
        return;
      }
      loaded = true;
      value = getSharedPrefs().getString(key, defaultValue);
    }

    public String get() {
      ensureLoaded();
      return value;
    }

    public void set(String newValue) {
      SharedPreferences.Editor editor = getSharedPrefs().edit();
      editor.putString(key, newValue);
      editor.apply();
      value = newValue;
    }
  }

  /**
   * Same lazy-load and write-through scheme as LongValue, for booleans.
   */
  public final class BooleanValue {
    private final String key;
    private final boolean defaultValue;
    private boolean value;
    private boolean loaded;

    public BooleanValue(String key, boolean defaultValue) {
      Preconditions.checkNotEmpty(key);
      this.key = key;
      this.defaultValue = defaultValue;
    }

    private void ensureLoaded() {
      if (loaded) {
        return;
      }
      loaded = true;
      value = getSharedPrefs().getBoolean(key, defaultValue);
    }

    public boolean get() {
      ensureLoaded();
      return this.value;
    }

    public void set(boolean newValue) {
      SharedPreferences.Editor editor = getSharedPrefs().edit();
      editor.putBoolean(key, newValue);
      editor.apply();
      this.value = newValue;
    }
  }

  /**
   * Persists a Bundle as a JSON string; only String, Long and Double values survive the round
   * trip.
   */
  public final class BundleValue {
    private final String key;
    private Bundle value;
    private final Bundle defaultValue;

    public BundleValue(String key, Bundle defaultValue) {
      Preconditions.checkNotEmpty(key);
      this.key = key;
      // A null default becomes an empty Bundle, so get never returns null.
      this.defaultValue = defaultValue == null ? new Bundle() : defaultValue;
    }

    /**
     * Encodes each entry as an object with name, text value and type tag, e.g. a String "x" under
     * "a" and 5L under "b" give [{"n":"a","v":"x","t":"s"},{"n":"b","v":"5","t":"l"}]. Null values
     * and other types are left out.
     */
    private String bundleToJSONString(Bundle bundle) {
      JSONArray arr = new JSONArray();
      for (String key : bundle.keySet()) {
        Object value = bundle.get(key);
        if (value != null) {
          try {
            JSONObject object = new JSONObject();
            object.put("n", key);
            // Stored as text; ensureLoaded parses it back according to the "t" tag.
            object.put("v", String.valueOf(value));

            if (value instanceof String) {
              object.put("t", "s");
            } else if (value instanceof Long) {
              object.put("t", "l");
            } else if (value instanceof Double) {
              object.put("t", "d");
            } else {
              getMonitor()
                  .error()
                  .log("Cannot serialize bundle value to SharedPreferences. Type", value.getClass());
              continue;
            }

            arr.put(object);
          } catch (JSONException shouldNotHappen) {
            getMonitor()
                .error()
                .log("Cannot serialize bundle value to SharedPreferences", shouldNotHappen);
          }
        }
      }
      return arr.toString();
    }

    private void ensureLoaded() {
      // A non-null value means already loaded; since the fallback default is non-null, loading
      // happens at most once.
      if (value != null) {
        return;
      }

      String valueFromPreferences = getSharedPrefs().getString(key, null);
      if (valueFromPreferences != null) {
        try {
          Bundle bundle = new Bundle();
          JSONArray arr = new JSONArray(valueFromPreferences);
          for (int i = 0; i < arr.length(); i++) {
            // Per-entry try, so a malformed entry or unparsable number drops only that entry.
            try {
              JSONObject object = arr.getJSONObject(i);
              String name = object.getString("n");
              String type = object.getString("t");

              switch (type) {
                case "s":
                  bundle.putString(name, object.getString("v"));
                  break;
                case "l":
                  bundle.putLong(name, Long.parseLong(object.getString("v")));
                  break;
                case "d":
                  bundle.putDouble(name, Double.parseDouble(object.getString("v")));
                  break;
                default:
                  getMonitor()
                      .error()
                      .log("Unrecognized persisted bundle type. Type", type);
                  break;
              }
            } catch (JSONException | NumberFormatException e) {
              getMonitor()
                  .error()
                  .log("Error reading value from SharedPreferences. Value dropped");
            }
          }
          value = bundle;
        } catch (JSONException e) {
          getMonitor()
              .error()
              .log("Error loading bundle from SharedPreferences. Values will be lost");
        }
      }
      if (value == null) {
        value = defaultValue;
      }
    }

    public Bundle get() {
      ensureLoaded();
      return value;
    }

    public void set(Bundle newValue) {
      // Null is treated as empty, and an empty bundle removes the key so a later load returns the
      // default.
      if (newValue == null) {
        newValue = new Bundle();
      }
      SharedPreferences.Editor editor = getSharedPrefs().edit();
      if (newValue.size() == 0) {
        editor.remove(key);
      } else {
        editor.putString(key, bundleToJSONString(newValue));
      }
      editor.apply();
      value = newValue;
    }
  }

  /**
   * Keeps keys baseName:start, :count and :value; submitSample does reservoir sampling so each
   * submission is kept with probability proportional to its increment.
   */
  public final class RandomSample {
    final String startTimePreferenceName;
    private final String valuePreferenceName;
    private final String countPreferenceName;
    private final long samplingPeriodMillis;

    private RandomSample(String baseName, long samplingPeriodMilis) {
      Preconditions.checkNotEmpty(baseName);
      Preconditions.checkArgument(samplingPeriodMilis > 0);
      this.startTimePreferenceName = baseName + ":start";
      this.countPreferenceName = baseName + ":count";
      this.valuePreferenceName = baseName + ":value";
      this.samplingPeriodMillis = samplingPeriodMilis;
    }

    private long elapsedSinceStart() {
      checkOnWorkerThread();
      long start = getStartTimeMillis();
      // A missing start time begins a new period now and reports zero elapsed.
      if (start == 0) {
        startPeriod();
        return 0;
      }
      // The absolute value keeps elapsed time positive if the wall clock moved backwards.
      return Math.abs(start - getClock().currentTimeMillis());
    }

    private long getStartTimeMillis() {
      return getSharedPrefs().getLong(this.startTimePreferenceName, 0);
    }

    private void startPeriod() {
      checkOnWorkerThread();
      long now = getClock().currentTimeMillis();
      SharedPreferences.Editor editor = getSharedPrefs().edit();
      editor.remove(countPreferenceName);
      editor.remove(valuePreferenceName);
      editor.putLong(startTimePreferenceName, now);
      editor.apply();
    }

    public Pair<String, Long> pickRandomSampleAndClear() {
      checkOnWorkerThread();
      long elapsed = elapsedSinceStart();

      // With a 1000 ms period: elapsed 600 returns null; 2500 exceeds two periods, so the stale
      // sample is discarded and a new period started; 1500 returns the sample and restarts.
      if (elapsed < samplingPeriodMillis) {
        return null;
      } else if (elapsed > samplingPeriodMillis + samplingPeriodMillis) {
        startPeriod();
        return null;
      }

      String value = getSharedPrefs().getString(this.valuePreferenceName, null);
      long count = getSharedPrefs().getLong(countPreferenceName, 0);

      startPeriod();

      // A finished period with no submissions yields NO_ERRORS rather than null.
      if (value == null || count <= 0) {
        return NO_ERRORS;
      } else {
        return new Pair<>(value, count);
      }
    }

    public void submitSample(String pickedValueOfElement) {
      submitSample(pickedValueOfElement, 1);
    }

    public void submitSample(String pickedValueOfElement, long valueIncrement) {
      checkOnWorkerThread();
      long startTimeMillis = getStartTimeMillis();
      // Ensures a period exists so the first sample is tied to a start time.
      if (startTimeMillis == 0) {
        startPeriod();
      }
      String otherValue = pickedValueOfElement == null ? "" : pickedValueOfElement;
      long otherCount = getSharedPrefs().getLong(countPreferenceName, 0);

      // First sample of a period is stored directly with count equal to its increment.
      if (otherCount <= 0) {
        SharedPreferences.Editor editor = getSharedPrefs().edit();
        editor.putString(valuePreferenceName, otherValue);
        editor.putLong(countPreferenceName, valueIncrement);
        editor.apply();
        return;
      }

      // Replace the stored value with probability valueIncrement / newCount.
      long secureRandomLong = getUtils().getSecureRandom().nextLong() & Long.MAX_VALUE;
      long newCount = otherCount + valueIncrement;
      boolean replaceValue = secureRandomLong < Long.MAX_VALUE / newCount * valueIncrement;

      SharedPreferences.Editor editor = getSharedPrefs().edit();
      if (replaceValue) {
        editor.putString(valuePreferenceName, otherValue);
      }
      // The count grows even when the stored value is kept, so it always totals the period's
      // increments.
      editor.putLong(countPreferenceName, newCount);
      editor.apply();
    }
  }

}
