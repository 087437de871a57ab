/*
 * Caches, per app id, a parsed remote measurement config and the lookup maps derived from it:
 * redacted fields, blocked events, conversion events, sample rates, string settings, upload
 * subdomain, last-modified time and eTag. Readers go through ensureConfigLoaded, which fills every
 * map for an app id from the database the first time it is needed, so calls must come after
 * initialization and on the worker thread. setConfig replaces all of these from newly supplied
 * bytes, hands the audiences to the database's filter configuration and stores the config without
 * them. When a config carries dynamic event editing programs, the first is loaded into an
 * EventEditing runtime held in a 20-entry LRU cache; its registered APIs read back the app
 * settings and app metadata and log through the monitor.
 */
package com.google.android.gms.measurement.internal;

import android.text.TextUtils;

import androidx.collection.ArrayMap;
import androidx.collection.LruCache;

import com.google.analytics.runtime.EventEditing;
import com.google.analytics.runtime.PixieRuntimeException;
import com.google.analytics.runtime.dynamic.KeyValueRequireApi;
import com.google.analytics.runtime.dynamic.KeyValueStore;
import com.google.analytics.runtime.dynamic.Log;
import com.google.analytics.runtime.dynamic.ObjectProvider;
import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.measurement.proto.GmpConfig$DataControl;
import com.google.android.gms.measurement.proto.GmpConfig$EventConfig;
import com.google.android.gms.measurement.proto.GmpConfig$MeasurementConfig;
import com.google.android.gms.measurement.proto.GmpConfig$Setting;
import com.google.android.gms.measurement.proto.GmpRuntime$OgtActivity;
import com.google.android.gms.measurement.proto.GmpRuntime$Program;
import com.google.protobuf.InvalidProtocolBufferException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Holds the remote measurement configuration for each app id.
 */
public class RemoteConfigController extends UploadComponent implements Config.RemoteConfigValueGetter {

    /**
     * App id to a map of setting key to string value, built from the config's settings list; null
     * when the database holds no config for the app.
     */
    private final Map appSettings = new ArrayMap<>();

    /**
     * Redactions are fields that have been redacted.
     */
    final Map redactedFields = new ArrayMap<>();

    /**
     * Blocklists are the list of event names that have been blocked.
     */
    final Map blocklists = new ArrayMap<>();

    /**
     * Conversions are the list of event names that have been marked as conversions.
     */
    final Map conversions = new ArrayMap<>();
    /**
     * App id to parsed config. A null value, stored or absent, makes ensureConfigLoaded query the
     * database again, so an app without a stored config is re-queried on every read.
     */
    private final Map configs = new ArrayMap<>();
    /**
     * App id to the config's upload subdomain; a config without the field yields the protobuf
     * default.
     */
    private final Map uploadSubdomains = new ArrayMap<>();
    /**
     * App id to the last-modified time that came with the config, from the database row or from
     * setConfig.
     */
    private final Map configModifiedTimes = new ArrayMap<>();
    private final Map eTags = new ArrayMap<>();
    /**
     * App id to a map of event name to sample rate; only rates from MIN_SAMPLE_RATE to
     * MAX_SAMPLE_RATE are stored.
     */
    private final Map sampleRates = new ArrayMap<>();
    /**
     * Holds at most 20 runtimes. On a miss, get calls create, which builds one via
     * createEventEditingInstance; a null result is not cached, so get returns null and tries again
     * next time.
     */
    final LruCache editingMap = new LruCache(20) {
        @Override
        protected Object create(Object key) {
            return create((String) key);
        }

        // Typed overload the untyped create delegates to; an empty key fails the precondition
        // check.
        protected EventEditing create(String key) {
            Preconditions.checkNotEmpty(key);
            return createEventEditingInstance(key);
        }
    };

    /**
     * Rates outside these bounds are logged and dropped, so the default rate of 1 is never stored.
     */
    static int MIN_SAMPLE_RATE = 2;
    static int MAX_SAMPLE_RATE = 65535;

    RemoteConfigController(UploadController component) {
        super(component);
    }

    @Override
    protected boolean onInitialize() {
        return false;
    }

