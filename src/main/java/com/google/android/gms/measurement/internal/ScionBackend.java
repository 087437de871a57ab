/*
 * Implements the binder-side measurement service. Most calls first check that the named package
 * belongs to the calling UID, or, for calls that pass true to checkCallingPackage, that the caller
 * is Google-signed. The work then goes to the upload controller's worker thread. Writes such as
 * events, consent and user properties are queued through runOnWorkerOrInlineIfWorker or its
 * high-priority twin and do not wait for a result. Queries and logEventAndBundle instead submit a
 * Callable and block the binder thread on its Future. The verified package name and the
 * Google-signed result are cached on the instance and reused by later checks.
 */
package com.google.android.gms.measurement.internal;

import android.os.Binder;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.analytics.runtime.EventEditing;
import com.google.analytics.runtime.PixieRuntimeException;
import com.google.android.gms.common.GooglePlayServicesUtilLight;
import com.google.android.gms.common.GoogleSignatureVerifier;
import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.common.util.UidVerifier;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

// 服务端逻辑
public class ScionBackend extends IMeasurementService.Stub {
    /**
     * Source of every collaborator used here: monitor, scheduler, database, clock, and the event,
     * payload and config helpers.
     */
    private final UploadController uploadController;
    /**
     * Cached result of wasChecked. It is null until the first package check that allows
     * Google-signed callers, then reused for the life of this instance.
     */
    private Boolean isCallerGoogleSigned;
    /**
     * The one package name this instance accepts without the Google-signed bypass. It is set by
     * the constructor or by the first name the calling UID was found to own, and is not reassigned
     * after that.
     */
    private String verifiedCallingPackage;

    /**
     * Starts with no verified package, so the first checked call fills it from the calling UID.
     */
    public ScionBackend(UploadController uploadController) {
        this(uploadController, null);
    }

    /**
     * Rejects the call unless the metadata and its package name are present and the package passes
     * checkCallingPackage. After that, the utils check the gmp and AdMob app ids. Every caller in
     * this class passes false, so none of them gets the Google-signed bypass.
     */
    private void checkAppMetadata(AppMetadata appMetadata, boolean z) {
        Preconditions.checkNotNull(appMetadata);
        Preconditions.checkNotEmpty(appMetadata.packageName);
        checkCallingPackage(appMetadata.packageName, z);
        this.uploadController.getUtils().checkGmpAppId(appMetadata.gmpAppId, appMetadata.adMobAppId);
    }

    /**
     * Empty or null names are refused before verification. A verification failure is logged with
     * the package and rethrown unchanged, so the SecurityException propagates out of the service
     * method.
     */
    private void checkCallingPackage(String packageName, boolean z) {
        if (TextUtils.isEmpty(packageName)) {
            this.uploadController.getMonitor().error().log("Measurement Service called without app package");
            throw new SecurityException("Measurement Service called without app package");
        }
        try {
            verifyPackageName(packageName, z);
        } catch (SecurityException exception) {
            this.uploadController.getMonitor().error().log("Measurement Service called with invalid calling package. appId", Monitor.safeString(packageName));
            throw exception;
        }
    }

    /**
     * Final step of handleEventEditing for each event it emits, whether original, edited or
     * created. Storage access is checked on every call, before the controller handles the event.
     */
    private void logFilteredEvent(EventParcel eventParcel, AppMetadata appMetadata) {
        // 事件上传
        this.uploadController.checkStorageAccess();
        this.uploadController.handleEventOnWorker(eventParcel, appMetadata);
    }

    @Override
    public void appLaunch(final AppMetadata appMetadata) {
        // Validation runs on the calling thread, so a bad caller fails synchronously; only the
        // recording is deferred to the worker.
        checkAppMetadata(appMetadata, false);
        runOnWorkerOrInlineIfWorker(new Runnable(){
            @Override
            public void run() {
                uploadController.checkStorageAccess();
                uploadController.recordAppLaunch(appMetadata);
            }
        });
    }

    @Override
    public String getAppInstanceId(AppMetadata appMetadata) {
        checkAppMetadata(appMetadata, false);
        // Unlike the other reads, this one is not submitted through the scheduler; the controller
        // is called directly on the current thread.
        return uploadController.getAppInstanceIdOnServiceSide(appMetadata);
    }

