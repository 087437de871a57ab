// Stand-in for the express sign-in feature that shows a disclaimer under the buttons.
package com.google.android.libraries.onegoogle.expresssignin.features;

/** A disclaimer text, possibly a legal one. */
public interface DisclaimerFeature {
  boolean isLegalDisclaimer();

  CharSequence getDisclaimerText();

  CharSequence getContentDescription();
}
