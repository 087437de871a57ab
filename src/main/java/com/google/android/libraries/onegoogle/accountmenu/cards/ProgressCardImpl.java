package com.google.android.libraries.onegoogle.accountmenu.cards;

/**
 * Concrete implementation of {@link ProgressCard}.
 *
 * @see ProgressCardViewHolder
 */
public final class ProgressCardImpl extends ProgressCard {
  protected ProgressCardImpl() {
    // Created with null initial data. All progress values start absent.
    super(null);
  }
}
