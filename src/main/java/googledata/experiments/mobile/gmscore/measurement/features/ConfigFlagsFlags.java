/*
 * Lists the measurement configuration values as read-only accessors: counts, limits and intervals
 * as long, and the config URL scheme, the config URL authority and the upload URL as String.
 * ConfigFlags returns an implementation of it from get() and routes its static accessors through
 * it. ConfigFlagsFlagsImpl answers each method from one flag.
 */
package googledata.experiments.mobile.gmscore.measurement.features;

public interface ConfigFlagsFlags {
  long adIdCacheTimeMillis();

  long bundlesPerIteration();

  long clientConfigCacheTimeMillis();

  String configUrlAuthority();

  String configUrlScheme();

  long debugUploadInterval();

  long maxCurrenciesTracked();

  long maxEventsStored();

  long maxExperimentIds();

  long maxFilterResultCount();

  long minAlarmManagerInterval();

  long minUploadDelayMillis();

  long monitoringSamplePeriodMillis();

  long realtimeUploadInterval();

  long refreshBlacklistedConfigInterval();

  long serviceConfigCacheTimeMillis();

  long serviceIdleDisconnectMillis();

  long staleDataDeletionInterval();

  long ttlCachingAttributionData();

  long ttlEphemeralAppInstanceId();

  long uploadBackoffTime();

  long uploadInitialDelayTime();

  long uploadInterval();

  long uploadMaxBundleSizeLimit();

  long uploadMaxBundlesLimit();

  long uploadMaxConversionsPerDay();

  long uploadMaxErrorEventsPerDay();

  long uploadMaxEventsPerBundle();

  long uploadMaxEventsPerDay();

  long uploadMaxPublicEventsPerDay();

  long uploadMaxQueueTime();

  long uploadMaxRealtimeEventsPerDay();

  long uploadMaxSizeLimit();

  long uploadRetryCount();

  long uploadRetryTime();

  /**
   * This value is separate from configUrlScheme and configUrlAuthority, and nothing here builds it
   * from them.
   */
  String uploadUrl();

  long uploadWindowInterval();
}
