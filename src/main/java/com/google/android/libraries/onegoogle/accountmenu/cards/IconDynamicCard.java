package com.google.android.libraries.onegoogle.accountmenu.cards;

import androidx.lifecycle.MutableLiveData;

import com.google.android.libraries.onegoogle.common.LiveDataHelper;

/** Base class for dynamic cards with an icon. */
public abstract class IconDynamicCard extends DynamicCard {

  /**
   * Bound view holders observe this directly, so each new icon is redrawn.
   */
  final MutableLiveData<TintAwareIcon> cardIconData;

  IconDynamicCard(TintAwareIcon initialIcon, int editToken) {
    super(editToken);
    // Starts with initialIcon, so the first observer receives it on binding.
    this.cardIconData = new MutableLiveData<>(initialIcon);
  }

  /** Sets the icon of the card. May be called from any thread. */
  public final void setCardIcon(TintAwareIcon icon) {
    LiveDataHelper.setOrPostValue(cardIconData, icon);
  }
}
