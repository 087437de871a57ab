// Stand-in for the express sign-in feature that lets the user go on without an account.
package com.google.android.libraries.onegoogle.expresssignin.features;

import android.content.Context;
import com.google.common.collect.ImmutableList;

/** A button that continues without an account. */
public interface SignInWithoutAccountFeature {
  /** Texts for the button, longest first; the first that fits is shown. */
  ImmutableList<String> getSignInWithoutAccountPossibleStringList(Context context);
}
