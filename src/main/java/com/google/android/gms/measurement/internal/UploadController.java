/*
 * Collects measurement events on one worker thread, stores them as raw events in a database,
 * groups them into bundles and uploads those bundles in batches over the network. Incoming events
 * pass through handleEventOnWorker, which settles conditional user properties, and then
 * writeEventOnWorker, which enforces the daily limits and stores each raw row with its per-app
 * bundle metadata. uploadData later calls bundleRawEventsInternal to turn raw rows into bundles
 * and posts one batch, and onNetworkCompletion then deletes the sent rows or schedules a retry.
 * updateSchedule and nextUploadTime arm an alarm or a connectivity receiver, and three waiting
 * flags keep the upload services running until config fetch, network post and upload pass have all
 * finished. A factory builds the components, some in the constructor and the rest later on the
 * worker, and most entry points first check that they run on the worker and that the controller is
 * initialized.
 */
package com.google.android.gms.measurement.internal;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteException;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;

import androidx.collection.ArrayMap;

import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.common.util.Clock;
import com.google.android.gms.common.wrappers.Wrappers;
import com.google.android.gms.measurement.proto.GmpConfig$MeasurementConfig;
import com.google.android.gms.measurement.proto.GmpMeasurement$Event;
import com.google.android.gms.measurement.proto.GmpMeasurement$EventParam;
import com.google.android.gms.measurement.proto.GmpMeasurement$MeasurementBatch;
import com.google.android.gms.measurement.proto.GmpMeasurement$MeasurementBundle;
import com.google.android.gms.measurement.proto.GmpMeasurement$UserAttribute;

import googledata.experiments.mobile.gmscore.measurement.features.EventSafelist;
import googledata.experiments.mobile.gmscore.measurement.features.Redaction;
import googledata.experiments.mobile.gmscore.measurement.features.SessionStitchingToken;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.lang.reflect.InvocationTargetException;
import java.math.BigInteger;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.nio.channels.OverlappingFileLockException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * Implements ScionComponents by forwarding context, clock, scheduler, monitor and base utils to
 * the Scion instance, so components built by the factory reach shared services through this
 * controller.
 */
public class UploadController implements ScionComponents {

  /**
   * Published with double-checked locking in getInstance; volatile makes sure a thread reading it
   * outside the lock sees a fully constructed controller.
   */
  private static volatile UploadController singleton;

  private final Scion scion;
  /**
   * Per-app consent cache filled by retrieveConsent and written by updateConsent, which also
   * stores to the database in the same call, so cache and storage change together; both methods
   * require the worker thread.
   */
  private final Map<String, ConsentSettings> consentSettingsByAppId;
  /**
   * Set by initializeOnWorker on the worker thread, as are audience, servicePersistedConfig,
   * scionPayloadGenerator, uploadAlarm and networkBroadcastReceiver; the checking getters throw
   * IllegalStateException while these are null or not initialized.
   */
  private Database database;
  private Audience audience;
  /**
   * Last screen reported for currentPackageName; only one package's screen is held at a time, and
   * getScreenForPackageName returns it only to that same package.
   */
  private Screen packageSideScreen;
  private String currentPackageName;
  private ServicePersistedConfig servicePersistedConfig;
  private ScionPayloadGenerator scionPayloadGenerator;
  private UploadAlarm uploadAlarm;
  private NetworkBroadcastReceiver networkBroadcastReceiver;
  /**
   * Set before a config fetch, network post or upload pass and cleared in their finally blocks;
   * conditionallyStopUploadServices runs the stop callbacks only when all three flags are false.
   */
  private boolean waitingForUploadData;
  private boolean waitingForNetworkUpload;
  private boolean waitingForFetchConfig;
  /**
   * Ephemeral app instance ids per app, filled from caller metadata in updateAppMetadata and
   * generated again in dataControls when missing or older than the configured lifetime.
   */
  private final Map<String, EphemeralAppInstanceIdInfo> ephemeralAppInstanceIds;
  /**
   * Callbacks queued by addStopUploadServiceCallback; run and cleared once all waiting flags are
   * false, and null until the first callback is added.
   */
  private List<Runnable> uploadingCompleteServiceCallbacks;
  /**
   * Incremented by registerUploadComponent and incrementInitializedUploadComponents;
   * initializeOnWorker compares the two counts and only logs a mismatch.
   */
  private int uploadComponentsCount;
  private int initializedUploadComponents;
  /**
   * Set at the end of initializeOnWorker; checkUploadControllerInitialized throws while it is
   * false, which guards every worker entry point that touches the database.
   */
  private boolean initialized = false;

  /**
   * Row ids of the bundles in the batch being posted; non-null exactly while a post is
   * outstanding, which is what isUploadingInProgress tests. setUploadingInProgress fills it and
   * onNetworkCompletion takes and clears it.
   */
  private List<Long> uploadingBundleRowIdsInProgress;

  /**
   * Copy of the in-flight row ids made by resetAnalyticsData; onNetworkCompletion tolerates failed
   * deletes for these ids and drops the list after a successful completion.
   */
  private List<Long> bundleRowIdsUploadingWhenAppCleared;

  /**
   * Lock and channel on the storage version file opened by lockStorage; while the lock is held the
   * channel stays open and holds the storage version as four bytes.
   */
  private FileLock fileLock;
  private FileChannel fileChannel;
  /**
   * Makes checkStorageAccess do its lock and version check at most once per instance, even when
   * locking fails.
   */
  private boolean storageAccessChecked;
  /**
   * Elapsed-realtime moment at which deleting uploaded bundles failed; while positive and under an
   * hour old, updateSchedule cancels all scheduling and uploadData only reschedules. A stored raw
   * event or a successful upload resets it to 0.
   */
  long suspendedUploadTimestamp;
  private PlayInstallReferrerReporter installReferrerReporter;
  /**
   * Upper bound on raw event row ids for the current run of uploads, -1 when unset. uploadData
   * captures the database's last raw row id when bundles are first found and resets it to -1 once
   * no bundles remain.
   */
  private long lastRawEventRowIdThisBatch;
  /**
   * uploadUtils, network and remoteConfigController are built and initialized in the constructor
   * on the calling thread, so they exist before the worker task that builds the remaining
   * components.
   */
  private final UploadUtils uploadUtils;
  private final UploadConfig uploadConfig;
  private Network network;
  private RemoteConfigController remoteConfigController;

  /**
   * Uses the process-wide Scion obtained from the factory's context.
   */
  UploadController(UploadFactory factory) {
    this(factory, /* scion= */ null);
  }

  /**
   * Builds what is needed right away on the calling thread and defers the database-backed
   * components to a worker task. Inside that task initializeOnWorker must finish before start,
   * because start reads the database and the persisted config.
   */
  UploadController(final UploadFactory factory, Scion scion) {
    Preconditions.checkNotNull(factory);
    this.scion = scion == null ? Scion.getInstance(factory.context) : scion;

    // -1 leaves raw event selection without a row id bound until uploadData sets one.
    this.lastRawEventRowIdThisBatch = -1;

    this.uploadConfig = factory.createUploadConfig(this);

    UploadUtils uploadUtils = factory.createUploadUtils(this);
    uploadUtils.initialize();
    this.uploadUtils = uploadUtils;

    Network network = factory.createNetwork(this);
    network.initialize();
    this.network = network;

    // initializeOnWorker later hands this controller to Config as its remote value getter, so it
    // must exist before that task runs.
    RemoteConfigController rcc = factory.createRemoteConfigController(this);
    rcc.initialize();
    this.remoteConfigController = rcc;

    // Plain HashMaps are enough here because every method reading or writing them checks that it
    // runs on the worker thread.
    this.consentSettingsByAppId = new HashMap<>();
    this.ephemeralAppInstanceIds = new HashMap<>();
    // Until this task runs, getDatabase and the other checking getters throw and
    // checkUploadControllerInitialized rejects calls.
    getScheduler()
        .runOnWorker(
            new Runnable() {
              @Override
              public void run() {
                initializeOnWorker(factory);
                start();
              }
            });
  }

  /**
   * Returns the process-wide instance. On the package side the module factory is used when it is
   * available.
   */
  public static UploadController getInstance(Context context) {
    Preconditions.checkNotNull(context);
    Preconditions.checkNotNull(context.getApplicationContext());
    // The second null test under the class lock keeps two racing callers from each building a
    // controller.
    if (singleton == null) {
      synchronized (UploadController.class) {
        if (singleton == null) {
          UploadFactory factory = null;
          boolean moduleFactoryMissing = false;
          // Only the package side looks for the module factory, loaded by class name through
          // reflection and built with its Context constructor.
          if (BaseUtils.isPackageSide(context)) {
            try {
              factory =
                  Class.forName("com.google.android.gms.measurement.internal.ModuleUploadFactory")
                      .asSubclass(UploadFactory.class)
                      .getConstructor(Context.class)
                      .newInstance(context);
            } catch (ClassNotFoundException e) {
              // A missing class is an accepted case and falls back to the base factory below; any
              // other reflection failure becomes an IllegalStateException.
              moduleFactoryMissing = true;
            } catch (IllegalAccessException
                | InstantiationException
                | NoSuchMethodException
                | InvocationTargetException e) {
              throw new IllegalStateException(e);
            }
          }
          // Uses the base factory when not on the package side or when the module class is absent,
          // otherwise the reflective factory, which is non-null whenever reflection succeeded.
          singleton =
              Preconditions.checkNotNull(
                      !BaseUtils.isPackageSide(context) || moduleFactoryMissing
                          ? new UploadFactory(context)
                          : factory)
                  .createUploadController();
        }
      }
    }
    return singleton;
  }

  /**
   * Logger handed to Utils.maybeLogErrorEvent so internal error events enter the normal pipeline.
   * Events without a package name are dropped with an error log; the rest are built later on the
   * worker with origin auto and the current time.
   */
  private final Utils.EventLogger eventLogger =
      new Utils.EventLogger() {
        @Override
        public void logEvent(
            final String packageName, final String eventName, final Bundle params) {
          if (TextUtils.isEmpty(packageName)) {
            if (scion != null) {
              scion.getMonitor().error().log("AppId not known when logging event", eventName);
            }
            return;
          }
          getScheduler()
              .runOnWorker(
                  new Runnable() {
                    @Override
                    public void run() {
                      EventParcel eventParcel =
                          getUtils()
                              .buildEventParcel(
                                  packageName,
                                  eventName,
                                  params,
                                  "auto", // origin
                                  getClock().currentTimeMillis(), // timestamp
                                  false,
                                  true);
                      // Goes through the package-name overload, which rebuilds AppMetadata from
                      // the stored AppInfo before handling the event.
                      handleEventOnWorker(Preconditions.checkNotNull(eventParcel), packageName);
                    }
                  });
        }
      };

  Scion getScion() {
    return scion;
  }

  @Override
  public Context getContext() {
    return scion.getContext();
  }

  @Override
  public Clock getClock() {
    return Preconditions.checkNotNull(scion).getClock();
  }

  public Utils getUtils() {
    return Preconditions.checkNotNull(scion).getUtils();
  }

  @Override
  public Scheduler getScheduler() {
    return Preconditions.checkNotNull(scion).getScheduler();
  }

  @Override
  public BaseUtils getBaseUtils() {
    return scion.getBaseUtils();
  }

  public EnvironmentInfo getEnvironmentInfo() {
    return scion.getEnvironmentInfo();
  }

  public LogFormatUtils getLogFormatUtils() {
    return scion.getLogFormatUtils();
  }

  @Override
  public Monitor getMonitor() {
    return Preconditions.checkNotNull(scion).getMonitor();
  }

  public Config getConfig() {
    return Preconditions.checkNotNull(scion).getConfig();
  }

  /**
   * Each checking getter throws IllegalStateException while its component is null or reports not
   * initialized, so calls made before initializeOnWorker fail at once.
   */
  public Database getDatabase() {
    checkUploadComponentInitialized(database);
    return database;
  }

  public Audience getAudience() {
    checkUploadComponentInitialized(audience);
    return audience;
  }

  /**
   * Unchecked: returns null until initializeOnWorker has run.
   */
  public ServicePersistedConfig getServicePersistedConfig() {
    return servicePersistedConfig;
  }

  public ScionPayloadGenerator getScionPayloadGenerator() {
    checkUploadComponentInitialized(scionPayloadGenerator);
    return scionPayloadGenerator;
  }

  public UploadAlarm getUploadAlarm() {
    checkUploadComponentInitialized(uploadAlarm);
    return uploadAlarm;
  }

  /**
   * Only presence is checked, since initializeOnWorker creates the receiver without initializing
   * it.
   */
  public NetworkBroadcastReceiver getNetworkBroadcastReceiver() {
    if (networkBroadcastReceiver == null) throw new IllegalStateException("Network broadcast receiver not created");

    return networkBroadcastReceiver;
  }

  /**
   * Null until initializeOnWorker runs; fireInstallReferrerCampaignEvent requires it to be
   * non-null.
   */
  public PlayInstallReferrerReporter getPlayInstallReferrerReporter() {
    return installReferrerReporter;
  }

  public UploadConfig getUploadConfig() {
    return uploadConfig;
  }

  public UploadUtils getUploadUtils() {
    checkUploadComponentInitialized(uploadUtils);
    return uploadUtils;
  }

  public Network getNetwork() {
    checkUploadComponentInitialized(network);
    return network;
  }

  public RemoteConfigController getRemoteConfigController() {
    checkUploadComponentInitialized(remoteConfigController);
    return remoteConfigController;
  }

  FileChannel getFileChannel() {
    return fileChannel;
  }

  /**
   * Either id suffices; callers treat metadata without both ids as not measurable and return
   * early.
   */
  private boolean appMetadataHasId(AppMetadata appMetadata) {
    return (!TextUtils.isEmpty(appMetadata.gmpAppId) || !TextUtils.isEmpty(appMetadata.adMobAppId));
  }

  /**
   * Checks if the app package is installed and retrieves the version code to see if it matches app
   * version code stored in AppInfo.
   *
   * @param info app info, may not be null
   * @return true if app info's version code matches app version code, false if not, null if error
   *     occurred
   */
  private Boolean appVersionMatchesAppInfo(AppInfo info) {
    // Compares the stored version with the installed package. Example: stored code 42 against an
    // installed versionCode 43 gives false. When the stored int equals Integer.MIN_VALUE the
    // version names are compared instead, and a null stored name gives false. An uninstalled
    // package yields null so each caller can decide whether to drop or continue.
    try {
      if (info.getAppVersionInt() != -2147483648L) {
        int packageVersion =
            Wrappers.packageManager(getContext()).getPackageInfo(info.getAppId(), 0).versionCode;
        if (info.getAppVersionInt() != packageVersion) {
          return false;
        }
      } else {
        String packageVersion =
            Wrappers.packageManager(getContext()).getPackageInfo(info.getAppId(), 0).versionName;
        if (info.getAppVersion() != null && info.getAppVersion().equals(packageVersion)) {
          return true;
        }

        return false;
      }
    } catch (PackageManager.NameNotFoundException e) {
      return null;
    }

    return true;
  }

  /**
   * Rebuilds AppMetadata from the stored AppInfo for callers that only know the package. Returns
   * null, with a log, when there is no row, the stored version name is empty, or the version is
   * known not to match; an unknown package (null match) still passes. Consent comes from the
   * cached settings.
   */
  private AppMetadata buildAppMetadata(String packageName) {
    AppInfo app = getDatabase().queryApp(packageName);
    if (app == null || TextUtils.isEmpty(app.getAppVersion())) {
      getMonitor().debug().log("No app data available; dropping", packageName);
      return null;
    }

    Boolean appVersionMatch = appVersionMatchesAppInfo(app);
    if (appVersionMatch != null && !appVersionMatch) {
      getMonitor().error().log("App version does not match; dropping. appId", Monitor.safeString(packageName));
      return null;
    }

    return new AppMetadata(
        packageName,
        app.getGmpAppId(),
        app.getAppVersion(),
        app.getAppVersionInt(),
        app.getAppStore(),
        app.getGmpVersion(),
        app.getDevCertHash(),
        null,
        app.isMeasurementEnabled(),
        false,
        app.getFirebaseInstanceId(),
        app.getAndroidId(),
        0L,
        0,
        app.isAdidReportingEnabled(),
        false,
        app.getAdMobAppId(),
        app.getNpaMetadataValue(),
        app.getDynamiteVersion(),
        app.getSafelistedEvents(),
        null,
        retrieveConsent(packageName).toGcsParam(),
        "",
        null);
  }

  public Screen getScreenForPackageName(String packageName) {
    // Returns the held screen only to the package that set it; any other package gets null.
    checkOnWorkerThread();
    if (packageSideScreen == null
        || currentPackageName == null
        || !currentPackageName.equals(packageName)) {
      return null;
    }
    return packageSideScreen;
  }

  public void setScreenForPackageName(String packageName, Screen screen) {
    checkOnWorkerThread();
    // A null screen from another package is ignored, so it cannot clear the current package's
    // screen; any non-null screen replaces the stored one and switches the package.
    if (currentPackageName != null && !currentPackageName.equals(packageName) && screen == null) {
      return;
    }
    this.currentPackageName = packageName;
    this.packageSideScreen = screen;
  }

  /**
   * Bundles the next raw events of any app; day is passed on to selectRawEvents together with the
   * row id bound.
   */
  boolean bundleRawEvents(long day) {
    return bundleRawEventsInternal(null, day);
  }

