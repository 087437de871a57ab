/*
 * Classifies a card model by its concrete class into an enum whose ordinal serves as the integer
 * view type, then turns that integer back into the matching view holder. getCardViewType with
 * type() gives the integer, and createCardViewHolder with fromIntType decodes it, so both sides
 * rely on the same constant order.
 */
package com.google.android.libraries.onegoogle.accountmenu.cards;

import android.content.Context;
import android.view.ViewGroup;

import com.google.android.libraries.onegoogle.logger.ve.OneGoogleVisualElements;

/**
 * Runtime utility methods related to the management of {@link DynamicCard}s
 */
class DynamicCardViewHolderFactory {

  static enum CardViewType {
    TEXTUAL,
    PROGRESS,
    ACTION,
    CUSTOM;

    static CardViewType fromIntType(int intType) {
      // Indexes values() by ordinal, e.g. 1 gives PROGRESS; an out-of-range int throws
      // ArrayIndexOutOfBoundsException, and reordering the constants changes every int.
      return CardViewType.values()[intType];
    }

    int type() {
      return this.ordinal();
    }
  }

  static CardViewType getCardViewType(DynamicCard dynamicCard) {
    // The first matching check wins, so a card that is an instance of more than one listed type
    // gets the earlier one.
    if (dynamicCard instanceof CustomIconCard) {
      return CardViewType.CUSTOM;
    } else if (dynamicCard instanceof StorageCardViewBridge
        || dynamicCard instanceof ProgressCardImpl) {
      return CardViewType.PROGRESS;
    } else if (dynamicCard instanceof ActionCard) {
      return CardViewType.ACTION;
    } else if (dynamicCard instanceof TextualCard) {
      return CardViewType.TEXTUAL;
    }
    // Thrown for any card that is none of the listed types.
    throw new IllegalArgumentException("Unsupported card type");
  }

  /** Creates a new instance of {@link DynamicCardViewHolder}. */
  static DynamicCardViewHolder createCardViewHolder(
      ViewGroup cardViewListParent,
      int cardType,
      Context context,
      OneGoogleVisualElements visualElements) {
    CardViewType cardViewType = CardViewType.fromIntType(cardType);
    switch (cardViewType) {
      case PROGRESS:
        return new ProgressCardViewHolder(cardViewListParent, context, visualElements);
      case CUSTOM:
        return new CustomIconCardViewHolder(cardViewListParent, context, visualElements);
      // TEXTUAL and ACTION share one holder class.
      case TEXTUAL:
      case ACTION:
        return new TextualCardViewHolder(cardViewListParent, context, visualElements);
      default:
        // Reached only by a constant that has no case above.
        throw new IllegalArgumentException("Unsupported card type");
    }
  }
}
