package com.google.android.libraries.onegoogle.accountmenu.cards;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

/** A card that can be marked as minimized, and observed for changes */
public interface MinimizableCard {

  /** Registers observer for whether this card is minimized if the state is applicable */
  void observeIsMinimized(LifecycleOwner lifecycleOwner, Observer<Boolean> observer);

  /** Removes all previous observers. */
  void removeObservers(LifecycleOwner lifecycleOwner);
}
