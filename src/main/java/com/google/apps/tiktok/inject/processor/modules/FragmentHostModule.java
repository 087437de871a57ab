package com.google.apps.tiktok.inject.processor.modules;

import androidx.fragment.app.FragmentActivity;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ViewModelStore;
import androidx.savedstate.SavedStateRegistry;

import com.google.apps.tiktok.inject.fragmenthost.FragmentHost;
import com.google.common.base.Optional;
import com.google.common.base.Preconditions;

/** Module with logic for providing a {@link FragmentHost} directly. **/
public final class FragmentHostModule {

  /**
   * Return the given FragmentHost if no Activity is present; otherwise return
   * a new FragmentHost implementation that queries the supplied Activity.
   */
  static FragmentHost provideFragmentHost(
      Optional activityOptional, FragmentHost applicationHost) {
    // When an activity is present, applicationHost is ignored and may be null.
    if (activityOptional.isPresent()) {
      return new FragmentHost() {
        @Override
        public SavedStateRegistry getSavedStateRegistry() {
          // The cast happens on each call, so a non-FragmentActivity fails here with
          // ClassCastException rather than when the host is built.
          return ((FragmentActivity) activityOptional.get()).getSavedStateRegistry();
        }

        @Override
        public Lifecycle getLifecycle() {
          return ((FragmentActivity) activityOptional.get()).getLifecycle();
        }

        @Override
        public ViewModelStore getViewModelStore() {
          return ((FragmentActivity) activityOptional.get()).getViewModelStore();
        }
      };
    } else {
      // A null applicationHost throws only when no activity is present.
      return Preconditions.checkNotNull(applicationHost);
    }
  }
}
