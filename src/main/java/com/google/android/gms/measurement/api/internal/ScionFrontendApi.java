/*
 * Forwards app measurement calls from the app process to a measurement service loaded through
 * DynamiteModule, running each call as a task on one background thread. The constructor, reached
 * through the double-checked getInstance, decides whether collection is allowed, queues the task
 * that loads the service and sends InitializationParams, and registers activity lifecycle
 * callbacks that forward each lifecycle event as another task. Because the executor has a single
 * thread, the initialization task runs before any task queued after it, and every later task reads
 * the dynamiteService field it set. Getter methods hand a BundleReceiver to the service and block
 * the caller for a bounded wait, falling back to a default when no value comes back. Once
 * hasCriticalApiFailureOccurred is set, each queued task is cancelled instead of run.
 */
package com.google.android.gms.measurement.api.internal;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;

import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.common.util.Clock;
import com.google.android.gms.common.util.DefaultClock;
import com.google.android.gms.dynamic.ObjectWrapper;
import com.google.android.gms.dynamite.DynamiteModule;
import com.google.android.gms.libs.punchclock.threads.PoolableExecutors;
import com.google.android.gms.libs.punchclock.threads.ThreadPriority;
import com.google.android.gms.measurement.api.AppMeasurementSdk;
import com.google.android.gms.measurement.internal.ResourceValueReader;
import com.google.android.gms.measurement.internal.ScionUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class ScionFrontendApi {
    /**
     * Volatile so the unsynchronized null check in getInstance sees a fully published instance
     * written inside the synchronized block.
     */
    private static volatile ScionFrontendApi singleton;
    /**
     * Written only by the initialization task on the worker thread; stays null if loading fails,
     * in which case each later task's checkNotNull throws and the task is reported as a
     * non-critical failure.
     */
    private volatile IAppMeasurementDynamiteService dynamiteService;

    /**
     * Incremented on every generateRandomLong call, so two fallback ids drawn close together still
     * differ by the offset added on top of the random value.
     */
    private int seedOffset;
    private final String logTag;
    private final List listenerList;
    /**
     * Holds the caller's origin when a custom app id is accepted, "fa" when collection is allowed
     * without one, and null when collection is disabled.
     */
    private String appMeasurementOrigin;
    /**
     * Only ever set to true in the shown code: by the constructor when collection is disabled and
     * by apiFailureOccurred for critical failures, after which DynamiteRunnable.run cancels every
     * task.
     */
    private boolean hasCriticalApiFailureOccurred;
    private final AppMeasurementSdk sdkApi;
    /**
     * Protected and built through createExecutor so a subclass can supply its own; note the
     * constructor calls the factory methods before any subclass fields are initialized.
     */
    protected final ExecutorService executor;
    protected final Clock clock;

    protected ScionFrontendApi(Context context, String logTag, String origin, String customAppId, Bundle extraParameters) {
        // A custom log tag is kept only under the same condition that accepts the custom origin
        // and app id; otherwise the fixed tag "FA" is used.
        if (logTag != null && allowInitializationWithCustomAppId(origin, customAppId)) {
           this.logTag = logTag;
        } else {
            this.logTag = "FA";
        }
        this.clock = createClock();
        this.executor = createExecutor();
        this.sdkApi = new AppMeasurementSdk(this);
        this.listenerList = new ArrayList();
        // Collection is refused only when the app has a GMP app id resource but the Firebase
        // Analytics class is absent; that branch skips all setup and jumps to the disabling code
        // at the end.
        if (allowInitialization(context)) {
            if (allowInitializationWithCustomAppId(origin, customAppId)) {
                this.appMeasurementOrigin = origin;
            } else {
                this.appMeasurementOrigin = "fa";
                // Reached when custom values were rejected: either one or both are null, or both
                // are given but Firebase Analytics is present, which gets the verbose log in the
                // else branch.
                if (origin == null || customAppId == null) {
                    // Warn only when exactly one of the two values was given
                    if ((origin == null) ^ (customAppId == null)) {
                        Log.w(this.logTag, "Specified origin or custom app id is null. Both parameters will be ignored.");
                    }
                } else {
                    Log.v(this.logTag, "Deferring to Google Analytics for Firebase for event data collection. https://goo.gl/J1sWQy");
                }
            }
            // The service is loaded on the worker rather than here so the caller never blocks on
            // module loading; the single-thread executor keeps this task ahead of any call queued
            // after construction.
            runOnWorker(new DynamiteRunnable() {
                public void runDynamite() {
                    try {
                        String initLogTag;
                        String initOrigin;
                        String initAppId;
                        // Custom values reach the service only when they were accepted; otherwise
                        // all three init fields are null and the service works with its own
                        // defaults.
                        if (allowInitializationWithCustomAppId(origin, customAppId)) {
                            initLogTag = ScionFrontendApi.this.logTag;
                            initOrigin = origin;
                            initAppId = customAppId;
                        } else {
                            initLogTag = null;
                            initOrigin = null;
                            initAppId = null;
                        }
                        Preconditions.checkNotNull(context);
                        // createService marks a critical failure itself when module loading
                        // throws, so in that case every following task is cancelled; a null from
                        // asInterface leaves the flag clear.
                        ScionFrontendApi.this.dynamiteService = ScionFrontendApi.this.createService(context, true);
                        if (ScionFrontendApi.this.dynamiteService == null) {
                            Log.w(ScionFrontendApi.this.logTag, "Failed to connect to measurement client.");
                            return;
                        } else {
                            int localDynamiteVersion = getLocalDynamiteVersion(context);
                            int remoteDynamiteVersion = getRemoteDynamiteVersion(context);
                            // The larger of the two module versions is reported, and localIsNewer
                            // is true only when the local copy is strictly newer; for example
                            // local 12 and remote 10 give max 12 and true, while equal versions
                            // give false.
                            int max = Math.max(localDynamiteVersion, remoteDynamiteVersion);
                            long clientVersion = 75019L;
                            boolean localIsNewer = false;
                            if (remoteDynamiteVersion < localDynamiteVersion) {
                                localIsNewer = true;
                            }

                            InitializationParams params = new InitializationParams(clientVersion, max, localIsNewer, initLogTag,
                                    initOrigin, initAppId, extraParameters, ResourceValueReader.originalPackageName(context));
                            Preconditions.checkNotNull(ScionFrontendApi.this.dynamiteService).initialize(ObjectWrapper.wrap(context), params, super.timestamp);

                        }
                    } catch (Exception e) {
                        // Any exception during startup is critical, which stops every later task
                        // since run checks the flag first.
                        apiFailureOccurred(e, true, false);
                    }
                }
            });
            // Lifecycle callbacks are registered right away, before the queued initialization has
            // finished; their tasks still run after it because they go through the same
            // single-thread executor.
            registerActivityLifecycleListener((Application) context.getApplicationContext());
            return;
        }
        // Disabled path: no service is loaded, no lifecycle callbacks are registered, and setting
        // the critical flag makes every task queued through the public methods cancel without
        // touching dynamiteService.
        this.appMeasurementOrigin = null;
        this.hasCriticalApiFailureOccurred = true;
        Log.w(this.logTag, "Disabling data collection. Found google_app_id in strings.xml but Google Analytics for Firebase is missing. Remove this value or add Google Analytics for Firebase to resume data collection.");
    }

    private boolean allowInitialization(Context context) {
        return !appHasGoogleAppId(context) || appHasFirebaseAnalyticsSDK();
    }

    private boolean allowInitializationWithCustomAppId(String origin, String customAppId) {
        // True only when both custom values are non-null and the Firebase Analytics class cannot
        // be found; when that SDK is present, custom values are ignored.
        return (customAppId == null || origin == null || appHasFirebaseAnalyticsSDK()) ? false : true;
    }

    /**
     * The critical flag is OR-ed in so a later non-critical failure never clears it. Non-critical
     * failures are also sent to logHealthData when monitored, which itself queues an unmonitored
     * task so a failing health log cannot trigger another one.
     */
    private void apiFailureOccurred(Exception e, boolean critical, boolean monitored) {
        hasCriticalApiFailureOccurred |= critical;
        if (critical) {
            Log.w(logTag, "Data collection startup failed. No data will be collected.", e);
        } else {
            if (monitored) {
                logHealthData(5, "Error with data collection. Data lost.", e, null, null);
            }
            Log.w(logTag, "Error with data collection. Data lost.", e);
        }
    }

    private long generateRandomLong() {
        // Fallback id when the service does not answer: a fresh Random seeded from nanoTime XOR
        // wall-clock millis, plus the pre-incremented offset, so the first call adds 1 and the
        // second adds 2.
        return new Random(System.nanoTime() ^ clock.currentTimeMillis()).nextLong() + ++seedOffset;
    }

    private static int getLocalDynamiteVersion(Context context) {
        return DynamiteModule.getLocalVersion(context, "com.google.android.gms.measurement.dynamite");
    }

    public static ScionFrontendApi getInstance(Context context) {
        return getInstance(context, null, null, null, null);
    }

    private static int getRemoteDynamiteVersion(Context context) {
        return DynamiteModule.getRemoteVersion(context, "com.google.android.gms.measurement.dynamite");
    }

    private void registerActivityLifecycleListener(Application application) {
        if (application == null) {
           Log.w(logTag, "Unable to register lifecycle notifications. Application null.");
           return;
        }
        application.registerActivityLifecycleCallbacks(new ScionApiActivityLifecycleCallbacks());
    }

    private void runOnWorker(DynamiteRunnable runnable) {
        executor.execute(runnable);
    }
    /**
     * Base for every queued task. The two timestamps are captured when the task object is built on
     * the calling thread, so a task that waits in the queue still reports the time the call was
     * made.
     */
    abstract class DynamiteRunnable implements Runnable {
        final long timestamp = ScionFrontendApi.this.clock.currentTimeMillis();
        final long elapsedRealtime = ScionFrontendApi.this.clock.elapsedRealtime();
        /**
         * When false, a non-critical failure of this task is only written to the log and not also
         * reported through logHealthData.
         */
        final boolean monitored;

        DynamiteRunnable() {
            this(true);
        }

        DynamiteRunnable(boolean monitored) {
            this.monitored = monitored;
        }

        /**
         * Hook for tasks whose caller is waiting on a BundleReceiver; overrides hand back a null
         * bundle so the caller is released instead of waiting out its full timeout.
         */
        protected void executionCancelled() {
             /* intentionally left blank*/
        }

        public void run() {
            // Checked before every task, so once a critical failure is recorded, all queued and
            // future tasks are cancelled rather than run.
            boolean criticalFailure = ScionFrontendApi.this.hasCriticalApiFailureOccurred;
            if (criticalFailure) {
                executionCancelled();
                return;
            }
            try {
                runDynamite();
                return;
            } catch (Exception e) {
                // Failures inside a task, including the NullPointerException from checkNotNull
                // when the service never loaded, are non-critical: that call's data is lost but
                // later tasks still run.
                ScionFrontendApi.this.apiFailureOccurred(e, false, this.monitored);
                executionCancelled();
                return;
            }
        }

        abstract void runDynamite() throws RemoteException;
    }

    protected boolean appHasFirebaseAnalyticsSDK() {
        try {
          // Passing false for initialize only checks that the class can be found, without running
          // its static initializers.
          Class.forName("com.google.firebase.analytics.FirebaseAnalytics", false, getClass().getClassLoader());
          return true;
        } catch (ClassNotFoundException e) {
          return false;
        }
    }

    protected boolean appHasGoogleAppId(Context context) {
        try {
          // An IllegalStateException from the lookup is treated the same as having no app id,
          // which lets initialization proceed.
          return ScionUtils.getGmpAppId(context, ResourceValueReader.originalPackageName(context)) != null;
        } catch (IllegalStateException e) {
          return false;
         }
    }

    public void beginAdUnitExposure(String adUnitId) {
        runOnWorker(new DynamiteRunnable() {
            void runDynamite() throws RemoteException {
                // Uses elapsedRealtime captured at call time, so the exposure start is measured
                // from when the method was called, not when the task ran.
                Preconditions.checkNotNull(ScionFrontendApi.this.dynamiteService).beginAdUnitExposure(adUnitId, elapsedRealtime);
            }
        });
    }

    public void clearConditionalUserProperty(String userPropertyName, String clearEventName, Bundle clearEventParams) {
        runOnWorker(new DynamiteRunnable() {
            public void runDynamite() throws RemoteException {
                Preconditions.checkNotNull(ScionFrontendApi.this.dynamiteService).clearConditionalUserProperty(userPropertyName, clearEventName, clearEventParams);
            }
        });
    }

    protected Clock createClock() {
        return DefaultClock.getInstance();
    }

    ExecutorService createExecutor() {
        // One worker thread means tasks run strictly in submission order, which the initialization
        // and the service calls depend on; each thread gets the fixed name "ScionFrontendApi" and
        // low-power priority.
        return PoolableExecutors.factory().newSingleThreadExecutor(new ThreadFactory() {
            private ThreadFactory factory = Executors.defaultThreadFactory();

            public Thread newThread(Runnable runnable) {
                Thread newThread = this.factory.newThread(runnable);
                newThread.setName("ScionFrontendApi");
                return newThread;
            }
        }, ThreadPriority.LOW_POWER);
    }

    /**
     * preferHighest selects PREFER_HIGHEST_OR_LOCAL_VERSION, otherwise PREFER_LOCAL; the
     * constructor always passes true. A LoadingException is recorded as critical and null is
     * returned.
     */
    protected IAppMeasurementDynamiteService createService(Context context, boolean preferHighest) {
        try {
            return IAppMeasurementDynamiteService.Stub.asInterface(DynamiteModule.load(context, preferHighest ? DynamiteModule.PREFER_HIGHEST_OR_LOCAL_VERSION : DynamiteModule.PREFER_LOCAL, "com.google.android.gms.measurement.dynamite").instantiate("com.google.android.gms.measurement.internal.AppMeasurementDynamiteService"));
        } catch (DynamiteModule.LoadingException e) {
              apiFailureOccurred(e, true, false);
              return null;
        }
    }

    public void endAdUnitExposure(String adUnitId) {
        runOnWorker(new DynamiteRunnable() {
            void runDynamite() throws RemoteException {
                Preconditions.checkNotNull(ScionFrontendApi.this.dynamiteService).endAdUnitExposure(adUnitId, elapsedRealtime);
            }
        });
    }

    /**
     * Blocks the caller until the receiver yields a value or the wait of 500 ends; a null result
     * falls back to a locally generated random id, so this method always returns a number.
     */
    public long generateEventId() {
        BundleReceiver receiver = new BundleReceiver();
        runOnWorker(new DynamiteRunnable() {
            protected void executionCancelled() {
                // Releases the waiting caller with null at once when the task is cancelled or its
                // service call throws, leading to the random fallback.
                receiver.returnBundle(null);
            }

            void runDynamite() throws RemoteException {
                Preconditions.checkNotNull(ScionFrontendApi.this.dynamiteService).generateEventId(receiver);
            }
        });
        Long waitForLong = receiver.waitForLong(500);
        return waitForLong == null ? generateRandomLong() : waitForLong;
    }

    public String getCachedAppInstanceId() {
        BundleReceiver receiver = new BundleReceiver();
        runOnWorker(new DynamiteRunnable() {
            protected void executionCancelled() {
                receiver.returnBundle(null);
            }

            void runDynamite() throws RemoteException {
                Preconditions.checkNotNull(ScionFrontendApi.this.dynamiteService).getCachedAppInstanceId(receiver);
            }
        });
        // Uses a much shorter wait of 50 than the other string getters, and returns null when no
        // id arrives.
        return receiver.waitForString(50);
    }

    public List getConditionalUserProperties(String origin, String propertyNamePrefix) {
        BundleReceiver receiver = new BundleReceiver();
        runOnWorker(new DynamiteRunnable() {
            public void runDynamite() throws RemoteException {
                Preconditions.checkNotNull(ScionFrontendApi.this.dynamiteService).getConditionalUserProperties(origin, propertyNamePrefix, receiver);
            }

            protected void executionCancelled() {
                receiver.returnBundle(null);
            }
        });
        List waitForParcelableList = receiver.waitForParcelableList(5000);
        // A null result becomes an empty list, so callers never receive null here.
        return waitForParcelableList == null ? Collections.emptyList() : waitForParcelableList;
    }

    public String getCurrentScreenClass() {
        BundleReceiver receiver = new BundleReceiver();
        runOnWorker(new DynamiteRunnable() {
            protected void executionCancelled() {
                receiver.returnBundle(null);
            }

            void runDynamite() throws RemoteException {
                Preconditions.checkNotNull(ScionFrontendApi.this.dynamiteService).getCurrentScreenClass(receiver);
            }
        });
        // Returns null when the service has no answer within the wait or the task is cancelled.
        return receiver.waitForString(500);
    }

    public String getCurrentScreenName() {
        BundleReceiver receiver = new BundleReceiver();
        runOnWorker(new DynamiteRunnable() {
            protected void executionCancelled() {
                receiver.returnBundle(null);
            }

            void runDynamite() throws RemoteException {
                Preconditions.checkNotNull(ScionFrontendApi.this.dynamiteService).getCurrentScreenName(receiver);
            }
        });
        return receiver.waitForString(500);
    }

    public String getGmpAppId() {
        BundleReceiver receiver = new BundleReceiver();
        runOnWorker(new DynamiteRunnable() {
            protected void executionCancelled() {
                receiver.returnBundle(null);
            }

            void runDynamite() throws RemoteException {
                Preconditions.checkNotNull(ScionFrontendApi.this.dynamiteService).getGmpAppId(receiver);
            }
        });
        return receiver.waitForString(500);
    }

    public int getMaxUserProperties(String origin) {
        BundleReceiver receiver = new BundleReceiver();

        runOnWorker(new DynamiteRunnable() {
            void runDynamite() throws RemoteException {
                Preconditions.checkNotNull(ScionFrontendApi.this.dynamiteService).getMaxUserProperties(origin, receiver);
            }

            protected void executionCancelled() {
                receiver.returnBundle(null);
            }
        });
        // The longest wait in this class; if no integer arrives, the fixed fallback of 25 is
        // returned instead.
        Integer waitForInteger = receiver.waitForInteger(10000);

        int intValue;
        if (waitForInteger == null) {
            intValue = 25;
        } else {
            intValue = waitForInteger.intValue();
        }
        return intValue;
    }

    public AppMeasurementSdk getSdkApi() {
        return this.sdkApi;
    }

    public Map getUserProperties(String origin, String propertyNamePrefix, boolean includeInternal) {
        BundleReceiver receiver = new BundleReceiver();
        runOnWorker(new DynamiteRunnable() {
            void runDynamite() throws RemoteException {
                Preconditions.checkNotNull(ScionFrontendApi.this.dynamiteService).getUserProperties(origin, propertyNamePrefix, includeInternal, receiver);
            }

            protected void executionCancelled() {
                receiver.returnBundle(null);
            }
        });
        Bundle waitForBundle = receiver.waitForBundle(5000);
        // A null or empty result gives an empty map rather than null.
        if (waitForBundle == null || waitForBundle.size() == 0) {
            return Collections.emptyMap();
        }
        Map hashMap = new HashMap(waitForBundle.size());
        for (String key : waitForBundle.keySet()) {
            Object value = waitForBundle.get(key);
            // Only Double, Long and String values are copied; entries of any other type are
            // dropped, so the map may hold fewer entries than the bundle.
            if ((value instanceof Double) || (value instanceof Long) || (value instanceof String)) {
                hashMap.put(key, value);
            }
        }
        return hashMap;
    }

    public void logEvent(String name, Bundle params) {
        // Public events are sent as non-internal with a null origin; logEventInternal differs only
        // by passing the origin and marking the event internal.
        logEventPrivate(null, name, params, false, true, null);
    }

    public void logEventInternal(String origin, String event, Bundle params) {
        logEventPrivate(origin, event, params, true, true, null);
    }

    private void logEventPrivate(String origin, String event, Bundle params, boolean isInternal, boolean allowInterceptor, Long preexistingTimestamp) {
        runOnWorker(new DynamiteRunnable() {
            void runDynamite() throws RemoteException {
                // Callers in this class always pass a null preexistingTimestamp, so the time
                // captured when the task was built is used.
                long eventTimestamp = preexistingTimestamp == null ? this.timestamp : preexistingTimestamp.longValue();
                Preconditions.checkNotNull(ScionFrontendApi.this.dynamiteService).logEvent(origin, event, params, isInternal, allowInterceptor, eventTimestamp);
            }
        });
    }

    public void logHealthData(final int priority, String key, Object value1, Object value2, Object value3) {
        // Built with monitored false so that if this health report fails, apiFailureOccurred only
        // logs it and does not queue another health report.
        runOnWorker(new DynamiteRunnable(false) {
            void runDynamite() throws RemoteException {
                Preconditions.checkNotNull(ScionFrontendApi.this.dynamiteService).logHealthData(priority, key, ObjectWrapper.wrap(value1), ObjectWrapper.wrap(value2), ObjectWrapper.wrap(value3));
            }
        });
    }

    public void setConditionalUserProperty(Bundle bundle) {
        runOnWorker(new DynamiteRunnable() {
            void runDynamite() throws RemoteException {
                // timestamp is the wall-clock time captured when this method was called, not when
                // the task ran on the worker.
                Preconditions.checkNotNull(ScionFrontendApi.this.dynamiteService).setConditionalUserProperty(bundle, timestamp);
            }
        });
    }

    public void setCurrentScreen(Activity activity, String screenName, String screenClassOverride) {
        runOnWorker(new DynamiteRunnable() {
            void runDynamite() throws RemoteException {
                Preconditions.checkNotNull(ScionFrontendApi.this.dynamiteService).setCurrentScreen(ObjectWrapper.wrap(activity), screenName, screenClassOverride, timestamp);
            }
        });
    }

    public void setDataCollectionEnabled(boolean enabled) {
        runOnWorker(new DynamiteRunnable() {
            void runDynamite() throws RemoteException {
                Preconditions.checkNotNull(ScionFrontendApi.this.dynamiteService).setDataCollectionEnabled(enabled);
            }
        });
    }

    public void setUserProperty(String name, String value) {
        // Public properties accept only String values with a null origin; the internal variant
        // takes any Object and an origin and sets the internal flag.
        setUserPropertyPrivate(null, name, value, false);
    }

    public void setUserPropertyInternal(String origin, String name, Object value) {
        setUserPropertyPrivate(origin, name, value, true);
    }

    public void setUserPropertyPrivate(String origin, String name, Object value, boolean isInternal) {
        runOnWorker(new DynamiteRunnable() {
            void runDynamite() throws RemoteException {
                Preconditions.checkNotNull(ScionFrontendApi.this.dynamiteService).setUserProperty(origin, name, ObjectWrapper.wrap(value), isInternal, timestamp);
            }
        });
    }

    /**
     * Double-checked locking: the first caller's arguments build the single instance, and
     * arguments passed on any later call are ignored.
     */
    public static ScionFrontendApi getInstance(Context context, String logTag, String origin, String customAppId, Bundle bundle) {
        Preconditions.checkNotNull(context);
        if (singleton == null) {
            synchronized (ScionFrontendApi.class) {
                if (singleton == null) {
                    singleton = new ScionFrontendApi(context, logTag, origin, customAppId, bundle);
                }
            }
        }
        return singleton;
    }

    /**
     * Each callback queues a task with the lifecycle time captured on the calling thread, so the
     * service receives events in the order they happened.
     */
    class ScionApiActivityLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
        ScionApiActivityLifecycleCallbacks() {
        }

        public void onActivityCreated(Activity activity, final Bundle savedInstanceState) {
            runOnWorker(new DynamiteRunnable() {
                void runDynamite() throws RemoteException {
                    Bundle bundle;
                    // Only the screen service entry, and only when it is itself a Bundle, is
                    // forwarded from the saved state; all other keys are left out, and a null
                    // saved state stays null.
                    if (savedInstanceState != null) {
                        bundle = new Bundle();
                        if (savedInstanceState.containsKey("com.google.app_measurement.screen_service")) {
                            Object screenService = savedInstanceState.get("com.google.app_measurement.screen_service");
                            if (screenService instanceof Bundle) {
                                bundle.putBundle("com.google.app_measurement.screen_service", (Bundle) screenService);
                            }
                        }
                    } else {
                        bundle = null;
                    }
                    Preconditions.checkNotNull(ScionFrontendApi.this.dynamiteService).onActivityCreated(ObjectWrapper.wrap(activity), bundle, elapsedRealtime);
                }
            });
        }

        public void onActivityDestroyed(Activity activity) {
            runOnWorker(new DynamiteRunnable() {
                    void runDynamite () throws RemoteException {
                        Preconditions.checkNotNull(ScionFrontendApi.this.dynamiteService).onActivityDestroyed(ObjectWrapper.wrap(activity), elapsedRealtime);
                    }
            });
        }

        public void onActivityPaused(Activity activity) {
            runOnWorker(new DynamiteRunnable() {
                void runDynamite() throws RemoteException {
                    Preconditions.checkNotNull(ScionFrontendApi.this.dynamiteService).onActivityPaused(ObjectWrapper.wrap(activity), elapsedRealtime);
                }
            });
        }

        public void onActivityResumed(Activity activity) {
            runOnWorker(new DynamiteRunnable() {
                void runDynamite() throws RemoteException {
                    Preconditions.checkNotNull(ScionFrontendApi.this.dynamiteService).onActivityResumed(ObjectWrapper.wrap(activity), elapsedRealtime);
                }
            });
        }

        public void onActivitySaveInstanceState(final Activity activity, final Bundle bundle) {
            // The only lifecycle callback that waits for a reply: the service fills the receiver
            // and whatever bundle it returns is merged into the outgoing saved state.
            final BundleReceiver receiver = new BundleReceiver();
            // This task has no executionCancelled override, so when it is cancelled or fails the
            // caller waits out the full 50 before continuing.
            runOnWorker(new DynamiteRunnable() {
                void runDynamite() throws RemoteException {
                    Preconditions.checkNotNull(ScionFrontendApi.this.dynamiteService).onActivitySaveInstanceState(ObjectWrapper.wrap(activity), receiver, elapsedRealtime);
                }
            });
            Bundle waitForBundle = receiver.waitForBundle(50);
            // A null reply leaves the outgoing state untouched; otherwise putAll merges the
            // service's keys into it.
            if (waitForBundle != null) {
                bundle.putAll(waitForBundle);
            }
        }

        public void onActivityStarted(Activity activity) {
            runOnWorker(new DynamiteRunnable() {
                void runDynamite() throws RemoteException {
                    Preconditions.checkNotNull(ScionFrontendApi.this.dynamiteService).onActivityStarted(ObjectWrapper.wrap(activity), elapsedRealtime);
                }
            });
        }

        public void onActivityStopped(Activity activity) {
            runOnWorker(new DynamiteRunnable() {
                void runDynamite() throws RemoteException {
                    Preconditions.checkNotNull(ScionFrontendApi.this.dynamiteService).onActivityStopped(ObjectWrapper.wrap(activity), elapsedRealtime);
                }
            });
        }
    }

}
