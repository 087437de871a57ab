/*
 * Forwards measurement work (events, user properties, consent, queries and resets) from the worker
 * thread to an IMeasurementService binder, reached either through a remote client or by binding a
 * local service component. Each operation captures its AppMetadata and then hands a Runnable to
 * runOnWorkerWhenConnected. That method runs the task at once when a service is set, or queues it
 * and starts a connection. setService later stores the binder and flushes the queue. On the app
 * side, writes are first stored in the local database and sendParcelsToService drains them in
 * batches of 100. The nested MeasurementServiceConnection receives its callbacks on the main
 * thread and posts every outcome back to the worker, while an idle timer disconnects after a
 * period with no service interaction.
 */
package com.google.android.gms.measurement.internal;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.DeadObjectException;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.internal.BaseGmsClient;
import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.stats.ConnectionTracker;
import com.google.android.gms.measurement.api.internal.IBundleReceiver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

public class ServiceClient extends ApiComponent {
    /**
     * One instance serves both as the ServiceConnection for local binding and as the callback
     * target for the remote client, so disconnect can tear down either path through this single
     * object.
     */
    private final MeasurementServiceConnection connection;
    /**
     * A non-null value is the only meaning of "connected" for isConnected. It is set only by
     * setService and cleared by disconnect, by the disconnect callbacks and by a failed
     * connection, always on the worker thread.
     */
    private IMeasurementService service;
    /**
     * Rescheduled on every service interaction, so it fires only after a full connection cache
     * timeout passes with no interaction.
     */
    private final DelayedRunnable idleDisconnect;
    /**
     * Scheduled for 60000 ms whenever a task is queued and canceled when the queue is flushed; it
     * only logs a warning and never drops the queued tasks.
     */
    private final DelayedRunnable queuedTasksTimeout;
    private final TimeInterval lastServiceInteraction;
    /**
     * Raw list of Runnables that wait for a connection. It is read and written only from
     * worker-thread methods, and runOnWorkerWhenConnected caps its length at the configured
     * maximum runnable queue size.
     */
    private final List tasksToRunWhenConnected;
    /**
     * Holds null until shouldUseRemoteService first decides, then caches that decision for the
     * life of this object; volatile makes the written value visible to other threads.
     */
    private volatile Boolean useRemoteService;

    protected ServiceClient(Scion scion) {
        super(scion);
        tasksToRunWhenConnected = new ArrayList();
        lastServiceInteraction = new TimeInterval(scion.getClock());
        connection = new MeasurementServiceConnection();
        // Delegates to onIdleDisconnect, which checks the connection again because the service may
        // already have been dropped by the time the delay expires.
        idleDisconnect = new DelayedRunnable(scion) {
            @Override
            public void run() {
                onIdleDisconnect();
            }
        };
        queuedTasksTimeout = new DelayedRunnable(scion) {
            @Override
            public void run() {
                ServiceClient.this.getMonitor().warn().log("Tasks have been queued for a long time");
            }
        };
    }

    /**
     * Runs every queued task in insertion order, on both a successful connection and a failed one.
     * After a failure, service is null, so each task takes its own not-connected branch and still
     * answers its receiver through its finally block.
     */
    private void flushTaskQueue() {
        checkOnWorkerThread();
        getMonitor().verbose().log("Processing queued up service tasks", tasksToRunWhenConnected.size());

        // A RuntimeException from one task is logged and the loop continues, so a single bad task
        // does not strand the tasks queued behind it.
        for (Runnable task : (List<Runnable>) tasksToRunWhenConnected) {
            try {
                task.run();
            } catch (RuntimeException e) {
                getMonitor().error().log("Task exception while flushing queue", e);
            }
        }

        // The list is cleared only after the loop, and the warning timer is canceled because
        // nothing is left waiting.
        tasksToRunWhenConnected.clear();
        queuedTasksTimeout.cancel();
    }

    /**
     * On the package side this returns null. Otherwise it builds the identity parcel, attaching
     * the monitor's health sample only when includeHealthSample is true; writes pass true and
     * queries pass false.
     */
    private AppMetadata getAppMetadata(boolean includeHealthSample) {
        return getBaseUtils().isPackageSide() ? null : getIdentity().asParcel(
                includeHealthSample ? getMonitor().getHealthSample() : null);
    }

    /**
     * Runs when the idle timer fires; if nothing is connected there is nothing to tear down, so it
     * does nothing.
     */
    private void onIdleDisconnect() {
        checkOnWorkerThread();
        if (isConnected()) {
            getMonitor().verbose().log("Inactivity, disconnecting from the service");
            disconnect();
        }
    }

    /**
     * The service is cleared only when one was set, so repeated disconnect notifications log and
     * reconnect just once per lost connection.
     */
    private void onServiceDisconnected(ComponentName name) {
        checkOnWorkerThread();
        if (service != null) {
            service = null;
            getMonitor().verbose().log("Disconnected from device MeasurementService", name);
            onUnexpectedDisconnect();
        }
    }

    /**
     * An unexpected loss reconnects immediately. An explicit disconnect() does not come through
     * here and so does not reconnect.
     */
    private void onUnexpectedDisconnect() {
        checkOnWorkerThread();
        connectToService();
    }

    /**
     * Restarts the interaction timer and pushes the idle disconnect forward. In a test environment
     * no idle disconnect is scheduled, so the connection stays open.
     */
    private void recordServiceInteraction() {
        checkOnWorkerThread();
        lastServiceInteraction.start();
        if (!scion.isRunningInTestEnvironment()) {
            idleDisconnect.schedule(getConfig().getConnectionCacheTimeMillis());
        }
    }

