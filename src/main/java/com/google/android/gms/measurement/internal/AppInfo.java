/*
 * Holds the metadata record for one appId, bound to a Scion whose worker-thread check runs at the
 * start of the constructor and of every getter and setter. Each setter compares the incoming value
 * with the stored one and ORs the result into a modified flag. The flag therefore only rises until
 * clearModified resets it, and a caller can read isModified to learn whether anything changed
 * since the last clear. Empty strings for gmpAppId and adMobAppId are stored as null. The bundle
 * index wraps to zero past the int range, and getAndClearHealthMonitorSample hands the sample out
 * once.
 */
package com.google.android.gms.measurement.internal;

import android.text.TextUtils;

import com.google.android.gms.common.internal.Preconditions;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * {@code AppInfo} is a data structure that represents the metadata for a given {@code appId}.
 * <p>
 * The setters, {@code setXXX}, mark the instance as modified whenever a value changes.
 */
class AppInfo {
    /**
     * Fixed at construction and never empty, since the constructor rejects an empty appId.
     */
    private final String appId;

    
    /**
     * Supplies the worker-thread check and the monitor used for the bundle index warning.
     */
    private final Scion scion;

    private String gmpAppId;
    private String appInstanceId;
    @Deprecated
    private long androidId;
    private String firebaseInstanceId;
    private String adMobAppId;
    private long lastBundleIndex;
    private long lastBundleStartTimestamp;
    private long lastBundleEndTimestamp;
    private String appVersion;
    private long appVersionInt;
    private String appStore;
    private long gmpVersion;
    private long devCertHash;
    private long dynamiteVersion;
    private long dailyEventsCount;
    private long dailyConversionsCount;
    private long dailyPublicEventsCount;
    private long dailyRealtimeEventsCount;
    private long dailyErrorEventsCount;
    private long day;
    private boolean measurementEnabled;
    /**
     * Boxed so that null stays distinct from true and false; the setter treats null to FALSE as a
     * change.
     */
    private Boolean npaMetadataValue;
    private long configFetchedTime;
    private long failedConfigFetchTime;
    private boolean adidReportingEnabled;
    private String healthMonitorSample;
    private String resettableDeviceIdHash;
    /**
     * Raw list that the setter fills with its own copy of the caller's list, or null.
     */
    private List safelistedEvents;
    /**
     * Set when a setter changes a value; reset by {@link #clearModified}.
     */
    private boolean modified;
    private String sessionStitchingToken;

    /**
     * Arguments are checked before any field is set, and the thread check comes last because it
     * calls through the stored scion.
     */
    AppInfo(Scion scion, String appId) {
        Preconditions.checkNotNull(scion);
        Preconditions.checkNotEmpty(appId);
        this.scion = scion;
        this.appId = appId;
        this.scion.checkOnWorkerThread();
    }

    /**
     * Only this method lowers the flag; every setter can only raise it or leave it as it is.
     */
    public void clearModified() {
        this.scion.checkOnWorkerThread();
        this.modified = false;
    }

    public String getAdMobAppId() {
        this.scion.checkOnWorkerThread();
        return this.adMobAppId;
    }

    /**
     * Reads the sample before clearing it. Because the clear goes through the setter, a non-null
     * sample also raises modified: a stored "x" returns "x", leaves null behind and sets the flag,
     * while a stored null returns null and leaves the flag alone.
     */
    public String getAndClearHealthMonitorSample() {
        this.scion.checkOnWorkerThread();
        String healthMonitorSample = this.healthMonitorSample;
        setHealthMonitorSample(null);
        return healthMonitorSample;
    }

    public long getAndroidId() {
        this.scion.checkOnWorkerThread();
        return this.androidId;
    }

    public String getAppId() {
        this.scion.checkOnWorkerThread();
        return this.appId;
    }

    public String getAppInstanceId() {
        this.scion.checkOnWorkerThread();
        return this.appInstanceId;
    }

    public String getAppStore() {
        this.scion.checkOnWorkerThread();
        return this.appStore;
    }

    public String getAppVersion() {
        this.scion.checkOnWorkerThread();
        return this.appVersion;
    }

    public long getAppVersionInt() {
        this.scion.checkOnWorkerThread();
        return this.appVersionInt;
    }