  /** Bundles raw events of the app with {@code appId}, or of any app if it is null. */
  private boolean bundleRawEventsInternal(String appId, long day) {
    // One transaction covers selecting raw rows, inserting the bundle and deleting the rows, so an
    // exception anywhere leaves them uncommitted. Returns true whenever raw rows were consumed,
    // even when every event was blocked or sampled away, so uploadData keeps looping.
    try {
      getDatabase().beginTransaction();
      boolean isRealtime = false;
      BundleData data = new BundleData();
      // BundleData.add accepts rows until one falls in another hour, would pass the size limit, or
      // the event count fills up.
      getDatabase().selectRawEvents(appId, day, lastRawEventRowIdThisBatch, data);

      // No rows: the empty transaction is committed and false ends uploadData's bundling loop.
      if (data.isEmpty()) {
        getDatabase().setTransactionSuccessful();
        return false;
      }

      // The stored metadata bundle is the template; its events are cleared and rebuilt from the
      // processed raw events.
      GmpMeasurement$MeasurementBundle.Builder bundleBuilder = data.metadata.toBuilder().clearEvents();

      boolean hasSessionStart = false;
      long totalEngagementTime = 0;

      // index walks the selected raw events, while bundledCount below tracks positions in the
      // bundle.
      int index = 0;
      // Position in the bundle of the next added event; blocked events are skipped.
      int bundledCount = 0;
      // Last unmatched engagement (_e) and screen view (_vs) builders with their bundle positions;
      // a match within one second merges their engagement time, and a merge clears both
      // candidates.
      GmpMeasurement$Event.Builder lastEventCandidate = null;
      GmpMeasurement$Event.Builder lastscreenviewEventCandidate = null;
      int indexOfLastEvent = -1;
      int indexOfLastScreenView = -1;

      for (; index < data.events.size(); ++index) {
        GmpMeasurement$Event.Builder eventBuilder = data.events.get(index).toBuilder();

        // Blocked events are not added, but their row ids stay in data.rowIds, so the final
        // deleteRawEvents removes them from storage as well.
        if (getRemoteConfigController().isEventBlocked(data.metadata.getAppId(), eventBuilder.getName())) {
          getMonitor()
              .warn()
              .log(
                  "Dropping blocked raw event. appId",
                  Monitor.safeString(data.metadata.getAppId()),
                  getLogFormatUtils().formatEventName(eventBuilder.getName()));

          // Error code 11 naming the event is logged only when neither blanket internal nor public
          // blocking is on, and never for a blocked _err, so a blocked _err does not produce
          // another _err.
          boolean someBlocked =
              getRemoteConfigController().internalEventsBlocked(data.metadata.getAppId())
                  || getRemoteConfigController().publicEventsBlocked(data.metadata.getAppId());

          if (!someBlocked && !"_err".equals(eventBuilder.getName())) {
            getUtils()
                .maybeLogErrorEvent(
                    eventLogger,
                    data.metadata.getAppId(),
                    11,
                    "_ev",
                    eventBuilder.getName(),
                    0);
          }

          continue;
        }

        // The full ad impression name is shortened to _ai before the name checks below. The scan
        // of ad_platform params runs only when level 5 logging is enabled, and it only warns.
        if (eventBuilder.getName().equals(ScionConstants$Event.getFullName("_ai"))) {
          eventBuilder.setName("_ai");
          getMonitor().verbose().log("Renaming ad_impression to _ai");
          if (getMonitor().isLoggable(5)) {
            for (int paramIdx = 0; paramIdx < eventBuilder.getParamsCount(); paramIdx++) {
              if ("ad_platform".equals(eventBuilder.getParams(paramIdx).getName())
                  && !eventBuilder.getParams(paramIdx).getStringValue().isEmpty()
                  && "admob".equalsIgnoreCase(eventBuilder.getParams(paramIdx).getStringValue())) {
                getMonitor()
                    .warnNotMonitored()
                    .log("AdMob ad impression logged from app. Potentially duplicative.");
              }
            }
          }
        }

        // Conversions and real-time events are tagged with _c and _r set to 1: existing params are
        // overwritten in place and missing ones appended, but _c is appended only for conversions.
        boolean isEventAConversion =
            getRemoteConfigController()
                .isEventAConversion(data.metadata.getAppId(), eventBuilder.getName());

        if (isEventAConversion || getUploadUtils().isEventRealTime(eventBuilder.getName())) {
          boolean conversionParamSet = false;
          boolean realtimeParamSet = false;

          for (int index2 = 0; index2 < eventBuilder.getParamsCount(); index2++) {
            if ("_c".equals(eventBuilder.getParams(index2).getName())) {
              eventBuilder.setParams(
                  index2,
                  eventBuilder.getParams(index2).toBuilder()
                      .setIntValue(1L)
                      .build());
              conversionParamSet = true;
            } else if ("_r".equals(eventBuilder.getParams(index2).getName())) {
              eventBuilder.setParams(
                  index2,
                  eventBuilder.getParams(index2).toBuilder()
                      .setIntValue(1L)
                      .build());
              realtimeParamSet = true;
            }
          }

          if (!conversionParamSet && isEventAConversion) {
            getMonitor()
                .verbose()
                .log("Marking event as conversion", getLogFormatUtils().formatEventName(eventBuilder.getName()));

            eventBuilder.addParams(
                GmpMeasurement$EventParam.newBuilder().setName("_c").setIntValue(1L));
          }

          if (!realtimeParamSet) {
            getMonitor()
                .verbose()
                .log("Marking event as real-time", getLogFormatUtils().formatEventName(eventBuilder.getName()));

            eventBuilder.addParams(
                GmpMeasurement$EventParam.newBuilder().setName("_r").setIntValue(1L));
          }

          // Counts this event against the daily real-time quota. Example: with a limit of 10, the
          // 11th such event of the day reads 11 > 10 and loses _r; any event within the quota
          // makes the bundle be inserted as real-time.
          if (getDatabase()
                  .incrementDailyCounts(
                      getCurrentDay(), data.metadata.getAppId(), false, false, false, false, true)
                  .realtimeEvents
              > getConfig().getMaxRealtimeEventsPerDay(data.metadata.getAppId())) {

            removeParam(eventBuilder, "_r");
          } else {
            isRealtime = true;
          }

          // Only public-name conversions count against the daily conversion limit. Over the limit
          // the _c param becomes _err=10 in the same slot, or is removed when the event already
          // carries an _err.
          if (Utils.isPublicName(eventBuilder.getName()) && isEventAConversion) {
            long conversionsOfEvents =
                getDatabase()
                    .incrementDailyCounts(
                        getCurrentDay(), data.metadata.getAppId(), false, false, true, false, false)
                    .conversions;

            if (conversionsOfEvents
                > getConfig().getMaxConversionsPerDay(data.metadata.getAppId())) {

              getMonitor()
                  .warn()
                  .log(
                      "Too many conversions. Not logging as conversion. appId",
                      Monitor.safeString(data.metadata.getAppId()));

              boolean errorFound = false;
              GmpMeasurement$EventParam.Builder conversionParamBuilder = null;
              int conversionParamIndex = -1;

              for (int index2 = 0; index2 < eventBuilder.getParamsCount(); index2++) {
                GmpMeasurement$EventParam ep = eventBuilder.getParams(index2);
                if ("_c".equals(ep.getName())) {
                  conversionParamBuilder = ep.toBuilder();
                  conversionParamIndex = index2;
                } else if ("_err".equals(ep.getName())) {
                  errorFound = true;
                }
              }

              if (errorFound && conversionParamBuilder != null) {
                removeParam(eventBuilder, conversionParamIndex);
              } else if (conversionParamBuilder != null) {
                // A clone of the _c param keeps its other fields while its name becomes _err and
                // its value 10.
                eventBuilder.setParams(
                    conversionParamIndex,
                    ((GmpMeasurement$EventParam.Builder) conversionParamBuilder.clone())
                        .setName("_err")
                        .setIntValue(10L)
                        .build());
              } else {
                getMonitor()
                    .error()
                    .log(
                        "Did not find conversion parameter. appId",
                        Monitor.safeString(data.metadata.getAppId()));
              }
            }
          }
        }

        // Conversions must carry a numeric value and a three-letter currency;
        // validateValueAndCurrency strips and flags them otherwise.
        if (isEventAConversion) {
          validateValueAndCurrency(eventBuilder);
        }

        // An engagement not yet marked _fr is paired with the last unmatched screen view if their
        // timestamps differ by at most 1000 ms. Example: screen view at 10 000 and engagement at
        // 10 600 differ by 600, so the engagement time moves to a clone of the screen view, and
        // this event gets _fr and is removed in the second pass.
        if ("_e".equals(eventBuilder.getName())) {
          if (getUploadUtils().getEventParamByName(eventBuilder.build(), "_fr")
              == null) {

            if (lastscreenviewEventCandidate != null
                && Math.abs(
                        lastscreenviewEventCandidate.getTimestampMillis()
                            - eventBuilder.getTimestampMillis())
                    <= 1000L) {
              // The bundle holds the earlier event as it was added, so the changed clone is
              // written back at its stored position.
              GmpMeasurement$Event.Builder clone =
                  (GmpMeasurement$Event.Builder) lastscreenviewEventCandidate.clone();

              if (maybeMoveEngagementToScreenViewEvent(eventBuilder, clone)) {
                bundleBuilder.setEvents(indexOfLastScreenView, clone);

                lastscreenviewEventCandidate = null;
                lastEventCandidate = null;
              } else {
                // No screen class match: this engagement becomes the candidate for a later screen
                // view.
                lastEventCandidate = eventBuilder;
                indexOfLastEvent = bundledCount;
              }
            } else {
              lastEventCandidate = eventBuilder;
              indexOfLastEvent = bundledCount;
            }
          }
        } else if ("_vs".equals(eventBuilder.getName())) {
          // Mirror case: a screen view without _et is paired with the last unmatched engagement
          // within 1000 ms; the engagement's clone receives _fr and replaces it in the bundle
          // while this screen view gains the _et.
          if (getUploadUtils()
                  .getEventParamByName(eventBuilder.build(), "_et")
              == null) {

            if (lastEventCandidate != null
                && Math.abs(
                        lastEventCandidate.getTimestampMillis() - eventBuilder.getTimestampMillis())
                    <= 1000L) {
              GmpMeasurement$Event.Builder clone =
                  (GmpMeasurement$Event.Builder) lastEventCandidate.clone();

              if (maybeMoveEngagementToScreenViewEvent(clone, eventBuilder)) {
                bundleBuilder.setEvents(indexOfLastEvent, clone);

                lastscreenviewEventCandidate = null;
                lastEventCandidate = null;
              } else {
                lastscreenviewEventCandidate = eventBuilder;
                indexOfLastScreenView = bundledCount;
              }
            } else {
              lastscreenviewEventCandidate = eventBuilder;
              indexOfLastScreenView = bundledCount;
            }
          }
        }

        // bundledCount advances only for events actually added, keeping the stored candidate
        // positions equal to bundle indices.
        data.events.set(index, eventBuilder.build());
        bundledCount++;
        bundleBuilder.addEvents(eventBuilder);
      }

      // Second pass: drops engagements marked _fr, stepping index back after each removal, and
      // sums the positive _et values. Example: remaining _et values 500, 0 and 1200 give 1700.
      for (index = 0; index < bundleBuilder.getEventsCount(); index++) {
        GmpMeasurement$Event event = bundleBuilder.getEvents(index);

        if ("_e".equals(event.getName())) {
          if (getUploadUtils().getEventParamByName(event, "_fr") != null) {
            bundleBuilder.removeEvents(index);
            index--;
            continue;
          }
        }

        GmpMeasurement$EventParam ep = getUploadUtils().getEventParamByName(event, "_et");
        Long engagementTime = ep == null || !ep.hasIntValue() ? null : ep.getIntValue();

        if (engagementTime != null && engagementTime > 0) {
          totalEngagementTime += engagementTime;
        }
      }

      // Lifetime engagement (_lte) always receives the bundle's total.
      handleUserEngagement(bundleBuilder, totalEngagementTime, false);

      // A session start in this bundle deletes the stored session engagement, so the _se update
      // below starts again from this bundle's total.
      for (GmpMeasurement$Event event : bundleBuilder.getEventsList()) {
        if ("_s".equals(event.getName())) {
          hasSessionStart = true;
          break;
        }
      }

      if (hasSessionStart) {
        getDatabase().removeUserAttribute(bundleBuilder.getAppId(), "_se");
      }

      int nameIndex = UploadUtils.getUserPropertyIndexInBundle(bundleBuilder, "_sid");
      boolean hasSessionId = nameIndex >= 0;

      // Session-scoped engagement is written only when the bundle carries a session id; otherwise
      // any _se attribute is removed from the bundle and logged.
      if (hasSessionId) {
        handleUserEngagement(bundleBuilder, totalEngagementTime, true);

      } else {

        int index2 = UploadUtils.getUserPropertyIndexInBundle(bundleBuilder, "_se");

        if (index2 >= 0) {
          bundleBuilder.removeUserAttributes(index2);
          getMonitor()
              .error()
              .log(
                  "Session engagement user property is in the bundle without session ID. appId",
                  Monitor.safeString(data.metadata.getAppId()));
        }
      }

      // Timestamps are computed here, after the _fr removals and before sampling.
      getUploadUtils().maybeAddNpaProperty(bundleBuilder);
      calculateBundleTimestamps(bundleBuilder);

      // Audience results are recomputed from scratch over the bundle's events, user attributes and
      // time range.
      bundleBuilder.clearSsaid();
      bundleBuilder
          .clearAudienceEvaluationResults()
          .addAllAudienceEvaluationResults(
              getAudience()
                  .evaluateFiltersAndUpdateEventAggregates(
                      bundleBuilder.getAppId(),
                      bundleBuilder.getEventsList(),
                      bundleBuilder.getUserAttributesList(),
                      bundleBuilder.getStartTimestampMillis(),
                      bundleBuilder.getEndTimestampMillis()));

      // Sampling may drop events and writes the updated aggregates back to storage.
      if (getConfig().isEventSamplingEnabled(data.metadata.getAppId())) {
        sampleEvents(bundleBuilder, data);
      }

      String bundleAppId = data.metadata.getAppId();
      AppInfo app = getDatabase().queryApp(bundleAppId);

      // With app info and at least one event, the bundle records the previous bundle's times and
      // the next sequential index, and the stored times advance. Example: previous end 5000 with
      // no stored start makes the previous start 5000 too; both 0 clear both fields.
      if (app == null) {
        getMonitor()
            .error()
            .log("Bundling raw events w/o app info. appId", Monitor.safeString(data.metadata.getAppId()));
      } else {
        if (bundleBuilder.getEventsCount() > 0) {
          long previousEnd = app.getLastBundleEndTimestamp();

          if (previousEnd != 0) {
            bundleBuilder.setPreviousBundleEndTimestampMillis(previousEnd);
          } else {
            bundleBuilder.clearPreviousBundleEndTimestampMillis();
          }

          // Falls back to the previous end when no start was stored.
          long previousStart = app.getLastBundleStartTimestamp();
          if (previousStart == 0) {
            previousStart = previousEnd;
          }

          if (previousStart != 0) {
            bundleBuilder.setPreviousBundleStartTimestampMillis(previousStart);
          } else {
            bundleBuilder.clearPreviousBundleStartTimestampMillis();
          }

          app.incrementBundleIndex();
          bundleBuilder.setBundleSequentialIndex((int) app.getLastBundleIndex());
          app.setLastBundleStartTimestamp(bundleBuilder.getStartTimestampMillis());
          app.setLastBundleEndTimestamp(bundleBuilder.getEndTimestampMillis());

          // The health sample stored on the app moves into this bundle and is cleared from the
          // row.
          String ms = app.getAndClearHealthMonitorSample();
          if (ms != null) {
            bundleBuilder.setHealthMonitor(ms);
          } else {
            bundleBuilder.clearHealthMonitor();
          }

          getDatabase().updateApp(app);
        }
      }

      // Bundles left without events are not inserted, but their raw rows are still deleted below.
      if (bundleBuilder.getEventsCount() > 0) {
        // On the package side a bundle without an app-supplied health sample takes one from the
        // monitor.
        if (getBaseUtils().isPackageSide() && !bundleBuilder.hasHealthMonitor()) {
          String ms = getMonitor().getHealthSample();

          if (ms != null) {
            bundleBuilder.setHealthMonitor(ms);
          } else {
            bundleBuilder.clearHealthMonitor();
          }
        }

        GmpConfig$MeasurementConfig config = getRemoteConfigController().getConfig(data.metadata.getAppId());

        // The cached config's version is recorded; an app without a GMP app id gets -1, and a GMP
        // app lacking a versioned config is only logged.
        if (config != null && config.hasVersion()) {
          bundleBuilder.setConfigVersion(config.getVersion());

        } else if (data.metadata.getGmpAppId().isEmpty()) {
          bundleBuilder.setConfigVersion(-1L);

        } else {
          getMonitor()
              .warn()
              .log(
                  "Did not find measurement config or missing version info. appId",
                  Monitor.safeString(data.metadata.getAppId()));
        }

        // isRealtime is true once any event in this pass stayed within the daily real-time quota.
        getDatabase().insertBundle(bundleBuilder.build(), isRealtime);
      }

      // Every selected row is deleted, including blocked and sampled-out events, and unused
      // metadata rows for the app are cleaned up.
      this.getDatabase().deleteRawEvents(data.rowIds);
      this.getDatabase().deleteUnusedRawEventsMetadata(bundleAppId);
      this.getDatabase().setTransactionSuccessful();
      return true;
    } finally {
      // Runs on every exit; without setTransactionSuccessful an exception leaves the transaction
      // uncommitted.
      getDatabase().endTransaction();
    }
  }

  /** Finds min and max timestamps of events in a bundle then populates the fields in the bundle. */
  private void calculateBundleTimestamps(GmpMeasurement$MeasurementBundle.Builder bundle) {
    // Start and end begin at the extreme long values so the first event sets both; an empty bundle
    // keeps them. Example: events at 300, 100 and 200 give start 100 and end 300.
    bundle.setStartTimestampMillis(Long.MAX_VALUE).setEndTimestampMillis(Long.MIN_VALUE);

    for (int index = 0; index < bundle.getEventsCount(); index++) {
      GmpMeasurement$Event event = bundle.getEvents(index);

      if (event.getTimestampMillis() < bundle.getStartTimestampMillis()) {
        bundle.setStartTimestampMillis(event.getTimestampMillis());
      }

      if (event.getTimestampMillis() > bundle.getEndTimestampMillis()) {
        bundle.setEndTimestampMillis(event.getTimestampMillis());
      }
    }
  }

  /** Adds the engagement time to the lifetime or session-scoped engagement user property. */
  private void handleUserEngagement(
      GmpMeasurement$MeasurementBundle.Builder bundleBuilder, long engagementTime, boolean sessionScoped) {
    // _se for the session scope, _lte for the lifetime scope.
    String name = sessionScoped ? "_se" : "_lte";

    UserProperty previous = getDatabase().queryUserProperty(bundleBuilder.getAppId(), name);
    UserProperty updated;
    // The new total is the stored value plus this bundle's time, or the bundle's time alone when
    // nothing is stored. Example: stored _lte 4000 and engagement 1700 give 5700.
    if (previous != null && previous.value != null) {
      updated =
          new UserProperty(
              bundleBuilder.getAppId(),
              "auto",
              name,
              getClock().currentTimeMillis(),
              (Long) previous.value + engagementTime);
    } else {
      updated =
          new UserProperty(
              bundleBuilder.getAppId(), "auto", name, getClock().currentTimeMillis(), engagementTime);
    }

    GmpMeasurement$UserAttribute attribute =
        GmpMeasurement$UserAttribute.newBuilder()
            .setName(name)
            .setSetTimestampMillis(getClock().currentTimeMillis())
            .setIntValue((Long) updated.value)
            .build();

    // Replaces an existing attribute of that name in the bundle instead of adding a duplicate.
    int attributeIndex = UploadUtils.getUserPropertyIndexInBundle(bundleBuilder, name);
    if (attributeIndex >= 0) {
      bundleBuilder.setUserAttributes(attributeIndex, attribute);
    } else {
      bundleBuilder.addUserAttributes(attribute);
    }

    // Zero engagement still puts the current total into the bundle but skips the database write.
    if (engagementTime > 0) {
      getDatabase().updateUserProperty(updated);
      getMonitor()
          .verbose()
          .log(
              "Updated engagement user property. scope, value",
              sessionScoped ? "session-scoped" : "lifetime",
              updated.value);
    }
  }

  /**
   * Moves the engagement time of the engagement event to the screen view event when the screen
   * class of the first matches the previous screen class of the second.
   */
  private boolean maybeMoveEngagementToScreenViewEvent(
      GmpMeasurement$Event.Builder engagementEvent, GmpMeasurement$Event.Builder screenViewEvent) {
    // Matches the engagement's screen class (_sc) with the screen view's previous class (_pc); a
    // missing _pc never matches. Returns true on a match even if moveEngagementToEvent finds no
    // positive _et to move.
    Preconditions.checkArgument("_e".equals(engagementEvent.getName()));
    GmpMeasurement$EventParam screenClassParam =
        getUploadUtils().getEventParamByName(engagementEvent.build(), "_sc");
    String screenClass = screenClassParam == null ? null : screenClassParam.getStringValue();
    GmpMeasurement$EventParam previousClassParam =
        getUploadUtils().getEventParamByName(screenViewEvent.build(), "_pc");
    String previousClass = previousClassParam == null ? null : previousClassParam.getStringValue();

    if (previousClass != null && previousClass.equals(screenClass)) {
      moveEngagementToEvent(engagementEvent, screenViewEvent);
      return true;
    }
    return false;
  }

  private void moveEngagementToEvent(
      GmpMeasurement$Event.Builder engagementEvent, GmpMeasurement$Event.Builder targetEvent) {
    // Without a positive integer _et on the engagement nothing changes, so the engagement is not
    // marked _fr either. Otherwise the target's positive _et is added in. Example: engagement 800
    // and target 200 leave the target with 1000.
    Preconditions.checkArgument("_e".equals(engagementEvent.getName()));
    GmpMeasurement$EventParam engagementParam =
        getUploadUtils().getEventParamByName(engagementEvent.build(), "_et");
    if (engagementParam == null
        || !engagementParam.hasIntValue()
        || engagementParam.getIntValue() <= 0L) {
      return;
    }

    long engagementTime = engagementParam.getIntValue();
    GmpMeasurement$EventParam targetParam =
        getUploadUtils().getEventParamByName(targetEvent.build(), "_et");
    if (targetParam != null && targetParam.getIntValue() > 0L) {
      engagementTime += targetParam.getIntValue();
    }

    getUploadUtils().addParamWithValue(targetEvent, "_et", engagementTime);
    // Marks the engagement event so that it is dropped from the bundle.
    getUploadUtils().addParamWithValue(engagementEvent, "_fr", 1L);
  }