    @Override
    public List getUserProperties(AppMetadata appMetadata, boolean includeInternal) {
        checkAppMetadata(appMetadata, false);
        String appId = appMetadata.packageName;
        Preconditions.checkNotNull(appId);
        // callOnWorker returns at once, and future.get below blocks the binder thread until the
        // worker has read storage. Any exception from checkStorageAccess or the query arrives
        // wrapped in ExecutionException.
        Future<List> future = uploadController.getScheduler().callOnWorker(new Callable<List>() {
            @Override
            public List call() throws Exception {
                uploadController.checkStorageAccess();
                return uploadController.getDatabase().queryUserProperties(appId);
            }
        });
        try {
            List<UserProperty> userProperties = future.get();
            List<UserAttributeParcel> res = new ArrayList<>(userProperties.size());
            for (UserProperty userProperty: userProperties) {
                // Properties with internal names are dropped unless includeInternal is set. For
                // example, with includeInternal false, three stored properties of which one has an
                // internal name yield two parcels.
                if (!includeInternal && Utils.isInternalName(userProperty.name)) {
                    continue;
                }
                res.add(new UserAttributeParcel(userProperty));
            }
            return res;
        } catch (InterruptedException | ExecutionException e) {
            uploadController.getMonitor().error().log("Failed to get user properties. appId",
                    Monitor.safeString(appMetadata.packageName),
                    e);
            // On interruption or failure this method returns null, while the other list queries in
            // this class return an empty list.
            return null;
        }
    }

    /**
     * Decides which parcels reach logFilteredEvent. If the package has no event-editing config, or
     * the config is not loaded, the event is logged unchanged.
     */
    void handleEventEditing(EventParcel event, AppMetadata appMetadata) {
        if (!uploadController.getRemoteConfigController().hasEventEditing(appMetadata.packageName)) {
            logFilteredEvent(event, appMetadata);
            return;
        }
        uploadController.getMonitor().verbose().log("EES config found for", appMetadata.packageName);
        EventEditing eventEditing = uploadController.getRemoteConfigController().getEventEditing(appMetadata.packageName);
        if (eventEditing == null) {
            uploadController.getMonitor().verbose().log("EES not loaded for", appMetadata.packageName);
            logFilteredEvent(event, appMetadata);
            return;
        }
        boolean matched;
        try {
            // The parcel is converted for the editing runtime. A runtime exception is treated as
            // not matched, so the original event is still logged.
            matched = eventEditing.handleEvent(uploadController.getUploadUtils().fromEventParcel(event));
        } catch (PixieRuntimeException e) {
            uploadController.getMonitor().error().log("EES error. appId, eventName", appMetadata.gmpAppId, event.name);
            matched = false;
        }
        if (!matched) {
            uploadController.getMonitor().verbose().log("EES was not applied to event", event.name);
            logFilteredEvent(event, appMetadata);
            return;
        }
        // When the match produced edits, the edited output is logged in place of the original, and
        // the original is not logged; otherwise the original is logged.
        if (eventEditing.hasEdits()) {
            uploadController.getMonitor().verbose().log("EES edited event", event.name);
            logFilteredEvent(uploadController.getUploadUtils().toEventParcel(eventEditing.getEventContext().getOutputEvent()), appMetadata);
        } else {
            logFilteredEvent(event, appMetadata);
        }
        // Events created by the editing logic are logged after the primary one, each as its own
        // parcel with the same app metadata.
        if (eventEditing.hasCreatedEvents()) {
            for (com.google.analytics.runtime.editing.Event createdEvent : (List<com.google.analytics.runtime.editing.Event>) eventEditing.getEventContext().getLoggedEvents()) {
                uploadController.getMonitor().verbose().log("EES logging created event", createdEvent.getName());
                logFilteredEvent(uploadController.getUploadUtils().toEventParcel(createdEvent), appMetadata);
            }
        }
    }

    @Override
    public void logEvent(final EventParcel event, final AppMetadata appMetadata) {
        Preconditions.checkNotNull(event);
        checkAppMetadata(appMetadata, false);
        // The work is queued, so logEvent returns before the event is stored, and failures on the
        // worker never reach the caller.
        runOnWorkerOrInlineIfWorker(new Runnable() {
            @Override
            public void run() {
                // Renaming happens before editing, so the editing config sees the renamed event.
                EventParcel eventParcel = renameInstallReferrerCampaignEventsIfNeeded(
                        event, appMetadata);
                // 事件编辑
                handleEventEditing(eventParcel, appMetadata);
            }
        });
    }

