/*
 * Builds one PhenotypeFlag per measurement configuration value and implements ConfigFlagsFlags by
 * returning each flag's current value. A single static block creates all flags from one factory
 * bound to the measurement content-provider URI, giving each a flag name and a default of matching
 * type. Because the fields are static final, they are created once, when the class is first
 * initialized (for example when ConfigFlags constructs its INSTANCE), and all instances share
 * them. The accessor methods keep no state, and each call goes back to its flag.
 */
package googledata.experiments.mobile.gmscore.measurement.features;

import com.google.android.libraries.phenotype.client.PhenotypeConstants;
import com.google.android.libraries.phenotype.client.PhenotypeFlag;

public final class ConfigFlagsFlagsImpl implements ConfigFlagsFlags {
  /**
   * Every static final field here is blank and must be assigned exactly once in the static block
   * below; adding a field without an assignment there fails compilation.
   */
  public static final PhenotypeFlag<Long> adIdCacheTimeMillis;

  public static final PhenotypeFlag<Long> bundlesPerIteration;

  public static final PhenotypeFlag<Long> clientConfigCacheTimeMillis;

  public static final PhenotypeFlag<String> clientLoggingTag;

  public static final PhenotypeFlag<String> configUrlAuthority;

  public static final PhenotypeFlag<String> configUrlScheme;

  public static final PhenotypeFlag<Long> debugUploadInterval;

  public static final PhenotypeFlag<Long> maxCurrenciesTracked;

  public static final PhenotypeFlag<Long> maxEventsStored;

  public static final PhenotypeFlag<Long> maxExperimentIds;

  public static final PhenotypeFlag<Long> maxFilterResultCount;

  public static final PhenotypeFlag<Long> minAlarmManagerInterval;

  public static final PhenotypeFlag<Long> minUploadDelayMillis;

  public static final PhenotypeFlag<Long> monitoringSamplePeriodMillis;

  public static final PhenotypeFlag<Long> realtimeUploadInterval;

  public static final PhenotypeFlag<Long> refreshBlacklistedConfigInterval;

  public static final PhenotypeFlag<Long> serviceConfigCacheTimeMillis;

  public static final PhenotypeFlag<Long> serviceIdleDisconnectMillis;

  public static final PhenotypeFlag<String> serviceLoggingTag;

  public static final PhenotypeFlag<Long> staleDataDeletionInterval;

  public static final PhenotypeFlag<Long> ttlCachingAttributionData;

  public static final PhenotypeFlag<Long> ttlEphemeralAppInstanceId;

  public static final PhenotypeFlag<Long> uploadBackoffTime;

  public static final PhenotypeFlag<Long> uploadInitialDelayTime;

  public static final PhenotypeFlag<Long> uploadInterval;

  public static final PhenotypeFlag<Long> uploadMaxBundleSizeLimit;

  public static final PhenotypeFlag<Long> uploadMaxBundlesLimit;

  public static final PhenotypeFlag<Long> uploadMaxConversionsPerDay;

  public static final PhenotypeFlag<Long> uploadMaxErrorEventsPerDay;

  public static final PhenotypeFlag<Long> uploadMaxEventsPerBundle;

  public static final PhenotypeFlag<Long> uploadMaxEventsPerDay;

  public static final PhenotypeFlag<Long> uploadMaxPublicEventsPerDay;

  public static final PhenotypeFlag<Long> uploadMaxQueueTime;

  public static final PhenotypeFlag<Long> uploadMaxRealtimeEventsPerDay;

  public static final PhenotypeFlag<Long> uploadMaxSizeLimit;

  public static final PhenotypeFlag<Long> uploadRetryCount;

  public static final PhenotypeFlag<Long> uploadRetryTime;

  public static final PhenotypeFlag<String> uploadUrl;

  public static final PhenotypeFlag<Long> uploadWindowInterval;