  /** Applies the configured sample rates to the events of the bundle. */
  private void sampleEvents(GmpMeasurement$MeasurementBundle.Builder bundleBuilder, BundleData data) {
    // Aggregates by event name are cached across the loop and written back once at the end, so
    // several events of one name see each other's updates.
    Map<String, EventAggregates> aggregatesByName = new HashMap<>();
    List<GmpMeasurement$Event> keptEvents = new ArrayList<>();
    SecureRandom random = getUtils().getSecureRandom();

    for (int index = 0; index < bundleBuilder.getEventsCount(); index++) {
      GmpMeasurement$Event.Builder eventBuilder = bundleBuilder.getEvents(index).toBuilder();

      // _ep events follow the event named by their _en param: kept only when that name has
      // aggregates and no complex event id was recorded from a dropped event, then tagged _sr when
      // the last rate exceeds 1 and _efs when it was exempt. Without aggregates they are dropped.
      if (eventBuilder.getName().equals("_ep")) {
        String eventName = (String) getUploadUtils().getParam(eventBuilder.build(), "_en");
        EventAggregates aggregates = aggregatesByName.get(eventName);
        if (aggregates == null) {
          aggregates =
              getDatabase()
                  .queryEventAggregates(data.metadata.getAppId(), Preconditions.checkNotNull(eventName));
          if (aggregates != null) {
            aggregatesByName.put(eventName, aggregates);
          }
        }

        if (aggregates != null && aggregates.lastSampledComplexEventId == null) {
          if (aggregates.lastSamplingRate != null && aggregates.lastSamplingRate > 1L) {
            getUploadUtils().addParamWithValue(eventBuilder, "_sr", aggregates.lastSamplingRate);
          }
          if (aggregates.lastExemptFromSampling != null && aggregates.lastExemptFromSampling) {
            getUploadUtils().addParamWithValue(eventBuilder, "_efs", 1L);
          }
          keptEvents.add(eventBuilder.build());
        }
        bundleBuilder.setEvents(index, eventBuilder);
        continue;
      }

      // The day index uses the account's timezone offset so day boundaries follow the config.
      long timezoneOffsetMinutes =
          getRemoteConfigController().getAnalyticsAccountTimezoneOffsetMinutes(data.metadata.getAppId());
      long utcDay = getUtils().getUtcDay(eventBuilder.getTimestampMillis(), timezoneOffsetMinutes);

      int sampleRate;
      // Debug events (_dbg=1) bypass sampling with rate 1.
      if (!eventHasParamWithValue(eventBuilder.build(), "_dbg", 1L)) {
        sampleRate =
            getRemoteConfigController().getEventSampleRate(data.metadata.getAppId(), eventBuilder.getName());
      } else {
        sampleRate = 1;
      }

      // A non-positive rate keeps the event, which also keeps nextInt from being called with a
      // bound it rejects.
      if (sampleRate <= 0) {
        getMonitor()
            .warn()
            .log("Sample rate must be positive. event, rate", eventBuilder.getName(), sampleRate);
        keptEvents.add(eventBuilder.build());
        bundleBuilder.setEvents(index, eventBuilder);
        continue;
      }

      // Falls back to a fresh aggregate when none is stored, so the first event of a name can
      // still be sampled.
      EventAggregates aggregates = aggregatesByName.get(eventBuilder.getName());
      if (aggregates == null) {
        aggregates = getDatabase().queryEventAggregates(data.metadata.getAppId(), eventBuilder.getName());
        if (aggregates == null) {
          getMonitor()
              .warn()
              .log(
                  "Event being bundled has no eventAggregate. appId, eventName",
                  data.metadata.getAppId(),
                  eventBuilder.getName());
          aggregates =
              new EventAggregates(
                  data.metadata.getAppId(),
                  eventBuilder.getName(),
                  1L,
                  1L,
                  1L,
                  eventBuilder.getTimestampMillis(),
                  0L,
                  null,
                  null,
                  null,
                  null);
        }
      }

      // A non-null _eid makes the event complex; its outcome goes into the aggregates'
      // complex-event fields that the _ep branch above reads.
      Long complexEventId = (Long) getUploadUtils().getParam(eventBuilder.build(), "_eid");
      boolean isComplexEvent = complexEventId != null;

      // Rate 1 keeps the event, and for complex events any leftover complex-event state is
      // cleared.
      if (sampleRate == 1) {
        keptEvents.add(eventBuilder.build());
        if (isComplexEvent
            && (aggregates.lastSampledComplexEventId != null
                || aggregates.lastSamplingRate != null
                || aggregates.lastExemptFromSampling != null)) {
          aggregatesByName.put(
              eventBuilder.getName(), aggregates.updateComplexEventVariables(null, null, null));
        }
        bundleBuilder.setEvents(index, eventBuilder);
        continue;
      }

      // Keeps one in sampleRate on average. Example: with rate 4 nextInt returns 0 to 3 and only 0
      // keeps the event, tagged _sr=4.
      if (random.nextInt(sampleRate) == 0) {
        long samplingRate = sampleRate;
        getUploadUtils().addParamWithValue(eventBuilder, "_sr", samplingRate);
        keptEvents.add(eventBuilder.build());
        if (isComplexEvent) {
          aggregates = aggregates.updateComplexEventVariables(null, samplingRate, null);
        }
        aggregatesByName.put(
            eventBuilder.getName(),
            aggregates.updateLastBundledInfo(eventBuilder.getTimestampMillis(), utcDay));
      } else {
        // The last bundled day falls back to the day of the event's previous timestamp when the
        // aggregate has none.
        long lastBundledDay =
            aggregates.lastBundledDay != null
                ? aggregates.lastBundledDay
                : getUtils().getUtcDay(eventBuilder.getPreviousTimestampMillis(), timezoneOffsetMinutes);

        // The first event of a day is always kept and marked as exempt from sampling.
        if (lastBundledDay != utcDay) {
          getUploadUtils().addParamWithValue(eventBuilder, "_efs", 1L);
          long samplingRate = sampleRate;
          getUploadUtils().addParamWithValue(eventBuilder, "_sr", samplingRate);
          keptEvents.add(eventBuilder.build());
          EventAggregates updated =
              isComplexEvent
                  ? aggregates.updateComplexEventVariables(null, samplingRate, true)
                  : aggregates;
          aggregatesByName.put(
              eventBuilder.getName(),
              updated.updateLastBundledInfo(eventBuilder.getTimestampMillis(), utcDay));
        } else if (isComplexEvent) {
          // A dropped complex event records its id, so _ep events naming it are dropped as well.
          aggregatesByName.put(
              eventBuilder.getName(),
              aggregates.updateComplexEventVariables(complexEventId, null, null));
        }
      }
      bundleBuilder.setEvents(index, eventBuilder);
    }

    // The event list is rebuilt only when something was dropped; otherwise the setEvents calls
    // above already hold the tagged builders.
    if (keptEvents.size() < bundleBuilder.getEventsCount()) {
      bundleBuilder.clearEvents().addAllEvents(keptEvents);
    }

    for (EventAggregates aggregates : aggregatesByName.values()) {
      getDatabase().updateEventAggregates(aggregates);
    }
  }

  /**
   * Returns the component so getters can check and return in one step.
   */
  private <T extends UploadComponent> T checkUploadComponentInitialized(T component) {
    if (component == null) {
      throw new IllegalStateException("Upload Component not created");
    }

    if (!component.isInitialized()) {
      throw new IllegalStateException("Component not initialized: " + String.valueOf(component.getClass()));
    }

    return component;
  }

  public void checkOnWorkerThread() {
    getScheduler().checkOnWorkerThread();
  }

  /** Deletes stale bundles and schedules the next upload. */
  protected void start() {
    // In test environments a scheduler that is not running or is shutting down makes start return
    // before touching the database.
    checkOnWorkerThread();
    if (isRunningInTestEnvironment()) {
      if (!getScheduler().isInitialized() || getScheduler().isShutdownInProgress()) {
        getMonitor().error().log("Scheduler shutting down before UploadController.start() called");
        return;
      }
    }
    getDatabase().maybeDeleteStaleBundles();
    // Seeds the last successful upload time on the first start, so nextUploadTime has a real time
    // to measure the first interval from.
    if (getServicePersistedConfig().lastSuccessfulUploadTime.get() == 0) {
      getServicePersistedConfig().lastSuccessfulUploadTime.set(getClock().currentTimeMillis());
    }
    updateSchedule();
  }

  /**
   * Data is pending when raw events exist or some app still has queued bundles.
   */
  private boolean hasDataToUpload() {
    checkOnWorkerThread();
    checkUploadControllerInitialized();
    return getDatabase().hasRawEvents() || !TextUtils.isEmpty(getDatabase().queryNextBundleAppId());
  }

  /** Runs the stop callbacks once no fetch, network upload or data upload is pending. */
  private void conditionallyStopUploadServices() {
    checkOnWorkerThread();
    // A pending fetch, network post or upload pass keeps the services running; each clears its
    // flag in a finally block and then calls back here.
    if (waitingForFetchConfig || waitingForNetworkUpload || waitingForUploadData) {
      getMonitor()
          .verbose()
          .log(
              "Not stopping services. fetch, network, upload",
              waitingForFetchConfig,
              waitingForNetworkUpload,
              waitingForUploadData);
      return;
    }

    getMonitor().verbose().log("Stopping uploading service(s)");
    if (uploadingCompleteServiceCallbacks == null) {
      return;
    }
    // Each callback runs once; clearing the list keeps later stops from running them again.
    for (Runnable callback : uploadingCompleteServiceCallbacks) {
      callback.run();
    }
    Preconditions.checkNotNull(uploadingCompleteServiceCallbacks).clear();
  }

  /**
   * Lazily creates the list; worker-only like the code that drains it.
   */
  void addStopUploadServiceCallback(Runnable callback) {
    checkOnWorkerThread();
    if (uploadingCompleteServiceCallbacks == null) {
      uploadingCompleteServiceCallbacks = new ArrayList<>();
    }
    uploadingCompleteServiceCallbacks.add(callback);
  }

  /**
   * Package-name entry used by eventLogger. Unlike buildAppMetadata, an uninstalled package only
   * logs (silently for _ui) and the event proceeds; only a known version mismatch drops it.
   */
  void handleEventOnWorker(EventParcel event, String packageName) {
    AppInfo app = getDatabase().queryApp(packageName);

    if (app == null || TextUtils.isEmpty(app.getAppVersion())) {
      getMonitor().debug().log("No app data available; dropping event", packageName);
      return;
    }

    Boolean success = appVersionMatchesAppInfo(app);

    if (success == null) {
      if (!"_ui".equals(event.name)) {
        getMonitor().warn().log("Could not find package. appId", Monitor.safeString(packageName));
      }
    } else if (!success) {
      getMonitor().error().log("App version does not match; dropping event. appId", Monitor.safeString(packageName));
      return;
    }

    // Metadata is rebuilt from the stored AppInfo with the cached consent, and the event goes
    // through the service-side path so default parameters apply.
    AppMetadata app2 =
        new AppMetadata(
            packageName,
            app.getGmpAppId(),
            app.getAppVersion(),
            app.getAppVersionInt(),
            app.getAppStore(),
            app.getGmpVersion(),
            app.getDevCertHash(),
            null,
            app.isMeasurementEnabled(),
            false,
            app.getFirebaseInstanceId(),
            app.getAndroidId(),
            0L,
            0,
            app.isAdidReportingEnabled(),
            false,
            app.getAdMobAppId(),
            app.getNpaMetadataValue(),
            app.getDynamiteVersion(),
            app.getSafelistedEvents(),
            null,
            retrieveConsent(packageName).toGcsParam(),
            "",
            null);

    handleServiceSideEventOnWorker(event, app2);
  }

  /**
   * Applies the stored default event parameters and the public parameter limit, then handles the
   * event.
   *
   * @param parcel - event to be logged.
   * @param metadata - app metadata.
   */
  void handleServiceSideEventOnWorker(EventParcel parcel, AppMetadata metadata) {
    // Stored default parameters are applied before the public parameter limit is enforced, so the
    // limit sees the merged params.
    Preconditions.checkNotEmpty(metadata.packageName);
    MutableEvent mutableEvent = MutableEvent.fromEventParcel(parcel);
    getUtils()
        .applyParameters(
            mutableEvent.params, getDatabase().queryDefaultEventParameters(metadata.packageName));
    getUtils()
        .enforcePublicParamLimit(
            mutableEvent, getConfig().getMaxEventPublicParamCount(metadata.packageName));
    parcel = mutableEvent.toEventParcel();

    // Campaign events from the install referrer may set _lgclid before the event itself is
    // handled.
    updateLgclidIfGMSCoreInstallReferrer(parcel, metadata);
    handleEventOnWorker(parcel, metadata);
  }

  /**
   * Handles an event for a package: processes timed out, expired and triggered conditional user
   * properties, then writes the event and the events those properties fire.
   *
   * @param parcel an event to be logged.
   * @param metadata package info for the app.
   */
  void handleEventOnWorker(EventParcel parcel, AppMetadata metadata) {
    Preconditions.checkNotNull(metadata);
    Preconditions.checkNotEmpty(metadata.packageName);
    checkOnWorkerThread();
    checkUploadControllerInitialized();
    String appId = metadata.packageName;
    long eventTimestamp = parcel.eventTimeInMilliseconds;

    MutableEvent mutableEvent = MutableEvent.fromEventParcel(parcel);
    // The package's current screen, if any, is added to the params before any check.
    Utils.addScreenParametersToBundle(getScreenForPackageName(appId), mutableEvent.params, false);
    parcel = mutableEvent.toEventParcel();

    // Events failing the GMP app id check are dropped.
    if (!getUploadUtils().checkGmpAppId(parcel, metadata)) {
      return;
    }

    // With measurement disabled only the app metadata is stored and the event is dropped.
    if (!metadata.measurementEnabled) {
      updateAppMetadata(metadata);
      return;
    }

    // A non-null safelist drops every other event name and tags kept events with ga_safelisted=1.
    if (metadata.safelistedEvents != null) {
      if (!metadata.safelistedEvents.contains(parcel.name)) {
        getMonitor()
            .debug()
            .log(
                "Dropping non-safelisted event. appId, event name, origin",
                appId,
                parcel.name,
                parcel.origin);
        return;
      }
      Bundle params = parcel.params.z();
      params.putLong("ga_safelisted", 1L);
      parcel =
          new EventParcel(
              parcel.name, new EventParams(params), parcel.origin, parcel.eventTimeInMilliseconds);
    }

    // One transaction covers settling the conditional properties and writing every resulting
    // event.
    getDatabase().beginTransaction();
    try {
      // Timed-out properties fire their timed-out event, stamped with this event's time, and are
      // removed.
      List<ConditionalUserPropertyParcel> timedOut =
          getDatabase().queryTimedOutConditionalUserProperties(appId, eventTimestamp);
      for (ConditionalUserPropertyParcel cutp : timedOut) {
        if (cutp != null) {
          getMonitor()
              .verbose()
              .log(
                  "User property timed out",
                  cutp.packageName,
                  getLogFormatUtils().formatUserPropertyName(cutp.userAttribute.name),
                  cutp.userAttribute.getValue());
          if (cutp.timedOutEvent != null) {
            writeEventOnWorker(new EventParcel(cutp.timedOutEvent, eventTimestamp), metadata);
          }
          getDatabase().removeConditionalUserProperty(appId, cutp.userAttribute.name);
        }
      }

      // Expired properties lose their user attribute and are removed; their expired events are
      // collected and written after the loop.
      List<ConditionalUserPropertyParcel> expired =
          getDatabase().queryExpiredConditionalUserProperties(appId, eventTimestamp);
      List<EventParcel> expiredEvents = new ArrayList<>(expired.size());
      for (ConditionalUserPropertyParcel cutp : expired) {
        if (cutp != null) {
          getMonitor()
              .verbose()
              .log(
                  "User property expired",
                  cutp.packageName,
                  getLogFormatUtils().formatUserPropertyName(cutp.userAttribute.name),
                  cutp.userAttribute.getValue());
          getDatabase().removeUserAttribute(appId, cutp.userAttribute.name);
          if (cutp.expiredEvent != null) {
            expiredEvents.add(cutp.expiredEvent);
          }
          getDatabase().removeConditionalUserProperty(appId, cutp.userAttribute.name);
        }
      }

      for (EventParcel expiredEvent : expiredEvents) {
        writeEventOnWorker(new EventParcel(expiredEvent, eventTimestamp), metadata);
      }

      // Properties triggered by this event name store their value with this event's time and are
      // saved as active, even when the user property limit rejected the value.
      List<ConditionalUserPropertyParcel> triggered =
          getDatabase().queryTriggeredConditionalUserProperties(appId, parcel.name, eventTimestamp);
      List<EventParcel> triggeredEvents = new ArrayList<>(triggered.size());
      for (ConditionalUserPropertyParcel cutp : triggered) {
        if (cutp != null) {
          UserAttributeParcel attr = cutp.userAttribute;
          UserProperty property =
              new UserProperty(
                  Preconditions.checkNotNull(cutp.packageName),
                  cutp.origin,
                  attr.name,
                  eventTimestamp,
                  Preconditions.checkNotNull(attr.getValue()));

          if (getDatabase().updateUserProperty(property)) {
            getMonitor()
                .verbose()
                .log(
                    "User property triggered",
                    cutp.packageName,
                    getLogFormatUtils().formatUserPropertyName(property.name),
                    property.value);
          } else {
            getMonitor()
                .error()
                .log(
                    "Too many active user properties, ignoring",
                    Monitor.safeString(cutp.packageName),
                    getLogFormatUtils().formatUserPropertyName(property.name),
                    property.value);
          }

          if (cutp.triggeredEvent != null) {
            triggeredEvents.add(cutp.triggeredEvent);
          }

          cutp.userAttribute = new UserAttributeParcel(property);
          cutp.active = true;
          getDatabase().updateConditionalUserProperty(cutp);
        }
      }

      // The triggering event is written before the events fired by the properties it triggered.
      writeEventOnWorker(parcel, metadata);

      for (EventParcel triggeredEvent : triggeredEvents) {
        writeEventOnWorker(new EventParcel(triggeredEvent, eventTimestamp), metadata);
      }

      getDatabase().setTransactionSuccessful();
    } finally {
      getDatabase().endTransaction();
    }
  }

  /**
   * Scans all params; a repeated value or currency param leaves the index of the last one.
   */
  void validateValueAndCurrency(GmpMeasurement$Event.Builder eventBuilder) {
    int valueParamIndex = -1;
    int currencyParamIndex = -1;
    List<GmpMeasurement$EventParam> params = new ArrayList<>(eventBuilder.getParamsList());
    for (int i = 0; i < params.size(); i++) {
      if ("value".equals(params.get(i).getName())) {
        valueParamIndex = i;
      } else if ("currency".equals(params.get(i).getName())) {
        currencyParamIndex = i;
      }
    }

    if (valueParamIndex == -1) {
      return;
    }

    // A value without an integer or double field is removed together with _c, and the event is
    // flagged with error 18 naming value.
    if (!params.get(valueParamIndex).hasIntValue()
        && !params.get(valueParamIndex).hasDoubleValue()) {
      getMonitor().warnNotMonitored().log("Value must be specified with a numeric type.");
      this.removeParam(eventBuilder, valueParamIndex);
      this.removeParam(eventBuilder, "_c");

      this.flagBadParam(eventBuilder, 18, "value");
      return;
    }

    // Currency must be exactly three letters, checked code point by code point. Example: USD
    // passes, US1 fails on the digit and EURO fails on length.
    boolean bad = false;
    if (currencyParamIndex == -1) {
      bad = true;
    } else {
      String currency = params.get(currencyParamIndex).getStringValue();
      if (currency.length() != 3) {
        bad = true;
      } else {
        for (int offset = 0; offset < currency.length(); ) {
          int codepoint = currency.codePointAt(offset);
          if (!Character.isLetter(codepoint)) {
            bad = true;
            break;
          }
          offset += Character.charCount(codepoint);
        }
      }
    }

    // Without a valid currency the value and _c are removed and the event is flagged with error 19
    // naming currency.
    if (bad) {
      getMonitor()
          .warnNotMonitored()
          .log("Value parameter discarded. You must also supply a 3-letter ISO_4217 currency code in the currency parameter.");
      this.removeParam(eventBuilder, valueParamIndex);
      this.removeParam(eventBuilder, "_c");

      this.flagBadParam(eventBuilder, 19, "currency");
    }
  }