    /**
     * Each shouldRedact method loads the config if needed and looks the field name up in the
     * redacted set; with no stored config the set is null and the answer is false.
     */
    boolean shouldRedactGoogleSignals(String appId) {
        checkOnWorkerThread();
        ensureConfigLoaded(appId);
        return this.redactedFields.get(appId) != null && ((Set) this.redactedFields.get(appId)).contains("google_signals");
    }

    boolean shouldRedactEnhancedUid(String appId) {
        checkOnWorkerThread();
        ensureConfigLoaded(appId);
        return this.redactedFields.get(appId) != null && ((Set) this.redactedFields.get(appId)).contains("enhanced_user_id");
    }

    boolean shouldRedactDeviceModel(String appId) {
        checkOnWorkerThread();
        ensureConfigLoaded(appId);
        // "device_info" redacts both the device model and the OS version.
        return this.redactedFields.get(appId) != null && (((Set) this.redactedFields.get(appId)).contains("device_model") || ((Set) this.redactedFields.get(appId)).contains("device_info"));
    }

    boolean shouldRedactOsVersion(String appId) {
        checkOnWorkerThread();
        ensureConfigLoaded(appId);
        return this.redactedFields.get(appId) != null && (((Set) this.redactedFields.get(appId)).contains("os_version") || ((Set) this.redactedFields.get(appId)).contains("device_info"));
    }

    boolean shouldRedactAppInstanceId(String appId) {
        checkOnWorkerThread();
        ensureConfigLoaded(appId);
        return this.redactedFields.get(appId) != null && ((Set) this.redactedFields.get(appId)).contains("app_instance_id");
    }

    boolean shouldRedactUserId(String appId) {
        checkOnWorkerThread();
        ensureConfigLoaded(appId);
        return this.redactedFields.get(appId) != null && ((Set) this.redactedFields.get(appId)).contains("user_id");
    }

    String getUploadSubdomain(String appId) {
        checkOnWorkerThread();
        ensureConfigLoaded(appId);
        return (String) this.uploadSubdomains.get(appId);
    }

    boolean getCheckAdPersonalizationConfigValue(String appId) {
        checkOnWorkerThread();
        // getConfig loads the config if needed and returns null when none is stored, which gives
        // false here.
        GmpConfig$MeasurementConfig config = getConfig(appId);
        return config == null ? false : config.getCheckAccountPersonalizedAdvertisingStatus();
    }

    /**
     * Missing, empty or unparsable values give 0. For example "-300" returns -300, while "abc"
     * logs a warning and returns 0.
     */
    long getAnalyticsAccountTimezoneOffsetMinutes(String appId) {
        String appSetting = getAppSetting(appId, "measurement.account.time_zone_offset_minutes");
        if (!TextUtils.isEmpty(appSetting)) {
            try {
                return Long.parseLong(appSetting);
            } catch (NumberFormatException e) {
                getMonitor().warn().log(
                        "Unable to parse timezone offset. appId", Monitor.safeString(appId), e);
            }
        }
        return 0;
    }

    /**
     * Returns null when the app has no stored config or the setting key is absent.
     */
    @Override
    public String getAppSetting(String appId, String setting) {
        String value = null;
        checkOnWorkerThread();
        ensureConfigLoaded(appId);
        Map map = (Map) this.appSettings.get(appId);
        if (map != null) {
            value = (String) map.get(setting);
        }
        return value;
    }

    /**
     * Later settings with a duplicate key overwrite earlier ones; a null config yields an empty
     * map.
     */
    private Map createSettingsMap(GmpConfig$MeasurementConfig config) {
        Map map = new ArrayMap();
        if (config != null) {
            for (GmpConfig$Setting setting : (List<GmpConfig$Setting>) config.getSettingsList()) {
                map.put(setting.getKey(), setting.getValue());
            }
        }
        return map;
    }

