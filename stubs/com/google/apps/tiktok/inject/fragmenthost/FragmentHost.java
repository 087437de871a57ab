// Stand-in for tiktok's FragmentHost: what an activity (or another host) lends to the account
// components built for it: its lifecycle, view-model store and saved state.
package com.google.apps.tiktok.inject.fragmenthost;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ViewModelStore;
import androidx.savedstate.SavedStateRegistry;

public interface FragmentHost {
  SavedStateRegistry getSavedStateRegistry();

  Lifecycle getLifecycle();

  ViewModelStore getViewModelStore();
}