  void fetchConfig(AppInfo app) {
    final String urlStr;
    checkOnWorkerThread();

    // With neither GMP nor AdMob app id there is nothing to fetch; onConfigFetched is called
    // directly with 204, which stores the empty body as config and continues.
    if (TextUtils.isEmpty(app.getGmpAppId()) && TextUtils.isEmpty(app.getAdMobAppId())) {
      onConfigFetched(Preconditions.checkNotNull(app.getAppId()), 204, null, null, null);
      return;
    }

    urlStr = getUploadConfig().getConfigUrl(app);

    try {
      String appId = Preconditions.checkNotNull(app.getAppId());
      URL url = new URL(urlStr);

      getMonitor().verbose().log("Fetching remote configuration", appId);

      GmpConfig$MeasurementConfig cachedConfig = getRemoteConfigController().getConfig(appId);
      String lastModified = getRemoteConfigController().getLastModifiedTime(appId);

      Map headers = null;

      // Conditional headers are sent only when a config is cached: If-Modified-Since from the
      // stored time, and If-None-Match from the stored ETag when the flag allows.
      if (cachedConfig != null) {

        if (!TextUtils.isEmpty(lastModified)) {
          headers = new ArrayMap<>();
          headers.put("If-Modified-Since", lastModified);
        }

        if (Redaction.compiled() && getConfig().getFlag(G.enableETag)) {

          String eTag = getRemoteConfigController().getETag(appId);

          if (!TextUtils.isEmpty(eTag)) {
            if (headers == null) {
              headers = new ArrayMap<>();
            }

            headers.put("If-None-Match", eTag);
          }
        }
      }

      // Set just before the request; onConfigFetched clears it in a finally block. A malformed URL
      // skips the request and never sets the flag.
      waitingForFetchConfig = true;

      getNetwork()
          .get(
              appId,
              url,
              headers,
              new Network.CompletionCallback() {
                @Override
                public void onCompletion(
                    String appId,
                    int responseCode,
                    Throwable throwable,
                    byte[] responseBody,
                    Map responseHeaders) {
                  onConfigFetched(appId, responseCode, throwable, responseBody, responseHeaders);
                }
              });
    } catch (MalformedURLException e) {
      getMonitor()
          .error()
          .log("Failed to parse config URL. Not fetching. appId",
              Monitor.safeString(app.getAppId()), urlStr);
    }
  }

  /** Stores a fetched remote config and continues uploading, or records the failed fetch. */
  void onConfigFetched(
      String appId, int responseCode, Throwable error, byte[] body, Map headers) {
    checkOnWorkerThread();
    checkUploadControllerInitialized();
    Preconditions.checkNotEmpty(appId);
    try {
      // A missing body is treated as empty.
      if (body == null) {
        body = new byte[0];
      }
      getMonitor().verbose().log("onConfigFetched. Response size", body.length);

      getDatabase().beginTransaction();
      try {
        AppInfo app = getDatabase().queryApp(appId);
        // 200, 204 and 304 without an error count as success; 404 is handled with the successes
        // below as an empty config.
        boolean success =
            (responseCode == 200 || responseCode == 204 || responseCode == 304) && error == null;

        if (app == null) {
          getMonitor().warn().log("App does not exist in onConfigFetched. appId", Monitor.safeString(appId));
        } else if (!success && responseCode != 404) {
          // Any other failure records the failed fetch and failed upload attempt times and clears
          // the stored Last-Modified value so the next fetch is unconditional; 503 and 429 also
          // start a backoff.
          app.setFailedConfigFetchTime(getClock().currentTimeMillis());
          getDatabase().updateApp(app);
          getMonitor().verbose().log("Fetching config failed. code, error", responseCode, error);
          getRemoteConfigController().clearLastModifiedTime(appId);
          getServicePersistedConfig().lastFailedUploadAttemptTime.set(getClock().currentTimeMillis());
          if (responseCode == 503 || responseCode == 429) {
            getServicePersistedConfig().backoffTime.set(getClock().currentTimeMillis());
          }
          updateSchedule();
        } else {
          // Only the first value of the Last-Modified and ETag headers is used.
          List lastModifiedValues = headers != null ? (List) headers.get("Last-Modified") : null;
          String lastModified =
              lastModifiedValues != null && !lastModifiedValues.isEmpty()
                  ? (String) lastModifiedValues.get(0)
                  : null;

          String eTag;
          if (Redaction.compiled() && getConfig().getFlag(G.enableETag)) {
            List eTagValues = headers != null ? (List) headers.get("ETag") : null;
            eTag = eTagValues != null && !eTagValues.isEmpty() ? (String) eTagValues.get(0) : null;
          } else {
            eTag = null;
          }

          // 200 and 204 store the body; 304 and 404 store an empty config only if none is cached.
          // A failed store returns before setTransactionSuccessful is called.
          if (responseCode != 404 && responseCode != 304) {
            if (!getRemoteConfigController().setConfig(appId, body, lastModified, eTag)) {
              return;
            }
          } else if (getRemoteConfigController().getConfig(appId) == null
              && !getRemoteConfigController().setConfig(appId, null, null, null)) {
            return;
          }

          // Records the fetch time on the app row.
          app.setConfigFetchedTime(getClock().currentTimeMillis());
          getDatabase().updateApp(app);

          if (responseCode == 404) {
            getMonitor().warnNotMonitored().log("Config not found. Using empty config. appId", appId);
          } else {
            getMonitor()
                .verbose()
                .log(
                    "Successfully fetched config. Got network response. code, size",
                    responseCode,
                    body.length);
          }

          // Goes straight on to upload when there is a network and pending data, otherwise
          // reschedules.
          if (getNetwork().isNetworkConnected() && hasDataToUpload()) {
            uploadData();
          } else {
            updateSchedule();
          }
        }
        getDatabase().setTransactionSuccessful();
      } finally {
        getDatabase().endTransaction();
      }
    } finally {
      // Runs after early returns too, so a fetch never holds the upload services open.
      waitingForFetchConfig = false;
      conditionallyStopUploadServices();
    }
  }

  /**
   * Package-only entry: metadata comes from storage, and nothing happens when buildAppMetadata
   * returns null.
   */
  void removeConditionalUserPropertyOnWorker(ConditionalUserPropertyParcel parcel) {
    AppMetadata app = buildAppMetadata(Preconditions.checkNotNull(parcel.packageName));

    if (app != null) {
      removeConditionalUserPropertyOnWorker(parcel, app);
    }
  }

  void removeConditionalUserPropertyOnWorker(
      ConditionalUserPropertyParcel parcel, AppMetadata metadata) {
    Preconditions.checkNotNull(parcel);
    Preconditions.checkNotEmpty(parcel.packageName);
    Preconditions.checkNotNull(parcel.userAttribute);
    Preconditions.checkNotEmpty(parcel.userAttribute.name);
    checkOnWorkerThread();

    checkUploadControllerInitialized();
    // Metadata without any app id is ignored; with measurement disabled only the metadata is
    // stored.
    if (!appMetadataHasId(metadata)) {
      return;
    }

    if (!metadata.measurementEnabled) {
      updateAppMetadata(metadata);
      return;
    }

    this.getDatabase().beginTransaction();

    try {
      updateAppMetadata(metadata);

      String appId = Preconditions.checkNotNull(parcel.packageName);
      // The stored property is removed, its user attribute too if it was active, and its expired
      // event is fired with the stored property's origin and the expired event's own timestamp.
      ConditionalUserPropertyParcel oldCutp =
          this.getDatabase().queryConditionalUserProperty(appId, parcel.userAttribute.name);

      if (oldCutp != null) {
        getMonitor()
            .debug()
            .log(
                "Removing conditional user property", parcel.packageName, getLogFormatUtils().formatUserPropertyName(parcel.userAttribute.name));

        this.getDatabase().removeConditionalUserProperty(appId, parcel.userAttribute.name);
        if (oldCutp.active) {
          this.getDatabase().removeUserAttribute(appId, parcel.userAttribute.name);
        }

        if (parcel.expiredEvent != null) {
          Bundle params = parcel.expiredEvent.params != null ? parcel.expiredEvent.params.z() : null;

          EventParcel thirdEvent =
              Preconditions.checkNotNull(
                  getUtils()
                      .buildEventParcel(
                          appId,
                          Preconditions.checkNotNull(parcel.expiredEvent).name,
                          params,
                          oldCutp.origin,
                          parcel.expiredEvent.eventTimeInMilliseconds,
                          true,
                          true));

          writeEventOnWorker(thirdEvent, metadata);
        }
      } else {
        getMonitor()
            .warn()
            .log(
                "Conditional user property doesn't exist", Monitor.safeString(parcel.packageName),
                getLogFormatUtils().formatUserPropertyName(parcel.userAttribute.name));
      }

      this.getDatabase().setTransactionSuccessful();
    } finally {
      this.getDatabase().endTransaction();
    }
  }

  /**
   * Package-only entry: metadata comes from storage, and nothing happens when buildAppMetadata
   * returns null.
   */
  void updateConditionalUserPropertyOnWorker(ConditionalUserPropertyParcel parcel) {
    AppMetadata metadata = buildAppMetadata(Preconditions.checkNotNull(parcel.packageName));

    if (metadata != null) {
      updateConditionalUserPropertyOnWorker(parcel, metadata);
    }
  }

  void updateConditionalUserPropertyOnWorker(
      ConditionalUserPropertyParcel parcel, AppMetadata metadata) {
    Preconditions.checkNotNull(parcel);
    Preconditions.checkNotEmpty(parcel.packageName);
    Preconditions.checkNotNull(parcel.origin);
    Preconditions.checkNotNull(parcel.userAttribute);
    Preconditions.checkNotEmpty(parcel.userAttribute.name);
    checkOnWorkerThread();
    checkUploadControllerInitialized();

    if (!appMetadataHasId(metadata)) {
      return;
    }

    if (!metadata.measurementEnabled) {
      updateAppMetadata(metadata);
      return;
    }

    // Works on a copy that starts inactive; the stored row decides whether it stays so.
    ConditionalUserPropertyParcel cutp = new ConditionalUserPropertyParcel(parcel);
    boolean phase2 = false;
    cutp.active = false;
    this.getDatabase().beginTransaction();

    try {
      ConditionalUserPropertyParcel old =
          this.getDatabase()
              .queryConditionalUserProperty(
                  Preconditions.checkNotNull(cutp.packageName), cutp.userAttribute.name);

      if (old != null && !old.origin.equals(cutp.origin)) {
        getMonitor()
            .warn()
            .log(
                "Updating a conditional user property with different origin. name, origin, origin (from DB)",
                getLogFormatUtils().formatUserPropertyName(cutp.userAttribute.name),
                cutp.origin,
                old.origin);
      }

      // An already active property keeps its stored origin, creation time, trigger settings,
      // triggered event and attribute timestamp and origin; only the value changes.
      if (old != null && old.active) {
        cutp.origin = old.origin;
        cutp.creationTimestamp = old.creationTimestamp;
        cutp.triggerTimeout = old.triggerTimeout;
        cutp.triggerEventName = old.triggerEventName;
        cutp.triggeredEvent = old.triggeredEvent;

        cutp.active = old.active;
        cutp.userAttribute =
            new UserAttributeParcel(
                cutp.userAttribute.name,
                old.userAttribute.setTimestamp,
                cutp.userAttribute.getValue(),
                old.userAttribute.origin);
      } else if (TextUtils.isEmpty(cutp.triggerEventName)) {
        // Without a trigger event the property activates at once, set at its creation time, and
        // phase2 fires its triggered event below.
        cutp.userAttribute =
            new UserAttributeParcel(
                cutp.userAttribute.name,
                cutp.creationTimestamp,
                cutp.userAttribute.getValue(),
                cutp.userAttribute.origin);
        cutp.active = true;
        phase2 = true;
      }

      // Active properties also write the user property; an inactive one waits in storage until
      // handleEventOnWorker sees its trigger event.
      if (cutp.active) {
        UserAttributeParcel attr = cutp.userAttribute;
        UserProperty update =
            new UserProperty(
                Preconditions.checkNotNull(cutp.packageName),
                cutp.origin,
                attr.name,
                attr.setTimestamp,
                Preconditions.checkNotNull(attr.getValue()));

        if (this.getDatabase().updateUserProperty(update)) {
          getMonitor()
              .debug()
              .log(
                  "User property updated immediately", cutp.packageName, getLogFormatUtils().formatUserPropertyName(update.name), update.value);
        } else {

          getMonitor()
              .error()
              .log(
                  "(2)Too many active user properties, ignoring", Monitor.safeString(cutp.packageName), getLogFormatUtils().formatUserPropertyName(update.name), update.value);
        }

        // Only a newly activated property fires its triggered event, stamped with the creation
        // time; updating an already active one does not fire it again.
        if (phase2) {
          if (cutp.triggeredEvent != null) {
            writeEventOnWorker(new EventParcel(cutp.triggeredEvent, cutp.creationTimestamp), metadata);
          }
        }
      }

      // The conditional property row is saved in every case; a rejected save is only logged.
      if (this.getDatabase().updateConditionalUserProperty(cutp)) {
        getMonitor()
            .debug()
            .log(
                "Conditional property added", cutp.packageName, getLogFormatUtils().formatUserPropertyName(cutp.userAttribute.name), cutp.userAttribute.getValue());
      } else {
        getMonitor()
            .error()
            .log(
                "Too many conditional properties, ignoring", Monitor.safeString(cutp.packageName), getLogFormatUtils().formatUserPropertyName(cutp.userAttribute.name), cutp.userAttribute.getValue());
      }

      this.getDatabase().setTransactionSuccessful();
    } finally {
      this.getDatabase().endTransaction();
    }
  }

  /**
   * True while a batch post awaits its completion callback.
   */
  boolean isUploadingInProgress() {
    checkOnWorkerThread();
    return uploadingBundleRowIdsInProgress != null;
  }

  void setUploadingInProgress(List<Long> rowIds) {
    // An empty batch is rejected; a second call before completion is logged and ignored, keeping
    // the first batch's ids.
    Preconditions.checkArgument(!rowIds.isEmpty());
    if (uploadingBundleRowIdsInProgress != null) {
      getMonitor().error().log("Set uploading progress before finishing the previous upload");
    } else {
      uploadingBundleRowIdsInProgress = new ArrayList<>(rowIds);
    }
  }

  /**
   * Writes raw event to db, skipping conditional user property processing.
   *
   * <p>Used for processing conditional and expired event parcels, as the relevant measurements have
   * already been determined.
   *
   * @param event a fully-constructed EventParcel, generally from internal sources.
   * @param metadata package info for the app.
   */
  void writeEventOnWorker(EventParcel event, AppMetadata metadata) {
    Preconditions.checkNotNull(metadata);
    Preconditions.checkNotEmpty(metadata.packageName);
    // Start time for the processing-time log at the end.
    long start = System.nanoTime();
    checkOnWorkerThread();

    checkUploadControllerInitialized();

    String appId = metadata.packageName;
    if (!getUploadUtils().checkGmpAppId(event, metadata)) {

      return;
    }
    if (!metadata.measurementEnabled) {
      updateAppMetadata(metadata);
      return;
    }

    // Blocked events are dropped, with error event 11 unless blanket blocking is on or the event
    // is _err.
    if (getRemoteConfigController().isEventBlocked(appId, event.name)) {

      getMonitor()
          .warn()
          .log("Dropping blocked event. appId", Monitor.safeString(appId), getLogFormatUtils().formatEventName(event.name));

      boolean someBlocked =
          getRemoteConfigController().internalEventsBlocked(appId)
              || getRemoteConfigController().publicEventsBlocked(appId);

      if (!someBlocked && !"_err".equals(event.name)) {
        getUtils()
            .maybeLogErrorEvent(eventLogger, appId, 11, "_ev", event.name, 0);
      }

      // Under blanket blocking the config is fetched again when the newer of the last failed and
      // successful fetch is older than the refresh interval. Example: an interval of 3 600 000
      // with the last fetch 7 200 000 ms ago calls fetchConfig.
      if (someBlocked) {
        AppInfo app = getDatabase().queryApp(appId);
        if (app != null) {

          long lastConfigFetch =
              Math.max(app.getFailedConfigFetchTime(), app.getConfigFetchedTime());

          if (Math.abs(getClock().currentTimeMillis() - lastConfigFetch)
              > getConfig().getRefreshBlockedConfigInterval()) {
            getMonitor().debug().log("Fetching config for blocked app");

            fetchConfig(app);
          }
        }
      }
      return;
    }

    // The public parameter limit is enforced again because timed-out, expired and triggered events
    // reach this method without passing handleServiceSideEventOnWorker.
    MutableEvent mutableEvent = MutableEvent.fromEventParcel(event);
    getUtils()
        .enforcePublicParamLimit(mutableEvent, getConfig().getMaxEventPublicParamCount(appId));
    event = mutableEvent.toEventParcel();

    if (getMonitor().isLoggable(2)) {
      getMonitor().verbose().log("Logging event", getLogFormatUtils().eventParcelToString(event));
    }

    getDatabase().beginTransaction();
    try {
      // The metadata is stored first, inside the transaction.
      updateAppMetadata(metadata);
      boolean isPurchaseEvent =
          "ecommerce_purchase".equals(event.name)
              || "purchase".equals(event.name)
              || "refund".equals(event.name);

      // _iap and purchase, ecommerce_purchase or refund update the lifetime value; if that fails
      // the event is dropped while the metadata update still commits.
      boolean processLtv = "_iap".equals(event.name) || isPurchaseEvent;

      if (processLtv && !updateLtv(appId, event, isPurchaseEvent)) {
        getDatabase().setTransactionSuccessful();
        // If updating LTV fails, drop this event.
        return;
      }

      boolean isFromAnalytics = Utils.isPublicName(event.name);

      boolean isErrorEvent = "_err".equals(event.name);
      // The daily counters are incremented before any limit is checked, so events dropped below
      // still count; nestedParamCount is the event's nested param count plus one.
      long nestedParamCount = getUtils().getNestedParamCount(event.params) + 1;
      Database.DailyCounts counts =
          getDatabase()
              .incrementDailyCounts(
                  getCurrentDay(), appId, nestedParamCount, true, isFromAnalytics, false, isErrorEvent, false);

      // Excess over the daily maximum; an error is logged at excess 1, 1001, 2001 and so on.
      // Example: a maximum of 100 000 and 100 001 events give excess 1 and one log line.
      long maxDailyEvents = counts.allEvents - getConfig().getMaxEventsPerDay();

      if (maxDailyEvents > 0) {
        if (maxDailyEvents % 1000 == 1) {
          getMonitor()
              .error()
              .log("Data loss. Too many events logged. appId, count", Monitor.safeString(appId), counts.allEvents);
        }

        getDatabase().setTransactionSuccessful();
        return;
      }

      // Public events also face their own daily limit and log error event 16 when over it.
      if (isFromAnalytics) {
        maxDailyEvents = counts.publicEvents - getConfig().getMaxPublicEventsPerDay();

        if (maxDailyEvents > 0) {
          if (maxDailyEvents % 1000 == 1) {
            getMonitor()
                .error()
                .log("Data loss. Too many public events logged. appId, count", Monitor.safeString(appId), counts.publicEvents);
          }

          getUtils()
              .maybeLogErrorEvent(eventLogger, appId, 16, "_ev", event.name, 0);
          getDatabase().setTransactionSuccessful();
          return;
        }
      }

      // Error events over their limit are dropped, with a log only at the first excess.
      if (isErrorEvent) {
        maxDailyEvents = counts.errorEvents - getConfig().getMaxErrorEventsPerDay(metadata.packageName);

        if (maxDailyEvents > 0) {
          if (maxDailyEvents == 1) {
            getMonitor()
                .error()
                .log(
                    "Too many error events logged. appId, count", Monitor.safeString(appId), counts.errorEvents);
          }

          getDatabase().setTransactionSuccessful();
          return;
        }
      }

      // The origin is always added as _o; apps in debug mode also mark the event _dbg and _r.
      Bundle params = event.params.z();
      getUtils().putParamValue(params, "_o", event.origin);

      if (getUtils().isAppInDebugMode(appId)) {
        getUtils().putParamValue(params, "_dbg", 1L);
        getUtils().putParamValue(params, "_r", 1L);
      }

      // Session start events carry the current session number when it is stored as a long.
      if ("_s".equals(event.name)) {
        UserProperty sessionNumber =
            getDatabase().queryUserProperty(metadata.packageName, "_sno");

        if (sessionNumber != null && sessionNumber.value instanceof Long) {
          getUtils().putParamValue(params, "_sno", sessionNumber.value);
        }
      }

      // Storage keeps an absolute cap on raw events per app; the number deleted to stay under it
      // is logged.
      long rawEventsDeleted = getDatabase().deleteRawEventsOverAbsoluteLimit(appId);

      if (rawEventsDeleted > 0) {
        getMonitor()
            .warn()
            .log(
                "Data lost. Too many events stored on disk, deleted. appId", Monitor.safeString(appId), rawEventsDeleted);
      }

      Event rawEvent =
          new Event(scion, event.origin, appId, event.name, event.eventTimeInMilliseconds, 0L, params);

      EventAggregates events = getDatabase().queryEventAggregates(appId, rawEvent.name);

      // A new name is refused once the app uses as many public names as allowed, but only for
      // public events; that path returns before setTransactionSuccessful is called.
      if (events == null) {
        long eventNamesCount = getDatabase().queryPublicEventNamesCount(appId);

        if (eventNamesCount >= getConfig().getMaxEventNamesCardinality(appId)
            && isFromAnalytics) {
          getMonitor()
              .error()
              .log(
                  "Too many event names used, ignoring event. appId, name, supported count",
                  Monitor.safeString(appId),
                  getLogFormatUtils().formatEventName(rawEvent.name),
                  getConfig().getMaxEventNamesCardinality(appId));

          getUtils().maybeLogErrorEvent(eventLogger, appId, 8, null, null, 0);
          return;
        }

        // A new name starts its aggregates with this event's time as the last fire time.
        events =
            new EventAggregates(
                appId, rawEvent.name, 0L, 0L, rawEvent.timestamp, 0L, null, null, null, null);
      } else {
        // A known name sets its previous fire time on the raw event and advances the aggregate's
        // last fire time.
        rawEvent = rawEvent.updatePreviousTimestamp(scion, events.lastFireTimestamp);
        events = events.updateLastFireTimestamp(rawEvent.timestamp);
      }

      this.getDatabase().updateEventAggregates(events);
      writeRawEvent(rawEvent, metadata);

      this.getDatabase().setTransactionSuccessful();
    } finally {
      this.getDatabase().endTransaction();
    }

    // Only paths that run through the whole transaction reschedule; the early returns above skip
    // this.
    updateSchedule();
    long end = System.nanoTime();
    // Nanoseconds to milliseconds rounded to nearest: 1 499 999 ns gives 1 ms and 1 500 000 ns
    // gives 2 ms.
    long processingTimeMillis = (end - start + 500000L) / 1000000L;

    getMonitor()
        .verbose()
        .log("Background event processing time, ms", processingTimeMillis);
  }

