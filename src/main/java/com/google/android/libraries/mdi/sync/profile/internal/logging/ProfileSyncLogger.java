/*
 * Records calls into the profile cache library as sampled log events that carry the sampling
 * interval, client identity and a success flag. Each public method picks an event code and hands
 * off to one of two private logEvent overloads. These read the sampling interval from flags and
 * let the sampler decide. Only when the sampler agrees do they build the extension message, with
 * freshly built client info, and send it through the lazily obtained logger.
 */
package com.google.android.libraries.mdi.sync.profile.internal.logging;

import com.google.android.libraries.mdi.common.logging.LogSampler;
import com.google.android.libraries.mdi.sync.ComponentsLogsExtension$MdiSyncComponentsLogsExtension;
import com.google.android.libraries.mdi.sync.EventCode;
import com.google.android.libraries.mdi.sync.ProfileSyncLibraryEvent;
import com.google.android.libraries.mdi.sync.common.logging.Logger;
import com.google.android.libraries.mdi.sync.internal.logging.ApplicationId;
import com.google.android.libraries.mdi.sync.profile.flags.Flags;
import com.google.common.base.Preconditions;
import com.google.common.base.Supplier;
import com.google.common.base.Suppliers;

public class ProfileSyncLogger {

    private final Supplier loggerSupplier;
    private final LogSampler logSampler;
    private final Flags flags;
    private final ApplicationId applicationId;
    private final int componentVersion;

    public ProfileSyncLogger(Supplier loggerSupplier,
                             LogSampler logSampler, Flags flags, ApplicationId applicationId, int componentVersion) {

        // Null arguments fail here, at construction, rather than on a later logging call;
        // componentVersion is a primitive and needs no check.
        Preconditions.checkNotNull(loggerSupplier);
        Preconditions.checkNotNull(logSampler);
        Preconditions.checkNotNull(flags);
        Preconditions.checkNotNull(applicationId);

        // Memoizing means the wrapped supplier is asked for a logger at most once, on the first
        // event that passes sampling, and never if every event is sampled out.
        this.loggerSupplier = Suppliers.memoize(loggerSupplier);
        this.logSampler = logSampler;
        this.flags = flags;
        this.applicationId = applicationId;
        this.componentVersion = componentVersion;
    }


    /**
     * Runs again for every event that is logged, reading the application id each time instead of
     * caching the result.
     */
    private ComponentsLogsExtension$MdiSyncComponentsLogsExtension.ClientInfo createClientInfo() {
        ComponentsLogsExtension$MdiSyncComponentsLogsExtension.ClientInfo.Builder clientInfoBuilder =
                ComponentsLogsExtension$MdiSyncComponentsLogsExtension.ClientInfo.newBuilder();

        String instanceId = applicationId.instanceId();
        // The instance id is optional: when it is null the field is left unset, while package name
        // and component version are always set.
        if (instanceId != null) {
            clientInfoBuilder.setInstanceId(instanceId);
        }

        return (ComponentsLogsExtension$MdiSyncComponentsLogsExtension.ClientInfo) clientInfoBuilder
                .setComponentVersion(componentVersion)
                .setPackageName(applicationId.packageName())
                .build();
    }


    /**
     * Failure variants use the two-argument overload, so their events carry only the success flag;
     * success variants also record whether cached data was available.
     */
    public void logGetCachedPeopleMeOrSyncFailedEvent() {
        logEvent(EventCode.PROFILE_CACHE_LIBRARY_GET_CACHED_PEOPLE_ME_OR_SYNC_CALLED, false);
    }

    public void logGetCachedPeopleMeOrSyncSuccessEvent(boolean dataAvailable) {
        logEvent(EventCode.PROFILE_CACHE_LIBRARY_GET_CACHED_PEOPLE_ME_OR_SYNC_CALLED, true, dataAvailable);
    }

    public void logGetCachedPersonPhotoMeOrSyncFailedEvent() {
        logEvent(EventCode.PROFILE_CACHE_LIBRARY_GET_CACHED_PERSON_PHOTO_ME_OR_SYNC_CALLED, false);
    }

    public void logGetCachedPersonPhotoMeOrSyncSuccessEvent(boolean dataAvailable) {
        logEvent(EventCode.PROFILE_CACHE_LIBRARY_GET_CACHED_PERSON_PHOTO_ME_OR_SYNC_CALLED, true, dataAvailable);
    }

    public void logGetPeopleMeEvent(boolean success) {
        logEvent(EventCode.PROFILE_CACHE_LIBRARY_GET_PEOPLE_ME_CALLED, success);
    }

    public void logGetPersonPhotoMeEvent(boolean success) {
        logEvent(EventCode.PROFILE_CACHE_LIBRARY_GET_PERSON_PHOTO_ME_CALLED, success);
    }

    private void logEvent(EventCode event, boolean success) {
        // The interval is read from flags on every call, so a changed flag takes effect from the
        // next event. The same value is stored in the event, narrowed to int.
        long samplingInterval = flags.verboseLoggingSamplingInterval();
        // When the sampler declines, the method returns before any message is built or the logger
        // is fetched.
        if (!logSampler.shouldLog(samplingInterval)) {
            return;
        }
        ((Logger) loggerSupplier.get())
                .log(
                        event,
                        (ComponentsLogsExtension$MdiSyncComponentsLogsExtension) ComponentsLogsExtension$MdiSyncComponentsLogsExtension.newBuilder()
                                .setSamplingInterval((int) samplingInterval)
                                .setClientInfo(createClientInfo())
                                .setProfileSyncLibraryEvent(
                                        ProfileSyncLibraryEvent.newBuilder()
                                                .setSuccess(success))
                                .build());
    }

    /**
     * Follows the same path as the two-argument overload, with dataAvailable added to the library
     * event.
     */
    private void logEvent(EventCode event, boolean success, boolean dataAvailable) {
        long samplingInterval = flags.verboseLoggingSamplingInterval();
        if (!logSampler.shouldLog(samplingInterval)) {
            return;
        }
        ((Logger) loggerSupplier.get())
                .log(
                        event,
                        (ComponentsLogsExtension$MdiSyncComponentsLogsExtension) ComponentsLogsExtension$MdiSyncComponentsLogsExtension.newBuilder()
                                .setSamplingInterval((int) samplingInterval)
                                .setClientInfo(createClientInfo())
                                .setProfileSyncLibraryEvent(
                                        ProfileSyncLibraryEvent.newBuilder()
                                                .setSuccess(success)
                                .setDataAvailable(dataAvailable))
                                .build());
    }
}
