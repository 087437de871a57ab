/*
 * Builds and owns one process-wide measurement instance and the components it is made of.
 * getInstance creates it once through a ScionFactory. The constructor creates and initializes most
 * components at once, then queues one worker-thread task that creates the rest (environment info,
 * identity, local database, service client) and runs start(). start() applies consent defaults,
 * stores the first open time, checks that uploading is possible and begins app-launch and session
 * work. Getters check that a component was created or initialized and throw IllegalStateException
 * otherwise, so getters for worker-built components fail until that task has run.
 */
package com.google.android.gms.measurement.internal;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.common.util.Clock;
import com.google.android.gms.common.wrappers.Wrappers;
import com.google.android.gms.measurement.api.internal.InitializationParams;
import com.google.android.libraries.phenotype.client.PhenotypeFlagInitializer;

import googledata.experiments.mobile.gmscore.measurement.features.FirebaseFeatureRolloutV1;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The factory builds each component with this instance passed in; initializeOnWorker compares
 * componentsCount with initializedComponents to detect components that never finished
 * initializing.
 */
public class Scion implements ScionComponents {
  /**
   * When non-null, getInstance uses this factory instead of building a new ScionFactory, and first
   * hands it the initialization params.
   */
  private static ScionFactory defaultFactory;
  private final BaseUtils baseUtils;
  private final Context context;
  private final String customAppId;
  private final String customAppIdOrigin;
  private final String customLogTag;
  private final boolean usingLocalDynamite;
  /**
   * Volatile because getInstance may update it on a caller thread while getCollectionStateCode
   * reads it on the worker; null means no default was given, and collection then counts as
   * enabled.
   */
  private volatile Boolean defaultDataCollectionEnabled;
  private final String originalPackageName;
  /**
   * Starts true in the constructor; its accessors check that they run on the worker thread, and
   * getCollectionStateCode returns 8 while it is false.
   */
  private volatile boolean enabledFromStorageConsentAndOldService;

  /**
   * Each stays null unless extraParameters held a Boolean under its key; null means no override at
   * that level of getCollectionStateCode.
   */
  @Nullable protected Boolean initializationParamsMeasurementEnabled;
  @Nullable protected Boolean initializationParamsMeasurementDeactivated;

  /**
   * Passes null params and timestamp, so a first call builds the instance with no custom app id
   * and the clock's current time.
   */
  public static Scion getInstance(Context context) {
    return getInstance(context, null, null);
  }

  /**
   * Volatile so the unsynchronized first null check in getInstance sees a fully published
   * instance.
   */
  private static volatile Scion singleton;

  /**
   * Wraps the values in InitializationParams with zero versions, local dynamite on and no log tag;
   * if either customAppId or customAppIdOrigin is null, the next overload discards both.
   */
  public static Scion getInstance(Context context, String customAppId, String customAppIdOrigin,
      Bundle extraParameters) {
    return getInstance(context,
        new InitializationParams(
            /* gmpVersion= */ 0,
            /* dynamiteVersion= */ 0,
            /* usingLocalDynamite= */ true,
            /* logTag= */ null,
            customAppId,
            customAppIdOrigin,
            extraParameters,
            null),
        null);
  }

  public static Scion getInstance(Context context, @Nullable InitializationParams initializationParams, @Nullable Long instantiationTimestamp) {
    // A custom app id is kept only together with its origin: for example customAppId "x" with a
    // null origin becomes params with both null, while versions, log tag and extras are kept.
    if (initializationParams != null
        && (initializationParams.origin == null
            || initializationParams.customAppId == null)) {
      initializationParams =
          new InitializationParams(
              initializationParams.gmpVersion,
              initializationParams.dynamiteVersion,
              initializationParams.usingLocalDynamite,
              initializationParams.logTag,
              null,
              null,
              initializationParams.extraParameters,
              null);
    }
    Preconditions.checkNotNull(context);
    Preconditions.checkNotNull(context.getApplicationContext());
    // Double-checked locking: only the first successful call builds the instance; later calls
    // reuse it and ignore every param except the data collection default below.
    if (singleton == null) {
      synchronized (Scion.class) {
        if (singleton == null) {
          ScionFactory factory;
          if (defaultFactory != null) {
            factory = defaultFactory;
            factory.setInitializationParams(initializationParams);
          } else {
            factory = new ScionFactory(context, initializationParams, instantiationTimestamp);
          }
          singleton = factory.createScion();
        }
      }
    } else {
      // On an existing instance, only "dataCollectionDefaultEnabled" from extraParameters still
      // has an effect, through setDefaultDataCollectionEnabled.
      if (initializationParams != null
          && initializationParams.extraParameters != null
          && initializationParams.extraParameters.containsKey("dataCollectionDefaultEnabled")) {
        Preconditions.checkNotNull(singleton);
        singleton.setDefaultDataCollectionEnabled(
            initializationParams.extraParameters.getBoolean("dataCollectionDefaultEnabled"));
      }
    }
    Preconditions.checkNotNull(singleton);
    return singleton;
  }