    @Override
    public byte[] logEventAndBundle(final EventParcel eventParcel, final String packageName) {
        Preconditions.checkNotEmpty(packageName);
        Preconditions.checkNotNull(eventParcel);
        // Passes true, so a Google-signed caller may bundle for any package name; any other caller
        // must own the name.
        checkCallingPackage(packageName, true);
        uploadController.getMonitor().debug().log("Log and bundle. event",
                uploadController.getLogFormatUtils().formatEventName(eventParcel.name));
        // Dividing nanoTime by 1,000,000 gives milliseconds. For example, a start of 5,000,000,000
        // ns and an end of 5,120,000,000 ns logs 120 ms.
        long startTime = uploadController.getClock().nanoTime() / 1000000;
        // Submitted on the high-priority path; the binder thread waits on the result below.
        Future<byte[]> future = uploadController.getScheduler().callOnWorkerWithHighPriority(
                new Callable<byte[]>() {
            @Override
            public byte[] call() throws Exception {
                uploadController.checkStorageAccess();
                return uploadController.getScionPayloadGenerator()
                        .generateScionPayload(eventParcel, packageName);
            }
        });
        try {
            byte[] bytes = future.get();
            // A null payload is replaced by an empty array, so the caller gets zero bytes and the
            // size log can read its length. Null is returned only when the task is interrupted or
            // fails.
            if (bytes == null) {
                uploadController.getMonitor().error().log("Log and bundle returned null. appId",
                        Monitor.safeString(packageName));
                bytes = new byte[0];
            }
            long endTime = uploadController.getClock().nanoTime() / 1000000;
            uploadController.getMonitor().debug().log("Log and bundle processed. event, size, time_ms",
                    uploadController.getLogFormatUtils().formatEventName(eventParcel.name),
                    bytes.length,
                    endTime - startTime);
            return bytes;
        } catch (InterruptedException | ExecutionException e) {
            uploadController.getMonitor().error().log(
                    "Failed to log and bundle. appId, event, error", Monitor.safeString(packageName),
                    uploadController.getLogFormatUtils().formatEventName(eventParcel.name),
                    e);
            return null;
        }
    }

    @Override
    public void logEventAs(EventParcel eventParcel, String packageName, String clientPackageName) {
        Preconditions.checkNotNull(eventParcel);
        Preconditions.checkNotEmpty(packageName);
        // Checked with the Google-signed bypass; no AppMetadata is involved, so no app id check
        // happens.
        checkCallingPackage(packageName, true);
        runOnWorkerOrInlineIfWorker(new Runnable() {
            @Override
            public void run() {
                uploadController.checkStorageAccess();
                // Goes straight to the controller with the package name, skipping the
                // install-referrer renaming and event editing that logEvent applies.
                uploadController.handleEventOnWorker(eventParcel, packageName);
            }
        });
    }

    @Override
    public List queryConditionalUserProperties(String origin, String propertyNamePrefix, AppMetadata appMetadata) {
        checkAppMetadata(appMetadata, false);
        String packageName = appMetadata.packageName;
        Preconditions.checkNotNull(packageName);
        Future<List> future = uploadController.getScheduler().callOnWorker(new Callable<List>() {
            @Override
            public List call() throws Exception {
                uploadController.checkStorageAccess();
                // Filtering by origin and name prefix is left to the database query; this method
                // returns its list as is.
                return uploadController.getDatabase().queryConditionalUserProperties(packageName,
                        origin, propertyNamePrefix);
            }
        });
        try {
            // Blocks until the worker query finishes; failures are logged and turned into an empty
            // list.
            return future.get();
        } catch (InterruptedException | ExecutionException e) {
            uploadController.getMonitor().error().log("Failed to get conditional user properties",
                    e);
            return Collections.emptyList();
        }
    }

