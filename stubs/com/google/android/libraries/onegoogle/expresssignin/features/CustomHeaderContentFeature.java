// Stand-in for the express sign-in feature that puts a title and subtitle in the header.
package com.google.android.libraries.onegoogle.expresssignin.features;

import android.graphics.Typeface;
import com.google.common.base.Optional;

/** A custom header. */
public interface CustomHeaderContentFeature {
  String getTitle();

  Optional<Typeface> getTitleTypeface();

  Optional<String> getSubtitle();

  Optional<Typeface> getSubtitleTypeface();
}
