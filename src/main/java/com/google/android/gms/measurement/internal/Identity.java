/*
 * Gathers the host app's identity (package, installer, version, label, app ids, safelisted events,
 * instant-app type) once on the worker thread in onInitializeOnWorker, after which the checked
 * getters serve these cached values. asParcel packs them, together with config and consent state,
 * into an AppMetadata. It also owns the session stitching token, which is created lazily, tied to
 * storage consent, and replaced after a day unless a user id is set. The ephemeral instance id and
 * the dev cert hash are computed on first use and cached.
 */
package com.google.android.gms.measurement.internal;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.common.wrappers.InstantApps;

import googledata.experiments.mobile.gmscore.measurement.features.SessionStitchingToken;
import googledata.experiments.mobile.gmscore.measurement.features.TestsIntegrations;

import java.math.BigInteger;
import java.util.List;
import java.util.Locale;

public class Identity extends ApiComponent {
    private String adMobAppId;
    private String appId;
    private String appName;
    private String appStore;
    private int appType;
    private String appVersion;
    private int appVersionInt;
    private long devCert;
    /**
     * Cached on first call of getEphemeralAppInstanceId; an empty string means generation was off
     * at that time.
     */
    private String ephemeralAppInstanceId;
    private String gmpAppId;
    private List safelistedEvents;
    private String sessionStitchingToken;
    /**
     * Zero means no token has been generated yet, so resetSessionStitchingTokenIfExpired has
     * nothing to age.
     */
    private long sessionStitchingTokenTimestampMillis = 0;
    private String userId = null;
    private long dynamiteVersion;

    Identity(Scion scion, long dynamiteVersion) {
        super(scion);
        this.dynamiteVersion = dynamiteVersion;
    }

    /**
     * Returns a 128-bit random value as exactly 32 lowercase hex digits, or null when analytics
     * storage consent is not granted.
     */
    private String generateSessionStitchingToken(ConsentSettings consentSettings) {
        if (consentSettings.isAllowed(ConsentSettings.ConsentSetting.ANALYTICS_STORAGE)) {
            byte[] bytes = new byte[16];
            getUtils().getSecureRandom().nextBytes(bytes);
            // The signum of 1 keeps the value non-negative, and %032x zero-pads it, so bytes
            // starting with zeros still give 32 characters.
            return String.format(Locale.US, "%032x", new BigInteger(1, bytes));
        }
        getMonitor().debug().log("Analytics Storage consent is not granted");
        return null;
    }

    /**
     * The return value depends only on whether the state code is zero; the other branches only
     * choose the log level and message.
     */
    private boolean isCollectionEnabled() {
        int collectionStateCode = this.scion.getCollectionStateCode();
        switch (collectionStateCode) {
            case 0:
                getMonitor().verbose().log("App measurement collection enabled");
                break;
            case 1:
                getMonitor().info().log("App measurement deactivated via the manifest");
                break;
            case 2:
                getMonitor().verbose().log("App measurement deactivated via the init parameters");
                break;
            case 3:
                getMonitor().info().log("App measurement disabled by setAnalyticsCollectionEnabled(false)");
                break;
            case 4:
                getMonitor().info().log("App measurement disabled via the manifest");
                break;
            case 5:
                getMonitor().verbose().log("App measurement disabled via the init parameters");
                break;
            case 6:
                getMonitor().warnNotMonitored().log("App measurement deactivated via resources. This method is being deprecated. Please refer to https://firebase.google.com/support/guides/disable-analytics");
                break;
            case 7:
                getMonitor().info().log("App measurement disabled via the global data collection setting");
                break;
            case 8:
                getMonitor().info().log("App measurement disabled due to denied storage consent");
                break;
            default:
                getMonitor().info().log("App measurement disabled");
                getMonitor().errorSilent().log("Invalid scion state in identity");
        }
        return 0 == collectionStateCode;
    }