    /**
     * Rebuilds the redaction, blocklist, conversion and sample-rate maps, and also rewrites the
     * builder: an event name with a short form is replaced by it, so configs built afterwards
     * carry short names. The blocklist is keyed by the original name, while conversions and sample
     * rates are keyed by the short name. For example, a sample rate of 10 is stored, while 1 or
     * 70000 is logged and skipped.
     */
    private void createConfigMaps(String appId, GmpConfig$MeasurementConfig.Builder builder) {
        Set redacted = new HashSet();
        Map blocked = new ArrayMap();
        Map conversionMap = new ArrayMap();
        Map sampleRateMap = new ArrayMap();
        if (builder != null) {
            for (GmpConfig$DataControl dataControl : (List<GmpConfig$DataControl>) builder.getDataControlsList()) {
                redacted.add(dataControl.getField());
            }
            for (int i = 0; i < builder.getEventConfigCount(); i++) {
                // toBuilder gives a copy, so a rename reaches the config only through
                // setEventConfig below.
                GmpConfig$EventConfig.Builder eventBuilder = (GmpConfig$EventConfig.Builder) builder.getEventConfig(i).toBuilder();
                if (eventBuilder.getName().isEmpty()) {
                    getMonitor().warn().log("EventConfig contained null event name");
                } else {
                    String name = eventBuilder.getName();
                    String shortName = ScionConstants$Event.getShortName(eventBuilder.getName());
                    if (!TextUtils.isEmpty(shortName)) {
                        eventBuilder = eventBuilder.setName(shortName);
                        builder.setEventConfig(i, eventBuilder);
                    }
                    if (eventBuilder.hasBlacklisted() && eventBuilder.getBlacklisted()) {
                        // Uses the name captured before shortening, unlike the two maps below.
                        blocked.put(name, true);
                    }
                    if (eventBuilder.hasConversion() && eventBuilder.getConversion()) {
                        conversionMap.put(eventBuilder.getName(), true);
                    }
                    if (eventBuilder.hasSampleRate()) {
                        if (eventBuilder.getSampleRate() < MIN_SAMPLE_RATE || eventBuilder.getSampleRate() > MAX_SAMPLE_RATE) {
                            getMonitor().warn().log("Invalid sampling rate. Event name, sample rate", eventBuilder.getName(), eventBuilder.getSampleRate());
                        } else {
                            sampleRateMap.put(eventBuilder.getName(), eventBuilder.getSampleRate());
                        }
                    }
                }
            }
        }
        this.redactedFields.put(appId, redacted);
        this.blocklists.put(appId, blocked);
        this.conversions.put(appId, conversionMap);
        this.sampleRates.put(appId, sampleRateMap);
    }

    /**
     * Returns the parsed config, or the default instance when the bytes are null or parsing
     * throws, so callers never receive null.
     */
    private GmpConfig$MeasurementConfig parseConfig(String appId, byte[] bytes) {
        GmpConfig$MeasurementConfig defaultInstance;
        if (bytes == null) {
            defaultInstance = GmpConfig$MeasurementConfig.getDefaultInstance();
        } else {
            try {
                GmpConfig$MeasurementConfig build = (GmpConfig$MeasurementConfig) ((GmpConfig$MeasurementConfig.Builder)
                        UploadUtils.getParsedMessage(GmpConfig$MeasurementConfig.newBuilder(), bytes)).build();
                getMonitor().verbose().log(
                        "Parsed config. version, gmp_app_id",
                        build.hasVersion() ? build.getVersion() : null,
                        build.hasGmpAppId() ? build.getGmpAppId() : null);
                return build;
            } catch (InvalidProtocolBufferException e) {
                getMonitor().warn().log("Unable to merge remote config. appId", Monitor.safeString(appId), e);
                defaultInstance = GmpConfig$MeasurementConfig.getDefaultInstance();
            } catch (RuntimeException e) {
                getMonitor().warn().log("Unable to merge remote config. appId", Monitor.safeString(appId), e);
                defaultInstance = GmpConfig$MeasurementConfig.getDefaultInstance();
            }
        }
        return defaultInstance;
    }

    /**
     * Invoked by editingMap on a cache miss. It returns null unless the already cached config has
     * programs, since hasEventEditing does not load anything. Loading puts the runtime into
     * editingMap, and the result is read through snapshot so the lookup does not call create
     * again.
     */
    private EventEditing createEventEditingInstance(String appId) {
        checkInitialized();
        Preconditions.checkNotEmpty(appId);
        if (!hasEventEditing(appId)) {
            return null;
        }
        if (this.configs.containsKey(appId) && this.configs.get(appId) != null) {
            loadEventEditing(appId, (GmpConfig$MeasurementConfig) this.configs.get(appId));
        } else {
            ensureConfigLoaded(appId);
        }
        return (EventEditing) this.editingMap.snapshot().get(appId);
    }