    /**
     * Must run on the worker thread. When connected, the task runs synchronously inside this call;
     * otherwise it is queued and a connection attempt starts. Repeated calls while an attempt is
     * pending are absorbed by the connection's waitingForOnConnected check.
     */
    private void runOnWorkerWhenConnected(final Runnable task)
            throws IllegalStateException {
        checkOnWorkerThread();
        if (isConnected()) {
            task.run();
        } else {
            // Example: with a maximum of 1000 and 1000 tasks already queued, the new task is
            // dropped and the method returns before connectToService, so no extra connection
            // attempt is made for it.
            if (tasksToRunWhenConnected.size() >= getConfig().getMaxRunnableQueueSize()) {
                getMonitor().error().log("Discarding data. Max runnable queue size reached");
                return;
            }

            tasksToRunWhenConnected.add(task);
            if (!scion.isRunningInTestEnvironment()) {
                // Each queued task reschedules the warning, so the 60 s count restarts from the
                // most recently queued task.
                queuedTasksTimeout.schedule(60000L);
            }

            connectToService();
        }
    }

    /**
     * The local database is used only on the app side; on the package side writes go straight to
     * the service.
     */
    private boolean useLocalDatabase() {
        return !getBaseUtils().isPackageSide();
    }

    /**
     * Marks an app launch in the local database right away, then queues the launch call for the
     * service.
     */
    protected void appLaunch() {
        checkOnWorkerThread();
        checkInitialized();

        // Passing true attaches the health sample to the metadata sent with the launch.
        final AppMetadata appMetadata = getAppMetadata(true);
        getLocalDatabase().insertAppLaunchBreak();
        runOnWorkerWhenConnected(new Runnable() {
            @Override
            public void run() {
                final IMeasurementService remoteService = service;
                if (remoteService == null) {
                    getMonitor().error().log("Discarding data. Failed to send app launch");
                    return;
                }

                try {
                    Preconditions.checkNotNull(appMetadata);
                    remoteService.appLaunch(appMetadata);
                    // Launch breaks are removed only after the service accepted appLaunch. On a
                    // RemoteException the breaks stay in the database and the drain below is
                    // skipped.
                    getLocalDatabase().removeAppLaunchBreaks();
                    // A null parcel means only stored database entries are drained, in batches,
                    // after the launch.
                    sendParcelsToService(remoteService, null, appMetadata);
                    recordServiceInteraction();
                } catch (RemoteException e) {
                    getMonitor().error().log("Failed to send app launch to the service", e);
                }
            }
        });
    }

    /**
     * Does nothing when already connected. Otherwise it uses the remote client if
     * shouldUseRemoteService decides so, or else binds the local measurement component.
     */
    void connectToService() {
        checkOnWorkerThread();
        checkInitialized();

        if (isConnected()) {
            return;
        }
        // The first call may run the full remote-availability check and persist its outcome; later
        // calls reuse the cached decision.
        if (shouldUseRemoteService()) {
            connection.connectRemote();
        } else if (!getConfig().isExplicitlyLite()) {
            if (isLocalServiceAvailable()) {
                Intent intent = new Intent("com.google.android.gms.measurement.START");
                // The component bound depends on the side: the package-side service or the app's
                // own AppMeasurementService.
                intent.setComponent(new ComponentName(getContext(),
                        getBaseUtils().isPackageSide() ? "com.google.android.gms.measurement.PackageMeasurementService"
                                : "com.google.android.gms.measurement.AppMeasurementService"));
                connection.connect(intent);
            } else {
                getMonitor().error().log("Unable to use remote or local measurement implementation. Please register the AppMeasurementService service in the app manifest");
            }
        }
    }

    /**
     * Tears down the remote client first, then unbinds the local connection.
     */
    public void disconnect() {
        checkOnWorkerThread();
        checkInitialized();

        connection.disconnectFromRemote();

        try {
            // Unbinding a connection that was never bound can throw, so both exceptions are
            // swallowed and service is still cleared afterwards.
            ConnectionTracker.getInstance().unbindService(getContext(), connection);
        } catch (IllegalStateException | IllegalArgumentException ignore) {
        }
        service = null;
    }

    /**
     * Queues a lookup whose answer always reaches the receiver through the finally block. The id
     * is null when consent is denied, when not connected, or when the remote call fails.
     */
    public void getAppInstanceId(final IBundleReceiver receiver) {
        checkOnWorkerThread();
        checkInitialized();

        final AppMetadata appMetadata = getAppMetadata(false);
        runOnWorkerWhenConnected(new Runnable() {
            @Override
            public void run() {
                String id = null;
                try {
                    // Consent is read when the task runs, not when it is queued, so a consent
                    // change made while waiting for the connection is honored.
                    if (!getPersistedConfig().getConsent().isAnalyticsStorageAllowed()) {
                        getMonitor().warnNotMonitored()
                                .log("Analytics storage consent denied; will not get app instance id");
                        // With storage consent denied, both the in-memory and the on-disk cached
                        // ids are cleared, so no stale id is served later.
                        getFrontend().setCachedAppInstanceId(null);
                        getPersistedConfig().appInstanceIdDiskCache.set(null);
                        return;
                    }

                    final IMeasurementService remoteService = service;
                    if (remoteService == null) {
                        getMonitor().error().log("Failed to get app instance id");
                        return;
                    }

                    Preconditions.checkNotNull(appMetadata);
                    id = remoteService.getAppInstanceId(appMetadata);
                    // A null id from the service leaves both caches untouched instead of clearing
                    // them.
                    if (id != null) {
                        getFrontend().setCachedAppInstanceId(id);
                        getPersistedConfig().appInstanceIdDiskCache.set(id);
                    }
                    recordServiceInteraction();
                } catch (RemoteException e) {
                    getMonitor().error().log("Failed to get app instance id", e);
                } finally {
                    getUtils().returnStringToReceiver(receiver, id);
                }
            }
        });
    }