  static {
    // The factory is configured once, including disableBypassPhenotypeForDebug, and every flag
    // below is created from this configured object, so all of them share its URI and settings.
    PhenotypeFlag.Factory factory = new PhenotypeFlag.Factory(
      PhenotypeConstants.getContentProviderUri("com.google.android.gms.measurement")
    ).disableBypassPhenotypeForDebug();

    // The second argument is the default. The L suffix makes it a long literal, so it boxes to
    // Long and matches the field's type. Here 10000 equals realtimeUploadInterval's default.
    adIdCacheTimeMillis = factory.createFlagRestricted("measurement.ad_id_cache_time", 10000L);
    // The default of 100 is the same as uploadMaxBundlesLimit's.
    bundlesPerIteration = factory.createFlagRestricted("measurement.max_bundles_per_iteration", 100L);
    // 86400000 is 24 times the 3600000 of serviceConfigCacheTimeMillis, so under defaults the
    // client and service cache times differ by that factor.
    clientConfigCacheTimeMillis = factory.createFlagRestricted("measurement.config.cache_time", 86400000L);
    clientLoggingTag = factory.createFlagRestricted("measurement.log_tag", "FA");
    configUrlAuthority = factory.createFlagRestricted("measurement.config.url_authority", "app-measurement.com");
    // Together with the authority default above, this repeats the scheme and host at the start of
    // the uploadUrl default; changing one of these flags does not change the others.
    configUrlScheme = factory.createFlagRestricted("measurement.config.url_scheme", "https");
    // 1000 is one tenth of realtimeUploadInterval's 10000 and 1/3600 of uploadInterval's 3600000.
    debugUploadInterval = factory.createFlagRestricted("measurement.upload.debug_upload_interval", 1000L);
    maxCurrenciesTracked = factory.createFlagRestricted("measurement.lifetimevalue.max_currency_tracked", 4L);
    // 100000 is the same as uploadMaxEventsPerDay and twice uploadMaxPublicEventsPerDay's 50000.
    maxEventsStored = factory.createFlagRestricted("measurement.store.max_stored_events_per_app", 100000L);
    maxExperimentIds = factory.createFlagRestricted("measurement.experiment.max_ids", 50L);
    maxFilterResultCount = factory.createFlagRestricted("measurement.audience.filter_result_max_count", 200L);
    // The uploadInterval default of 3600000 is 60 times this 60000.
    minAlarmManagerInterval = factory.createFlagRestricted("measurement.alarm_manager.minimum_interval", 60000L);
    // 500 is half of debugUploadInterval's 1000.
    minUploadDelayMillis = factory.createFlagRestricted("measurement.upload.minimum_delay", 500L);
    // This uses the same 86400000 default as clientConfigCacheTimeMillis and
    // staleDataDeletionInterval.
    monitoringSamplePeriodMillis = factory.createFlagRestricted("measurement.monitoring.sample_period_millis", 86400000L);
    realtimeUploadInterval = factory.createFlagRestricted("measurement.upload.realtime_upload_interval", 10000L);
    // 604800000 is 7 × 86400000, and ttlCachingAttributionData uses the same default.
    refreshBlacklistedConfigInterval = factory.createFlagRestricted("measurement.upload.refresh_blacklisted_config_interval", 604800000L);
    serviceConfigCacheTimeMillis = factory.createFlagRestricted("measurement.config.cache_time.service", 3600000L);
    // 5000 is half the 10000 of adIdCacheTimeMillis and realtimeUploadInterval.
    serviceIdleDisconnectMillis = factory.createFlagRestricted("measurement.service_client.idle_disconnect_millis", 5000L);
    serviceLoggingTag = factory.createFlagRestricted("measurement.log_tag.service", "FA-SVC");
    staleDataDeletionInterval = factory.createFlagRestricted("measurement.upload.stale_data_deletion_interval", 86400000L);
    ttlCachingAttributionData = factory.createFlagRestricted("measurement.sdk.attribution.cache.ttl", 604800000L);
    // 7200000 is twice the 3600000 used by uploadInterval.
    ttlEphemeralAppInstanceId = factory.createFlagRestricted("measurement.redaction.app_instance_id.ttl", 7200000L);
    // 43200000 is 12 × 3600000, which is half of 86400000.
    uploadBackoffTime = factory.createFlagRestricted("measurement.upload.backoff_period", 43200000L);
    // 15000 is one and a half times realtimeUploadInterval's 10000.
    uploadInitialDelayTime = factory.createFlagRestricted("measurement.upload.initial_upload_delay_time", 15000L);
    uploadInterval = factory.createFlagRestricted("measurement.upload.interval", 3600000L);
    // 65536 is 2^16, the same default as uploadMaxSizeLimit.
    uploadMaxBundleSizeLimit = factory.createFlagRestricted("measurement.upload.max_bundle_size", 65536L);
    uploadMaxBundlesLimit = factory.createFlagRestricted("measurement.upload.max_bundles", 100L);
    uploadMaxConversionsPerDay = factory.createFlagRestricted("measurement.upload.max_conversions_per_day", 500L);
    // 1000 equals the uploadMaxEventsPerBundle default.
    uploadMaxErrorEventsPerDay = factory.createFlagRestricted("measurement.upload.max_error_events_per_day", 1000L);
    uploadMaxEventsPerBundle = factory.createFlagRestricted("measurement.upload.max_events_per_bundle", 1000L);
    uploadMaxEventsPerDay = factory.createFlagRestricted("measurement.upload.max_events_per_day", 100000L);
    uploadMaxPublicEventsPerDay = factory.createFlagRestricted("measurement.upload.max_public_events_per_day", 50000L);
    // 2419200000 is 28 × 86400000, or 4 × 604800000. It exceeds Integer.MAX_VALUE (2147483647), so
    // the L suffix is required for this literal to compile at all.
    uploadMaxQueueTime = factory.createFlagRestricted("measurement.upload.max_queue_time", 2419200000L);
    // At 10, this is the smallest per-day limit among these defaults; the others are 500
    // conversions, 1000 error events, 50000 public events and 100000 events overall.
    uploadMaxRealtimeEventsPerDay = factory.createFlagRestricted("measurement.upload.max_realtime_events_per_day", 10L);
    uploadMaxSizeLimit = factory.createFlagRestricted("measurement.upload.max_batch_size", 65536L);
    uploadRetryCount = factory.createFlagRestricted("measurement.upload.retry_count", 6L);
    // 1800000 is half of uploadInterval's 3600000.
    uploadRetryTime = factory.createFlagRestricted("measurement.upload.retry_time", 1800000L);
    uploadUrl = factory.createFlagRestricted("measurement.upload.url", "https://app-measurement.com/a");
    // 3600000 is the same as the uploadInterval and serviceConfigCacheTimeMillis defaults.
    uploadWindowInterval = factory.createFlagRestricted("measurement.upload.window_interval", 3600000L);
  }