    /**
     * With zero programs, any cached runtime for the app is evicted. Otherwise only the first
     * program is loaded. Three APIs are registered as factories before loading. If loading throws
     * PixieRuntimeException, the error is logged and the cache is left unchanged.
     */
    private void loadEventEditing(final String appId, GmpConfig$MeasurementConfig config) {
        if (config.getDynamicEventEditingCount() == 0) {
            this.editingMap.remove(appId);
            return;
        }

        getMonitor().verbose().log("EES programs found", config.getDynamicEventEditingCount());

        GmpRuntime$Program program = (GmpRuntime$Program) config.getDynamicEventEditingList().get(0);
        try {
            EventEditing editing = new EventEditing();
            editing.registerApi(
                    "internal.remoteConfig", () -> new KeyValueRequireApi(
                            "internal.remoteConfig", new KeyValueStore() {
                        @Override
                        public String getValue(String key) {
                            // Reads appSettings at call time, so the program sees settings
                            // replaced by a later setConfig.
                            Map map = (Map) RemoteConfigController.this.appSettings.get(appId);
                            return (map == null || !map.containsKey(key)) ? null : (String) map.get(key);
                        }
                    }));
            editing.registerApi(
                    "internal.appMetadata", () -> new ObjectProvider(
                            "internal.appMetadata", () -> {
                        // The metadata map is built each time the provider runs. An unknown app
                        // yields only platform, package_name and gmp_version.
                        AppInfo app = getDatabase().queryApp(appId);
                        Map hashMap = new HashMap();
                        hashMap.put("platform", "android");
                        hashMap.put("package_name", appId);
                        hashMap.put("gmp_version", getConfig().getGmpVersion());
                        if (app != null) {
                            String appVersion = app.getAppVersion();
                            if (appVersion != null) {
                                hashMap.put("app_version", appVersion);
                            }
                            hashMap.put("app_version_int", app.getAppVersionInt());
                            hashMap.put("dynamite_version", app.getDynamiteVersion());
                        }
                        return hashMap;
                    }));
            editing.registerApi(
                    "internal.logger", () -> new Log(this.loggerBridge));
            editing.loadProgram(program);
            this.editingMap.put(appId, editing);
            getMonitor().verbose().log("EES program loaded for appId, activities", appId, program.getData().getActivitiesCount());
            for (GmpRuntime$OgtActivity ogtActivity : (List<GmpRuntime$OgtActivity>) program.getData().getActivitiesList()) {
                getMonitor().verbose().log("EES program activity", ogtActivity.getFnName());
            }
        } catch (PixieRuntimeException e) {
            getMonitor().error().log("Failed to load EES program. appId", appId);
        }
    }

    /**
     * Maps runtime log levels to monitor levels. For WARN and ERROR, the error flag selects the
     * silent variant, otherwise a false bindToStandardValues selects the not-monitored variant,
     * otherwise the standard one. Any other level logs at info. One to three arguments are
     * forwarded; with zero or more than three, only the message is logged, so a four-item list
     * loses all its arguments.
     */
    final Log.LoggerApi loggerBridge = new Log.LoggerApi() {
        @Override
        public void log(Log.LogLevel logLevel, String message, List list, boolean error,
                        boolean bindToStandardValues) {
            Monitor.MonitorLevel level;
            switch (logLevel) {
                case VERBOSE:
                    level = RemoteConfigController.this.getMonitor().verbose();
                    break;
                case DEBUG:
                    level = RemoteConfigController.this.getMonitor().debug();
                    break;
                case WARN:
                    if (error) {
                        level = RemoteConfigController.this.getMonitor().warnSilent();
                    } else if (!bindToStandardValues) {
                        level = RemoteConfigController.this.getMonitor().warnNotMonitored();
                    } else {
                        level = RemoteConfigController.this.getMonitor().warn();
                    }
                    break;
                case ERROR:
                    if (error) {
                        level = RemoteConfigController.this.getMonitor().errorSilent();
                    } else if (!bindToStandardValues) {
                        level = RemoteConfigController.this.getMonitor().errorNotMonitored();
                    } else {
                        level = RemoteConfigController.this.getMonitor().error();
                    }
                    break;
                default:
                    level = RemoteConfigController.this.getMonitor().info();
            }

            switch (list.size()) {
                case 1:
                    level.log(message, list.get(0));
                    return;
                case 2:
                    level.log(message, list.get(0), list.get(1));
                    return;
                case 3:
                    level.log(message, list.get(0), list.get(1), list.get(2));
                    return;
                default:
                    level.log(message);
            }
        }
    };