    public long getConfigFetchedTime() {
        this.scion.checkOnWorkerThread();
        return this.configFetchedTime;
    }

    public long getDailyConversionsCount() {
        this.scion.checkOnWorkerThread();
        return this.dailyConversionsCount;
    }

    public long getDailyErrorEventsCount() {
        this.scion.checkOnWorkerThread();
        return this.dailyErrorEventsCount;
    }

    public long getDailyEventsCount() {
        this.scion.checkOnWorkerThread();
        return this.dailyEventsCount;
    }

    public long getDailyPublicEventsCount() {
        this.scion.checkOnWorkerThread();
        return this.dailyPublicEventsCount;
    }

    public long getDailyRealtimeEventsCount() {
        this.scion.checkOnWorkerThread();
        return this.dailyRealtimeEventsCount;
    }

    public long getDay() {
        this.scion.checkOnWorkerThread();
        return this.day;
    }

    public long getDevCertHash() {
        this.scion.checkOnWorkerThread();
        return this.devCertHash;
    }

    public long getDynamiteVersion() {
        this.scion.checkOnWorkerThread();
        return this.dynamiteVersion;
    }

    public long getFailedConfigFetchTime() {
        this.scion.checkOnWorkerThread();
        return this.failedConfigFetchTime;
    }

    public String getFirebaseInstanceId() {
        this.scion.checkOnWorkerThread();
        return this.firebaseInstanceId;
    }

    public String getGmpAppId() {
        this.scion.checkOnWorkerThread();
        return this.gmpAppId;
    }

    public long getGmpVersion() {
        this.scion.checkOnWorkerThread();
        return this.gmpVersion;
    }

    public String getHealthMonitorSample() {
        this.scion.checkOnWorkerThread();
        return this.healthMonitorSample;
    }

    public long getLastBundleEndTimestamp() {
        this.scion.checkOnWorkerThread();
        return this.lastBundleEndTimestamp;
    }

    public long getLastBundleIndex() {
        this.scion.checkOnWorkerThread();
        return this.lastBundleIndex;
    }

    public long getLastBundleStartTimestamp() {
        this.scion.checkOnWorkerThread();
        return this.lastBundleStartTimestamp;
    }

    public Boolean getNpaMetadataValue() {
        this.scion.checkOnWorkerThread();
        return this.npaMetadataValue;
    }

    public String getResettableDeviceIdHash() {
        this.scion.checkOnWorkerThread();
        return resettableDeviceIdHash;
    }

    public List getSafelistedEvents() {
        // Returns the stored list itself rather than a new copy.
        scion.checkOnWorkerThread();
        return this.safelistedEvents;
    }

    public String getSessionStitchingToken() {
        scion.checkOnWorkerThread();
        return this.sessionStitchingToken;
    }

    /**
     * Advances the bundle index by one, wrapping to zero after the largest int value. The flag is
     * set without a comparison because the index always changes: the setter forbids negatives, and
     * the wrap turns 2147483647 into 0.
     */
    public void incrementBundleIndex() {
        this.scion.checkOnWorkerThread();
        // Computed as a long, so 2147483647 + 1 gives 2147483648 instead of overflowing.
        long nextIndex = this.lastBundleIndex + 1;
        // Wrap around once the index no longer fits in an int
        if (nextIndex > 2147483647L) {
            // The appId goes through Monitor.safeString before it reaches the warning log.
            this.scion.getMonitor().warn().log("Bundle index overflow. appId", Monitor.safeString(this.appId));
            nextIndex = 0;
        }
        this.modified = true;
        this.lastBundleIndex = nextIndex;
    }

    public boolean isAdidReportingEnabled() {
        this.scion.checkOnWorkerThread();
        return this.adidReportingEnabled;
    }

    public boolean isMeasurementEnabled() {
        this.scion.checkOnWorkerThread();
        return this.measurementEnabled;
    }

    public boolean isModified() {
        this.scion.checkOnWorkerThread();
        return this.modified;
    }

