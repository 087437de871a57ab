package com.google.android.libraries.onegoogle.accountmenu.features;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

import com.google.common.base.Optional;

/**
 * The customized variables for clients wanting to put a "use without an account" (a.k.a.
 * "unauthenticated") action in the account menu.
 */
public interface UseWithoutAnAccountActionFeature {

  /** Returns a checker, only if the unauthenticated feature is actually available. */
  Optional availabilityChecker();

  /** The drawable resource for the action's icon. */
  @DrawableRes
  int getIconResource();

  /** The label to put to the action. */
  @StringRes
  int getLabelResource();

  /** If true, the action gets shown in the unicorn flow. */
  boolean showForUnicorn();
}
