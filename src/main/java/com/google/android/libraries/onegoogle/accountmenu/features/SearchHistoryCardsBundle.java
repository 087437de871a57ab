package com.google.android.libraries.onegoogle.accountmenu.features;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;

import com.google.android.libraries.onegoogle.accountmenu.cards.CardRetrieverWrapper;
import com.google.common.collect.ImmutableList;

/** A set of cards related to search history status. */
public abstract class SearchHistoryCardsBundle {

  /**
   * Only subclasses can be created. Each subclass decides which cards getCards returns.
   */
  protected SearchHistoryCardsBundle() {}

  /**
   * Creates and returns an immutable list of search history status related cards. Clients may
   * customize this feature for their own cards.
   */
  public abstract ImmutableList<CardRetrieverWrapper> getCards(
      Context context, LifecycleOwner lifecycleOwner);
}