    @Override
    public List queryConditionalUserPropertiesAs(String packageName, String origin, String propertyNamePrefix) {
        // The package name comes straight from the caller and is checked with the Google-signed
        // bypass; there is no app id check.
        checkCallingPackage(packageName, true);
        Future<List> future = uploadController.getScheduler().callOnWorker(new Callable<List>() {
            @Override
            public List call() throws Exception {
                uploadController.checkStorageAccess();
                return uploadController.getDatabase().queryConditionalUserProperties(packageName, origin, propertyNamePrefix);
            }
        });
        try {
            return future.get();
        } catch (InterruptedException | ExecutionException e) {
            uploadController.getMonitor().error().log("Failed to get conditional user properties as", e);
            return Collections.emptyList();
        }
    }

    @Override
    public List queryUserProperties(String origin, String propertyNamePrefix, boolean includeInternal, AppMetadata appMetadata) {
        checkAppMetadata(appMetadata, false);
        String appId = appMetadata.packageName;
        Preconditions.checkNotNull(appId);
        Future<List> future = uploadController.getScheduler().callOnWorker(new Callable<List>() {
            @Override
            public List call() throws Exception {
                uploadController.checkStorageAccess();
                return uploadController.getDatabase().queryUserProperties(appId, origin, propertyNamePrefix);
            }
        });
        try {
            // Same internal-name filtering as getUserProperties, but the query is narrowed by
            // origin and prefix, and failures yield an empty list.
            List<UserProperty> userProperties = future.get();
            List<UserAttributeParcel> res = new ArrayList<>(userProperties.size());
            for (UserProperty userProperty : userProperties) {
                if (!includeInternal && Utils.isInternalName(userProperty.name)) {
                    continue;
                }
                res.add(new UserAttributeParcel(userProperty));
            }
            return res;
        } catch (InterruptedException | ExecutionException e) {
            uploadController.getMonitor().error().log("Failed to query user properties. appId",
                    Monitor.safeString(appMetadata.packageName),
                    e);
            return Collections.emptyList();
        }
    }

    @Override
    public List queryUserPropertiesAs(String packageName, String origin, String propertyNamePrefix, boolean includeInternal) {
        // Same as queryUserProperties, except the package comes from the caller and is checked
        // with the Google-signed bypass.
        checkCallingPackage(packageName, true);
        Future<List> future = uploadController.getScheduler().callOnWorker(new Callable<List>() {
            @Override
            public List call() throws Exception {
                uploadController.checkStorageAccess();
                return uploadController.getDatabase().queryUserProperties(packageName, origin, propertyNamePrefix);
            }
        });
        try {
            List<UserProperty> userProperties = future.get();
            List<UserAttributeParcel> res = new ArrayList<>(userProperties.size());
            for (UserProperty userProperty : userProperties) {
                if (!includeInternal && Utils.isInternalName(userProperty.name)) {
                    continue;
                }
                res.add(new UserAttributeParcel(userProperty));
            }
            return res;
        } catch (InterruptedException | ExecutionException e) {
            uploadController.getMonitor().error().log("Failed to get user properties as. appId",
                    Monitor.safeString(packageName),
                    e);
            return Collections.emptyList();
        }
    }

    /**
     * Renames campaign events that came from a referrer source. For example, "_cmp" with _cis
     * "referrer API" becomes a new parcel named "_cmpx" with the same params, origin and time; any
     * other event is returned as is.
     */
    EventParcel renameInstallReferrerCampaignEventsIfNeeded(EventParcel event, AppMetadata appMetadata) {
        if (shouldFilterInstallReferrerCampaignEvent(event, appMetadata)) {
            uploadController.getMonitor().info().log("Event has been filtered ", event.toString());
            EventParcel eventParcel =
                    new EventParcel(
                            "_cmpx", event.params, event.origin, event.eventTimeInMilliseconds);
            return eventParcel;
        }
        return event;
    }

    @Override
    public void resetAnalyticsData(final AppMetadata appMetadata) {
        // Checks only the package name, not the app ids that checkAppMetadata would also verify.
        Preconditions.checkNotEmpty(appMetadata.packageName);
        checkCallingPackage(appMetadata.packageName, false);
        runOnWorkerOrInlineIfWorker(new Runnable() {
            @Override
            public void run() {
                uploadController.checkStorageAccess();
                uploadController.resetAnalyticsData(appMetadata);
            }
        });
    }

    /**
     * Same as runOnWorkerOrInlineIfWorker, but queues on the scheduler's high-priority path;
     * setConsent uses it.
     */
    void runOnWorkerHighPriorityOrInlineIfWorker(Runnable runnable) {
        Preconditions.checkNotNull(runnable);
        if (uploadController.getScheduler().isWorkerThread()) {
            runnable.run();
        } else {
            this.uploadController.getScheduler().runOnWorkerWithHighPriority(runnable);
        }
    }

