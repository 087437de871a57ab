/*
 * Exposes one boolean feature flag through a static accessor that goes through the shared INSTANCE
 * to a ClickIdentifierControlServiceFlags object and asks it for the flag's value on every call.
 * The default constructor supplies a ClickIdentifierControlServiceFlagsImpl, and the other
 * constructor accepts any supplier.
 */
package googledata.experiments.mobile.gmscore.measurement.features;

import com.google.common.base.Supplier;
import com.google.common.base.Suppliers;

public final class ClickIdentifierControlService implements Supplier<ClickIdentifierControlServiceFlags> {
  private static ClickIdentifierControlService INSTANCE = new ClickIdentifierControlService();
  private final Supplier<ClickIdentifierControlServiceFlags> supplier;

  public ClickIdentifierControlService() {
    this(Suppliers.ofInstance(new ClickIdentifierControlServiceFlagsImpl()));
  }

  public static boolean enableClickIdentifierControlService() {
    return INSTANCE.get().enableClickIdentifierControlService();
  }

  @Override
  public ClickIdentifierControlServiceFlags get() {
    return supplier.get();
  }

  public ClickIdentifierControlService(Supplier<ClickIdentifierControlServiceFlags> supplier) {
    // Memoize runs the given supplier only on the first get() and returns the same object after
    // that.
    this.supplier = Suppliers.memoize(supplier);
  }
}