  private EnvironmentInfo environmentInfo;
  private final ScionFrontend frontend;
  private final Clock clock;
  final long singletonInstantiationTime;
  private final Config config;
  private final Monitor monitor;
  private final ScionNetwork network;
  private final Scheduler scheduler;
  private final Utils utils;
  private final ScreenService screenService;
  private final PersistedConfig persistedConfig;
  private final SessionController sessionController;
  private Identity identity;
  private LocalDatabase localDatabase;
  private ServiceClient serviceClient;
  private final LogFormatUtils logFormatUtils;
  private final AdExposureReporter adExposureReporter;
  private int componentsCount;
  private boolean initialized;
  private AtomicInteger initializedComponents;
  private Boolean isUploadingPossible;
  private long lastUploadingPossibleCheck;

  /**
   * Caches the result: recomputed when never computed, or when the last result was false and more
   * than 1000 ms have passed. A true result is kept for good. Example: false at elapsed 5000 ms,
   * so a call at 5800 returns the cached false and a call at 6100 checks again.
   */
  protected boolean isUploadingPossible() {
    checkInitialized();
    checkOnWorkerThread();
    if (isUploadingPossible == null
        || lastUploadingPossibleCheck == 0
        || (isUploadingPossible != null
            && !isUploadingPossible
            && Math.abs(getClock().elapsedRealtime() - lastUploadingPossibleCheck) > 1000)) {
      lastUploadingPossibleCheck = getClock().elapsedRealtime();

      // Package side is always treated as able to upload, without any permission or app id check.
      if (getBaseUtils().isPackageSide()) {
        isUploadingPossible = Boolean.valueOf(true);
        return true;
      }

      // Needs both permissions plus one of: an instant-app caller, an explicitly lite config, or
      // both the receiver and the service enabled.
      isUploadingPossible = Boolean.valueOf(
          getUtils().hasPermission("android.permission.INTERNET")
          && getUtils().hasPermission("android.permission.ACCESS_NETWORK_STATE")
          && (Wrappers.packageManager(getContext()).isCallerInstantApp()
            || getConfig().isExplicitlyLite() 
            || (Utils.isReceiverEnabled(getContext())
                && Utils.isServiceEnabled(getContext(), false))));
      // Even with permissions in place, uploading also needs a GMP app id that passes
      // checkGmpAppId or a non-empty AdMob app id.
      if (isUploadingPossible == Boolean.valueOf(true)) {
        isUploadingPossible =
            Boolean.valueOf(
                getUtils()
                        .checkGmpAppId(getIdentity().getGmpAppId(), getIdentity().getAdMobAppId())
                    || !TextUtils.isEmpty(getIdentity().getAdMobAppId()));
      }
    }
    return isUploadingPossible.booleanValue();
  }

  void checkOnPackageSide() {
    if (!getBaseUtils().isPackageSide()) {
      throw new IllegalStateException("Unexpected call on client side");
    }
  }

