/*
 * Exposes one boolean feature flag through a static accessor that goes through the shared INSTANCE
 * to a ClickIdentifierControlClientFlags object and asks it for the flag's value on every call.
 * The default constructor supplies a ClickIdentifierControlClientFlagsImpl, and the other
 * constructor accepts any supplier.
 */
package googledata.experiments.mobile.gmscore.measurement.features;

import com.google.common.base.Supplier;
import com.google.common.base.Suppliers;

public final class ClickIdentifierControlClient implements Supplier<ClickIdentifierControlClientFlags> {
  private static ClickIdentifierControlClient INSTANCE = new ClickIdentifierControlClient();
  private final Supplier<ClickIdentifierControlClientFlags> supplier;

  public ClickIdentifierControlClient() {
    this(Suppliers.ofInstance(new ClickIdentifierControlClientFlagsImpl()));
  }

  public static boolean enableClickIdentifierControlClient() {
    return INSTANCE.get().enableClickIdentifierControlClient();
  }

  @Override
  public ClickIdentifierControlClientFlags get() {
    return supplier.get();
  }

  public ClickIdentifierControlClient(Supplier<ClickIdentifierControlClientFlags> supplier) {
    // Memoize runs the given supplier only on the first get() and returns the same object after
    // that.
    this.supplier = Suppliers.memoize(supplier);
  }
}
