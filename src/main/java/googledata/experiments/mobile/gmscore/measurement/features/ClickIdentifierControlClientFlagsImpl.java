/*
 * Declares one restricted boolean flag with default false on a factory bound to the measurement
 * content-provider URI, and implements ClickIdentifierControlClientFlags by returning that flag's
 * current value.
 */
package googledata.experiments.mobile.gmscore.measurement.features;

import com.google.android.libraries.phenotype.client.PhenotypeConstants;
import com.google.android.libraries.phenotype.client.PhenotypeFlag;

public final class ClickIdentifierControlClientFlagsImpl implements ClickIdentifierControlClientFlags {
  public static final PhenotypeFlag<Boolean> enableClickIdentifierControlClient =
      new PhenotypeFlag.Factory(
              PhenotypeConstants.getContentProviderUri("com.google.android.gms.measurement"))
          .disableBypassPhenotypeForDebug()
          .createFlagRestricted("measurement.client.click_identifier_control.dev", false);

  @Override
  public boolean enableClickIdentifierControlClient() {
    // The value is read from the flag on each call, and this class keeps no copy of it.
    return enableClickIdentifierControlClient.get();
  }
}