  /**
   * Order matters: the clock must exist before singletonInstantiationTime is derived. Each
   * component is assigned to its field only after its initialize() returns, so a field is either
   * null or holds an initialized component.
   */
  Scion(ScionFactory factory) {
    initialized = false;
    initializedComponents = new AtomicInteger(0);

    Preconditions.checkNotNull(factory);

    baseUtils = factory.createBaseUtils(factory.context);
    G.GHelper.setBaseUtils(baseUtils);

    context = factory.context;
    customAppId = factory.customAppId;
    customAppIdOrigin = factory.customAppIdOrigin;
    customLogTag = factory.customLogTag;
    usingLocalDynamite = factory.usingLocalDynamite;

    defaultDataCollectionEnabled = factory.defaultDataCollectionEnabled;
    originalPackageName = factory.originalPackageName;
    enabledFromStorageConsentAndOldService = true;

    // Extra values of any type other than Boolean are ignored and leave the override null.
    if (factory.initializationParams != null && factory.initializationParams.extraParameters != null) {
      Object obj = factory.initializationParams.extraParameters
          .get("measurementEnabled");
      if (obj instanceof Boolean) {
        initializationParamsMeasurementEnabled = (Boolean) obj;
      }
      obj = factory.initializationParams.extraParameters
          .get("measurementDeactivated");
      if (obj instanceof Boolean) {
        initializationParamsMeasurementDeactivated = (Boolean) obj;
      }
    }

    PhenotypeFlagInitializer.maybeInit(context);
    clock = factory.createClock(this);
    // A timestamp supplied through the factory wins; otherwise the clock's current time is used.
    // This value later seeds firstOpenTime and consent timestamps.
    singletonInstantiationTime =
        (factory.instantiationTimestamp != null)
            ? factory.instantiationTimestamp.longValue()
            : clock.currentTimeMillis();
    config = factory.createConfig(this);

    PersistedConfig persistedConfig =
        factory.createPersistedConfig(this); 
    persistedConfig.initialize();
    this.persistedConfig = persistedConfig;

    Monitor monitor =
        factory.createMonitor(this); 
    monitor.initialize();
    this.monitor = monitor;

    Utils utils =
        factory.createUtils(this); 
    utils.initialize();
    this.utils = utils;

    logFormatUtils =
        factory.createLogFormatUtils(this);

    adExposureReporter =
        factory.createAdExposureReporter(this);

    ScreenService screenService =
        factory.createScreenService(this); 
    screenService.initialize();
    this.screenService = screenService;

    ScionFrontend frontend =
        factory.createFrontend(this); 
    frontend.initialize();
    this.frontend = frontend;

    SessionController sessionController =
        factory.createSessionController(this); 
    sessionController.initialize();
    this.sessionController = sessionController;

    ScionNetwork network =
        factory.createScionNetwork(this); 
    network.initialize();
    this.network = network;

    Scheduler scheduler =
        factory.createScheduler(this); 
    scheduler.initialize();
    this.scheduler = scheduler;

    // The lifecycle listener flag is true when no params were given or dynamiteVersion is 0.
    initializeActivityLifecycleListener(
        factory.initializationParams == null 
            || factory.initializationParams.dynamiteVersion == 0);

    // Both steps run in the same worker task, so start() always sees the components that
    // initializeOnWorker creates.
    this.scheduler.runOnWorker(
        new Runnable() {
          @Override
          public void run() {
            initializeOnWorker(factory);
            start(factory.initializationParams);
          }
        });
  }

  /**
   * Skipped on package side and in a test environment; otherwise the listener is installed only
   * when the application context is an Application, and a warning is logged if it is not.
   */
  private void initializeActivityLifecycleListener(boolean setActivityLifecycleListener) {
    if (getBaseUtils().isPackageSide()
        || isRunningInTestEnvironment()) {
      return;
    }

    if (context.getApplicationContext() instanceof Application) {
      getFrontend().setActivityLifecycleListener(setActivityLifecycleListener);
    } else {
      getMonitor().warn().log("Application context is not an Application");
    }
  }

  public void checkOnWorkerThread() {
    getScheduler().checkOnWorkerThread();
  }

