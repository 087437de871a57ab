/*
 * Event that only carries one IxMultipleChoiceCard, stored in a public field by its constructor.
 */
package com.google.android.apps.primer.ix.questionnaire;

import com.google.android.apps.primer.events.PrimerEvent;

public class IxChoiceCardAnimCompleteEvent extends PrimerEvent {

    public IxMultipleChoiceCard card;

    public IxChoiceCardAnimCompleteEvent(IxMultipleChoiceCard c) {
        card = c;
    }

}
