// Stand-in for the analytics client's IAppMeasurementDynamiteService: the calls the frontend
// makes on the measurement module. The module would be loaded into this process by DynamiteModule
// (which refuses here), so Stub.asInterface gives the local object and has no remote proxy.
package com.google.android.gms.measurement.api.internal;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.dynamic.IObjectWrapper;

public interface IAppMeasurementDynamiteService extends IInterface {
    String DESCRIPTOR = "com.google.android.gms.measurement.api.internal.IAppMeasurementDynamiteService";

    /**
     * Stub does not override onTransact, so calls coming from another process reach none of these
     * methods, unlike a generated AIDL stub.
     */
    abstract class Stub extends Binder implements IAppMeasurementDynamiteService {
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        public static IAppMeasurementDynamiteService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            // A binder from another process gives null here, where generated AIDL code would wrap
            // it in a proxy.
            return local instanceof IAppMeasurementDynamiteService ? (IAppMeasurementDynamiteService) local : null;
        }
    }

    void initialize(IObjectWrapper context, InitializationParams params, long timestamp) throws RemoteException;

    void beginAdUnitExposure(String adUnitId, long elapsedRealtime) throws RemoteException;

    void clearConditionalUserProperty(String userPropertyName, String clearEventName, Bundle clearEventParams) throws RemoteException;

    void endAdUnitExposure(String adUnitId, long elapsedRealtime) throws RemoteException;

    void generateEventId(IBundleReceiver receiver) throws RemoteException;

    void getCachedAppInstanceId(IBundleReceiver receiver) throws RemoteException;

    void getConditionalUserProperties(String origin, String propertyNamePrefix, IBundleReceiver receiver) throws RemoteException;

    void getCurrentScreenClass(IBundleReceiver receiver) throws RemoteException;

    void getCurrentScreenName(IBundleReceiver receiver) throws RemoteException;

    void getGmpAppId(IBundleReceiver receiver) throws RemoteException;

    void getMaxUserProperties(String origin, IBundleReceiver receiver) throws RemoteException;

    void getUserProperties(String origin, String propertyNamePrefix, boolean includeInternal, IBundleReceiver receiver) throws RemoteException;

    void logEvent(String origin, String name, Bundle params, boolean isInternal, boolean allowInterceptor, long timestamp) throws RemoteException;

    void logHealthData(int priority, String key, IObjectWrapper value1, IObjectWrapper value2, IObjectWrapper value3) throws RemoteException;

    void setConditionalUserProperty(Bundle bundle, long timestamp) throws RemoteException;

    void setCurrentScreen(IObjectWrapper activity, String screenName, String screenClassOverride, long timestamp) throws RemoteException;

    void setDataCollectionEnabled(boolean enabled) throws RemoteException;

    void setUserProperty(String origin, String name, IObjectWrapper value, boolean isInternal, long timestamp) throws RemoteException;

    void onActivityCreated(IObjectWrapper activity, Bundle savedInstanceState, long elapsedRealtime) throws RemoteException;

    void onActivityDestroyed(IObjectWrapper activity, long elapsedRealtime) throws RemoteException;

    void onActivityPaused(IObjectWrapper activity, long elapsedRealtime) throws RemoteException;

    void onActivityResumed(IObjectWrapper activity, long elapsedRealtime) throws RemoteException;

    void onActivitySaveInstanceState(IObjectWrapper activity, IBundleReceiver receiver, long elapsedRealtime) throws RemoteException;

    void onActivityStarted(IObjectWrapper activity, long elapsedRealtime) throws RemoteException;

    void onActivityStopped(IObjectWrapper activity, long elapsedRealtime) throws RemoteException;
}