  /**
   * Runs once, on the worker, right after construction. It sets initialized, which
   * isUploadingPossible and start() depend on.
   */
  @WorkerThread
  private void initializeOnWorker(ScionFactory factory) {
    checkOnWorkerThread();

    getConfig().getLoggingTag();

    EnvironmentInfo environmentInfo = factory.createEnvironmentInfo(this);
    environmentInfo.initialize();
    this.environmentInfo = environmentInfo;

    Identity identity = factory.createIdentity(this);
    identity.initialize();
    this.identity = identity;

    LocalDatabase localDatabase = factory.createLocalDatabase(this); 
    localDatabase.initialize();
    this.localDatabase = localDatabase;

    ServiceClient serviceClient = factory.createServiceClient(this);
    serviceClient.initialize();
    this.serviceClient = serviceClient;

    // Second-phase setup runs only after all four worker-built components are assigned, because it
    // may reach them through the getters.
    utils.initializeOnWorker();
    persistedConfig.initializeOnWorker();
    identity.initializeOnWorker();
    getMonitor().info().log("App measurement initialized, version", getConfig().getGmpVersion());

    if (!getBaseUtils().isPackageSide()) {
      getMonitor().info().log("To enable debug logging run: adb shell setprop log.tag.FA VERBOSE");
    }

    if (!getBaseUtils().isPackageSide()) {
      String appId = identity.getAppId();
      if (isFullFirebaseSdk()) {
        if (getUtils().isAppInDebugMode(appId)) {
          getMonitor().info().log("Faster debug mode event logging enabled. To disable, run:\n"
                  + "  adb shell setprop debug.firebase.analytics.app .none.");
        } else {
          getMonitor().info().log("To enable faster debug mode event logging run:\n"
                + "  adb shell setprop debug.firebase.analytics.app " + appId);
        }
      }
    }

    getMonitor().debug().log("Debug-level message logging enabled");
    // A count mismatch is only logged; initialized is still set to true.
    if (componentsCount != initializedComponents.get()) {
      getMonitor().error().log("Not all components initialized", Integer.valueOf(componentsCount),
          Integer.valueOf(initializedComponents.get()));
    }
    initialized = true;
  }

  /**
   * Both overloads throw for a missing component and for one whose isInitialized() is false,
   * naming its class in the message.
   */
  private void checkInitialized(ApiComponent apiComponent) {
    if (apiComponent == null) {
      throw new IllegalStateException("Component not created");
    }
    if (!apiComponent.isInitialized()) {
      throw new IllegalStateException("Component not initialized: " + apiComponent.getClass());
    }
  }

  private void checkInitialized(ScionComponent scionComponent) {
    if (scionComponent == null) {
      throw new IllegalStateException("Component not created");
    }
    if (!scionComponent.isInitialized()) {
      throw new IllegalStateException("Component not initialized: " + scionComponent.getClass());
    }
  }

  /**
   * Checks only that the component exists, not that it is initialized; getUtils,
   * getPersistedConfig and getAdExposureReporter use this looser check.
   */
  private void checkCreated(ScionBase component) {
    if (component == null) {
      throw new IllegalStateException("Component not created");
    }
  }

  private void checkCreated(ApiBase apiComponent) {
    if (apiComponent == null) {
      throw new IllegalStateException("Component not created");
    }
  }

  private void checkInitialized() {
    if (!initialized) {
      throw new IllegalStateException("AppMeasurement is not initialized");
    }
  }

