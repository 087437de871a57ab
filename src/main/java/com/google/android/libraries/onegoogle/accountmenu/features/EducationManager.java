package com.google.android.libraries.onegoogle.accountmenu.features;

import androidx.fragment.app.FragmentManager;
import android.view.View;

import androidx.lifecycle.LifecycleOwner;

import com.google.android.libraries.onegoogle.tooltip.AnchorViewProvider;

/** Abstract class to manage teaching bubbles used by the account menu. */
public abstract class EducationManager {

  /**
   * Shared do-nothing instance for callers with no education to show. Both methods ignore their
   * arguments and never show a bubble.
   */
  public static final EducationManager NOOP_MANAGER =
      new EducationManager() {
        @Override
        public void showHighlight(LifecycleOwner androidLifeCycleOwner, View highlightView, int id) {}

        @Override
        public void showEducationIfAuto(
            LifecycleOwner androidLifeCycleOwner,
            FragmentManager fragmentManager,
            AnchorViewProvider anchorViewProvider) {}
      };

  /** Show a proper education bubble if the education should be shown automatically. */
  public abstract void showEducationIfAuto(
      LifecycleOwner androidLifeCycleOwner,
      FragmentManager fragmentManager,
      AnchorViewProvider anchorViewProvider);

  /** Show a highlight bubble for a given view with the given id. */
  public abstract void showHighlight(
      LifecycleOwner androidLifeCycleOwner, View highlightView, int id);
}
