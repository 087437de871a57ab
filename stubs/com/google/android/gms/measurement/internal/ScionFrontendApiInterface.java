// Stand-in for the analytics client's ScionFrontendApiInterface: the frontend calls that
// FirebaseAnalytics passes through to ScionFrontendApi.
package com.google.android.gms.measurement.internal;

import android.os.Bundle;

import java.util.List;
import java.util.Map;

public interface ScionFrontendApiInterface {
    void beginAdUnitExposure(String adUnitId);

    void clearConditionalUserProperty(String userPropertyName, String clearEventName, Bundle clearEventParams);

    void endAdUnitExposure(String adUnitId);

    long generateEventId();

    String getCachedAppInstanceId();

    @SuppressWarnings("rawtypes")
    List getConditionalUserProperties(String origin, String propertyNamePrefix);

    String getCurrentScreenClass();

    String getCurrentScreenName();

    String getGmpAppId();

    int getMaxUserProperties(String origin);

    @SuppressWarnings("rawtypes")
    Map getUserProperties(String origin, String propertyNamePrefix, boolean includeInternal);

    void logEventInternal(String origin, String name, Bundle params);

    void setConditionalUserProperty(Bundle bundle);
}