  /**
   * Runs on the worker after initializeOnWorker; every step here depends on worker-built
   * components such as identity and the service client.
   */
  @WorkerThread
  protected void start(InitializationParams initializationParams) {
    checkOnWorkerThread();

    if (!getBaseUtils().isPackageSide()) {
      // The consent stored in persisted config is the fallback when no branch below picks a new
      // consent.
      ConsentSettings consentSettings = getPersistedConfig().getConsent();
      int source = getPersistedConfig().getConsentSource();
      Boolean adStorage = getConfig().isAdsStorageAllowedByDefault();
      Boolean analyticsStorage = getConfig().isAnalyticsStorageAllowedByDefault();
      // Consent to apply on top of the stored one, if any
      ConsentSettings consent = null;
      // Passed to shouldConsentSourceReplaceStoredConsent and setConsent; the branches below
      // change it to 30 or 100.
      int consentSource = -10;
      // Config defaults are applied only when at least one storage default is set and persisted
      // config lets source -10 replace what is stored.
      if ((adStorage != null || analyticsStorage != null)
          && getPersistedConfig().shouldConsentSourceReplaceStoredConsent(consentSource)) {
        consent = new ConsentSettings(adStorage, analyticsStorage);
      } else if (!TextUtils.isEmpty(getIdentity().getGmpAppId()) 
              && (source == 0 
                || source == 30
                || source == 10
                || source == 30
                || source == 30
                || source == 40)) {
        consentSource = 100;
        getFrontend().setConsent(
                ConsentSettings.ALL_UNINITIALIZED,
                -10,
                singletonInstantiationTime);
      } else if (TextUtils.isEmpty(getIdentity().getGmpAppId())
          && initializationParams != null
          && initializationParams.extraParameters != null
          && getPersistedConfig().shouldConsentSourceReplaceStoredConsent(30)) {
        consent = ConsentSettings.fromBundle(initializationParams.extraParameters);
        if (!consent.equals(ConsentSettings.ALL_UNINITIALIZED)) {
          consentSource = 30;
        } else {
          consent = null;
          consentSource = 100;
        }
      } else {
        consentSource = 100;
      }
      // A newly chosen consent replaces the local copy, so the call below acts on it instead of
      // the stored consent.
      if (consent != null) {
        getFrontend().setConsent(
                consent,
                consentSource,
                singletonInstantiationTime);
        consentSettings = consent;
      }
      getFrontend().setMeasurementEnabledFromConsentDeniedAndOldService(consentSettings);
    }

    // isRunningInTestEnvironment returns false in this class, so this exit happens only in a
    // subclass that overrides it.
    if (isRunningInTestEnvironment()
        && (!scheduler.isInitialized() || scheduler.isShutdownInProgress())) {
      getMonitor()
          .error()
          .log("Scheduler shutting down before Scion.start() called");
      return;
    }

    // firstOpenTime is written only while it is still 0, so later launches keep the first value;
    // the reset path below overwrites it on purpose.
    if (getPersistedConfig().firstOpenTime.get() == 0) {
      getMonitor().verbose().log("Persisting first open", Long.valueOf(singletonInstantiationTime));
      getPersistedConfig().firstOpenTime.set(singletonInstantiationTime);
    }

    if (!getBaseUtils().isPackageSide()) {
      getFrontend().attributionCacheManager.clearIfExpired();
    }

    // The missing pieces are logged only when collection is enabled, and each requirement that
    // isUploadingPossible tests is logged separately.
    if (!isUploadingPossible()) {
      if (isEnabled()) {

        if (!getUtils().hasPermission("android.permission.INTERNET")) {
          getMonitor().error().log("App is missing INTERNET permission");
        }
        if (!getUtils().hasPermission("android.permission.ACCESS_NETWORK_STATE")) {
          getMonitor().error().log("App is missing ACCESS_NETWORK_STATE permission");
        }

        if (!getBaseUtils().isPackageSide() &&
            !Wrappers.packageManager(getContext()).isCallerInstantApp() &&
            !getConfig().isExplicitlyLite()) {
          if (!Utils.isReceiverEnabled(getContext())) {
            getMonitor().error().log("AppMeasurementReceiver not registered/enabled");
          }

          if (!Utils.isServiceEnabled(getContext(), false)) {
            getMonitor().error().log("AppMeasurementService not registered/enabled");
          }
        }

        if (!isRunningInTestEnvironment()) {
          getMonitor().error().log("Uploading is not possible. App measurement disabled");
        }
      }
    } else {
      if (!getBaseUtils().isPackageSide()) {
        if (!TextUtils.isEmpty(getIdentity().getGmpAppId()) || !TextUtils.isEmpty(getIdentity().getAdMobAppId())) {
          // When shouldResetData reports an app id change, stored data except the enabled flag is
          // cleared, the service connection is rebuilt, and first open time and the cached app
          // instance id are reset.
          if (getUtils().shouldResetData(
                  getIdentity().getGmpAppId(),
                  getPersistedConfig().getCachedGmpAppId(),
                  getIdentity().getAdMobAppId(),
                  getPersistedConfig().getCachedAdMobAppId())) {
            getMonitor().info().log("Rechecking which service to use due to a GMP App Id change");
            getPersistedConfig().clearExceptEnabled();
            getLocalDatabase().resetAnalyticsData();
            serviceClient.disconnect();
            serviceClient.connectToService();
            getPersistedConfig().firstOpenTime.set(singletonInstantiationTime);
            getPersistedConfig().appInstanceIdDiskCache.set(null);
          }
          // The current ids are cached every time either id is present, so the next start compares
          // against them.
          getPersistedConfig().setCachedGmpAppId(getIdentity().getGmpAppId());
          getPersistedConfig().setCachedAdMobAppId(getIdentity().getAdMobAppId());
        }

        // Denied analytics storage drops the cached app instance id before it reaches the frontend
        // below.
        if (!getPersistedConfig().getConsent().isAnalyticsStorageAllowed()) {
          getPersistedConfig().appInstanceIdDiskCache.set(null);
        }
      }

      // The frontend receives whatever the disk cache holds after the resets above, which may be
      // null.
      getFrontend().setCachedAppInstanceId(getPersistedConfig().appInstanceIdDiskCache.get());

      if (!getBaseUtils().isPackageSide()) {
        // Stored feature rollouts are cleared only when the rollout code is compiled in, the flag
        // is on, and the remote config SDK is absent.
        if (FirebaseFeatureRolloutV1.compiled()) {
          if (getConfig().getFlag(G.enableV1FirebaseFeatureRollout)) {
            if (!getUtils().isFirebaseRemoteConfigSdkPresent()) {
              if (!TextUtils.isEmpty(getPersistedConfig().firebaseFeatureRollouts.get())) {
                getMonitor().warn().log("Remote config removed with active feature rollouts");
                getPersistedConfig().firebaseFeatureRollouts.set(null);
              }
            }
          }
        }

        if (!TextUtils.isEmpty(getIdentity().getGmpAppId()) || !TextUtils.isEmpty(getIdentity().getAdMobAppId())) {
          boolean enabled = isEnabled();
          // The deferred collection flag is written once, as the inverse of the current enabled
          // state, unless collection is deactivated in config.
          if (!getPersistedConfig().isDeferredAnalyticsCollectionDefined()
              && !getConfig().isCollectionDeactivated()) {
            getPersistedConfig().updateDeferredAnalyticsCollection(!enabled);
          }

          if (!isRunningInTestEnvironment()) {
            if (enabled) {
              getFrontend().appLaunch();
            }

            getSessionController().sessionManager.checkIfShouldStartSessionAndMaybeStartSession();

            // The AtomicReference is created and dropped here, so any app instance id written into
            // it is not read in this method.
            getServiceClient().getAppInstanceId(new AtomicReference());
            getServiceClient().setDefaultEventParameters(
                getPersistedConfig().defaultEventParameters.get());
          }
        }
      }
    }

    // Reached on every path except the test-environment exit above.
    getPersistedConfig().allowRemoteDynamite.set(true);
  }