    public void setAdMobAppId(String adMobAppId) {
        this.scion.checkOnWorkerThread();
        // Normalizing first makes "" and null count as the same value: with null stored, passing
        // "" becomes null and does not raise modified.
        if (TextUtils.isEmpty(adMobAppId)) {
            adMobAppId = null;
        }
        // The explicit null test and equals call compare the same way Objects.equals would, and
        // the non-short-circuit OR keeps any earlier change recorded.
        this.modified = !((adMobAppId == null && this.adMobAppId == null) || (adMobAppId != null && adMobAppId.equals(this.adMobAppId))) | this.modified;
        this.adMobAppId = adMobAppId;
    }

    public void setAdidReportingEnabled(boolean adidReportingEnabled) {
        this.scion.checkOnWorkerThread();
        // The same pattern recurs in every primitive setter: a difference raises the flag, and an
        // equal value leaves it unchanged, including when it was already true.
        this.modified |= this.adidReportingEnabled != adidReportingEnabled;
        this.adidReportingEnabled = adidReportingEnabled;
    }

    public void setAppInstanceId(String appInstanceId) {
        this.scion.checkOnWorkerThread();
        // Objects.equals treats two nulls as equal and a null against a non-null as different, so
        // clearing a set id counts as a change.
        this.modified |= !Objects.equals(this.appInstanceId, appInstanceId);
        this.appInstanceId = appInstanceId;
    }

    public void setAppStore(String appStore) {
        this.scion.checkOnWorkerThread();
        this.modified |= !Objects.equals(this.appStore, appStore);
        this.appStore = appStore;
    }

    public void setAppVersion(String appVersion) {
        this.scion.checkOnWorkerThread();
        this.modified |= !Objects.equals(this.appVersion, appVersion);
        this.appVersion = appVersion;
    }

    public void setAppVersionInt(long appVersionInt) {
        this.scion.checkOnWorkerThread();
        this.modified |= this.appVersionInt != appVersionInt;
        this.appVersionInt = appVersionInt;
    }

    public void setConfigFetchedTime(long configFetchedTime) {
        this.scion.checkOnWorkerThread();
        this.modified |= this.configFetchedTime != configFetchedTime;
        this.configFetchedTime = configFetchedTime;
    }

    public void setDailyConversionsCount(long dailyConversionsCount) {
        this.scion.checkOnWorkerThread();
        this.modified |= this.dailyConversionsCount != dailyConversionsCount;
        this.dailyConversionsCount = dailyConversionsCount;
    }

    public void setDailyErrorEventsCount(long dailyErrorEventsCount) {
        this.scion.checkOnWorkerThread();
        this.modified |= this.dailyErrorEventsCount != dailyErrorEventsCount;
        this.dailyErrorEventsCount = dailyErrorEventsCount;
    }

    public void setDailyEventsCount(long dailyEventsCount) {
        this.scion.checkOnWorkerThread();
        this.modified |= this.dailyEventsCount != dailyEventsCount;
        this.dailyEventsCount = dailyEventsCount;
    }

    public void setDailyPublicEventsCount(long dailyPublicEventsCount) {
        this.scion.checkOnWorkerThread();
        this.modified |= this.dailyPublicEventsCount != dailyPublicEventsCount;
        this.dailyPublicEventsCount = dailyPublicEventsCount;
    }

    public void setDailyRealtimeEventsCount(long dailyRealtimeEventsCount) {
        this.scion.checkOnWorkerThread();
        this.modified |= this.dailyRealtimeEventsCount != dailyRealtimeEventsCount;
        this.dailyRealtimeEventsCount = dailyRealtimeEventsCount;
    }

    public void setDay(long day) {
        this.scion.checkOnWorkerThread();
        this.modified |= this.day != day;
        this.day = day;
    }

    public void setDevCertHash(long devCertHash) {
        this.scion.checkOnWorkerThread();
        this.modified |= this.devCertHash != devCertHash;
        this.devCertHash = devCertHash;
    }

    public void setDynamiteVersion(long dynamiteVersion) {
        this.scion.checkOnWorkerThread();
        this.modified |= this.dynamiteVersion != dynamiteVersion;
        this.dynamiteVersion = dynamiteVersion;
    }

    public void setFailedConfigFetchTime(long failedConfigFetchTime) {
        this.scion.checkOnWorkerThread();
        this.modified |= this.failedConfigFetchTime != failedConfigFetchTime;
        this.failedConfigFetchTime = failedConfigFetchTime;
    }