    /**
     * Queries conditional user properties through the app's own metadata and hands the result to
     * the receiver as a list of Bundles.
     */
    protected void getConditionalUserProperties(final IBundleReceiver receiver, final String eventOrigin, final String propertyNamePrefix) {
        checkOnWorkerThread();
        checkInitialized();

        final AppMetadata appMetadata = getAppMetadata(false);
        runOnWorkerWhenConnected(new Runnable() {
            @Override
            public void run() {
                // Starts as an empty list so that the receiver gets an empty result on every
                // failure path, including the early return.
                ArrayList<Bundle> properties = new ArrayList<>();
                try {
                    final IMeasurementService remoteService = service;
                    if (remoteService == null) {
                        getMonitor().error().log("Failed to get conditional properties; not connected to service",
                                eventOrigin, propertyNamePrefix);
                        return;
                    }

                    Preconditions.checkNotNull(appMetadata);
                    List<ConditionalUserPropertyParcel> properties2 = remoteService.queryConditionalUserProperties(
                            eventOrigin, propertyNamePrefix, appMetadata);
                    properties = Utils.convertConditionalUserPropertyParcelToBundle(properties2);
                    recordServiceInteraction();
                } catch (RemoteException e) {
                    getMonitor().error().log("Failed to get conditional properties; remote exception",
                            eventOrigin, propertyNamePrefix, e);
                } finally {
                    getUtils().returnBundleListToReceiver(receiver, properties);
                }
            }
        });
    }

    /**
     * Returns the raw cached decision, which is null until shouldUseRemoteService has run.
     */
    Boolean getUseRemoteService() {
        return useRemoteService;
    }

    /**
     * Works like the conditional-property query, but returns a single Bundle of user attributes
     * filtered by namespace and value prefix.
     */
    protected void getUserProperties(final IBundleReceiver receiver, final String userPropertyNamespace, final String valuePrefix, final boolean includeInternal) {
        checkOnWorkerThread();
        checkInitialized();

        final AppMetadata appMetadata = getAppMetadata(false);
        runOnWorkerWhenConnected(new Runnable() {
            @Override
            public void run() {
                // The empty Bundle is what the receiver gets whenever the query cannot be
                // completed.
                Bundle properties = new Bundle();
                try {
                    final IMeasurementService remoteService = service;
                    if (remoteService == null) {
                        getMonitor().error().log("Failed to get user properties; not connected to service",
                                userPropertyNamespace, valuePrefix);
                        return;
                    }
                    Preconditions.checkNotNull(appMetadata);
                    List<UserAttributeParcel> properties2 = remoteService.queryUserProperties(userPropertyNamespace, valuePrefix,
                            includeInternal, appMetadata);
                    properties = Utils.convertUserAttributesToBundle(properties2);
                    recordServiceInteraction();
                } catch (RemoteException e) {
                    getMonitor().error().log("Failed to get user properties; remote exception", userPropertyNamespace, e);
                } finally {
                    getUtils().returnBundleToReceiver(receiver, properties);
                }
            }
        });
    }

    /**
     * Must be called on the worker thread after initialization; true only while a service binder
     * is set.
     */
    public boolean isConnected() {
        checkOnWorkerThread();
        checkInitialized();

        return service != null;
    }

    /**
     * On the package side this is always false. Otherwise it asks the package manager whether
     * AppMeasurementService is declared for this app's own package, and a null or empty result
     * counts as not available.
     */
    protected boolean isLocalServiceAvailable() {
        if (getBaseUtils().isPackageSide()) {
            return false;
        }

        List<ResolveInfo> services = getContext().getPackageManager().queryIntentServices(
                new Intent().setClassName(getContext(), "com.google.android.gms.measurement.AppMeasurementService"),
                65536);

        return services != null && !services.isEmpty();
    }

    /**
     * Decides whether to use the remote service. It returns hasService and persists that value
     * only when storeResult is set, so uncertain outcomes are checked again in a later process.
     */
    protected boolean isRemoteServiceAvailable() {
        checkOnWorkerThread();
        checkInitialized();

        boolean storeResult = false;
        boolean hasService = false;
        Boolean configUseService= getPersistedConfig().getUseService();
        // A persisted true is trusted without rechecking. A persisted false still falls through to
        // a fresh check.
        if (configUseService != null && configUseService) {
            return true;
        } else if (!getBaseUtils().isPackageSide() && getIdentity().getAppType() != 1) {
            getMonitor().verbose().log("Checking service availability");
            // The statuses handled below are the ones each case names in its log message.
            int service = getUtils().isGooglePlayServicesAvailable(12451000);
            switch (service) {
                case 0: {
                    getMonitor().verbose().log("Service available");
                    hasService = true;
                    storeResult = true;
                    break;
                }
                case 1: {
                    getMonitor().verbose().log("Service missing");
                    storeResult = true;
                    hasService = false;
                    break;
                }
                case 2: {
                    getMonitor().debug().log("Service container out of date");
                    // Example: with an APK version below 17443, "no service" is stored. With a
                    // newer version, nothing is stored and the result is true only when no choice
                    // was persisted before; a persisted false stays false.
                    if (getUtils().getApkVersion() < 17443) {
                        storeResult = true;
                        hasService = false;
                    } else {
                        storeResult = false;
                        hasService = configUseService == null;
                    }
                    break;
                }
                case 3: {
                    getMonitor().warn().log("Service disabled");
                    // Disabled and invalid statuses are not persisted, so the check runs again the
                    // next time the decision is rebuilt.
                    storeResult = false;
                    hasService = false;
                    break;
                }
                case 9: {
                    getMonitor().warn().log("Service invalid");
                    storeResult = false;
                    hasService = false;
                    break;
                }
                case 18: {
                    getMonitor().warn().log("Service updating");
                    // Updating is treated as available and stored, so the remote path is used once
                    // the update completes.
                    hasService = true;
                    storeResult = true;
                    break;
                }
                default: {
                    getMonitor().warn().log("Unexpected service status", service);
                    storeResult = false;
                    hasService = false;
                }
            }
        } else {
            storeResult = true;
            hasService = true;
        }

        // Without a remote service, an explicitly lite configuration has no way to upload. The log
        // fires, and false is not persisted, so the check repeats later.
        if (!hasService && getConfig().isExplicitlyLite()) {
            getMonitor().error().log("No way to upload. Consider using the full version of Analytics");
            storeResult = false;
        }

        if (storeResult) {
            getPersistedConfig().setUseService(hasService);
        }

        return hasService;
    }

