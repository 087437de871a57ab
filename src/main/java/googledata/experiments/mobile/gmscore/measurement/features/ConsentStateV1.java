/*
 * Exposes one long flag, serviceConsentMinVersion, through a static accessor that goes through the
 * shared INSTANCE to a ConsentStateV1Flags object. By default that object is a
 * ConsentStateV1FlagsImpl.
 */
package googledata.experiments.mobile.gmscore.measurement.features;

import com.google.common.base.Supplier;
import com.google.common.base.Suppliers;

public final class ConsentStateV1 implements Supplier<ConsentStateV1Flags> {
  private static ConsentStateV1 INSTANCE = new ConsentStateV1();
  private final Supplier<ConsentStateV1Flags> supplier;

  public ConsentStateV1() {
    this(Suppliers.ofInstance(new ConsentStateV1FlagsImpl()));
  }

  public static long serviceConsentMinVersion() {
    return INSTANCE.get().serviceConsentMinVersion();
  }

  @Override
  public ConsentStateV1Flags get() {
    return supplier.get();
  }

  public ConsentStateV1(Supplier<ConsentStateV1Flags> supplier) {
    // Memoize calls the supplier only on the first get() and reuses its result after that.
    this.supplier = Suppliers.memoize(supplier);
  }
}
