// Stand-in for the factory of express sign-in logos: the Google logo.
package com.google.android.libraries.onegoogle.expresssignin.features;

import android.widget.ImageView;
import com.google.android.libraries.onegoogle.accountmenu.styles.R$drawable;

/** Ready-made logo features. */
public final class LogoViewFeatureFactory {
  private LogoViewFeatureFactory() {}

  public static LogoViewFeature createGoogleLogo() {
    return new LogoViewFeature(
        context -> {
          ImageView logo = new ImageView(context);
          logo.setImageResource(R$drawable.googlelogo_standard_color_74x24_vd);
          logo.setContentDescription("Google");
          return logo;
        });
  }
}