  /** Writes the raw event to the database together with its bundle metadata. */
  void writeRawEvent(Event rawEvent, AppMetadata metadata) {
    checkOnWorkerThread();
    checkUploadControllerInitialized();
    Preconditions.checkNotNull(rawEvent);
    Preconditions.checkNotNull(metadata);
    Preconditions.checkNotEmpty(rawEvent.appId);
    Preconditions.checkArgument(rawEvent.appId.equals(metadata.packageName));

    // Builds the per-app metadata bundle that the raw event is stored against;
    // insertIfNotExistsRawEventMetadata returns the row id used for the raw event.
    GmpMeasurement$MeasurementBundle.Builder bundle =
        GmpMeasurement$MeasurementBundle.newBuilder()
            .setProtocolVersion(1)
            .setPlatform("android");
    if (!TextUtils.isEmpty(metadata.packageName)) {
      bundle.setAppId(metadata.packageName);
    }

    if (!TextUtils.isEmpty(metadata.appStore)) {
      bundle.setAppStore(metadata.appStore);
    }

    if (!TextUtils.isEmpty(metadata.appVersion)) {
      bundle.setAppVersion(metadata.appVersion);
    }

    // The session stitching token needs the compiled feature, the global and per-app flags and a
    // non-empty token.
    if (SessionStitchingToken.compiled()
        && getConfig().getFlag(G.enableSessionStitchingTokenServiceNew)
        && getConfig().getFlag(metadata.packageName, G.enableSessionStitchingTokenPerApp)
        && !TextUtils.isEmpty(metadata.sessionStitchingToken)) {
      bundle.setSessionStitchingToken(metadata.sessionStitchingToken);
    }

    // Integer.MIN_VALUE in appVersionInt leaves the major version unset.
    if (metadata.appVersionInt != -2147483648L) {
      bundle.setAppVersionMajor((int) metadata.appVersionInt);
    }

    bundle.setGmpVersion(metadata.gmpVersion);

    if (!TextUtils.isEmpty(metadata.gmpAppId)) {
      bundle.setGmpAppId(metadata.gmpAppId);
    }

    // Consent signals are the stored consent combined with the consent carried by the call.
    bundle.setConsentSignals(
        retrieveConsent(Preconditions.checkNotNull(metadata.packageName))
            .intersectionWith(
                ConsentSettings.fromGcsParam(metadata.consentSettings))
            .toGcsParam());

    // The AdMob app id is sent only when there is no GMP app id.
    if (bundle.getGmpAppId().isEmpty() && !TextUtils.isEmpty(metadata.adMobAppId)) {
      bundle.setAdmobAppId(metadata.adMobAppId);
    }

    if (metadata.devCertHash != 0L) {
      bundle.setDevCertHash(metadata.devCertHash);
    }

    bundle.setDynamiteVersion(metadata.dynamiteVersion);

    List experimentIds = getUploadUtils().getExperimentIds();

    if (experimentIds != null) {
      bundle.addAllExperimentIds(experimentIds);
    }

    ConsentSettings combinedConsent = retrieveConsent(Preconditions.checkNotNull(metadata.packageName)).intersectionWith(
        ConsentSettings.fromGcsParam(metadata.consentSettings));

    // The advertising id and its limited-tracking flag are added only with ad storage allowed and
    // reporting enabled.
    if (combinedConsent.isAdStorageAllowed() && metadata.adidReportingEnabled) {
      Pair<String, Boolean> adIdAndAdTrackingEnabled = getServicePersistedConfig().getResettableDeviceIdAndLimitedAdTracking(metadata.packageName, combinedConsent);

      if (adIdAndAdTrackingEnabled != null
          && !TextUtils.isEmpty(adIdAndAdTrackingEnabled.first)
          && metadata.adidReportingEnabled) {
        bundle.setResettableDeviceId(adIdAndAdTrackingEnabled.first);
        if (adIdAndAdTrackingEnabled.second != null) {
          bundle.setLimitedAdTracking(adIdAndAdTrackingEnabled.second);
        }
      }
    }

    bundle
        .setDeviceModel(getEnvironmentInfo().getDeviceModel())
        .setOsVersion(getEnvironmentInfo().getOsVersion())
        .setTimeZoneOffsetMinutes((int) getEnvironmentInfo().getTimeZoneOffsetMinutes())
        .setUserDefaultLanguage(getEnvironmentInfo().getUserDefaultLanguage());

    // A dsid is requested only while Scion is enabled, and only a non-empty one is set.
    if (scion.isEnabled()) {
      String dsid = getDsid(bundle.getAppId(), 1000L, combinedConsent);

      if (!TextUtils.isEmpty(dsid)) {
        bundle.setDsid(dsid);
      }
    }

    // A missing AppInfo row is created with a fresh instance id (null without analytics consent),
    // zeroed bundle counters and the metadata's fields.
    AppInfo metaData = getDatabase().queryApp(metadata.packageName);

    if (metaData == null) {
      metaData = new AppInfo(this.scion, metadata.packageName);
      metaData.setAppInstanceId(generateAppInstanceId(combinedConsent));
      metaData.setFirebaseInstanceId(metadata.firebaseInstanceId);
      metaData.setGmpAppId(metadata.gmpAppId);
      if (combinedConsent.isAdStorageAllowed()) {
        metaData.setResettableDeviceIdHash(getServicePersistedConfig().getResettableDeviceIdHash(metadata.packageName, metadata.adidReportingEnabled));
      }
      metaData.setLastBundleIndex(0L);
      metaData.setLastBundleStartTimestamp(0L);
      metaData.setLastBundleEndTimestamp(0L);
      metaData.setAppVersion(metadata.appVersion);
      metaData.setAppVersionInt(metadata.appVersionInt);
      metaData.setAppStore(metadata.appStore);
      metaData.setGmpVersion(metadata.gmpVersion);
      metaData.setDevCertHash(metadata.devCertHash);
      metaData.setMeasurementEnabled(metadata.measurementEnabled);
      metaData.setDynamiteVersion(metadata.dynamiteVersion);

      this.getDatabase().updateApp(metaData);
    }

    // The instance id is sent only with analytics storage allowed.
    if (combinedConsent.isAnalyticsStorageAllowed() && !TextUtils.isEmpty(metaData.getAppInstanceId())) {
      bundle.setAppInstanceId(Preconditions.checkNotNull(metaData.getAppInstanceId()));
    }

    if (!TextUtils.isEmpty(metaData.getFirebaseInstanceId())) {
      bundle.setFirebaseInstanceId(Preconditions.checkNotNull(metaData.getFirebaseInstanceId()));
    }

    // Every stored user property of the app is copied into the metadata bundle.
    List<UserProperty> userProperties =
        getDatabase().queryUserProperties(metadata.packageName);

    for (int i = 0; i < userProperties.size(); i++) {
      GmpMeasurement$UserAttribute.Builder ua =
          GmpMeasurement$UserAttribute.newBuilder()
              .setName(userProperties.get(i).name)
              .setSetTimestampMillis(userProperties.get(i).setTimestamp);

      getUploadUtils().setUserAttributeValueHelper(ua, userProperties.get(i).value);
      bundle.addUserAttributes(ua);
    }

    long rowId;
    // On an IOException the event is lost and only logged.
    try {
      rowId = this.getDatabase().insertIfNotExistsRawEventMetadata(bundle.build());
    } catch (IOException e) {
      getMonitor()
          .error()
          .log("Data loss. Failed to insert raw event metadata. appId", Monitor.safeString(bundle.getAppId()), e);

      return;
    }

    // A stored event clears any upload suspension.
    if (this.getDatabase().insertRawEvent(rawEvent, rowId, isEventRealtime(rawEvent))) {
      suspendedUploadTimestamp = 0;
    }
  }

  private boolean isEventRealtime(Event rawEvent) {
    if (rawEvent.params == null) {
      return false;
    }

    // An _r param already marks the event real-time.
    for (String name : rawEvent.params) {
      if ("_r".equals(name)) {
        return true;
      }
    }

    // Otherwise a conversion is real-time while the daily real-time count returned by
    // incrementDailyCounts, called with every flag false, is below the daily limit.
    boolean isEventAConversion =
        getRemoteConfigController().isEventAConversion(rawEvent.appId, rawEvent.name);

    Database.DailyCounts counts =
        getDatabase()
            .incrementDailyCounts(getCurrentDay(), rawEvent.appId, false, false, false, false, false);

    return isEventAConversion
        && counts.realtimeEvents < getConfig().getMaxRealtimeEventsPerDay(rawEvent.appId);
  }

  void recordAppLaunch(AppMetadata appMetadata) {
    checkOnWorkerThread();
    checkUploadControllerInitialized();
    Preconditions.checkNotNull(appMetadata);
    Preconditions.checkNotEmpty(appMetadata.packageName);

    if (!appMetadataHasId(appMetadata)) {
      return;
    }

    AppInfo app = getDatabase().queryApp(appMetadata.packageName);
    // An app that gains a GMP app id it lacked loses its config fetch time and cached config, so
    // its config is fetched again.
    if (app != null && TextUtils.isEmpty(app.getGmpAppId()) && !TextUtils.isEmpty(appMetadata.gmpAppId)) {

      app.setConfigFetchedTime(0L);
      getDatabase().updateApp(app);

      getRemoteConfigController().removeCachedConfig(appMetadata.packageName);
    }

    if (!appMetadata.measurementEnabled) {
      updateAppMetadata(appMetadata);
      return;
    }

    // An install time of 0 falls back to now.
    long appInstalledAt = appMetadata.singletonInstantiationTime;
    if (appInstalledAt == 0L) {
      appInstalledAt = getClock().currentTimeMillis();
    }

    getEnvironmentInfo().resetDasherUnicornCheck();

    int type = appMetadata.appType;

    // 0 is an installed app, 1 an instant app.
    if (type != 0 && type != 1) {
      // Any other type is logged and handled as an installed app.
      getMonitor()
          .warn()
          .log(
              "Incorrect app type, assuming installed app. appId, appType", Monitor.safeString(appMetadata.packageName), type);

      type = 0;
    }

    getDatabase().beginTransaction();

    try {
      UserProperty npaProperty =
          getDatabase().queryUserProperty(appMetadata.packageName, "_npa");

      // _npa follows the manifest only when unset or set automatically; a value set otherwise is
      // left alone. A manifest value writes 1 or 0 when it differs from the stored one, and no
      // manifest value removes an automatic _npa.
      if (npaProperty == null || "auto".equals(npaProperty.origin)) {

        if (appMetadata.npaMetadataValue != null) {
          UserAttributeParcel npa =
              new UserAttributeParcel(
                  "_npa",
                  appInstalledAt,
                  appMetadata.npaMetadataValue ? 1L : 0L,
                  "auto");

          if (npaProperty == null || !npaProperty.value.equals(npa.longValue)) {
            updateUserPropertyOnWorker(npa, appMetadata);
          }
        } else if (npaProperty != null) {
          UserAttributeParcel npa =
              new UserAttributeParcel(
                  "_npa",
                  appInstalledAt,
                  null,
                  "auto");
          removeUserAttributeOnWorker(npa, appMetadata);
        }
      }

      // fireAppUpdatedEvent compares the stored version with the new one, so it must run before
      // updateAppMetadata stores the new version.
      fireAppUpdatedEvent(appMetadata, appInstalledAt);
      updateAppMetadata(appMetadata);

      EventAggregates aggregate = null;

      // An existing _f (installed) or _v (instant) aggregate means the first launch was already
      // recorded.
      switch (type) {
        case 0:
          aggregate = this.getDatabase().queryEventAggregates(appMetadata.packageName, "_f");
          break;

        case 1:
          aggregate = this.getDatabase().queryEventAggregates(appMetadata.packageName, "_v");
          break;
      }

      if (aggregate == null) {
        // Rounded up to the next full hour.
        long usageDuration = ((appInstalledAt / 3600000L) + 1) * 3600000L;

        // Example: installed at 5 400 000 ms gives 7 200 000; installed at exactly 3 600 000 also
        // gives 7 200 000, so the value is always after the install time.
        switch (type) {
          case 0:
            UserAttributeParcel fot =
                new UserAttributeParcel(
                    "_fot",
                    appInstalledAt,
                    usageDuration,
                    "auto");
            // First open sets _fot, then logs the install referrer campaign and the _f event.
            updateUserPropertyOnWorker(fot, appMetadata);

            fireInstallReferrerCampaignEvent(appMetadata);
            fireFirstLaunchEvent(appMetadata, appInstalledAt);
            break;

          case 1:
            UserAttributeParcel fvt =
                new UserAttributeParcel(
                    "_fvt",
                    appInstalledAt,
                    usageDuration,
                    "auto");
            // Instant apps set _fvt and log _v instead.
            updateUserPropertyOnWorker(fvt, appMetadata);

            fireFirstVisitEvent(appMetadata, appInstalledAt);
            break;
        }
      } else {
        // A repeat launch flagged firstOpen means the app's data was cleared, logged as _cd.
        if (appMetadata.firstOpen) {
          fireAppClearDataEvent(appMetadata, appInstalledAt);
        }
      }
      getDatabase().setTransactionSuccessful();
    } finally {
      getDatabase().endTransaction();
    }
  }

  void updateUserPropertyOnWorker(UserAttributeParcel property, AppMetadata metadata) {

    checkOnWorkerThread();
    checkUploadControllerInitialized();

    if (!appMetadataHasId(metadata)) {
      return;
    }

    if (!metadata.measurementEnabled) {
      updateAppMetadata(metadata);
      return;
    }

    // An invalid name logs an error event with the truncated name and the full name length.
    int code = getUtils().checkValidUserPropertyName(property.name);
    if (code != 0) {

      String truncatedName =
          getUtils()
              .normalizeStringValue(property.name, getConfig().getMaxUserPropertyNameLength(), true);
      int nameLength = property.name != null ? property.name.length() : 0;
      getUtils()
          .maybeLogErrorEvent(eventLogger, metadata.packageName, code, "_ev", truncatedName, nameLength);

      return;
    }

    // An invalid value logs its code with the truncated name and, for string values, the value
    // length.
    code = getUtils().checkUserPropertyValue(property.name, property.getValue());
    if (code != 0) {
      String truncatedName =
          getUtils()
              .normalizeStringValue(property.name, getConfig().getMaxUserPropertyNameLength(), true);

      Object value = property.getValue();
      int valueLength =
          value != null && (value instanceof String || value instanceof CharSequence)
              ? String.valueOf(value).length()
              : 0;

      getUtils()
          .maybeLogErrorEvent(eventLogger, metadata.packageName, code, "_ev", truncatedName, valueLength);

      return;
    }

    final Object normalizedUserPropertyValue =
        getUtils()
            .normalizeUserPropertyValue(property.name, property.getValue());

    // A value that normalizes to null is dropped without an error event.
    if (normalizedUserPropertyValue == null) {
      return;
    }

    // A new session id first increments the session number; that call stores _sno rather than
    // _sid, so it does not come back here.
    if ("_sid".equals(property.name)) {
      updateSessionNumberUserPropertyOnWorker(property.setTimestamp, property.origin, metadata);
    }

    UserProperty propertyToAdd =
        new UserProperty(
            Preconditions.checkNotNull(metadata.packageName),
            Preconditions.checkNotNull(property.origin),
            property.name,
            property.setTimestamp,
            normalizedUserPropertyValue);

    getMonitor()
        .verbose()
        .log("Setting user property", getLogFormatUtils().formatUserPropertyName(propertyToAdd.name), normalizedUserPropertyValue);

    getDatabase().beginTransaction();
    try {
      // A changed user id removes _lair.
      if ("_id".equals(propertyToAdd.name)) {
        UserProperty previousIdEventUp =
            getDatabase().queryUserProperty(metadata.packageName, "_id");

        if (previousIdEventUp != null
            && !propertyToAdd.value.equals(previousIdEventUp.value)) {
          getDatabase().removeUserAttribute(metadata.packageName, "_lair");
        }
      }

      updateAppMetadata(metadata);
      // updateUserProperty returns false when the property limit is reached; the metadata update
      // still commits and error event 9 is logged.
      boolean wasSet = getDatabase().updateUserProperty(propertyToAdd);
      getDatabase().setTransactionSuccessful();

      if (!wasSet) {
        getMonitor()
            .error()
            .log(
                "Too many unique user properties are set. Ignoring user property", getLogFormatUtils().formatUserPropertyName(propertyToAdd.name), propertyToAdd.value);

        getUtils()
            .maybeLogErrorEvent(eventLogger, metadata.packageName, 9, null, null, 0);
      }
    } finally {
      getDatabase().endTransaction();
    }
  }

