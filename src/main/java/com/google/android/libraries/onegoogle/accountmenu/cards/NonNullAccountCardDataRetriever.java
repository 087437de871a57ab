package com.google.android.libraries.onegoogle.accountmenu.cards;

/** Retriever of card data for the given non-null {@code account}. */
public interface NonNullAccountCardDataRetriever {

  /**
   * Callers pass a non-null account. The shape of the result is up to each implementation.
   */
  Object get(Object account);
}
