/*
 * Forwards every check and getter to the Scion given at construction, so subclasses reach its
 * shared services and thread checks without keeping a reference of their own.
 */
package com.google.android.gms.measurement.internal;

import com.google.android.gms.common.internal.Preconditions;

/**
 * Gives subclasses access to the functionality hosted by the scion instance.
 * <p>This is _not_ a public API.
 */
class ApiBase extends ScionBase implements ScionComponents {
    ApiBase(Scion scion) {
        super(scion);
        // Rejects a null scion here because the super call has to be the constructor's first
        // statement.
        Preconditions.checkNotNull(scion);
    }

    @Override
    public void checkOnClientSide() {
        scion.checkOnClientSide();
    }

    public void checkOnPackageSide() {
        scion.checkOnPackageSide();
    }

    @Override
    public void checkOnWorkerThread() {
        // The worker-thread check goes through the Scion's scheduler rather than the Scion itself.
        scion.getScheduler().checkOnWorkerThread();
    }

    public AdExposureReporter getAdExposureReporter() {
        return scion.getAdExposureReporter();
    }

    public ScionFrontend getFrontend() {
        return scion.getFrontend();
    }

    public Identity getIdentity() {
        return scion.getIdentity();
    }

    public LocalDatabase getLocalDatabase() {
        return scion.getLocalDatabase();
    }

    public ScreenService getScreenService() {
        return scion.getScreenService();
    }

    public ServiceClient getServiceClient() {
        return scion.getServiceClient();
    }

    public SessionController getSessionController() {
        return scion.getSessionController();
    }
}