    /**
     * On the app side the event is written to the database first, then the task drains the
     * database. If the write failed, the event itself is appended to the drain. On the package
     * side the event is sent directly.
     */
    protected void logEvent(final EventParcel event, final String eventOrigin) {
        Preconditions.checkNotNull(event);
        checkOnWorkerThread();
        checkInitialized();

        boolean storeResult = useLocalDatabase();
        // Short-circuit: when the database is not used, writeEventToDatabase is never called and
        // storeSuccess is false.
        boolean storeSuccess = storeResult && getLocalDatabase().writeEventToDatabase(event);
        final AppMetadata appMetadata = getAppMetadata(true);
        runOnWorkerWhenConnected(new Runnable() {
            @Override
            public void run() {
                final IMeasurementService remoteService = service;
                if (remoteService == null) {
                    getMonitor().error().log("Discarding data. Failed to send event to service");
                    return;
                }

                if (storeResult) {
                    Preconditions.checkNotNull(appMetadata);
                    // A successfully stored event is already in the database, so a null parcel is
                    // passed to avoid sending it twice.
                    sendParcelsToService(remoteService, storeSuccess ? null : event, appMetadata);
                } else {
                    try {
                        // An empty origin sends the event under this app's metadata; a non-empty
                        // origin uses logEventAs with only the health sample and no AppMetadata.
                        if (TextUtils.isEmpty(eventOrigin)) {
                            Preconditions.checkNotNull(appMetadata);
                            remoteService.logEvent(event, appMetadata);
                        } else {
                            remoteService.logEventAs(event, eventOrigin, getMonitor().getHealthSample());
                        }
                    } catch (RemoteException e) {
                        getMonitor().error().log("Failed to send event to the service", e);
                    }
                }
                // The interaction is recorded even when the remote call failed, which keeps the
                // idle timer from closing the connection.
                recordServiceInteraction();
            }
        });
    }

    /**
     * If the availability check returns anything but 0, the receiver gets an empty byte array at
     * once and nothing is queued. Otherwise the receiver gets the bundled bytes, or null on
     * failure.
     */
    public void logEventAndBundle(final IBundleReceiver receiver, final EventParcel event, final String clientAppId) {
        checkOnWorkerThread();
        checkInitialized();

        if (getUtils().isGooglePlayServicesAvailable(12451000) != 0) {
            getMonitor().warn().log("Not bundling data. Service unavailable or out of date");
            getUtils().returnByteArrayToReceiver(receiver, new byte[0]);
        } else {
            runOnWorkerWhenConnected(new Runnable() {
                @Override
                public void run() {
                    byte[] bytes = null;
                    try {

                        final IMeasurementService remoteService = service;
                        if (remoteService == null) {
                            getMonitor().error().log("Discarding data. Failed to send event to service to bundle");
                            return;
                        }
                        bytes = remoteService.logEventAndBundle(event, clientAppId);
                        recordServiceInteraction();
                    } catch (RemoteException e) {
                        getMonitor().error().log("Failed to send event to the service to bundle", e);
                    } finally {
                        getUtils().returnByteArrayToReceiver(receiver, bytes);
                    }
                }
            });
        }
    }

    @Override
    protected boolean onInitialize() {
        return false;
    }

    /**
     * Requires the client side. The local database is reset immediately, even before any
     * connection, and the service reset is queued afterwards.
     */
    protected void resetAnalyticsData() {
        checkOnWorkerThread();
        checkOnClientSide();
        checkInitialized();

        final AppMetadata appMetadata = getAppMetadata(false);
        if (useLocalDatabase()) {
            getLocalDatabase().resetAnalyticsData();
        }

        runOnWorkerWhenConnected(new Runnable() {
            @Override
            public void run() {
                final IMeasurementService remoteService = service;
                if (remoteService == null) {
                    getMonitor().error().log("Failed to reset data on the service: not connected to service");
                    return;
                }

                try {
                    Preconditions.checkNotNull(appMetadata);
                    remoteService.resetAnalyticsData(appMetadata);
                } catch (RemoteException e) {
                    getMonitor().error().log("Failed to reset data on the service: remote exception", e);
                }
                recordServiceInteraction();
            }
        });
    }