    /**
     * Runs the runnable at once when already on the worker, so a call made from worker code
     * completes before returning. From any other thread it queues the runnable and returns before
     * it runs.
     */
    void runOnWorkerOrInlineIfWorker(Runnable runnable) {
        Preconditions.checkNotNull(runnable);
        if (uploadController.getScheduler().isWorkerThread()) {
            runnable.run();
        } else {
            uploadController.getScheduler().runOnWorker(runnable);
        }
    }

    @Override
    public void setConditionalUserProperty(ConditionalUserPropertyParcel conditionalUserPropertyParcel, final AppMetadata appMetadata) {
        Preconditions.checkNotNull(conditionalUserPropertyParcel);
        Preconditions.checkNotNull(conditionalUserPropertyParcel.userAttribute);
        checkAppMetadata(appMetadata, false);
        // The worker gets a new parcel built from the argument and stamped with the package from
        // the checked metadata, not whatever package the caller put in it.
        final ConditionalUserPropertyParcel copyPropertyParcel = new ConditionalUserPropertyParcel(
                conditionalUserPropertyParcel);
        copyPropertyParcel.packageName = appMetadata.packageName;
        runOnWorkerOrInlineIfWorker(new Runnable() {
            @Override
            public void run() {
                uploadController.checkStorageAccess();
                // A null value means the conditional property is removed; any other value updates
                // it.
                if (copyPropertyParcel.userAttribute.getValue() == null) {
                    uploadController.removeConditionalUserPropertyOnWorker(copyPropertyParcel, appMetadata);
                } else {
                    uploadController.updateConditionalUserPropertyOnWorker(copyPropertyParcel, appMetadata);
                }
            }
        });
    }

    @Override
    public void setConditionalUserPropertyAs(ConditionalUserPropertyParcel conditionalUserPropertyParcel) {
        Preconditions.checkNotNull(conditionalUserPropertyParcel);
        Preconditions.checkNotNull(conditionalUserPropertyParcel.userAttribute);
        Preconditions.checkNotEmpty(conditionalUserPropertyParcel.packageName);
        // The package comes from the parcel itself and is checked with the Google-signed bypass;
        // no metadata is passed on to the controller.
        checkCallingPackage(conditionalUserPropertyParcel.packageName, true);
        final ConditionalUserPropertyParcel copyPropertyParcel = new ConditionalUserPropertyParcel(conditionalUserPropertyParcel);
        runOnWorkerOrInlineIfWorker(new Runnable() {
            @Override
            public void run() {
                uploadController.checkStorageAccess();
                if (copyPropertyParcel.userAttribute.getValue() == null) {
                    uploadController.removeConditionalUserPropertyOnWorker(copyPropertyParcel);
                } else {
                    uploadController.updateConditionalUserPropertyOnWorker(copyPropertyParcel);
                }
            }
        });
    }

    @Override
    public void setConsent(final AppMetadata appMetadata) {
        Preconditions.checkNotEmpty(appMetadata.packageName);
        // Consent settings must be present before the call is queued; the worker reads them from
        // the same metadata.
        Preconditions.checkNotNull(appMetadata.consentSettings);
        checkCallingPackage(appMetadata.packageName, false);
        runOnWorkerHighPriorityOrInlineIfWorker(new Runnable() {
            @Override
            public void run() {
                uploadController.checkStorageAccess();
                uploadController.setConsentOnWorker(appMetadata);
            }
        });
    }

    @Override
    public void setCurrentScreen(final long screenInstanceId, final String screenName, final String className, final String packageName) {
        runOnWorkerOrInlineIfWorker(new Runnable() {
            @Override
            public void run() {
                // A null class name clears the screen recorded for the package; otherwise a Screen
                // is built from the name, class and instance id.
                if (className == null) {
                    uploadController.setScreenForPackageName(packageName, null);
                } else {
                    Screen screen = new Screen(screenName, className, screenInstanceId);
                    uploadController.setScreenForPackageName(packageName, screen);
                }
            }
        });
    }

