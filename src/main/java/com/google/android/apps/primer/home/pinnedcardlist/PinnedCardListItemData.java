/*
 * Serializable payload for one pinned card row, holding its card type, text and top-of-stack flag;
 * PinnedCardListCache stores it.
 */
package com.google.android.apps.primer.home.pinnedcardlist;

import java.io.Serializable;

public class PinnedCardListItemData implements Serializable {
    public static final String CARD_TYPE_NORMAL_TOP = "normal_top";

    private static final long serialVersionUID = 1;

    public String cardType;
    public String text;
    public boolean isTopNormalCard;

    public PinnedCardListItemData(String cardType, String text, boolean isTopNormalCard) {
        // A top-of-stack "normal" card is stored as "normal_top"; any other type is kept as given.
        // When the flag is true, cardType must be non-null.
        if (isTopNormalCard && cardType.equals("normal")) {
            this.cardType = CARD_TYPE_NORMAL_TOP;
        } else {
            this.cardType = cardType;
        }
        this.text = text;
        this.isTopNormalCard = isTopNormalCard;
    }
}