    /**
     * Drains the local database in batches of 100 and sends each entry by its type, then sends the
     * optional parcel after the stored entries.
     */
    void sendParcelsToService(IMeasurementService remoteService, AbstractSafeParcelable parcel, AppMetadata appMetadata) {
        checkOnWorkerThread();
        checkOnClientSide();

        checkInitialized();
        boolean canDeleteFromDatabase = useLocalDatabase();
        // Integer division, e.g. a limit of 1050 gives 10, allowing up to 11 batches.
        int maxEntries = getConfig().getMaxEntriesInLocalDatabase() / 100;

        int entryCount = 100;
        // The loop continues only while the previous batch was full. Example: 250 stored entries
        // give batches of 100, 100 and 50, and the loop stops after the third.
        for (int x = 0; x < maxEntries + 1 && entryCount == 100; ++x) {
            List<AbstractSafeParcelable> parcels = new ArrayList();
            List parcelsFromDatabase;
            // When the database is not used or returns null, entryCount becomes 0, so a single
            // pass sends just the parcel, if any.
            if (canDeleteFromDatabase && (parcelsFromDatabase = getLocalDatabase().getAndDeleteEntries(100)) != null) {
                parcels.addAll(parcelsFromDatabase);
                entryCount = parcelsFromDatabase.size();
            } else {
                entryCount = 0;
            }

            // Because the loop ends after the first batch with fewer than 100 entries, the parcel
            // is added to that last batch, behind the drained entries.
            if (parcel != null && entryCount < 100) {
                parcels.add(parcel);
            }


            // Dispatch is by runtime type. Each remote failure is logged per item and the rest of
            // the batch continues; any other type is logged and dropped.
            for (AbstractSafeParcelable abstractSafeParcelable : parcels) {
                if (abstractSafeParcelable instanceof EventParcel) {
                    try {
                        remoteService.logEvent((EventParcel) abstractSafeParcelable, appMetadata);
                    } catch (RemoteException e) {
                        getMonitor().error().log("Failed to send event to the service", e);
                    }
                } else if (abstractSafeParcelable instanceof UserAttributeParcel) {
                    try {
                        remoteService.setUserAttribute((UserAttributeParcel) abstractSafeParcelable, appMetadata);
                    } catch (RemoteException e) {
                        getMonitor().error().log("Failed to send user property to the service", e);
                    }
                } else if (abstractSafeParcelable instanceof ConditionalUserPropertyParcel) {
                    try {
                        remoteService.setConditionalUserProperty((ConditionalUserPropertyParcel) abstractSafeParcelable, appMetadata);
                    } catch (RemoteException e) {
                        getMonitor().error().log("Failed to send conditional user property to the service", e);
                    }
                } else {
                    getMonitor().error().log("Discarding data. Unrecognized parcel type.");
                }
            }
        }
    }

    /**
     * The local service always counts as supporting array params; the remote service only from APK
     * version 200900.
     */
    boolean serviceSupportsArrayParams() {
        checkOnWorkerThread();
        checkInitialized();
        return !shouldUseRemoteService() || getUtils().getApkVersion() >= 200900;
    }

    /**
     * Like the array-params check, but the minimum APK version comes from the
     * G.serviceStorageConsentSupportVersion flag.
     */
    boolean serviceSupportsConsentSettings() {
        checkOnWorkerThread();
        checkInitialized();
        return !shouldUseRemoteService() || getUtils().getApkVersion() >= (int) G.serviceStorageConsentSupportVersion.get();
    }

    /**
     * Writes the property to the local database on the app side, then queues the send in the same
     * way as logEvent.
     */
    protected void setConditionalUserProperty(ConditionalUserPropertyParcel userProperty) {
        Preconditions.checkNotNull(userProperty);
        checkOnWorkerThread();
        checkInitialized();

        boolean storeResult = useLocalDatabase();
        boolean storeSuccess = storeResult && getLocalDatabase().writeConditionalUserPropertyToDatabase(userProperty);
        // The queued task sends propertyCopy, a new instance built from the argument, while the
        // package-name check below still reads the original userProperty.
        final ConditionalUserPropertyParcel propertyCopy = new ConditionalUserPropertyParcel(userProperty);
        final AppMetadata appMetadata = getAppMetadata(true);
        runOnWorkerWhenConnected(new Runnable() {
            @Override
            public void run() {
                final IMeasurementService remoteService = service;
                if (remoteService == null) {
                    getMonitor().error().log("Discarding data. Failed to send conditional user property to service");
                    return;
                }
                if (storeResult) {
                    Preconditions.checkNotNull(appMetadata);
                    sendParcelsToService(remoteService, storeSuccess ? null : propertyCopy, appMetadata);
                } else {
                    try {
                        // An empty package name sends under this app's metadata; otherwise the
                        // "As" variant is used, with no AppMetadata.
                        if (TextUtils.isEmpty(userProperty.packageName)) {
                            Preconditions.checkNotNull(appMetadata);
                            remoteService.setConditionalUserProperty(propertyCopy, appMetadata);
                        } else {
                            remoteService.setConditionalUserPropertyAs(propertyCopy);
                        }
                    } catch (RemoteException e) {
                        getMonitor().error().log("Failed to send conditional user property to the service", e);
                    }
                }
                recordServiceInteraction();
            }
        });
    }

    /**
     * Granting consent on the app side resets local analytics data first. The consent is sent to
     * the service only when the service supports consent settings; otherwise the change stays
     * local.
     */
    protected void setConsent(boolean granted) {
        checkOnWorkerThread();
        checkInitialized();
        if (granted && useLocalDatabase()) {
            getLocalDatabase().resetAnalyticsData();
        }

        // This check may itself trigger the remote-availability decision through
        // shouldUseRemoteService.
        if (serviceSupportsConsentSettings()) {
            final AppMetadata appMetadata = getAppMetadata(false);
            runOnWorkerWhenConnected(new Runnable() {
                @Override
                public void run() {
                    final IMeasurementService remoteService = service;
                    if (remoteService == null) {
                        getMonitor().error().log("Failed to send consent settings to service");
                        return;
                    }

                    try {
                        Preconditions.checkNotNull(appMetadata);
                        remoteService.setConsent(appMetadata);
                        recordServiceInteraction();
                    } catch (RemoteException e) {
                        getMonitor().error().log("Failed to send consent settings to the service", e);
                    }
                }
            });
        }
    }