  @Override
  public long adIdCacheTimeMillis() {
    // Each long accessor unboxes the Long from get(), so a null from get() would throw
    // NullPointerException here. The value is read anew on every call.
    return adIdCacheTimeMillis.get();
  }

  @Override
  public long bundlesPerIteration() {
    return bundlesPerIteration.get();
  }

  @Override
  public long clientConfigCacheTimeMillis() {
    return clientConfigCacheTimeMillis.get();
  }

  @Override
  public String configUrlAuthority() {
    // String accessors return the flag's value as is, with no unboxing.
    return configUrlAuthority.get();
  }

  @Override
  public String configUrlScheme() {
    return configUrlScheme.get();
  }

  @Override
  public long debugUploadInterval() {
    return debugUploadInterval.get();
  }

  @Override
  public long maxCurrenciesTracked() {
    return maxCurrenciesTracked.get();
  }

  @Override
  public long maxEventsStored() {
    return maxEventsStored.get();
  }

  @Override
  public long maxExperimentIds() {
    return maxExperimentIds.get();
  }

  @Override
  public long maxFilterResultCount() {
    return maxFilterResultCount.get();
  }

  @Override
  public long minAlarmManagerInterval() {
    return minAlarmManagerInterval.get();
  }

  @Override
  public long minUploadDelayMillis() {
    return minUploadDelayMillis.get();
  }

  @Override
  public long monitoringSamplePeriodMillis() {
    return monitoringSamplePeriodMillis.get();
  }

  @Override
  public long realtimeUploadInterval() {
    return realtimeUploadInterval.get();
  }

  @Override
  public long refreshBlacklistedConfigInterval() {
    return refreshBlacklistedConfigInterval.get();
  }

  @Override
  public long serviceConfigCacheTimeMillis() {
    return serviceConfigCacheTimeMillis.get();
  }

  @Override
  public long serviceIdleDisconnectMillis() {
    return serviceIdleDisconnectMillis.get();
  }

  @Override
  public long staleDataDeletionInterval() {
    return staleDataDeletionInterval.get();
  }

  @Override
  public long ttlCachingAttributionData() {
    return ttlCachingAttributionData.get();
  }

  @Override
  public long ttlEphemeralAppInstanceId() {
    return ttlEphemeralAppInstanceId.get();
  }

  @Override
  public long uploadBackoffTime() {
    return uploadBackoffTime.get();
  }

  @Override
  public long uploadInitialDelayTime() {
    return uploadInitialDelayTime.get();
  }

  @Override
  public long uploadInterval() {
    return uploadInterval.get();
  }

  @Override
  public long uploadMaxBundleSizeLimit() {
    return uploadMaxBundleSizeLimit.get();
  }

  @Override
  public long uploadMaxBundlesLimit() {
    return uploadMaxBundlesLimit.get();
  }

  @Override
  public long uploadMaxConversionsPerDay() {
    return uploadMaxConversionsPerDay.get();
  }

  @Override
  public long uploadMaxErrorEventsPerDay() {
    return uploadMaxErrorEventsPerDay.get();
  }

  @Override
  public long uploadMaxEventsPerBundle() {
    return uploadMaxEventsPerBundle.get();
  }

  @Override
  public long uploadMaxEventsPerDay() {
    return uploadMaxEventsPerDay.get();
  }

  @Override
  public long uploadMaxPublicEventsPerDay() {
    return uploadMaxPublicEventsPerDay.get();
  }

  @Override
  public long uploadMaxQueueTime() {
    // Because the return type is long, the 2419200000 default fits without overflow; an int return
    // type could not hold it.
    return uploadMaxQueueTime.get();
  }

  @Override
  public long uploadMaxRealtimeEventsPerDay() {
    return uploadMaxRealtimeEventsPerDay.get();
  }

  @Override
  public long uploadMaxSizeLimit() {
    return uploadMaxSizeLimit.get();
  }

  @Override
  public long uploadRetryCount() {
    // The value is returned as a plain long, and this class checks no range, so a zero or negative
    // value from the flag passes through unchanged.
    return uploadRetryCount.get();
  }

  @Override
  public long uploadRetryTime() {
    return uploadRetryTime.get();
  }

  @Override
  public String uploadUrl() {
    return uploadUrl.get();
  }

  @Override
  public long uploadWindowInterval() {
    return uploadWindowInterval.get();
  }
}