  /**
   * Increments the session number user property, backfilling it from the session start event
   * count when no valid value is stored.
   */
  private void updateSessionNumberUserPropertyOnWorker(
      long firebaseTimestamp, String userPropertyOrigin, AppMetadata metadata) {
    String appId = Preconditions.checkNotNull(metadata.packageName);

    long sessionNumber = 0;
    UserProperty sessionNumberUp = getDatabase().queryUserProperty(appId, "_sno");

    // A missing or non-long stored number is backfilled from the lifetime count of session starts.
    // Example: stored 4 gives 5; nothing stored with 7 session starts gives 8; neither gives 1.
    if (sessionNumberUp == null || !(sessionNumberUp.value instanceof Long)) {
      if (sessionNumberUp != null) {
        getMonitor()
            .warn()
            .log(
                "Retrieved last session number from database does not contain a valid (long) value", sessionNumberUp.value);
      }
      // Backfill session number.
      EventAggregates aggregatesLastSession = getDatabase().queryEventAggregates(appId, "_s");
      if (aggregatesLastSession != null) {
        sessionNumber = aggregatesLastSession.lifetimeCount;
        getMonitor().verbose().log("Backfill the session number. Last used session number", sessionNumber);
      }

    } else {
      sessionNumber = (Long) sessionNumberUp.value;
    }

    sessionNumber++;

    UserAttributeParcel property =
        new UserAttributeParcel(
            "_sno",
            firebaseTimestamp,
            sessionNumber,
            userPropertyOrigin);

    updateUserPropertyOnWorker(property, metadata);
  }

  /** Removes existing user property value from database. */
  void removeUserAttributeOnWorker(UserAttributeParcel property, AppMetadata metadata) {
    checkOnWorkerThread();
    checkUploadControllerInitialized();
    if (!appMetadataHasId(metadata)) {
      return;
    }

    if (!metadata.measurementEnabled) {
      updateAppMetadata(metadata);
      return;
    }

    // Removing _npa while the manifest has a value resets it to the manifest value instead of
    // deleting it.
    if ("_npa".equals(property.name) && metadata.npaMetadataValue != null) {
      getMonitor().debug().log("Falling back to manifest metadata value for ad personalization");

      UserAttributeParcel modifiedProperty =
          new UserAttributeParcel(
              "_npa",
              getClock().currentTimeMillis(),
              metadata.npaMetadataValue ? 1L : 0L,
              "auto");

      updateUserPropertyOnWorker(modifiedProperty, metadata);
      return;
    }

    getMonitor().debug().log("Removing user property", getLogFormatUtils().formatUserPropertyName(property.name));
    getDatabase().beginTransaction();

    try {
      updateAppMetadata(metadata);
      // Removing the user id also removes _lair.
      if ("_id".equals(property.name)) {
        getDatabase()
            .removeUserAttribute(Preconditions.checkNotNull(metadata.packageName), "_lair");
      }

      getDatabase()
          .removeUserAttribute(Preconditions.checkNotNull(metadata.packageName), property.name);
      getDatabase().setTransactionSuccessful();

      getMonitor()
          .debug()
          .log("User property removed", getLogFormatUtils().formatUserPropertyName(property.name));
    } finally {
      getDatabase().endTransaction();
    }
  }

  /** Locks the storage once and upgrades the stored storage version if needed. */
  void checkStorageAccess() {
    checkOnWorkerThread();
    checkUploadControllerInitialized();
    if (storageAccessChecked) {
      return;
    }

    // Set before locking, so a failed lock is not retried.
    storageAccessChecked = true;
    if (lockStorage()) {
      // Compares the version stored in the locked file with the current app version.
      int channelVersion = readIntFromChannel(getFileChannel());
      int appVersion = scion.getIdentity().getAppVersionInt();

      updateStorageVersionIfNeeded(channelVersion, appVersion);
    }
  }

  boolean updateStorageVersionIfNeeded(int channelVersion, int appVersion) {
    checkOnWorkerThread();
    // A newer stored version cannot be downgraded, so the check fails.
    if (channelVersion > appVersion) {

      getMonitor()
          .error()
          .log("Panic: can't downgrade version. Previous, current version", channelVersion, appVersion);

      return false;
    }

    // An older stored version is overwritten. Example: an empty file reads as 0, so the current
    // version is written; equal versions return true without writing.
    if (channelVersion < appVersion) {

      boolean written = writeIntToChannel(appVersion, getFileChannel());

      if (!written) {
        getMonitor()
            .error()
            .log(
                "Storage version upgrade failed. Previous, current version", channelVersion, appVersion);
        return false;
      }

      getMonitor()
          .verbose()
          .log("Storage version upgraded. Previous, current version", channelVersion, appVersion);
    }

    return true;
  }

  int readIntFromChannel(FileChannel channel) {
    checkOnWorkerThread();

    if (channel == null || !channel.isOpen()) {
      getMonitor().error().log("Bad channel to read from");
      return 0;
    }

    // Reads the first four bytes in ByteBuffer's default big-endian order.
    ByteBuffer byteBuffer = ByteBuffer.allocate(4);
    try {
      channel.position(0L);
      int bytesRead = channel.read(byteBuffer);

      // A short read gives 0, and end of file (-1) gives 0 without a warning.
      if (bytesRead != 4) {
        if (bytesRead != -1) {
          getMonitor().warn().log("Unexpected data length. Bytes read", bytesRead);
        }
        return 0;
      }

      ((Buffer) byteBuffer).flip();
      return byteBuffer.getInt();
    } catch (IOException e) {
      getMonitor().error().log("Failed to read from channel", e);
    }

    return 0;
  }

  boolean writeIntToChannel(int value, FileChannel channel) {
    checkOnWorkerThread();

    if (channel == null || !channel.isOpen()) {
      getMonitor().error().log("Bad channel to read from");
      return false;
    }

    ByteBuffer byteBuffer = ByteBuffer.allocate(4);
    byteBuffer.putInt(value);
    ((Buffer) byteBuffer).flip();
    try {
      // Truncating first leaves exactly the four written bytes; force(true) flushes content and
      // metadata to storage before returning.
      channel.truncate(0L);
      channel.write(byteBuffer);
      channel.force(true);
      if (channel.size() != 4L) {
        getMonitor().error().log("Error writing to channel. Bytes written", channel.size());
      }
      return true;
    } catch (IOException e) {
      getMonitor().error().log("Failed to write to channel", e);
      return false;
    }
  }

  boolean lockStorage() {
    checkOnWorkerThread();

    // A valid lock already held is reused.
    if (fileLock != null && fileLock.isValid()) {
      getMonitor().verbose().log("Storage concurrent access okay");
      return true;
    }

    String databaseName = database.getDatabaseFileName();
    File internalStorage = getContext().getFilesDir();
    // The lock file lives in the files directory and takes the database's file name.
    File uploadControllerFile = new File(internalStorage, databaseName);
    try {
      this.fileChannel = new RandomAccessFile(uploadControllerFile, "rw").getChannel();
      // tryLock returns null when another process holds the lock; an overlapping lock within this
      // process throws OverlappingFileLockException instead.
      this.fileLock = fileChannel.tryLock();

      if (fileLock != null) {
        getMonitor().verbose().log("Storage concurrent access okay");
        return true;
      }

      getMonitor().error().log("Storage concurrent data access panic");
    } catch (FileNotFoundException e) {
      getMonitor().error().log("Failed to acquire storage lock", e);
    } catch (IOException e) {
      getMonitor().error().log("Failed to access storage lock file", e);
    } catch (OverlappingFileLockException e) {
      getMonitor().warn().log("Storage lock already acquired", e);
    }
    // On any failure the channel is closed and dropped, so fileChannel stays non-null only
    // together with a held lock.
    if (fileChannel != null) {
      try {
        fileChannel.close();
      } catch (IOException e) {
        getMonitor().error().log("Failed to close storage lock file", e);
      }
      fileChannel = null;
    }
    return false;
  }

  /** Bundles raw events and uploads the next app's bundles if there is a network connection. */
  void uploadData() {
    checkOnWorkerThread();
    checkUploadControllerInitialized();
    // Cleared in the finally block, which then lets the services stop.
    waitingForUploadData = true;
    try {
      AppInfo app_metadata;
      // On the client side uploads run only once the client has decided not to use the remote
      // service.
      if (!getBaseUtils().isPackageSide()) {
        Boolean clientOrService = scion.getServiceClient().getUseRemoteService();

        if (clientOrService == null) {
          getMonitor()
              .warn()
              .log("Upload data called on the client side before use of service was decided");
          return;
        }

        if (clientOrService) {
          getMonitor().error().log("Upload called in the client side when service should be used");
          return;
        }
      }

      // While suspended, only the schedule is updated.
      if (suspendedUploadTimestamp > 0) {
        updateSchedule();
        return;
      }

      // One batch at a time; a call during an outstanding post returns at once.
      if (isUploadingInProgress()) {
        getMonitor().verbose().log("Uploading requested multiple times");
        return;
      }

      if (!this.getNetwork().isNetworkConnected()) {
        getMonitor().verbose().log("Network not connected, ignoring upload request");
        updateSchedule();
        return;
      }

      long currentTimestamp = getClock().currentTimeMillis();
      int maxBundles = getConfig().getPhenotypeInt(null, G.maxBundlesPerIteration);
      // Raw events are bundled in up to maxBundles rounds with now minus the config cache time as
      // the cutoff; a round finding no rows ends the loop.
      long cutoff = currentTimestamp - getConfig().getConfigCacheTimeMillis();

      for (int i = 0; i < maxBundles; i++) {
        if (!bundleRawEvents(cutoff)) {
          break;
        }
      }

      long lastSuccesfulUploadTime = getServicePersistedConfig().lastSuccessfulUploadTime.get();
      if (lastSuccesfulUploadTime != 0) {
        getMonitor()
            .debug()
            .log(
                "Uploading events. Elapsed time since last upload attempt (ms)", Math.abs(currentTimestamp - lastSuccesfulUploadTime));
      }

      // Uploads one app's bundles per call; onNetworkCompletion calls back here to continue with
      // the next.
      final String appId = getDatabase().queryNextBundleAppId();
      if (!TextUtils.isEmpty(appId)) {
        // The first batch of a run fixes the raw row id bound used by later bundling rounds until
        // no bundles remain.
        if (lastRawEventRowIdThisBatch == -1) {
          lastRawEventRowIdThisBatch = getDatabase().getLastRawEventRowId();
        }
        int uploadMaxBundles = getConfig().getUploadMaxBundlesLimit(appId);
        int uploadMaxSize = getConfig().getUploadMaxSizeLimit(appId);

        // Bundles are limited by count and total size configured for the app.
        List<Pair<GmpMeasurement$MeasurementBundle, Long>> bundlesWithRowId =
            getDatabase().queryBundles(appId, uploadMaxBundles, uploadMaxSize);
        if (!bundlesWithRowId.isEmpty()) {

          // Only bundles up to the first one with a different resettable device id are uploaded.
          if (retrieveConsent(appId).isAdStorageAllowed()) {
            String firstResettableDeviceId = null;

            for (Pair<GmpMeasurement$MeasurementBundle, Long> bundleWithRowId : bundlesWithRowId) {

              GmpMeasurement$MeasurementBundle bundle = bundleWithRowId.first;

              if (!bundle.getResettableDeviceId().isEmpty()) {
                firstResettableDeviceId = bundle.getResettableDeviceId();
                break;
              }
            }

            // Example: ids A, empty, A, B, A keep the first three. The cut index is at least 1
            // because the first non-empty id matches itself, so the list never becomes empty.
            if (firstResettableDeviceId != null) {
              for (int i = 0; i < bundlesWithRowId.size(); i++) {

                GmpMeasurement$MeasurementBundle bundle = bundlesWithRowId.get(i).first;

                if (!bundle.getResettableDeviceId().isEmpty()) {
                  if (!bundle.getResettableDeviceId().equals(firstResettableDeviceId)) {
                    bundlesWithRowId = bundlesWithRowId.subList(0, i);
                    break;
                  }
                }
              }
            }
          }

          // Make a batch and send it to the server, saving IDs to remove upon a positive response.
          GmpMeasurement$MeasurementBatch.Builder batchBuilder = GmpMeasurement$MeasurementBatch.newBuilder();

          // All remaining bundles go into the batch and their row ids are kept for deletion on
          // success.
          int recordIndex = bundlesWithRowId.size();
          List<Long> rowIds = new ArrayList<Long>(bundlesWithRowId.size());

          // Consent is read once for the whole batch; identifiers it does not allow are stripped
          // from every bundle.
          boolean dsidEnabled =
              getConfig().isAppUploadDsidEnabled(appId)
                  && retrieveConsent(appId).isAdStorageAllowed();

          boolean adStorageAllowed = retrieveConsent(appId).isAdStorageAllowed();
          boolean analyticsStorageAllowed = retrieveConsent(appId).isAnalyticsStorageAllowed();

          boolean enhancedUidTransmitted =
              SessionStitchingToken.compiled()
                  && getConfig().getFlag(G.enableSessionStitchingTokenServiceNew)
                  && getConfig().getFlag(appId, G.enableSessionStitchingTokenPerApp);

          for (int r = 0; r < recordIndex; r++) {
            GmpMeasurement$MeasurementBundle.Builder bundle = bundlesWithRowId.get(r).first.toBuilder();
            rowIds.add(bundlesWithRowId.get(r).second);

            // Each bundle records the uploader's GMP version, the upload time and whether the
            // package side uploaded it.
            bundle
                .setUploadingGmpVersion(this.getConfig().getGmpVersion())
                .setUploadTimestampMillis(currentTimestamp)
                .setServiceUpload(getBaseUtils().isPackageSide());

            if (!dsidEnabled) {
              bundle.clearDsid();
            }

            if (!adStorageAllowed) {
              bundle.clearResettableDeviceId();
              bundle.clearLimitedAdTracking();
            }

            if (!analyticsStorageAllowed) {
              bundle.clearAppInstanceId();
            }

            // Remote data controls run after consent stripping and may replace the app instance id
            // with an ephemeral one.
            dataControls(appId, bundle);

            if (!enhancedUidTransmitted) {
              bundle.clearSessionStitchingToken();
            }

            // The checksum is computed over the bundle before the checksum field itself is set.
            if (getConfig().getFlag(appId, G.enableChecksum)) {
              byte[] bundleBytes = bundle.build().toByteArray();
              bundle.setChecksum(getUploadUtils().get64LsbMd5(bundleBytes));
            }

            batchBuilder.addBundles(bundle);
          }

          // The readable batch is built only when verbose logging is on.
          String batchString =
              getMonitor().isLoggable(2)
                  ? getUploadUtils().batchToString(batchBuilder.build())
                  : null;
          byte[] batchBytes = getUploadUtils().serializeBatch(batchBuilder.build());
          String uploadUrl = this.getUploadConfig().getUploadUrl(appId);

          try {
            URL url = new URL(uploadUrl);

            // Marked in progress and recorded as a failed attempt before posting, so the attempt
            // counts as failed in nextUploadTime until a successful completion sets it back to 0.
            setUploadingInProgress(rowIds);
            this.getServicePersistedConfig().lastFailedUploadAttemptTime.set(currentTimestamp);
            String pseudoIdForLogs = recordIndex > 0 ? batchBuilder.getBundles(0).getAppId() : "?";
            getMonitor()
                .verbose()
                .log("Uploading data. app, uncompressed size, data", pseudoIdForLogs, batchBytes.length, batchString);

            this.waitingForNetworkUpload = true;
            this.getNetwork()
                .post(
                    appId,
                    url,
                    batchBytes,
                    null,
                    new Network.CompletionCallback() {
                      @Override
                      public void onCompletion(
                          String callbackAppId,
                          int responseCode,
                          Throwable throwable,
                          byte[] responseBody,
                          Map headers) {
                        // The appId captured here is used, not the callback's own argument.
                        onNetworkCompletion(responseCode, throwable, responseBody, appId);
                      }
                    });
          } catch (MalformedURLException e) {
            // A malformed URL leaves nothing in progress and no network flag set.
            getMonitor()
                .error()
                .log(
                    "Failed to parse upload URL. Not uploading. appId", Monitor.safeString(appId), uploadUrl);
          }
        }
      } else {
        // No queued bundles: the row id bound is reset, and an app with raw events and an expired
        // config gets its config fetched instead.
        lastRawEventRowIdThisBatch = -1L;
        String appToFetchConfig =
            this.getDatabase()
                .nextAppWithExpiredConfigAndRawEvents(currentTimestamp - getConfig().getConfigCacheTimeMillis());

        if (!TextUtils.isEmpty(appToFetchConfig)) {
          app_metadata = this.getDatabase().queryApp(appToFetchConfig);

          if (app_metadata != null) {
            this.fetchConfig(app_metadata);
          }
        }
      }
    } finally {
      waitingForUploadData = false;
      conditionallyStopUploadServices();
    }
  }

  /**
   * Returns the consent settings of the app, reading them from the database and caching them on
   * first use.
   */
  ConsentSettings retrieveConsent(String appId) {
    ConsentSettings initialConsent = ConsentSettings.ALL_UNINITIALIZED;
    checkOnWorkerThread();
    checkUploadControllerInitialized();

    ConsentSettings cachedConsentValue = this.consentSettingsByAppId.get(appId);
    // A cache miss reads storage, defaults to ALL_UNINITIALIZED and writes the result back through
    // updateConsent, so even the default gets stored.
    if (cachedConsentValue == null) {
      // Not in cache. Get from database.
      cachedConsentValue = this.getDatabase().queryConsentSettings(appId);
      if (cachedConsentValue == null) {
        cachedConsentValue = ConsentSettings.ALL_UNINITIALIZED;
      }

      this.updateConsent(appId, cachedConsentValue);
    }
    return cachedConsentValue;
  }

  /** Updates an app's last known consent settings in memory and in storage. */
  void updateConsent(String appId, ConsentSettings consent) {
    checkOnWorkerThread();
    checkUploadControllerInitialized();

    this.consentSettingsByAppId.put(appId, consent);
    this.getDatabase().updateConsentSettings(appId, consent);
  }

  /**
   * Fires an app clear data event.
   *
   * @param appMetadata package info for the app.
   * @param firebaseUptimeMillis timestamp of the event.
   */
  void fireAppClearDataEvent(AppMetadata appMetadata, long firebaseUptimeMillis) {
    Bundle params = new Bundle();
    EventParcel parcel =
        new EventParcel(
            "_cd", new EventParams(params), "auto", firebaseUptimeMillis);
    // Uses the service-side path so default parameters and the parameter limit apply.
    handleServiceSideEventOnWorker(parcel, appMetadata);
  }