    /**
     * An empty app id gives null; otherwise a cache miss builds the runtime through create.
     */
    public EventEditing getEventEditing(String appId) {
        return TextUtils.isEmpty(appId) ? null : (EventEditing) this.editingMap.get(appId);
    }

    /**
     * Reads configs directly without loading, so it stays false until the app's config has been
     * loaded.
     */
    public boolean hasEventEditing(String appId) {
        if (TextUtils.isEmpty(appId)) {
            return false;
        }
        GmpConfig$MeasurementConfig config = (GmpConfig$MeasurementConfig) this.configs.get(appId);
        return config == null ? false : config.getDynamicEventEditingCount() != 0;
    }

    /**
     * Does nothing while a non-null config is cached. If the database has no row, every map is set
     * to null for the app id; since configs stays null, the next call queries again.
     */
    private void ensureConfigLoaded(String appId) {
        checkInitialized();
        checkOnWorkerThread();
        Preconditions.checkNotEmpty(appId);
        if (this.configs.get(appId) == null) {
            com.google.android.gms.measurement.internal.Database.ConfigInfo queryRemoteConfig =
                    getDatabase().queryRemoteConfig(appId);
            if (queryRemoteConfig == null) {
                this.appSettings.put(appId, null);
                this.blocklists.put(appId, null);
                this.redactedFields.put(appId, null);
                this.conversions.put(appId, null);
                this.configs.put(appId, null);
                this.uploadSubdomains.put(appId, null);
                this.configModifiedTimes.put(appId, null);
                this.eTags.put(appId, null);
                this.sampleRates.put(appId, null);
                return;
            }
            // A parse failure gives the default config, so an unreadable row still fills every
            // map, mostly empty.
            GmpConfig$MeasurementConfig.Builder config = (GmpConfig$MeasurementConfig.Builder) parseConfig(
                    appId, queryRemoteConfig.config)
                    .toBuilder();

            // Must run before config.build(), because it writes shortened event names into the
            // builder that the cached config and the program loader then see.
            createConfigMaps(appId, config);
            this.appSettings.put(appId, createSettingsMap((GmpConfig$MeasurementConfig) config.build()));
            this.configs.put(appId, (GmpConfig$MeasurementConfig) config.build());
            loadEventEditing(appId, (GmpConfig$MeasurementConfig) config.build());
            this.uploadSubdomains.put(appId, config.getUploadSubdomain());
            this.configModifiedTimes.put(appId, queryRemoteConfig.lastModifiedTime);
            this.eTags.put(appId, queryRemoteConfig.eTag);
        }
    }

    /**
     * Does not load the config, so it returns null until ensureConfigLoaded or setConfig has run
     * for the app, or after clearLastModifiedTime.
     */
    protected String getLastModifiedTime(String appId) {
        checkOnWorkerThread();
        return (String) this.configModifiedTimes.get(appId);
    }

    protected String getETag(String appId) {
        checkOnWorkerThread();
        return (String) this.eTags.get(appId);
    }

    protected void clearLastModifiedTime(String appId) {
        checkOnWorkerThread();
        this.configModifiedTimes.put(appId, null);
    }