    public void setFirebaseInstanceId(String firebaseInstanceId) {
        this.scion.checkOnWorkerThread();
        this.modified |= !Objects.equals(this.firebaseInstanceId, firebaseInstanceId);
        this.firebaseInstanceId = firebaseInstanceId;
    }

    public void setGmpAppId(String gmpAppId) {
        this.scion.checkOnWorkerThread();
        // Same normalization as setAdMobAppId: an empty id is stored as null, so "" and null never
        // register as a change against each other.
        if (TextUtils.isEmpty(gmpAppId)) {
            gmpAppId = null;
        }
        this.modified = !((gmpAppId == null && this.gmpAppId == null) || (gmpAppId != null && gmpAppId.equals(this.gmpAppId))) | this.modified;
        this.gmpAppId = gmpAppId;
    }

    public void setGmpVersion(long gmpVersion) {
        this.scion.checkOnWorkerThread();
        this.modified |= this.gmpVersion != gmpVersion;
        this.gmpVersion = gmpVersion;
    }

    public void setHealthMonitorSample(String healthMonitorSample) {
        this.scion.checkOnWorkerThread();
        this.modified |= !Objects.equals(this.healthMonitorSample, healthMonitorSample);
        this.healthMonitorSample = healthMonitorSample;
    }

    public void setLastBundleEndTimestamp(long lastBundleEndTimestamp) {
        this.scion.checkOnWorkerThread();
        this.modified |= this.lastBundleEndTimestamp != lastBundleEndTimestamp;
        this.lastBundleEndTimestamp = lastBundleEndTimestamp;
    }

    public void setLastBundleIndex(long lastBundleIndex) {
        // The non-negative check runs before the thread check, so a negative index throws even
        // when called off the worker thread.
        Preconditions.checkArgument(lastBundleIndex >= 0);
        this.scion.checkOnWorkerThread();
        this.modified |= this.lastBundleIndex != lastBundleIndex;
        this.lastBundleIndex = lastBundleIndex;
    }

    public void setLastBundleStartTimestamp(long lastBundleStartTimestamp) {
        this.scion.checkOnWorkerThread();
        this.modified |= this.lastBundleStartTimestamp != lastBundleStartTimestamp;
        this.lastBundleStartTimestamp = lastBundleStartTimestamp;
    }

    public void setMeasurementEnabled(boolean measurementEnabled) {
        this.scion.checkOnWorkerThread();
        this.modified |= this.measurementEnabled != measurementEnabled;
        this.measurementEnabled = measurementEnabled;
    }

    public void setNpaMetadataValue(Boolean npaMetadataValue) {
        this.scion.checkOnWorkerThread();
        // A change from null to FALSE, or from FALSE to null, raises the flag even though neither
        // value is TRUE.
        this.modified |= !Objects.equals(this.npaMetadataValue, npaMetadataValue);
        this.npaMetadataValue = npaMetadataValue;
    }

    public void setResettableDeviceIdHash(String resettableDeviceIdHash) {
        this.scion.checkOnWorkerThread();
        this.modified |= !Objects.equals(this.resettableDeviceIdHash, resettableDeviceIdHash);
        this.resettableDeviceIdHash = resettableDeviceIdHash;
    }

    public void setSafelistedEvents(List list) {
        this.scion.checkOnWorkerThread();
        // The value is replaced only when the lists differ by element equality. Passing a new list
        // that equals the stored one keeps the old reference and leaves the flag as it is, while
        // passing null over a stored list stores null and raises the flag.
        if (!Objects.equals(this.safelistedEvents, list)) {
            this.modified = true;
            // Stores a copy, so later changes to the caller's list do not reach the stored events.
            this.safelistedEvents = list != null ? new ArrayList(list) : null;
        }
    }

    public void setSessionStitchingToken(String sessionStitchingToken) {
        this.scion.checkOnWorkerThread();
        // Compared with Objects.equals like the other string fields, so a null token replacing a
        // set one counts as a change.
        this.modified |= !Objects.equals(this.sessionStitchingToken, sessionStitchingToken);
        this.sessionStitchingToken = sessionStitchingToken;
    }
}