  public boolean isRunningInTestEnvironment() {
    return false;
  }

  /**
   * Needs an initialized network component. The request is skipped when the ADID is disabled in
   * config, when limited ad tracking is true, or when the device id is empty.
   */
  public void retrieveDeferredDeepLink() {
    checkOnWorkerThread();
    checkInitialized(getScionNetwork());

    String appId = getIdentity().getAppId();
    Pair<String, Boolean> resettableDeviceIDAndLimitedAdTrackingPair = getPersistedConfig().getResettableDeviceIdAndLimitedAdTracking(appId);
    if (!getConfig().getAdidEnabledState()
        || ((Boolean) resettableDeviceIDAndLimitedAdTrackingPair.second).booleanValue()
        || TextUtils.isEmpty(resettableDeviceIDAndLimitedAdTrackingPair.first)) {
      getMonitor().debug().log("ADID unavailable to retrieve Deferred Deep Link. Skipping");
      return;
    }

    if (!getScionNetwork().isNetworkConnected()) {
      getMonitor().warn().log("Network is not available for Deferred Deep Link request. Skipping");
      return;
    }

    // The attempt count is passed minus one: a stored count of 1 sends 0. A null URL means no
    // request is made.
    URL url = getUtils().getBowDeepLinkUrl(
        getIdentity().getGmpVersion(),
        appId,
        (String) resettableDeviceIDAndLimitedAdTrackingPair.first,
        getPersistedConfig().deepLinkRetrievalAttempts.get() - 1);
    if (url != null) {
      // The callback hands only the status, body and throwable to the handler; the app id and
      // headers are ignored.
      getScionNetwork().get(appId, url, null,
        (appId1, statusCode, throwable, responseBody, responseHeaders) -> {
          handleDeferredDeepLinkCompletionOnWorker(statusCode, responseBody, throwable);
        });
    }
  }

