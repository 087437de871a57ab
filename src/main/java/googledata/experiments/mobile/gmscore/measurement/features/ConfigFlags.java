/*
 * Gives static, typed access to the measurement configuration values declared by ConfigFlagsFlags.
 * Each static accessor goes through the shared INSTANCE, whose memoized supplier yields one
 * ConfigFlagsFlags object, and asks that object for the current value. Class initialization
 * constructs INSTANCE, and its default constructor creates ConfigFlagsFlagsImpl, which runs that
 * class's static block and builds every flag. A second constructor takes any supplier of
 * ConfigFlagsFlags, but the static accessors use only INSTANCE.
 */
package googledata.experiments.mobile.gmscore.measurement.features;

import com.google.common.base.Supplier;
import com.google.common.base.Suppliers;

public final class ConfigFlags implements Supplier<ConfigFlagsFlags> {
  /**
   * This object is created during class initialization with the default constructor, and every
   * static accessor below reads through it, so they all see the same ConfigFlagsFlags object.
   */
  private static ConfigFlags INSTANCE = new ConfigFlags();
  private final Supplier<ConfigFlagsFlags> supplier;

  public ConfigFlags() {
    // The impl is built here, eagerly, not on the first get(); ofInstance then hands back that
    // same object each time.
    this(Suppliers.ofInstance(new ConfigFlagsFlagsImpl()));
  }

  public static long adIdCacheTimeMillis() {
    // Example of the shared pattern: INSTANCE.get() returns the memoized ConfigFlagsFlagsImpl,
    // whose adIdCacheTimeMillis() reads its flag and gives 10000 when the flag holds its default.
    return INSTANCE.get().adIdCacheTimeMillis();
  }

  public static long bundlesPerIteration() {
    return INSTANCE.get().bundlesPerIteration();
  }

  public static long clientConfigCacheTimeMillis() {
    return INSTANCE.get().clientConfigCacheTimeMillis();
  }

  public static String configUrlAuthority() {
    // This is one of three String-valued accessors, along with configUrlScheme and uploadUrl; the
    // rest return long.
    return INSTANCE.get().configUrlAuthority();
  }

  public static String configUrlScheme() {
    return INSTANCE.get().configUrlScheme();
  }

  public static long debugUploadInterval() {
    return INSTANCE.get().debugUploadInterval();
  }

  public static long maxCurrenciesTracked() {
    return INSTANCE.get().maxCurrenciesTracked();
  }

  public static long maxEventsStored() {
    return INSTANCE.get().maxEventsStored();
  }

  public static long maxExperimentIds() {
    return INSTANCE.get().maxExperimentIds();
  }

  public static long maxFilterResultCount() {
    return INSTANCE.get().maxFilterResultCount();
  }

  public static long minAlarmManagerInterval() {
    return INSTANCE.get().minAlarmManagerInterval();
  }

  public static long minUploadDelayMillis() {
    return INSTANCE.get().minUploadDelayMillis();
  }

  public static long monitoringSamplePeriodMillis() {
    return INSTANCE.get().monitoringSamplePeriodMillis();
  }

  public static long realtimeUploadInterval() {
    return INSTANCE.get().realtimeUploadInterval();
  }

  public static long refreshBlacklistedConfigInterval() {
    return INSTANCE.get().refreshBlacklistedConfigInterval();
  }

  public static long serviceConfigCacheTimeMillis() {
    return INSTANCE.get().serviceConfigCacheTimeMillis();
  }

  public static long serviceIdleDisconnectMillis() {
    return INSTANCE.get().serviceIdleDisconnectMillis();
  }

  public static long staleDataDeletionInterval() {
    return INSTANCE.get().staleDataDeletionInterval();
  }

  public static long ttlCachingAttributionData() {
    return INSTANCE.get().ttlCachingAttributionData();
  }

  public static long ttlEphemeralAppInstanceId() {
    return INSTANCE.get().ttlEphemeralAppInstanceId();
  }

  public static long uploadBackoffTime() {
    return INSTANCE.get().uploadBackoffTime();
  }

  public static long uploadInitialDelayTime() {
    return INSTANCE.get().uploadInitialDelayTime();
  }

  public static long uploadInterval() {
    return INSTANCE.get().uploadInterval();
  }

  public static long uploadMaxBundleSizeLimit() {
    return INSTANCE.get().uploadMaxBundleSizeLimit();
  }

  public static long uploadMaxBundlesLimit() {
    return INSTANCE.get().uploadMaxBundlesLimit();
  }

  public static long uploadMaxConversionsPerDay() {
    return INSTANCE.get().uploadMaxConversionsPerDay();
  }

  public static long uploadMaxErrorEventsPerDay() {
    return INSTANCE.get().uploadMaxErrorEventsPerDay();
  }

  public static long uploadMaxEventsPerBundle() {
    return INSTANCE.get().uploadMaxEventsPerBundle();
  }

  public static long uploadMaxEventsPerDay() {
    return INSTANCE.get().uploadMaxEventsPerDay();
  }

  public static long uploadMaxPublicEventsPerDay() {
    return INSTANCE.get().uploadMaxPublicEventsPerDay();
  }

  public static long uploadMaxQueueTime() {
    return INSTANCE.get().uploadMaxQueueTime();
  }

  public static long uploadMaxRealtimeEventsPerDay() {
    return INSTANCE.get().uploadMaxRealtimeEventsPerDay();
  }

  public static long uploadMaxSizeLimit() {
    return INSTANCE.get().uploadMaxSizeLimit();
  }

  public static long uploadRetryCount() {
    return INSTANCE.get().uploadRetryCount();
  }

  public static long uploadRetryTime() {
    return INSTANCE.get().uploadRetryTime();
  }

  public static String uploadUrl() {
    return INSTANCE.get().uploadUrl();
  }

  public static long uploadWindowInterval() {
    return INSTANCE.get().uploadWindowInterval();
  }

  @Override
  public ConfigFlagsFlags get() {
    // Delegates to the memoized supplier, so repeated calls return the same ConfigFlagsFlags
    // object.
    return supplier.get();
  }

  public ConfigFlags(Supplier<ConfigFlagsFlags> supplier) {
    // Because of the memoize wrapper, the passed supplier is first asked only when get() is first
    // called, and the object it returned is reused after that.
    this.supplier = Suppliers.memoize(supplier);
  }
}
