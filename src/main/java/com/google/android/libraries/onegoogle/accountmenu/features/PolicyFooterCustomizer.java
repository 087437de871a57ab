package com.google.android.libraries.onegoogle.accountmenu.features;

import android.view.View.OnClickListener;

import com.google.common.base.Optional;

/**
 * A customizer for the click-listeners that appear in the policy footer. The default implementation
 * provides no listeners. Clients may customize with their own listeners.
 */
public class PolicyFooterCustomizer {

  /** Returns the click listener for Privacy policy. */
  public Optional<OnClickListener> getPrivacyPolicyClickListener() {
    // Every getter here returns absent, so the default footer has no listeners. Subclasses
    // override any getter to supply one.
    return Optional.absent();
  }

  /** Returns the click listener for Terms of service. */
  public Optional<OnClickListener> getTermsOfServiceClickListener() {
    return Optional.absent();
  }

  /** Returns the string resource-id for the custom click-listener, if present. */
  public Optional<Integer> getCustomItemLabelStringId() {
    // The custom item's label and listener are overridden separately. This base returns absent for
    // both.
    return Optional.absent();
  }

  /** Returns the click listener for the custom click-listener, if present. */
  public Optional<OnClickListener> getCustomItemClickListener() {
    return Optional.absent();
  }
}