  /**
   * Success means status 200, 204 or 304 with no throwable. On failure, deepLinkRetrievalComplete
   * stays unset.
   */
  private void handleDeferredDeepLinkCompletionOnWorker(int result, byte[] response, Throwable throwable) {
    boolean isSuccessful =
            (result == HttpURLConnection.HTTP_OK
            || result == HttpURLConnection.HTTP_NO_CONTENT
            || result == HttpURLConnection.HTTP_NOT_MODIFIED)
                    && throwable == null;
    if(!isSuccessful){
      getMonitor().warn().log("Network Request for Deferred Deep Link failed. response, exception", Integer.valueOf(result), throwable);
      return;
    }
    // Set before the body is checked, so an empty or invalid response still marks retrieval as
    // complete.
    getPersistedConfig().deepLinkRetrievalComplete.set(true);
    if (response == null|| response.length == 0) {
      getMonitor().debug().log("Deferred Deep Link response empty.");
      return;
    }

    // Decoded with the platform default charset.
    String responseString = new String(response);
    try {
      JSONObject responseJSON = new JSONObject(responseString);
      // Missing keys default to an empty string or 0, so a response without "deeplink" ends at the
      // empty check below.
      String deepLink = responseJSON.optString("deeplink", "");
      String eventId = responseJSON.optString("gclid", "");
      double timestamp = responseJSON.optDouble("timestamp", 0);

      if (TextUtils.isEmpty(deepLink)) {
        getMonitor().debug().log("Deferred Deep Link is empty.");
        return;
      }

      if (!getUtils().isValidDeepLink(deepLink)) {
        getMonitor().warn().log("Deferred Deep Link validation failed. gclid, deep link", eventId, deepLink);
        return;
      }

      // A valid link first logs an auto "_cmp" event carrying the gclid and "_cis" = "ddp", then
      // is broadcast with its timestamp.
      Bundle params = new Bundle();
      params.putString("gclid", eventId);
      params.putString("_cis", "ddp");
      this.frontend.logEventOnWorker("auto", "_cmp", params);
      getUtils().broadcastDeferredDeepLink(deepLink, timestamp);
    } catch (JSONException e) {
      getMonitor().error().log("Failed to parse the Deferred Deep Link response. exception", e);
    }
  }

  public boolean isEnabled() {
    return getCollectionStateCode() == 0;
  }

  /**
   * Checks in fixed order and returns at the first that applies: deactivated in config 1,
   * deactivated by params 2, consent/old-service flag false 8, shared prefs false 3, metadata
   * false 4, params false 5, default false 7. Otherwise it returns 0. Example: shared prefs true
   * with metadata false gives 0, because prefs are checked first.
   */
  public int getCollectionStateCode() {
    checkOnWorkerThread();

    if (getConfig().isCollectionDeactivated()) {
      return 1; 
    }

    if (initializationParamsMeasurementDeactivated != null
        && initializationParamsMeasurementDeactivated.booleanValue()) {
      return 2; 
    }

    if (!isEnabledFromStorageConsentOldService()) {
      return 8; 
    }

    Boolean sharedPreferenceState = getPersistedConfig().isMeasurementEnabledInSharedPrefs();
    if (sharedPreferenceState != null) {
      return sharedPreferenceState.booleanValue() ? 0 : 3; 
    }

    Boolean metadataState = getConfig().getCollectionEnabledState();
    if (metadataState != null) {
      return metadataState.booleanValue() ? 0 : 4; 
    }

    if (initializationParamsMeasurementEnabled != null) {
      return initializationParamsMeasurementEnabled.booleanValue() ? 0 : 5; 
    }

    if (defaultDataCollectionEnabled != null) {
      return defaultDataCollectionEnabled.booleanValue() ? 0 : 7; 
    }

    return 0;
  }

  /**
   * Unlike getCollectionStateCode, a null default counts as false here.
   */
  public boolean isDefaultDataCollectionEnabled() {
    return defaultDataCollectionEnabled != null && defaultDataCollectionEnabled.booleanValue();
  }