    /**
     * Sends the current screen with this app's package name and no AppMetadata.
     */
    protected void setCurrentScreen(final Screen screen) {
        checkOnWorkerThread();
        checkInitialized();

        runOnWorkerWhenConnected(new Runnable() {
            @Override
            public void run() {
                final IMeasurementService remoteService = service;
                if (remoteService == null) {
                    getMonitor().error().log("Failed to send current screen to service");
                    return;
                }

                try {
                    if (screen == null) {
                        // A null screen is sent as instance id 0 with null name and class.
                        remoteService.setCurrentScreen(0L, null, null, getContext().getPackageName());
                    } else {
                        remoteService.setCurrentScreen(screen.screenInstanceId, screen.screenName, screen.screenClass, getContext().getPackageName());
                    }
                    recordServiceInteraction();
                } catch (RemoteException e) {
                    getMonitor().error().log("Failed to send current screen to the service", e);
                }

            }
        });
    }

    /**
     * Sends the default parameters with metadata that omits the health sample.
     */
    public void setDefaultEventParameters(final Bundle params) {
        checkOnWorkerThread();
        checkInitialized();

        final AppMetadata appMetadata = getAppMetadata(false);
        runOnWorkerWhenConnected(new Runnable() {
            @Override
            public void run() {
                final IMeasurementService remoteService = service;
                if (remoteService == null) {
                    getMonitor().error().log("Failed to send default event parameters to service");
                    return;
                }

                try {
                    Preconditions.checkNotNull(appMetadata);
                    remoteService.setDefaultEventParameters(params, appMetadata);
                } catch (RemoteException e) {
                    getMonitor().error().log("Failed to send default event parameters to service", e);
                }
            }
        });
    }

    /**
     * Passes true, so the metadata sent with the flag carries the health sample.
     */
    protected void setMeasurementEnabled() {
        checkOnWorkerThread();
        checkInitialized();
        final AppMetadata appMetadata = getAppMetadata(true);
        runOnWorkerWhenConnected(new Runnable() {
            @Override
            public void run() {
                final IMeasurementService remoteService = service;
                if (remoteService == null) {
                    getMonitor().error().log("Failed to send measurementEnabled to service");
                    return;
                }
                try {
                    Preconditions.checkNotNull(appMetadata);
                    remoteService.setMeasurementEnabled(appMetadata);
                    recordServiceInteraction();
                } catch (RemoteException e) {
                    getMonitor().error().log("Failed to send measurementEnabled to the service", e);
                }
            }
        });
    }

    /**
     * The service is stored before the flush, so queued tasks see a connected client. Any work a
     * task queues during the flush then runs immediately instead of being queued again. The
     * interaction is recorded first, which starts the idle timer.
     */
    protected void setService(IMeasurementService remoteService) {
        checkOnWorkerThread();
        Preconditions.checkNotNull(remoteService);
        service = remoteService;
        recordServiceInteraction();
        flushTaskQueue();
    }

    /**
     * Here storeResult already combines database use with write success. When it is false, the
     * attribute itself is passed to sendParcelsToService instead of relying on the database.
     */
    protected void setUserAttribute(final UserAttributeParcel userAttribute) {
        checkOnWorkerThread();
        checkInitialized();

        boolean storeResult = useLocalDatabase() && getLocalDatabase().writeUserPropertyToDatabase(userAttribute);
        final AppMetadata appMetadata = getAppMetadata(true);
        runOnWorkerWhenConnected(new Runnable() {
            @Override
            public void run() {
                final IMeasurementService remoteService = service;
                if (remoteService == null) {
                    getMonitor().error().log("Discarding data. Failed to set user property");
                    return;
                }

                Preconditions.checkNotNull(appMetadata);
                sendParcelsToService(remoteService, storeResult ? null : userAttribute, appMetadata);
                recordServiceInteraction();
            }
        });
    }

    /**
     * Decided lazily on the first call and reused afterwards. The decision can persist its outcome
     * through isRemoteServiceAvailable.
     */
    boolean shouldUseRemoteService() {
        checkOnWorkerThread();
        checkInitialized();
        if (getUseRemoteService() == null) {
            useRemoteService = isRemoteServiceAvailable();

        }
        return getUseRemoteService();
    }

    /**
     * Blocking-style variant. The task fills result while holding its monitor, and notify in the
     * finally block wakes one thread waiting on result on every path. When not connected, result
     * is left unchanged.
     */
    public void getAppInstanceId(final AtomicReference<String> result)
    {
        checkOnWorkerThread();
        checkInitialized();
        final AppMetadata appMetadata = getAppMetadata(false);
        runOnWorkerWhenConnected(new Runnable() {
            @Override
            public void run() {
                synchronized (result) {
                    try {
                        if (!getPersistedConfig().getConsent().isAnalyticsStorageAllowed()) {
                            getMonitor().warnNotMonitored().log("Analytics storage consent denied; will not get app instance id");
                            getFrontend().setCachedAppInstanceId(null);
                            getPersistedConfig().appInstanceIdDiskCache.set(null);
                            // Consent denied sets result to null and clears both cached ids,
                            // matching the receiver-based variant.
                            result.set(null);
                        } else {
                            final IMeasurementService remoteService = service;
                            if (remoteService == null) {
                                getMonitor().error().log("Failed to get app instance id");
                            } else {
                                Preconditions.checkNotNull(appMetadata);
                                result.set(remoteService.getAppInstanceId(appMetadata));
                                final String id = result.get();
                                if (id != null) {
                                    getFrontend().setCachedAppInstanceId(id);
                                    getPersistedConfig().appInstanceIdDiskCache.set(id);
                                }
                                recordServiceInteraction();
                            }
                        }
                    } catch (RemoteException e) {
                        getMonitor().error().log("Failed to get app instance id", e);
                    } finally {
                        result.notify();
                    }
                }
            }
        });
    }