  /**
   * Fires an app updated event when the stored app version differs from the one in the metadata.
   * Stored data is cleared first if the app ids changed.
   *
   * @param metadata package info for the app.
   * @param firebaseUptimeMillis timestamp of the event.
   */
  void fireAppUpdatedEvent(AppMetadata metadata, long firebaseUptimeMillis) {

    AppInfo app = getDatabase().queryApp(Preconditions.checkNotNull(metadata.packageName));

    // A changed GMP or AdMob app id, as judged by shouldResetData, wipes the app's stored data and
    // skips the update event.
    if (app != null
        && getUtils()
            .shouldResetData(
                metadata.gmpAppId,
                app.getGmpAppId(),
                metadata.adMobAppId,
                app.getAdMobAppId())) {
      getMonitor()
          .warn()
          .log(
              "New GMP App Id passed in. Removing cached database data. appId", Monitor.safeString(app.getAppId()));

      getDatabase().clearApplicationData(app.getAppId());
      app = null;
    }

    if (app != null) {
      // The version counts as changed when the stored int differs, or, with a stored
      // Integer.MIN_VALUE, when the stored name differs. Example: stored 12 and new 13 fire _au
      // with _pv set to the stored name.
      boolean didAppVersionChange = app.getAppVersionInt() != -2147483648L && app.getAppVersionInt() != metadata.appVersionInt;

      String previousAppVersion = app.getAppVersion();
      boolean didVersionMajorChange = app.getAppVersionInt() == -2147483648L && previousAppVersion != null && !previousAppVersion.equals(metadata.appVersion);

      // Non-short-circuit OR; both flags are already computed.
      if (didAppVersionChange | didVersionMajorChange) {

        Bundle params = new Bundle();
        params.putString("_pv", previousAppVersion);

        EventParcel parcel =
            new EventParcel(
                "_au", new EventParams(params), "auto", firebaseUptimeMillis);
        // Goes directly to handleEventOnWorker, bypassing default parameters.
        handleEventOnWorker(parcel, metadata);
      }
    }
  }