  public boolean isEnabledFromStorageConsentOldService() {
    checkOnWorkerThread();
    return enabledFromStorageConsentAndOldService;
  }

  public void setEnabledFromStorageConsentOldService(boolean param) {
    checkOnWorkerThread();
    enabledFromStorageConsentAndOldService = param;
  }

  /**
   * True when customAppId is null or empty.
   */
  public boolean isFullFirebaseSdk() {
    return TextUtils.isEmpty(customAppId);
  }

  void registerComponent() {
    componentsCount++;
  }

  void incrementInitializedComponents() {
    initializedComponents.incrementAndGet();
  }

  void setDefaultDataCollectionEnabled(boolean enabled) {
    defaultDataCollectionEnabled = enabled;
  }

  public AdExposureReporter getAdExposureReporter() {
    checkCreated(adExposureReporter);
    return adExposureReporter;
  }

  public Config getConfig() {
    return config;
  }

  @Override
  public Context getContext() {
    return context;
  }

  public EnvironmentInfo getEnvironmentInfo() {
    checkInitialized(this.environmentInfo);
    return this.environmentInfo;
  }

  public ScionFrontend getFrontend() {
    checkInitialized(frontend);
    return frontend;
  }

  public Identity getIdentity() {
    checkInitialized(identity);
    return identity;
  }

  public LocalDatabase getLocalDatabase() {
    checkInitialized(localDatabase);
    return localDatabase;
  }

  public LogFormatUtils getLogFormatUtils() {
    return logFormatUtils;
  }

  @Override
  public Monitor getMonitor() {
    checkInitialized(monitor);
    return monitor;
  }

  /**
   * Returns null instead of throwing, for callers that may run before the monitor exists or is
   * initialized.
   */
  public Monitor getMonitorIfInitialized() {
    return monitor != null && monitor.isInitialized() ? monitor : null;
  }

  @Override
  public Scheduler getScheduler() {
    checkInitialized(scheduler);
    return scheduler;
  }

  /**
   * Skips the initialized check; returns null if called during construction before the scheduler
   * is assigned.
   */
  Scheduler getSchedulerUnchecked() {
    return scheduler;
  }

  public String getOriginalPackageName() {
    return originalPackageName;
  }

  public ScionNetwork getScionNetwork() {
    checkInitialized(network);
    return network;
  }

  @Override
  public Clock getClock() {
    return clock;
  }

  /**
   * A stored 0 means no first open time is recorded; otherwise the earlier time wins. Example:
   * stored 1000 and instantiation 5000 gives 1000.
   */
  long getInstantiationTime() {
    long storedFirstOpenTime = getPersistedConfig().firstOpenTime.get();
    return storedFirstOpenTime == 0 ? singletonInstantiationTime : Math.min(singletonInstantiationTime, storedFirstOpenTime);
  }

  public ScreenService getScreenService() {
    checkInitialized(this.screenService);
    return this.screenService;
  }

  @Override
  public BaseUtils getBaseUtils() {
    return baseUtils;
  }

  /**
   * Only checks creation, so this works before the worker pass has run utils.initializeOnWorker.
   */
  public Utils getUtils() {
    checkCreated(utils);
    return utils;
  }

  public PersistedConfig getPersistedConfig() {
    checkCreated(persistedConfig);
    return persistedConfig;
  }

  public SessionController getSessionController() {
    checkInitialized(sessionController);
    return sessionController;
  }

  public String getCustomAppId() {
    return this.customAppId;
  }

  public String getCustomAppIdOrigin() {
    return this.customAppIdOrigin;
  }

  public String getCustomLogTag() {
    return this.customLogTag;
  }

  public boolean isUsingLocalDynamite() {
    return this.usingLocalDynamite;
  }

  public ServiceClient getServiceClient() {
    checkInitialized(this.serviceClient);
    return this.serviceClient;
  }

  /**
   * Mirror of checkOnPackageSide: throws when called on package side.
   */
  void checkOnClientSide() {
    if (getBaseUtils().isPackageSide()) {
      throw new IllegalStateException("Unexpected call on package side");
    }
  }
}
