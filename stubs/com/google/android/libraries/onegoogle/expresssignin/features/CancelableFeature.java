// Stand-in for the express sign-in feature that adds a cancel button.
package com.google.android.libraries.onegoogle.expresssignin.features;

import com.google.common.collect.ImmutableList;

/** A cancel button under the continue button. */
public interface CancelableFeature {
  /** Texts for the button, longest first; the first that fits is shown. */
  ImmutableList<String> possibleCancelStringList();

  /** Run when the user cancels, or null. */
  Runnable onCancel();
}