    /**
     * An empty package name queries with this app's metadata; otherwise the "As" query is used.
     * Not connected and remote failure both set an empty list before notifying.
     */
    protected void getConditionalUserProperties(final AtomicReference<List<ConditionalUserPropertyParcel>> result,
                                                final String packageName, final String eventOrigin, final String propertyNamePrefix) {
        checkOnWorkerThread();
        checkInitialized();

        final AppMetadata appMetadata = getAppMetadata(false);
        runOnWorkerWhenConnected(new Runnable() {
            @Override
            public void run() {
                synchronized (result) {
                    try {
                        final IMeasurementService remoteService = service;
                        if (remoteService == null) {
                            getMonitor().error().log("(legacy) Failed to get conditional properties; not connected to service",
                                    Monitor.safeString(packageName), eventOrigin, propertyNamePrefix);
                            result.set(Collections.emptyList());
                        } else {
                            if (TextUtils.isEmpty(packageName)) {
                                Preconditions.checkNotNull(appMetadata);
                                result.set(remoteService.queryConditionalUserProperties(
                                        eventOrigin, propertyNamePrefix, appMetadata));
                            } else {
                                result.set(remoteService.queryConditionalUserPropertiesAs(packageName, eventOrigin, propertyNamePrefix));
                            }

                            recordServiceInteraction();
                        }
                    } catch (RemoteException e) {
                        getMonitor().error().log("(legacy) Failed to get conditional properties; remote exception",
                                Monitor.safeString(packageName), eventOrigin, e);
                        result.set(Collections.emptyList());
                    } finally {
                        result.notify();
                    }
                }
            }
        });
    }

    /**
     * Same pattern as the conditional-property variant: empty list on failure, an "As" query for a
     * non-empty package name, and a notify in every case.
     */
    protected void getUserProperties(final AtomicReference<List<UserAttributeParcel>> result,
                                     final String packageName, final String userPropertyNamespace, final String valuePrefix, final boolean includeInternal) {
        checkOnWorkerThread();
        checkInitialized();

        final AppMetadata appMetadata = getAppMetadata(false);
        runOnWorkerWhenConnected(new Runnable() {
            @Override
            public void run() {
                synchronized (result) {
                    try {
                        final IMeasurementService remoteService = service;
                        if (remoteService == null) {
                            getMonitor().error().log("(legacy) Failed to get user properties; not connected to service",
                                    Monitor.safeString(packageName), userPropertyNamespace, valuePrefix);
                            result.set(Collections.emptyList());
                        } else {
                            if (TextUtils.isEmpty(packageName)) {
                                Preconditions.checkNotNull(appMetadata);
                                result.set(remoteService.queryUserProperties(userPropertyNamespace, valuePrefix,
                                        includeInternal, appMetadata));
                            } else {
                                result.set(remoteService.queryUserPropertiesAs(packageName, userPropertyNamespace, valuePrefix, includeInternal));
                            }
                            recordServiceInteraction();
                        }
                    } catch (RemoteException e) {
                        getMonitor().error().log("(legacy) Failed to get user properties; remote exception",
                                Monitor.safeString(packageName), userPropertyNamespace, e);
                        result.set(Collections.emptyList());
                    } finally {
                        result.notify();
                    }
                }
            }
        });
    }