    @Override
    public void setDefaultEventParameters(Bundle defaultEventParameters, AppMetadata appMetadata) {
        checkAppMetadata(appMetadata, false);
        String appId = appMetadata.packageName;
        Preconditions.checkNotNull(appId);
        // The database update for the verified app id is queued on the worker like the other
        // writes.
        runOnWorkerOrInlineIfWorker(() -> uploadController.getDatabase().updateDefaultEventParameters(
                appId, defaultEventParameters));
    }

    @Override
    public void setMeasurementEnabled(final AppMetadata appMetadata) {
        checkAppMetadata(appMetadata, false);
        runOnWorkerOrInlineIfWorker(new Runnable() {
            @Override
            public void run() {
                uploadController.checkStorageAccess();
                uploadController.setMeasurementEnabledOnWorker(appMetadata);
            }
        });
    }

    @Override
    public void setUserAttribute(final UserAttributeParcel userAttributeParcel,
                                 final AppMetadata appMetadata) {
        Preconditions.checkNotNull(userAttributeParcel);
        checkAppMetadata(appMetadata, false);
        runOnWorkerOrInlineIfWorker(new Runnable() {
            @Override
            public void run() {
                uploadController.checkStorageAccess();
                // A null value removes the user attribute; any other value updates it.
                if (userAttributeParcel.getValue() == null) {
                    uploadController.removeUserAttributeOnWorker(userAttributeParcel, appMetadata);
                } else {
                    uploadController.updateUserPropertyOnWorker(userAttributeParcel, appMetadata);
                }
            }
        });
    }

    /**
     * True only for events named "_cmp" whose params are non-empty and carry "_cis" equal to
     * "referrer broadcast" or "referrer API". Missing params, empty params or any other source
     * yield false.
     */
    boolean shouldFilterInstallReferrerCampaignEvent(EventParcel eventParcel, AppMetadata appMetadata) {
        if (!"_cmp".equals(eventParcel.name)) {
            return false;
        }
        if (eventParcel.params != null && eventParcel.params.size() != 0) {
            String source = eventParcel.params.getString("_cis");
            if ("referrer broadcast".equals(source) || "referrer API".equals(source)) {
                return true;
            }
        }
        return false;
    }

    /**
     * With allowGoogleSigned, a caller for whom wasChecked holds passes for any package name.
     * Otherwise the name must equal verifiedCallingPackage, which is looked up only while it is
     * null. For example, a first call with "a", owned by the caller, stores "a"; a later "b" is
     * refused even if the UID owns it, because the lookup no longer runs.
     */
    protected void verifyPackageName(String packageName, boolean allowGoogleSigned)
            throws SecurityException {
        if (allowGoogleSigned) {
            // The Google-signed check is computed once and cached.
            if (isCallerGoogleSigned == null) {
                isCallerGoogleSigned = wasChecked();
            }
            if (isCallerGoogleSigned) {
                return;
            }
        }
        if (verifiedCallingPackage == null) {
            if (GooglePlayServicesUtilLight.uidHasPackageName(
                    uploadController.getContext(), Binder.getCallingUid(), packageName)) {
                this.verifiedCallingPackage = packageName;
            }
        }
        if (packageName.equals(verifiedCallingPackage)) {
            return;
        }
        throw new SecurityException(String.format("Unknown calling package name '%s'.", packageName));
    }

    /**
     * The caller counts as Google-signed if the verified package equals the Play services name, or
     * the UID belongs to Play services, or the UID carries a Google signature. In a test
     * environment the result is always false, so tests go through the package-name check.
     */
    private boolean wasChecked() {
        boolean sameClient =
                "com.google.android.gms".equals(verifiedCallingPackage)
                        || UidVerifier.isGooglePlayServicesUid(
                        uploadController.getContext(), Binder.getCallingUid())
                        || GoogleSignatureVerifier.getInstance(uploadController.getContext())
                        .isUidGoogleSigned(Binder.getCallingUid());
        boolean wasChecked = sameClient && !uploadController.isRunningInTestEnvironment();
        return wasChecked;
    }

    /**
     * A non-null verifiedCallingPackage is accepted later without any UID lookup.
     */
    public ScionBackend(UploadController uploadController, String verifiedCallingPackage) {
        Preconditions.checkNotNull(uploadController);
        this.uploadController = uploadController;
        this.verifiedCallingPackage = verifiedCallingPackage;
    }
}
