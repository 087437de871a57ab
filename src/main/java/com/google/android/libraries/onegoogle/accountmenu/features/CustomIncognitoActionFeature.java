package com.google.android.libraries.onegoogle.accountmenu.features;

import com.google.android.libraries.onegoogle.accountmenu.cards.CardRetrieverWrapper;
import com.google.android.libraries.onegoogle.accountmenu.cards.TextualCard;

/**
 * A feature that allows clients to provide a custom action to display in the incognito section.
 */
public final class CustomIncognitoActionFeature {
  public CardRetrieverWrapper createAction(TextualCard.CardGroupingType cardGroupingType) {
    throw null;
  }
}