    /**
     * Framework callbacks arrive on the main thread, as the checkMainThread calls assert, and each
     * outcome is posted to the worker before the outer service field changes. Both threads
     * synchronize on this object around waitingForOnConnected and gmsClient.
     */
    protected class MeasurementServiceConnection
            implements ServiceConnection, BaseGmsClient.BaseConnectionCallbacks,
            BaseGmsClient.BaseOnConnectionFailedListener {
        /**
         * The current remote client, or null when none is active; a new one is created for each
         * remote attempt.
         */
        private volatile MeasurementClientImpl gmsClient;
        /**
         * True from the start of an attempt until the worker applies its result or a failure
         * callback clears it, which blocks duplicate bind or connect attempts.
         */
        private volatile boolean waitingForOnConnected;

        public void connect(Intent serviceIntent) {
            checkOnWorkerThread();
            Context context = getContext();
            ConnectionTracker tracker = ConnectionTracker.getInstance();
            synchronized (this) {
                if (waitingForOnConnected) {
                    getMonitor().verbose().log("Connection attempt already in progress");
                } else {
                    getMonitor().verbose().log("Using local app measurement service");
                    waitingForOnConnected = true;
                    // Binds through ConnectionTracker with the outer connection field, which is
                    // this same object, so unbindService later refers to the same binding.
                    tracker.bindService(context, serviceIntent, connection, '\u0081');
                }
            }
        }

        /**
         * Skips the attempt if one is pending or if the existing client is already connecting or
         * connected. The new client is built on the main looper, so its callbacks run on the main
         * thread.
         */
        public void connectRemote() {
            checkOnWorkerThread();
            final Context context = getContext();
            synchronized (this) {
                if (waitingForOnConnected) {
                    getMonitor().verbose().log("Connection attempt already in progress");
                } else if (gmsClient != null && (gmsClient.isConnecting() || gmsClient.isConnected())) {
                    getMonitor().verbose().log("Already awaiting connection attempt");
                } else {
                    gmsClient = new MeasurementClientImpl(context, Looper.getMainLooper(), this, this);
                    getMonitor().verbose().log("Connecting to remote service");
                    waitingForOnConnected = true;
                    Preconditions.checkNotNull(gmsClient);
                    gmsClient.checkAvailabilityAndConnect();
                }
            }
        }

        /**
         * Disconnects only a client that is connecting or connected, then clears gmsClient in
         * every case so the next connectRemote builds a new one.
         */
        public void disconnectFromRemote() {
            if (gmsClient != null) {
                if (gmsClient.isConnected() || gmsClient.isConnecting()) {
                    gmsClient.disconnect();
                }
            }
            gmsClient = null;
        }

        /**
         * Fetches the binder on the main thread, then sets it on the worker. The worker checks
         * isConnected again so that a service already set by another path is not replaced.
         */
        @Override
        public void onConnected(Bundle connectionHint) {
            Preconditions.checkMainThread("MeasurementServiceConnection.onConnected");
            synchronized (this) {
                try {
                    Preconditions.checkNotNull(gmsClient);
                    final IMeasurementService newService = (IMeasurementService) gmsClient.getService();
                    getScheduler().runOnWorker(new Runnable() {
                        @Override
                        public void run() {
                            synchronized (MeasurementServiceConnection.this) {
                                waitingForOnConnected = false;
                                if (!isConnected()) {
                                    getMonitor().debug().log("Connected to remote service");
                                    setService(newService);
                                }
                            }
                        }
                    });
                } catch (DeadObjectException | IllegalStateException e) {
                    // If the client is dead or in the wrong state, the attempt state is reset so a
                    // later connectToService can start over.
                    gmsClient = null;
                    waitingForOnConnected = false;
                }
            }
        }

        @Override
        public void onConnectionFailed(ConnectionResult result) {
            Preconditions.checkMainThread("MeasurementServiceConnection.onConnectionFailed");
            Scion scion = ServiceClient.this.scion;
            // The monitor may not be initialized yet, so the warning is logged only when one is
            // available.
            final Monitor monitor = scion.getMonitorIfInitialized();
            if (monitor != null) {
                monitor.warn().log("Service connection failed", result);
            }

            synchronized (this) {
                waitingForOnConnected = false;
                gmsClient = null;
            }

            // Clearing service and then flushing makes every queued task take its not-connected
            // branch, so waiting receivers still get their default answers.
            getScheduler().runOnWorker(new Runnable() {
                @Override
                public void run() {
                    ServiceClient.this.service = null;
                    flushTaskQueue();
                }
            });
        }

        /**
         * A suspension is treated like a local disconnect, using the component name for the
         * current side. The outer handler reconnects if a service had been set.
         */
        @Override
        public void onConnectionSuspended(int cause) {
            Preconditions.checkMainThread("MeasurementServiceConnection.onConnectionSuspended");
            getMonitor().debug().log("Service connection suspended");
            getScheduler().runOnWorker(new Runnable() {
                @Override
                public void run() {
                    ServiceClient.this.onServiceDisconnected(new ComponentName(getContext(), getBaseUtils().isPackageSide()
                            && !scion.isRunningInTestEnvironment() ? "com.google.android.gms.measurement.PackageMeasurementService" : "com.google.android.gms.measurement.AppMeasurementService"));
                }
            });
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            Preconditions.checkMainThread("MeasurementServiceConnection.onServiceConnected");
            synchronized (this) {
                // A null binder only clears the pending flag; the binding is left in place and
                // queued tasks stay queued.
                if (binder == null) {
                    waitingForOnConnected = false;
                    getMonitor().error().log("Service connected with null binder");
                    return;
                }

                IMeasurementService newService = null;

                try {
                    String descriptor = binder.getInterfaceDescriptor();
                    // Stub.asInterface is applied only when the binder's descriptor matches the
                    // expected interface; a mismatch or a RemoteException leaves newService null.
                    if ("com.google.android.gms.measurement.internal.IMeasurementService".equals(descriptor)) {
                        newService = IMeasurementService.Stub.asInterface(binder);
                        getMonitor().verbose().log("Bound to IMeasurementService interface");
                    } else {
                        getMonitor().error().log("Got binder with a wrong descriptor", descriptor);
                    }
                } catch (RemoteException e1) {
                    getMonitor().error().log("Service connect failed to get IMeasurementService");
                }

                // A failed bind is undone, and an IllegalArgumentException from the unbind is
                // swallowed.
                if (newService == null) {
                    waitingForOnConnected = false;
                    try {
                        ConnectionTracker tracker = ConnectionTracker.getInstance();
                        tracker.unbindService(getContext(), connection);
                    } catch (IllegalArgumentException e) {}
                } else {
                    final IMeasurementService connectedService = newService;
                    getScheduler().runOnWorker(new Runnable() {
                        @Override
                        public void run() {
                            synchronized (MeasurementServiceConnection.this) {
                                waitingForOnConnected = false;
                                if (!isConnected()) {
                                    getMonitor().verbose().log("Connected to service");
                                    setService(connectedService);
                                }
                            }
                        }
                    });
                }
            }
        }

        /**
         * Posts to the worker, where the outer onServiceDisconnected clears the service and
         * reconnects.
         */
        @Override
        public void onServiceDisconnected(final ComponentName name) {
            Preconditions.checkMainThread("MeasurementServiceConnection.onServiceDisconnected");
            getMonitor().debug().log("Service disconnected");
            getScheduler().runOnWorker(new Runnable() {
                @Override
                public void run() {
                    ServiceClient.this.onServiceDisconnected(name);
                }
            });
        }
    }
}