    /**
     * Builds the metadata from the cached identity fields in the constructor's positional order,
     * so the argument order must match AppMetadata exactly; the session token is taken last, so
     * building it may regenerate an expired token.
     */
    AppMetadata asParcel(String value) {
        checkOnWorkerThread();
        checkOnClientSide();
        return new AppMetadata(getAppId(), getGmpAppId(), getAppVersion(), getAppVersionInt(), getAppStore(), getGmpVersion(), getDevCertHash(), value, this.scion.isEnabled(), !getPersistedConfig().hasBeenOpened, getFirebaseInstanceId(), 0, this.scion.getInstantiationTime(), getAppType(), getConfig().getAdidEnabledState(), getPersistedConfig().isDeferredAnalyticsCollection(), getAdMobAppId(), getNpaMetadataValue(), getDynamiteVersion(), getSafelistedEvents(), null, getPersistedConfig().getConsent().toGcsParam(), getEphemeralAppInstanceId(), getSessionStitchingTokenOnWorker());
    }

    String getAdMobAppId() {
        checkInitialized();
        return this.adMobAppId;
    }

    String getAppId() {
        checkInitialized();
        Preconditions.checkNotNull(this.appId);
        return this.appId;
    }

    String getAppStore() {
        checkInitialized();
        Preconditions.checkNotNull(this.appStore);
        return this.appStore;
    }

    int getAppType() {
        checkInitialized();
        return this.appType;
    }

    String getAppVersion() {
        checkInitialized();
        return this.appVersion;
    }

    int getAppVersionInt() {
        checkInitialized();
        return this.appVersionInt;
    }

    /**
     * Zero marks the hash as not yet computed, so a real hash of zero would be recomputed on every
     * call; onInitializeOnWorker sets it back to zero to force a fresh lookup.
     */
    long getDevCertHash() {
        checkInitialized();
        checkOnWorkerThread();
        if (0 == this.devCert) {
            this.devCert = this.scion.getUtils().getDevCertHash(getContext(), getContext().getPackageName());
        }
        return this.devCert;
    }

    long getDynamiteVersion() {
        return this.dynamiteVersion;
    }

    /**
     * The flag is read only once: after the first call the cached value, UUID or empty string, is
     * returned even if the flag changes.
     */
    String getEphemeralAppInstanceId() {
        if (this.ephemeralAppInstanceId == null) {
            if (getConfig().getFlag(G.enableClientEphemeralAiidGeneration)) {
                this.ephemeralAppInstanceId = getUtils().generateUuid();
            } else {
                this.ephemeralAppInstanceId = "";
            }
        }
        return this.ephemeralAppInstanceId;
    }

    String getFirebaseInstanceId() {
        checkOnWorkerThread();
        checkOnClientSide();
        // Returns null without any reflection when the scion is disabled.
        if (!this.scion.isEnabled()) {
            return null;
        }
        return getFirebaseInstanceIdInternal();
    }

