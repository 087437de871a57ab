/*
 * PrimerEvent subclass holding one IxMultipleChoiceCard in a public field, given when it is
 * constructed.
 */
package com.google.android.apps.primer.ix.questionnaire;

import com.google.android.apps.primer.events.PrimerEvent;

public class IxChoiceCardClickEvent extends PrimerEvent {

    public IxMultipleChoiceCard card;

    public IxChoiceCardClickEvent(IxMultipleChoiceCard c) {
        card = c;
    }

}
