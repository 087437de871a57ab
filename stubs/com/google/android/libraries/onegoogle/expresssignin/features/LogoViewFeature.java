// Stand-in for the express sign-in feature that shows a logo above the account.
package com.google.android.libraries.onegoogle.expresssignin.features;

import android.content.Context;
import android.view.View;

/** A logo shown in the sheet's header. */
public final class LogoViewFeature {

  /** Makes the logo's view. */
  public interface LogoViewInflater {
    View inflateCustomLogoView(Context context);
  }

  private final LogoViewInflater logoViewInflater;

  public LogoViewFeature(LogoViewInflater logoViewInflater) {
    this.logoViewInflater = logoViewInflater;
  }

  public LogoViewInflater logoViewInflater() {
    return logoViewInflater;
  }
}
