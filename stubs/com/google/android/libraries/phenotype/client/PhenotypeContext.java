// Stand-in for the Phenotype (server-side flags) client's context. The app's component answers
// that it has none, so only the type and the application's accessor are needed.
package com.google.android.libraries.phenotype.client;

import com.google.common.base.Optional;

public final class PhenotypeContext {
  private PhenotypeContext() {}

  /** Implemented by an application (here: its component) that may offer a Phenotype context. */
  public interface PhenotypeApplication {
    Optional<PhenotypeContext> getPhenotypeContext();
  }
}