  /**
   * Fires a first launch event.
   *
   * @param metadata package info for the app.
   * @param firebaseUptimeMillis timestamp of the event.
   */
  void fireFirstLaunchEvent(AppMetadata metadata, long firebaseUptimeMillis) {
    checkOnWorkerThread();
    checkUploadControllerInitialized();

    // The flag params start at 0 and _c, _r and _et at 1; the checks below raise the flags.
    Bundle bundle = new Bundle();
    bundle.putLong("_c", 1L);
    bundle.putLong("_r", 1L);
    bundle.putLong("_uwa", 0L);
    bundle.putLong("_pfo", 0L);
    bundle.putLong("_sys", 0L);
    bundle.putLong("_sysu", 0L);
    bundle.putLong("_et", 1L);

    if (metadata.deferredAnalyticsCollection) {
      bundle.putLong("_dac", 1L);
    }

    String appId = Preconditions.checkNotNull(metadata.packageName);
    // The stored first open count is read and incremented in storage; a negative result is not
    // reported as _pfo.
    long firstOpenCount = this.getDatabase().queryFirstOpenCountAndIncrement(appId);

    if (this.getContext().getPackageManager() == null) {
      getMonitor()
          .error()
          .log(
              "PackageManager is null, first open report might be inaccurate. appId", Monitor.safeString(appId));

    } else {
      PackageInfo packageInfo = null;

      try {
        packageInfo = Wrappers.packageManager(this.getContext()).getPackageInfo(appId, 0);
      } catch (PackageManager.NameNotFoundException e) {
        getMonitor()
            .error()
            .log(
                "Package info is null, first open report might be inaccurate. appId", Monitor.safeString(appId), e);
      }

      if (packageInfo != null && packageInfo.firstInstallTime != 0) {
        boolean isFirstInstall;

        // Differing install and update times mean the app was updated before this first open: _uwa
        // is set, or with the flag only when no earlier first open was counted, and _fi is 0.
        // Example: installed at 1000 and updated at 5000 gives _fi 0.
        if (packageInfo.firstInstallTime != packageInfo.lastUpdateTime) {
          if (getConfig().getFlag(G.enableUpdateWithAnalyticsFix)) {
            if (firstOpenCount == 0) {
              bundle.putLong("_uwa", 1L);
            }
          } else {
            bundle.putLong("_uwa", 1L);
          }
          isFirstInstall = false;
        } else {
          isFirstInstall = true;
        }

        // _fi is set only when the package info has a non-zero install time.
        UserAttributeParcel firstInstallAttribute =
            new UserAttributeParcel("_fi", firebaseUptimeMillis, isFirstInstall ? 1L : 0L, "auto");

        updateUserPropertyOnWorker(firstInstallAttribute, metadata);
      }

      ApplicationInfo applicationInfo = null;

      try {
        applicationInfo = Wrappers.packageManager(this.getContext()).getApplicationInfo(appId, 0);
      } catch (PackageManager.NameNotFoundException e) {
        getMonitor()
            .error()
            .log(
                "Application info is null, first open report might be inaccurate. appId", Monitor.safeString(appId), e);
      }

      if (applicationInfo != null) {
        // System apps set _sys, updated system apps _sysu.
        if ((applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
          bundle.putLong("_sys", 1L);
        }
        if ((applicationInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0) {
          bundle.putLong("_sysu", 1L);
        }
      }
    }

    if (firstOpenCount >= 0) {
      bundle.putLong("_pfo", firstOpenCount);
    }

    EventParcel eventParcel =
        new EventParcel(
            "_f", new EventParams(bundle), "auto", firebaseUptimeMillis);
    handleServiceSideEventOnWorker(eventParcel, metadata);
  }

  /**
   * Fires a first visit event.
   *
   * @param metadata package info for the app.
   * @param firebaseUptimeMillis timestamp of the event.
   */
  void fireFirstVisitEvent(AppMetadata metadata, long firebaseUptimeMillis) {
    checkOnWorkerThread();
    checkUploadControllerInitialized();

    // Instant apps get the same base params as _f but no install, system or first-open flags.
    Bundle bundle = new Bundle();
    bundle.putLong("_c", 1L);
    bundle.putLong("_r", 1L);
    bundle.putLong("_et", 1L);
    if (metadata.deferredAnalyticsCollection) {
      bundle.putLong("_dac", 1L);
    }

    EventParcel parcel =
        new EventParcel(
            "_v", new EventParams(bundle), "auto", firebaseUptimeMillis);
    handleServiceSideEventOnWorker(parcel, metadata);
  }

  /**
   * Logs campaign data provided by the Google Play store on app install.
   *
   * @param metadata package info for the app.
   */
  void fireInstallReferrerCampaignEvent(AppMetadata metadata) {
    checkOnWorkerThread();

    // Throws if called before initializeOnWorker created the reporter.
    Preconditions.checkNotNull(getPlayInstallReferrerReporter()).fetchReferrerAndLogCampaignIfNeeded(metadata.packageName);
  }

  /**
   * Updates the stored AppInfo with the provided metadata, writing it when modified.
   *
   * @param metadata package info for the app.
   * @return The AppInfo of the app, including the app's generated appInstanceId.
   */
  AppInfo updateAppMetadata(AppMetadata metadata) {
    checkOnWorkerThread();
    checkUploadControllerInitialized();
    Preconditions.checkNotNull(metadata);
    Preconditions.checkNotEmpty(metadata.packageName);

    // A non-empty ephemeral id from the caller replaces the one held for the app, with a fresh
    // timestamp.
    if (!metadata.ephemeralAppInstanceId.isEmpty()) {
      ephemeralAppInstanceIds.put(metadata.packageName, new EphemeralAppInstanceIdInfo(metadata.ephemeralAppInstanceId));
    }

    AppInfo app = this.getDatabase().queryApp(metadata.packageName);

    // Stored consent combined with the call's consent decides which ids are generated or stored.
    ConsentSettings combinedConsent = retrieveConsent(metadata.packageName).intersectionWith(
            ConsentSettings.fromGcsParam(metadata.consentSettings));

    String resettableDeviceIdHash = "";

    if (combinedConsent.isAdStorageAllowed()) {
      resettableDeviceIdHash = getServicePersistedConfig()
          .getResettableDeviceIdHash(metadata.packageName, metadata.adidReportingEnabled);
    }

    // A new app gets an instance id only with analytics consent and the device id hash only with
    // ad storage allowed.
    if (app == null) {
      app = new AppInfo(this.scion, metadata.packageName);

      if (combinedConsent.isAnalyticsStorageAllowed()) {
        app.setAppInstanceId(generateAppInstanceId(combinedConsent));
      }

      if (combinedConsent.isAdStorageAllowed()) {
        app.setResettableDeviceIdHash(resettableDeviceIdHash);
      }

    } else if (combinedConsent.isAdStorageAllowed()
        && resettableDeviceIdHash != null
        && !resettableDeviceIdHash.equals(app.getResettableDeviceIdHash())) {
      // A changed device id hash is stored; with reporting enabled and a persisted device id other
      // than the constant compared below, the instance id is generated again and _lair is set to 1
      // once while a user id exists.
      app.setResettableDeviceIdHash(resettableDeviceIdHash);

      boolean isResettableDeviceIdFlagEnabled = metadata.adidReportingEnabled;

      if (isResettableDeviceIdFlagEnabled
          && !"00000000-0000-0000-0000-000000000000".equals(
              getServicePersistedConfig()
                  .getResettableDeviceIdAndLimitedAdTracking(
                      metadata.packageName, combinedConsent)
                  .first)) {
        app.setAppInstanceId(generateAppInstanceId(combinedConsent));

        if (getDatabase().queryUserProperty(metadata.packageName, "_id") != null
            && getDatabase().queryUserProperty(metadata.packageName, "_lair") == null) {
          long currentTimeMillis = getClock().currentTimeMillis();

          UserProperty lasUp =
              new UserProperty(
                  metadata.packageName,
                  "auto",
                  "_lair",
                  currentTimeMillis,
                  1L);

          this.getDatabase().updateUserProperty(lasUp);
        }
      }

    } else if (TextUtils.isEmpty(app.getAppInstanceId())
        && combinedConsent.isAnalyticsStorageAllowed()) {

      // An existing app without an instance id gets one once analytics consent allows it.
      app.setAppInstanceId(generateAppInstanceId(combinedConsent));
    }

    // App ids, version int, cert hash, measurement and reporting flags, npa and dynamite version
    // always overwrite; the fields below guarded by empty, null or zero checks keep their stored
    // values when the metadata leaves them blank.
    app.setGmpAppId(metadata.gmpAppId);
    app.setAdMobAppId(metadata.adMobAppId);

    if (!TextUtils.isEmpty(metadata.firebaseInstanceId)) {
      app.setFirebaseInstanceId(metadata.firebaseInstanceId);
    }

    if (metadata.gmpVersion != 0L) {
      app.setGmpVersion(metadata.gmpVersion);
    }

    if (!TextUtils.isEmpty(metadata.appVersion)) {
      app.setAppVersion(metadata.appVersion);
    }

    app.setAppVersionInt(metadata.appVersionInt);

    if (metadata.appStore != null) {
      app.setAppStore(metadata.appStore);
    }

    app.setDevCertHash(metadata.devCertHash);
    app.setMeasurementEnabled(metadata.measurementEnabled);

    if (!TextUtils.isEmpty(metadata.healthMonitor)) {
      app.setHealthMonitorSample(metadata.healthMonitor);
    }

    app.setAdidReportingEnabled(metadata.adidReportingEnabled);
    app.setNpaMetadataValue(metadata.npaMetadataValue);
    app.setDynamiteVersion(metadata.dynamiteVersion);

    // The session token is stored only with the feature compiled and both flags on.
    if (SessionStitchingToken.compiled()
        && getConfig().getFlag(G.enableSessionStitchingTokenServiceNew)
        && getConfig().getFlag(metadata.packageName, G.enableSessionStitchingTokenPerApp)) {
      app.setSessionStitchingToken(metadata.sessionStitchingToken);
    }

    // With the store flag the safelist is copied, even when null; otherwise a second flag clears
    // it.
    if (EventSafelist.compiled() && getConfig().getFlag(G.enableStoreSafelist)) {
      app.setSafelistedEvents(metadata.safelistedEvents);
    } else if (EventSafelist.compiled() && getConfig().getFlag(G.enableStoreNullSafelist)) {
      app.setSafelistedEvents(null);
    }

    // Written only when a setter actually changed something.
    if (app.isModified()) {
      this.getDatabase().updateApp(app);
    }
    return app;
  }

  String generateAppInstanceId(ConsentSettings combinedConsent) {
    // Null without analytics consent, so callers store no instance id.
    if (combinedConsent.isAnalyticsStorageAllowed()) {
      return generateAppInstanceId();
    }
    return null;
  }

  /** Generates a random 128-bit identifier as 32 hex digits. */
  @Deprecated
  String generateAppInstanceId() {
    byte[] seed = new byte[16];
    this.getUtils().getSecureRandom().nextBytes(seed);
    // BigInteger with signum 1 reads the bytes as non-negative, and %032x pads with zeros, so
    // leading zero bytes still give 32 digits.
    return String.format(Locale.US, "%032x", new BigInteger(1, seed));
  }

  /** Returns the app instance id of the app, or null without analytics storage consent. */
  String getAppInstanceIdOnServiceSide(final AppMetadata appMetadata) {
    // Runs on the worker and waits up to 30 000 ms; a timeout, interrupt or failure is logged and
    // returns null.
    Future<String> future =
        getScheduler()
            .callOnWorker(
                new Callable<String>() {
                  @Override
                  public String call() {
                    // Both the stored consent and the caller's consent must allow analytics
                    // storage; updateAppMetadata then returns the stored or newly generated id.
                    if (retrieveConsent(Preconditions.checkNotNull(appMetadata.packageName))
                            .isAnalyticsStorageAllowed()
                        && ConsentSettings.fromGcsParam(appMetadata.consentSettings)
                            .isAnalyticsStorageAllowed()) {
                      AppInfo info = updateAppMetadata(appMetadata);
                      if (info == null) {
                        getMonitor()
                            .warn()
                            .log("App info was null when attempting to get app instance id");
                        return null;
                      }
                      return info.getAppInstanceId();
                    }
                    getMonitor()
                        .verbose()
                        .log("Analytics storage consent denied. Returning null app instance id");
                    return null;
                  }
                });
    try {
      return future.get(30000L, TimeUnit.MILLISECONDS);
    } catch (TimeoutException | InterruptedException | ExecutionException e) {
      getMonitor()
          .error()
          .log("Failed to get app instance id. appId", Monitor.safeString(appMetadata.packageName), e);
      return null;
    }
  }

  /** Returns true if running in scion's own test environment, false otherwise. */
  boolean isRunningInTestEnvironment() {
    return scion.isRunningInTestEnvironment();
  }

  /**
   * Collects raw events for one bundle: all events have to fall into the same hour and the bundle
   * stays below the configured size and event count limits.
   */
  private class BundleData implements Database.RawEventSelector {
    /**
     * Events and their raw row ids are parallel lists; metadata is the bundle template set by the
     * selector.
     */
    List<GmpMeasurement$Event> events;
    List<Long> rowIds;
    GmpMeasurement$MeasurementBundle metadata;
    /**
     * Running sum of serialized event sizes in this bundle.
     */
    private long eventsSizeSum;

    @Override
    public void setMetadata(GmpMeasurement$MeasurementBundle metadata) {
      Preconditions.checkNotNull(metadata);
      this.metadata = metadata;
    }

    @Override
    public boolean add(long rowId, GmpMeasurement$Event event) {
      Preconditions.checkNotNull(event);

      if (events == null) {
        events = new ArrayList<GmpMeasurement$Event>();
      }

      if (rowIds == null) {
        rowIds = new ArrayList<Long>();
      }

      // Every event must share the first event's hour. Example: 7 200 000 and 10 799 999 ms both
      // give hour 2, while 10 800 000 gives hour 3 and is refused.
      if (!events.isEmpty() && getEventHour(events.get(0)) != getEventHour(event)) {
        return false;
      }

      // The running size must stay strictly below the limit; a refused event is not added and ends
      // selection.
      long bundleSize = eventsSizeSum + event.getSerializedSize();
      if (bundleSize >= getConfig().getMaxBundleSizeLimit()) {
        return false;
      }

      eventsSizeSum = bundleSize;
      events.add(event);
      rowIds.add(rowId);

      // Returning false after adding stops selection once the bundle holds the maximum event
      // count.
      return events.size() < getConfig().getMaxEventsPerBundle();
    }

    private long getEventHour(GmpMeasurement$Event event) {
      // Integer division by 3 600 000 ms overall.
      return event.getTimestampMillis() / 1000L / 60L / 60L;
    }

    /**
     * Checks if the bundle is empty. Returns true if the event list is null or empty, otherwise
     * returns false.
     */
    boolean isEmpty() {
      return (events == null || events.isEmpty());
    }
  }

  /** Updates the lifetime value user property of the event's currency. */
  boolean updateLtv(String appId, EventParcel event, boolean isPurchaseEvent) {
    long value;
    // Purchase values are doubles scaled to millionths and rounded. Example: 9.99 becomes 9 990
    // 000, and a refund of it -9 990 000.
    String currency = event.params.getString("currency");
    if (isPurchaseEvent) {
      double doubleValue = event.params.getDouble("value");

      // Fall back to attempting to parse Long value if Double is 0.
      if (doubleValue == 0) {
        doubleValue = event.params.getLong("value");
      }

      doubleValue *= 1000000;

      // The negated comparisons also reject NaN; the event is then dropped.
      if (!(doubleValue <= Long.MAX_VALUE) || !(doubleValue >= Long.MIN_VALUE)) {
        getMonitor()
            .warn()
            .log("Data lost. Currency value is too big. appId", Monitor.safeString(appId), doubleValue);
        return false;
      }

      value = Math.round(doubleValue);
      if ("refund".equals(event.name)) {
        value = -value;
      }
    } else {
      // _iap uses the long value unscaled.
      value = event.params.getLong("value");
    }

    // Only a three-letter currency after upper-casing gets a _ltv_ property; any other currency
    // stores nothing and still returns true.
    if (!TextUtils.isEmpty(currency)) {
      currency = currency.toUpperCase(Locale.US);
      if (currency.matches("[A-Z]{3}")) {
        String lifetimeCountName = "_ltv_" + currency;

        UserProperty userProperty =
            this.getDatabase()
                .queryUserProperty(appId, lifetimeCountName);

        UserProperty userPropertyToAdd = null;

        // A new currency first prunes tracked currencies to one fewer than the maximum, so adding
        // it stays within the maximum. Example: maximum 3 prunes to 2 and this one makes 3.
        if (userProperty == null || !(userProperty.value instanceof Long)) {
          int maxCurrencies = getConfig().getMaxCurrenciesTracked(appId);
          this.getDatabase().pruneCurrencies(appId, maxCurrencies - 1);

          userPropertyToAdd =
              new UserProperty(
                  appId, event.origin, lifetimeCountName, getClock().currentTimeMillis(), value);
        } else {
          // An existing long total is increased by the value.
          long lifetimeCount = (Long) userProperty.value;
          userPropertyToAdd =
              new UserProperty(
                  appId,
                  event.origin,
                  lifetimeCountName,
                  getClock().currentTimeMillis(),
                  lifetimeCount + value);
        }

        if (!this.getDatabase().updateUserProperty(userPropertyToAdd)) {
          getMonitor()
              .error()
              .log(
                  "Too many unique user properties are set. Ignoring user property. appId",
                  Monitor.safeString(appId), getLogFormatUtils().formatUserPropertyName(userPropertyToAdd.name), userPropertyToAdd.value);

          getUtils()
              .maybeLogErrorEvent(eventLogger, appId, 9, null, null, 0);
        }
      }
    }

    return true;
  }

  /** Removes the first parameter with the given name. */
  void removeParam(GmpMeasurement$Event.Builder builder, String name) {
    List<GmpMeasurement$EventParam> params = builder.getParamsList();
    for (int i = 0; i < params.size(); i++) {
      if (name.equals(params.get(i).getName()) ) {
        removeParam(builder, i);
        return;
      }
    }
  }

  void removeParam(GmpMeasurement$Event.Builder builder, int index) {
    builder.removeParams(index);
  }

  /**
   * Flag the event/item scoped parameter that has a bad value, unless the event already has an
   * error parameter.
   *
   * @param badParamName the name of the parameter with the bad value
   */
  void flagBadParam(GmpMeasurement$Event.Builder builder, int errorCode, String badParamName) {
    List<GmpMeasurement$EventParam> params = builder.getParamsList();
    for (int i = 0; i < params.size(); i++) {
      if ("_err".equals(params.get(i).getName())) {
        return;
      }
    }

    // Appends _err with the code and _ev with the parameter name.
    GmpMeasurement$EventParam errorCodeParam =
        GmpMeasurement$EventParam.newBuilder().setName("_err").setIntValue(Long.valueOf(errorCode)).build();
    GmpMeasurement$EventParam badParamValue =
        GmpMeasurement$EventParam.newBuilder().setName("_ev").setStringValue(badParamName).build();

    builder.addParams(errorCodeParam).addParams(badParamValue);
  }

  /**
   * Ephemeral id with the elapsed-realtime moment it was created, which dataControls compares
   * against the configured lifetime.
   */
  private class EphemeralAppInstanceIdInfo {
    final String ephemeralAppInstanceId;
    long setTimestamp;

    private EphemeralAppInstanceIdInfo() {
      // Generates a fresh id through Utils.generateUuid.
      this(getUtils().generateUuid());
    }

    private EphemeralAppInstanceIdInfo(String ephemeralAppInstanceId) {
      this.ephemeralAppInstanceId = ephemeralAppInstanceId;
      this.setTimestamp = getClock().elapsedRealtime();
    }
  }

  /** Handles the server response of a bundle upload. */
  void onNetworkCompletion(int status, Throwable error, byte[] body, String appId) {
    checkOnWorkerThread();
    checkUploadControllerInitialized();
    try {
      if (body == null) {
        body = new byte[0];
      }
      // The in-progress ids are taken and cleared first, so the next upload can start whatever the
      // outcome.
      List<Long> rowIdsInThisBatch =
          Preconditions.checkNotNull(this.uploadingBundleRowIdsInProgress);
      this.uploadingBundleRowIdsInProgress = null;

      // Only 200 and 204 without an error count as success.
      if ((status != 200 && status != 204) || error != null) {
        getMonitor().verbose().log("Network upload failed. Will retry later. code, error", status, error);
        this.getServicePersistedConfig().lastFailedUploadAttemptTime.set(getClock().currentTimeMillis());
        boolean isBackoffStatusCode = status == 503 || status == 429;
        if (isBackoffStatusCode) {
          this.getServicePersistedConfig().backoffTime.set(getClock().currentTimeMillis());
        }

        // Failed bundles stay queued with their retry counters raised.
        this.getDatabase().incrementRetryCounter(rowIdsInThisBatch);
        updateSchedule();
      } else {
        try {
          // Success clears the failed attempt time, which ends retry backoff in nextUploadTime.
          this.getServicePersistedConfig().lastSuccessfulUploadTime.set(getClock().currentTimeMillis());
          this.getServicePersistedConfig().lastFailedUploadAttemptTime.set(0L);
          updateSchedule();
          getMonitor()
              .verbose()
              .log("Successful upload. Got network response. code, size", status, body.length);

          this.getDatabase().beginTransaction();

          try {
            // Deletes run in one transaction. A delete error is rethrown unless the id was in
            // flight when the app's data was reset.
            for (Long id : rowIdsInThisBatch) {
              try {
                this.getDatabase().deleteBundle(id);
              } catch (SQLiteException e) {
                // Bundles that were uploading while the app data was reset are already gone.
                if (bundleRowIdsUploadingWhenAppCleared == null
                    || !bundleRowIdsUploadingWhenAppCleared.contains(id)) {
                  throw e;
                }
              }
            }

            this.getDatabase().setTransactionSuccessful();
          } finally {
            this.getDatabase().endTransaction();
          }

          this.bundleRowIdsUploadingWhenAppCleared = null;
          // Keeps uploading while data and network remain, so queued apps drain one batch at a
          // time.
          if (this.getNetwork().isNetworkConnected() && hasDataToUpload()) {
            uploadData();
          } else {
            // Nothing left: the raw row id bound is reset for the next run.
            lastRawEventRowIdThisBatch = -1L;
            updateSchedule();
          }
          suspendedUploadTimestamp = 0;
        } catch (SQLiteException e) {
          // A database error suspends uploads; updateSchedule then waits an hour from this
          // elapsed-realtime moment.
          getMonitor()
              .error()
              .log("Database error while trying to delete uploaded bundles", e);
          suspendedUploadTimestamp = getClock().elapsedRealtime();
          getMonitor()
              .verbose()
              .log("Disable upload, time", suspendedUploadTimestamp);
        }
      }
    } finally {
      // Cleared on every outcome so the services can stop.
      waitingForNetworkUpload = false;
      conditionallyStopUploadServices();
    }
  }

  private void initializeOnWorker(UploadFactory factory) {
    checkOnWorkerThread();

    // Components are built in order: database first, then Config is wired to the remote config
    // controller, then persisted config, audience, payload generator and alarm, each initialized
    // as it is built.
    this.installReferrerReporter = factory.createPlayInstallReferrerReporter(this);

    Database database = factory.createDatabase(this);
    database.initialize();
    this.database = database;

    this.getConfig()
        .setRemoteConfigValueGetter(
            (Config.RemoteConfigValueGetter) Preconditions.checkNotNull(remoteConfigController));

    ServicePersistedConfig servicePersistedConfig = factory.createServicePersistedConfig(this);
    servicePersistedConfig.initialize();
    this.servicePersistedConfig = servicePersistedConfig;

    Audience audience = factory.createAudience(this);
    audience.initialize();
    this.audience = audience;

    ScionPayloadGenerator scionPayloadGenerator = factory.createScionPayloadGenerator(this);
    scionPayloadGenerator.initialize();
    this.scionPayloadGenerator = scionPayloadGenerator;

    UploadAlarm uploadAlarm = factory.createUploadAlarm(this);
    uploadAlarm.initialize();
    this.uploadAlarm = uploadAlarm;

    // The receiver is created but not initialized.
    NetworkBroadcastReceiver networkBroadcastReceiver = factory.createNetworkBroadcastReceiver(this);
    this.networkBroadcastReceiver = networkBroadcastReceiver;

    // A mismatch between registered and initialized components is only logged; initialized is set
    // regardless.
    if (uploadComponentsCount != initializedUploadComponents) {
      getMonitor()
          .error()
          .log(
              "Not all upload components initialized", uploadComponentsCount, initializedUploadComponents);
    }
    initialized = true;
  }

  /** Schedules the next upload, or cancels it when nothing can be uploaded. */
  private void updateSchedule() {
    checkOnWorkerThread();
    checkUploadControllerInitialized();

    // A suspension lasts 3 600 000 ms of elapsed realtime. Example: suspended 1 200 000 ms ago
    // leaves 2 400 000, so alarm and receiver are both cancelled; after the hour the suspension is
    // cleared.
    if (suspendedUploadTimestamp > 0) {
      long timePassed = Math.abs(getClock().elapsedRealtime() - suspendedUploadTimestamp);
      long timeRemaining = 3600000L - timePassed;

      if (timeRemaining > 0) {
        getMonitor()
            .verbose()
            .log("Upload has been suspended. Will update scheduling later in approximately ms", timeRemaining);
        getNetworkBroadcastReceiver().unregister();
        getUploadAlarm().cancel();
        return;
      }

      suspendedUploadTimestamp = 0L;
    }

    // Nothing to upload or uploading impossible cancels both triggers.
    if (!scion.isUploadingPossible() || !hasDataToUpload()) {
      getMonitor().verbose().log("Nothing to upload or uploading impossible");
      getNetworkBroadcastReceiver().unregister();
      getUploadAlarm().cancel();
      return;
    }

    long nextUploadTime = nextUploadTime();

    if (nextUploadTime == 0) {
      getMonitor().verbose().log("Next upload time is 0");
      getNetworkBroadcastReceiver().unregister();
      getUploadAlarm().cancel();
      return;
    }

    // Without a network the alarm is cancelled and the connectivity receiver registered instead.
    if (!this.getNetwork().isNetworkConnected()) {
      getMonitor().verbose().log("No network");
      getNetworkBroadcastReceiver().register();
      getUploadAlarm().cancel();
      return;
    }

    // Example: backoff stamped at 100 000 with a 60 000 backoff time pushes the upload to at least
    // 160 000 while that window is still open.
    long backoffLimit = getServicePersistedConfig().backoffTime.get();
    long backoffTimeMillis = getConfig().getBackoffTimeMillis();

    // 429 and 503 responses delay the upload by the backoff time.
    if (!getUploadUtils().hasTimeElapsed(backoffLimit, backoffTimeMillis)) {
      nextUploadTime = Math.max(nextUploadTime, backoffLimit + backoffTimeMillis);
    }

    getNetworkBroadcastReceiver().unregister();

    // Delay from now; a time already past uses the minimum delay and stamps the last successful
    // upload time as now.
    long upperBoundInMillis = nextUploadTime - getClock().currentTimeMillis();

    if (upperBoundInMillis <= 0) {
      upperBoundInMillis = getConfig().getMinUploadDelayMillis();
      getServicePersistedConfig().lastSuccessfulUploadTime.set(getClock().currentTimeMillis());
    }

    getMonitor().verbose().log("Upload scheduled in approximately ms", upperBoundInMillis);
    getUploadAlarm().schedule(upperBoundInMillis);
  }

  /**
   * Returns the time of the next upload, or 0 if there is no data or all retries after the last
   * failed upload are used up.
   */
  private long nextUploadTime() {
    long currentTimestamp = getClock().currentTimeMillis();
    long uploadInitialDelay = getConfig().getUploadInitialDelayTimeMillis();

    boolean someDelayedRealtimePending =
        getDatabase().hasRealtimeRawEvents() || getDatabase().hasRealtimeBundles();

    long uploadInterval;
    // Pending real-time data picks the real-time interval, or the debug interval when a debug app
    // package other than .none. is set.
    if (someDelayedRealtimePending) {
      String packageName = getConfig().getDebugAppPackage();
      if (!TextUtils.isEmpty(packageName) && !".none.".equals(packageName)) {
        uploadInterval = getConfig().getDebugUploadIntervalMillis();
      } else {
        uploadInterval = getConfig().getRealtimeUploadIntervalMillis();
      }
    } else {
      uploadInterval = getConfig().getUploadIntervalMillis();
    }

    long previousSuccessfulUploadTime = getServicePersistedConfig().lastSuccessfulUploadTime.get();
    long previousFailedUploadTime = getServicePersistedConfig().lastFailedUploadAttemptTime.get();

    long latestDataTime =
        Math.max(getDatabase().queryLatestQueuedBundleTime(), getDatabase().queryLatestRawEventTime());

    // No queued bundle or raw event time means nothing to schedule.
    if (latestDataTime == 0) {
      return 0;
    }

    // Timestamps in the future are mirrored into the past.
    latestDataTime = currentTimestamp - Math.abs(latestDataTime - currentTimestamp);
    // Example: now 10 000 and latest 12 000 give 8 000. A stored 0 maps to 0, so an unset time
    // stays unset.
    long lastSuccessfulUpload =
        currentTimestamp - Math.abs(previousSuccessfulUploadTime - currentTimestamp);
    long lastFailedUpload = currentTimestamp - Math.abs(previousFailedUploadTime - currentTimestamp);

    // Base case: the newest data waits the initial delay.
    long nextUploadTime = uploadInitialDelay + latestDataTime;
    long lastUploadAttempt = Math.max(lastSuccessfulUpload, lastFailedUpload);

    // Real-time data waits one interval from the earlier of the newest data and the last attempt.
    if (someDelayedRealtimePending && lastUploadAttempt > 0) {
      nextUploadTime = Math.min(latestDataTime, lastUploadAttempt) + uploadInterval;
    }

    // An attempt within the last interval pushes the time to one interval after that attempt.
    if (!getUploadUtils().hasTimeElapsed(lastUploadAttempt, uploadInterval)) {
      nextUploadTime = lastUploadAttempt + uploadInterval;
    }

    // A failure at or after the newest data adds retry steps that double each time until the time
    // passes the failure. Example: retry 1000, next 500, failure at 2500: 1500 is too early, 3500
    // is returned; if all allowed retries stay at or before the failure, 0 stops uploads.
    if (lastFailedUpload != 0 && lastFailedUpload >= latestDataTime) {
      for (int retry = 0; retry < getConfig().getUploadRetryCount(); retry++) {
        nextUploadTime += getConfig().getUploadRetryMillis() * (1L << retry);
        if (nextUploadTime > lastFailedUpload) {
          return nextUploadTime;
        }
      }
      return 0;
    }

    return nextUploadTime;
  }

  void onConnectivityChanged(boolean isNetworkConnected) {
    // The argument is ignored; updateSchedule checks the network itself.
    updateSchedule();
  }

  void setConsentOnWorker(AppMetadata metadata) {
    checkOnWorkerThread();
    checkUploadControllerInitialized();

    Preconditions.checkNotEmpty(metadata.packageName);
    ConsentSettings consentSettings =
        ConsentSettings.fromGcsParam(metadata.consentSettings);

    // The previous consent is read before the update so withdrawsConsentFrom compares old and new.
    ConsentSettings previousConsent = retrieveConsent(metadata.packageName);
    getMonitor()
        .verbose()
        .log("Setting consent, package, consent", metadata.packageName, consentSettings);
    updateConsent(metadata.packageName, consentSettings);

    // Withdrawing consent resets the app's analytics data.
    if (consentSettings.withdrawsConsentFrom(previousConsent)) {
      resetAnalyticsData(metadata);
    }
  }

  /**
   * Resets the analytics data of the app and records the app launch again if measurement is
   * enabled.
   */
  void resetAnalyticsData(final AppMetadata metadata) {
    // In-flight row ids are saved before the reset so onNetworkCompletion tolerates failed deletes
    // of them afterwards.
    if (uploadingBundleRowIdsInProgress != null) {
      bundleRowIdsUploadingWhenAppCleared = new ArrayList<>();
      bundleRowIdsUploadingWhenAppCleared.addAll(uploadingBundleRowIdsInProgress);
    }

    getDatabase().resetAnalyticsData(Preconditions.checkNotNull(metadata.packageName));
    // With measurement enabled the launch is recorded again on the reset data.
    if (metadata.measurementEnabled) {
      recordAppLaunch(metadata);
    }
  }

  /**
   * Set measurementEnabled setting based on packageName
   *
   * @param metadata package info for the app
   */
  void setMeasurementEnabledOnWorker(AppMetadata metadata) {
    checkOnWorkerThread();
    checkUploadControllerInitialized();
    Preconditions.checkNotEmpty(metadata.packageName);
    updateAppMetadata(metadata);
  }

  /** Registers an upload component that has to be initialized. */
  void registerUploadComponent() {
    uploadComponentsCount++;
  }

  /** Increments count for initialized upload components. */
  void incrementInitializedUploadComponents() {
    initializedUploadComponents++;
  }

  /** Returns the current day, shifted by the persisted time of day offset. */
  long getCurrentDay() {
    // Example: 172 800 000 ms with no offset is day 2; a positive offset moves the day boundary
    // earlier by that many ms.
    return (getClock().currentTimeMillis() + getServicePersistedConfig().getTimeOfDayOffset())
        / 1000
        / 60
        / 60
        / 24;
  }

  void checkUploadControllerInitialized() {
    if (!initialized) {
      throw new IllegalStateException("UploadController is not initialized");
    }
  }

  /**
   * Redact non-bundle-specific data items except for event params as specified by data controls.
   */
  void dataControls(String appId, GmpMeasurement$MeasurementBundle.Builder bundle) {
    // Redacted field names are listed in the bundle itself.
    final Set redactedFields = getRemoteConfigController().getRedactedFields(appId);
    if (redactedFields != null) {
      bundle.addAllRedactedFields(redactedFields);
    }

    if (getRemoteConfigController().shouldRedactDeviceModel(appId)) {
      bundle.clearDeviceModel();
    }

    if (getRemoteConfigController().shouldRedactOsVersion(appId)) {
      // With the retain flag the OS version is cut instead of cleared. Example: 14.1.2 becomes 14;
      // a version without a dot is kept whole.
      if (getConfig().getFlag(appId, G.enableRetainMajorOsVersion)) {

        // Keep only the part before the first dot.
        String osVersion = bundle.getOsVersion();
        if (!TextUtils.isEmpty(osVersion)) {
          int firstDotIndex = osVersion.indexOf(".");
          if (firstDotIndex != -1) {
            bundle.setOsVersion(osVersion.substring(0, firstDotIndex));
          }
        }
      } else {
        bundle.clearOsVersion();
      }
    }

    // Only the _id user attribute is removed.
    if (getRemoteConfigController().shouldRedactUserId(appId)) {
      final int redactedUserIdIdx =
          UploadUtils.getUserPropertyIndexInBundle(bundle, "_id");
      if (redactedUserIdIdx != -1) {
        bundle.removeUserAttributes(redactedUserIdIdx);
      }
    }

    if (getRemoteConfigController().shouldRedactGoogleSignals(appId)) {
      bundle.clearDsid();
    }

    // The app instance id is swapped for an ephemeral id, generated again when missing or older
    // than its lifetime. Example: one created at 1 000 000 elapsed ms with a 600 000 lifetime is
    // replaced at 1 700 000.
    if (getRemoteConfigController().shouldRedactAppInstanceId(appId)) {
      bundle.clearAppInstanceId();

      EphemeralAppInstanceIdInfo ephemeralAppInstanceIdInfo = ephemeralAppInstanceIds.get(appId);

      if (ephemeralAppInstanceIdInfo == null
          || ephemeralAppInstanceIdInfo.setTimestamp
                  + getConfig().getPhenotypeLong(appId, G.ttlEphemeralAppInstanceId)
              < getClock().elapsedRealtime()) {
        ephemeralAppInstanceIdInfo = new EphemeralAppInstanceIdInfo();
        ephemeralAppInstanceIds.put(appId, ephemeralAppInstanceIdInfo);
      }

      bundle.setEphemeralAppInstanceId(ephemeralAppInstanceIdInfo.ephemeralAppInstanceId);
    }

    if (getRemoteConfigController().shouldRedactEnhancedUid(appId)) {
      bundle.clearSessionStitchingToken();
    }
  }

  /**
   * Checks whether an event has an EventParam (key/value pair) with the given value. Long, String
   * and Double values are supported.
   *
   * @param event event to check
   * @param paramName name of EventParam
   * @param paramVal expected value of EventParam
   * @return true iff the EventParam is found and its value matches what's expected.
   */
  boolean eventHasParamWithValue(GmpMeasurement$Event event, String paramName, Object paramVal) {
    if (TextUtils.isEmpty(paramName)) {
      return false;
    }

    if (paramVal == null) {
      return false;
    }

    // Only the first param with the name is compared, on the field matching the expected value's
    // type; other types never match. Example: an expected 1L matches an integer value of 1, and
    // Double values use Double.equals.
    for (GmpMeasurement$EventParam param : event.getParamsList()) {

      if (paramName.equals(param.getName())) {
        if (paramVal instanceof Long && paramVal.equals(param.getIntValue())) {
          return true;
        } else if (paramVal instanceof String && paramVal.equals(param.getStringValue())) {
          return true;
        } else if (paramVal instanceof Double && paramVal.equals(param.getDoubleValue())) {
          return true;
        }
        return false;
      }
    }
    return false;
  }

  String getDsid(String appId, long ts, ConsentSettings consentSettings) {
    return null;
  }

  /** Sets the last gclid user property for campaign events from the install referrer API. */
  void updateLgclidIfGMSCoreInstallReferrer(EventParcel parcel, AppMetadata metadata) {
    if (!"_cmp".equals(parcel.name)) {
      return;
    }

    // Only campaigns reported by referrer API v2 with a non-empty gclid set _lgclid, stamped with
    // the event's time and origin auto.
    if (!"referrer API v2".equals(parcel.params.getString("_cis"))) {
      return;
    }

    String gclid = parcel.params.getString("gclid");
    if (TextUtils.isEmpty(gclid)) {
      return;
    }

    updateUserPropertyOnWorker(
        new UserAttributeParcel("_lgclid", parcel.eventTimeInMilliseconds, gclid, "auto"), metadata);
  }
}
