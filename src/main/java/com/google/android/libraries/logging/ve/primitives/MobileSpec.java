/*
 * Builds the side channel that marks a visual element's snapshot with a named, isolated mobile
 * spec.
 */
package com.google.android.libraries.logging.ve.primitives;

import com.google.android.libraries.logging.ve.ClientVisualElement;
import com.google.common.base.Preconditions;

public final class MobileSpec {
  public static ClientVisualElement.SideChannel withIsolation(String name) {
    Preconditions.checkNotNull(name);
    // Blank names are rejected: null throws NullPointerException and empty throws
    // IllegalArgumentException.
    Preconditions.checkArgument(!name.isEmpty());
    return ClientVisualElement.SideChannel.of(MobileSpecSideChannelWrapper.mobileSpec, MobileSpecSideChannel.newBuilder().setName(name).setIsolated(true).build());
  }
}