    /**
     * Derives the maps first, because that step shortens event names in the builder, then loads
     * the program and caches the config and metadata. Audiences are passed to the database's
     * filter configuration, cleared, and the smaller bytes are stored; if serializing throws, the
     * original bytes are stored instead.
     */
    protected boolean setConfig(String appId, byte[] config, String lastModifiedTime, String eTag) {
        checkInitialized();
        checkOnWorkerThread();
        Preconditions.checkNotEmpty(appId);
        GmpConfig$MeasurementConfig.Builder builder =
                (GmpConfig$MeasurementConfig.Builder) parseConfig(appId, config).toBuilder();

        if (builder == null) {
            return false;
        }

        createConfigMaps(appId, builder);
        loadEventEditing(appId, (GmpConfig$MeasurementConfig) builder.build());
        this.configs.put(appId, (GmpConfig$MeasurementConfig) builder.build());
        this.uploadSubdomains.put(appId, builder.getUploadSubdomain());
        this.configModifiedTimes.put(appId, lastModifiedTime);
        this.eTags.put(appId, eTag);
        this.appSettings.put(appId, createSettingsMap((GmpConfig$MeasurementConfig) builder.build()));
        getDatabase().setFilterConfiguration(appId, new ArrayList<>(builder.getAudiencesList()));
        try {
            builder.clearAudiences();
            config = ((GmpConfig$MeasurementConfig) builder.build()).toByteArray();
        } catch (RuntimeException e) {
            getMonitor().warn().log(
                    "Unable to serialize reduced-size config. Storing full config instead. appId",
                    Monitor.safeString(appId), e);
        }
        getDatabase().updateRemoteConfig(appId, config, lastModifiedTime, eTag);
        // Caches the config again after its audiences were cleared, so the cached copy matches
        // what was stored.
        this.configs.put(appId, (GmpConfig$MeasurementConfig) builder.build());
        return true;
    }

    /**
     * Only the exact string "1" enables blocking; any other value or a missing setting does not.
     */
    boolean internalEventsBlocked(String appId) {
        return "1".equals(getAppSetting(appId, "measurement.upload.blacklist_internal"));
    }

    boolean publicEventsBlocked(String appId) {
        return "1".equals(getAppSetting(appId, "measurement.upload.blacklist_public"));
    }

    /**
     * "ecommerce_purchase", "purchase" and "refund" are conversions whatever the config says.
     * Other events are conversions only if the conversion map marks them; unknown events give
     * false.
     */
    boolean isEventAConversion(String appId, String eventName) {
        checkOnWorkerThread();
        ensureConfigLoaded(appId);
        if ("ecommerce_purchase".equals(eventName)) {
            return true;
        }
        if ("purchase".equals(eventName) || "refund".equals(eventName)) {
            return true;
        }
        Map map = (Map) this.conversions.get(appId);
        return map != null ? ((Boolean) map.get(eventName)) != null ? ((Boolean) map.get(eventName)).booleanValue() : false : false;
    }

    /**
     * An event is blocked if its internal or public class is blocked wholesale by setting, or if
     * the per-app blocklist marks it; the blocklist is keyed by the original, unshortened name.
     */
    boolean isEventBlocked(String appId, String eventName) {
        checkOnWorkerThread();
        ensureConfigLoaded(appId);
        if (internalEventsBlocked(appId) && Utils.isInternalName(eventName)) {
            return true;
        }
        if (publicEventsBlocked(appId) && Utils.isPublicName(eventName)) {
            return true;
        }
        Map map = (Map) this.blocklists.get(appId);
        return map != null ? (map.get(eventName)) != null ? ((Boolean) map.get(eventName)).booleanValue() : false : false;
    }

    /**
     * Returns 1 when there is no config or no rate for the event, otherwise the stored rate from 2
     * to 65535.
     */
    int getEventSampleRate(String appId, String eventName) {
        checkOnWorkerThread();
        ensureConfigLoaded(appId);
        Map map = (Map) this.sampleRates.get(appId);
        return map != null ? (map.get(eventName)) != null ? ((Integer) map.get(eventName)).intValue() : 1 : 1;
    }

    /**
     * Returns null when the database holds no config for the app.
     */
    protected GmpConfig$MeasurementConfig getConfig(String appId) {
        checkInitialized();
        checkOnWorkerThread();
        Preconditions.checkNotEmpty(appId);
        ensureConfigLoaded(appId);
        return (GmpConfig$MeasurementConfig) this.configs.get(appId);
    }

    /**
     * Returns null when there is no stored config, otherwise the set of field names from the data
     * controls.
     */
    Set getRedactedFields(String appId) {
        checkOnWorkerThread();
        ensureConfigLoaded(appId);
        return (Set) this.redactedFields.get(appId);
    }

    /**
     * Removes only the config entry. The next read reloads it from the database and rebuilds every
     * derived map; until then the other maps keep their old values.
     */
    void removeCachedConfig(String appId) {
        checkOnWorkerThread();
        this.configs.remove(appId);
    }
}
