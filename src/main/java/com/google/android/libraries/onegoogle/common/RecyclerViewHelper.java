package com.google.android.libraries.onegoogle.common;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

import androidx.core.view.ViewCompat;

/** Helper class to perform top level recycler view actions */
public final class RecyclerViewHelper {

  /** Sets a RecyclerViews adapter during attach and removes during detach */
  public static void setAdapterOnAttach(RecyclerView recyclerView, RecyclerView.Adapter<?> rv) {
    View.OnAttachStateChangeListener listener =
        new View.OnAttachStateChangeListener() {
          @Override
          public void onViewAttachedToWindow(View v) {
            recyclerView.setAdapter(rv);
          }

          @Override
          public void onViewDetachedFromWindow(View v) {
            // The adapter is released while detached and set again on the next attach.
            recyclerView.setAdapter(null);
          }
        };
    // An already-attached view gets no attach callback, so the adapter is set immediately.
    if (ViewCompat.isAttachedToWindow(recyclerView)) {
      listener.onViewAttachedToWindow(recyclerView);
    }
    recyclerView.addOnAttachStateChangeListener(listener);
  }
}
