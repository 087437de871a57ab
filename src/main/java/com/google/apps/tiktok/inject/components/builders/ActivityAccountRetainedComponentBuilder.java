package com.google.apps.tiktok.inject.components.builders;

import androidx.lifecycle.SavedStateHandle;
import com.google.apps.tiktok.inject.components.ActivityAccountRetainedComponent;

/**
 * Builds a retained account component around the activity's saved state.
 */
public interface ActivityAccountRetainedComponentBuilder {
  ActivityAccountRetainedComponentBuilder savedStateHandle(SavedStateHandle handle);

  ActivityAccountRetainedComponent build();
}