    /**
     * Uses reflection so that the code works whether or not the analytics class is on the app's
     * class path; a missing class, a failed getInstance or a failed id lookup each give null
     * instead of an exception.
     */
    String getFirebaseInstanceIdInternal() {
        if (TestsIntegrations.compiled() && getConfig().getFlag(G.disableFirebaseInstanceId)) {
            getMonitor().verbose().log("Disabled IID for tests.");
            return null;
        }
        try {
            Class loadClass = getContext().getClassLoader().loadClass("com.google.firebase.analytics.FirebaseAnalytics");
            if (loadClass == null) {
                return null;
            }
            Object obj;
            try {
                obj = loadClass.getDeclaredMethod("getInstance", new Class[]{Context.class}).invoke(null, new Object[]{getContext()});
            } catch (Exception e) {
                getMonitor().warnSilent().log("Failed to obtain Firebase Analytics instance");
                return null;
            }
            if (obj == null) {
                return null;
            }
            try {
                return (String) loadClass.getDeclaredMethod("getFirebaseInstanceId", new Class[0]).invoke(obj, new Object[0]);
            } catch (Exception e) {
                getMonitor().warnNotMonitored().log("Failed to retrieve Firebase Instance Id");
                return null;
            }
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    String getGmpAppId() {
        checkOnWorkerThread();
        checkInitialized();
        Preconditions.checkNotNull(this.gmpAppId);
        return this.gmpAppId;
    }

    long getGmpVersion() {
        return getConfig().getGmpVersion();
    }

    List getSafelistedEvents() {
        return this.safelistedEvents;
    }

    /**
     * Ages out the old token before lazily creating one, so a caller never gets an expired token;
     * returns null when the feature is not compiled in or the flag is off.
     */
    String getSessionStitchingTokenOnWorker() {
        if (SessionStitchingToken.compiled() && getConfig().getFlag(G.enableSessionStitchingTokenClient)) {
            checkOnWorkerThread();
            resetSessionStitchingTokenIfExpired();
            lazilyGenerateSessionStitchingToken();
            return this.sessionStitchingToken;
        }
        return null;
    }

    /**
     * Null counts as valid and means no list was configured; an empty list or any name failing the
     * name check rejects the whole list.
     */
    boolean isSafelistedEventsValid(List list) {
        if (list == null) {
            return true;
        }
        if (list.isEmpty()) {
            getMonitor().warnNotMonitored().log("Safelisted event list is empty. Ignoring");
            return false;
        }
        for (Object obj : list) {
            // Each element is cast to String, so a non-string entry throws a ClassCastException
            // rather than failing validation.
            if (!getUtils().checkValidName("safelisted event", (String) obj)) {
                return false;
            }
        }
        return true;
    }

    /**
     * If consent was denied the token stays null, so each later call tries again to generate it.
     */
    void lazilyGenerateSessionStitchingToken() {
        if (this.sessionStitchingToken == null) {
            resetSessionStitchingToken();
        }
    }

    protected boolean onInitialize() {
        return true;
    }

    /**
     * The timestamp is updated even when the new token is null, but expiry only replaces a
     * non-null token.
     */
    void resetSessionStitchingToken() {
        checkOnWorkerThread();
        checkOnClientSide();
        String generateSessionStitchingToken = generateSessionStitchingToken(getPersistedConfig().getConsent());
        getMonitor().debug().log(String.format("Resetting session stitching token to %s", new Object[]{generateSessionStitchingToken == null ? "null" : "not null"}));
        this.sessionStitchingToken = generateSessionStitchingToken;
        this.sessionStitchingTokenTimestampMillis = getClock().currentTimeMillis();
    }

    void resetSessionStitchingTokenIfExpired() {
        // No token has been generated yet.
        if (0 == this.sessionStitchingTokenTimestampMillis) {
            return;
        }
        // Tokens older than a day are replaced, unless a user id is set
        if (getClock().currentTimeMillis() - this.sessionStitchingTokenTimestampMillis > 86400000 && this.sessionStitchingToken != null && this.userId == null) {
            // For example, with a token created at time T and no user id, a call at T plus
            // 86,400,001 ms creates a new token.
            resetSessionStitchingToken();
        }
    }

    /**
     * Reports a change only when an earlier non-null id differs from the new one: setting an id
     * for the first time returns false, and clearing a set id to null returns true.
     */
    boolean updateUserId(String userId) {
        boolean changed = this.userId != null && !this.userId.equals(userId);
        this.userId = userId;
        return changed;
    }

    /**
     * Inverts the manifest flag, since allowing ad personalization means no NPA; if the flag is
     * absent, the result is null rather than false.
     */
    public Boolean getNpaMetadataValue() {
        Boolean metadataBoolean = getConfig().getMetadataBoolean("google_analytics_default_allow_ad_personalization_signals");
        return null == metadataBoolean ? null : Boolean.valueOf(!metadataBoolean.booleanValue());
    }

    protected void onInitializeOnWorker() {
        String packageName = getContext().getPackageName();
        PackageManager packageManager = getContext().getPackageManager();
        String appStore = "unknown";
        String appVersion = "Unknown";
        String appName = "Unknown";
        // Integer.MIN_VALUE stays as the version code whenever package info cannot be read.
        int appVersionInt = Integer.MIN_VALUE;
        if (packageManager == null) {
            getMonitor().error().log("PackageManager is null, app identity information might be inaccurate. appId", Monitor.safeString(packageName));
        } else {
            try {
                appStore = packageManager.getInstallerPackageName(packageName);
            } catch (IllegalArgumentException e) {
                getMonitor().error().log("Error retrieving app installer package name. appId", Monitor.safeString(packageName));
            }
            // A null installer is recorded as a manual install, and the named store package is
            // stored as an empty string.
            if (appStore == null) {
                appStore = "manual_install";
            } else if ("com.android.vending".equals(appStore)) {
                appStore = "";
            }
            try {
                PackageInfo packageInfo = packageManager.getPackageInfo(getContext().getPackageName(), 0);
                if (packageInfo != null) {
                    CharSequence applicationLabel = packageManager.getApplicationLabel(packageInfo.applicationInfo);
                    if (!TextUtils.isEmpty(applicationLabel)) {
                        appName = applicationLabel.toString();
                    }
                    // Both version fields are taken as given, so versionName may be null here.
                    appVersion = packageInfo.versionName;
                    appVersionInt = packageInfo.versionCode;
                }
            } catch (PackageManager.NameNotFoundException e) {
                getMonitor().error().log("Error retrieving package info. appId, appName", Monitor.safeString(packageName), appName);
            }
        }
        this.appId = packageName;
        this.appStore = appStore;
        this.appVersion = appVersion;
        this.appVersionInt = appVersionInt;
        this.appName = appName;
        this.devCert = 0;
        // A custom app id is used only when it is non-empty and its origin is exactly "am".
        boolean useCustomAppId = !TextUtils.isEmpty(this.scion.getCustomAppId()) && "am".equals(this.scion.getCustomAppIdOrigin());
        // Called on every initialization for its log output; its result only decides the verbose
        // log below.
        boolean collectionEnabled = isCollectionEnabled();
        this.gmpAppId = "";
        this.adMobAppId = "";
        // The package side skips every app id lookup, so both ids stay empty strings there.
        if (!getBaseUtils().isPackageSide()) {
            if (useCustomAppId) {
                this.adMobAppId = this.scion.getCustomAppId();
            }
            try {
                String gmpAppId = ScionUtils.getGmpAppId(getContext(), this.scion.getOriginalPackageName());
                this.gmpAppId = TextUtils.isEmpty(gmpAppId) ? "" : gmpAppId;
                if (!TextUtils.isEmpty(gmpAppId)) {
                    // When a GMP app id exists, the admob_app_id resource replaces any custom id
                    // set above.
                    this.adMobAppId = new ResourceValueReader(getContext(), this.scion.getOriginalPackageName()).getString("admob_app_id");
                }
                if (collectionEnabled) {
                    getMonitor().verbose().log("App measurement enabled for app package, google app id", this.appId, TextUtils.isEmpty(this.gmpAppId) ? this.adMobAppId : this.gmpAppId);
                }
            } catch (IllegalStateException e) {
                getMonitor().error().log("Fetching Google App Id failed with exception. appId", Monitor.safeString(packageName), e);
            }
        }
        this.safelistedEvents = null;
        // Stored only when the list passes validation; otherwise, and always on the package side,
        // the field stays null.
        if (!getBaseUtils().isPackageSide()) {
            List metadataStringList = getConfig().getMetadataStringList("analytics.safelisted_events");
            if (isSafelistedEventsValid(metadataStringList)) {
                this.safelistedEvents = metadataStringList;
            }
        }
        if (packageManager != null) {
            // An instant app is recorded as type 1 and any other app as 0; without a
            // PackageManager the type falls back to 0.
            this.appType = InstantApps.isInstantApp(getContext()) ? 1 : 0;
        } else {
            this.appType = 0;
        }
    }
}
