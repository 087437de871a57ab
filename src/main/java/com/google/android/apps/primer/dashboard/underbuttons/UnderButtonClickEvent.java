package com.google.android.apps.primer.dashboard.underbuttons;

import com.google.android.apps.primer.events.PrimerEvent;

/**
 * Posted when an under button is clicked.
 */
public class UnderButtonClickEvent extends PrimerEvent {

    /**
     * The list type of the clicked button.
     */
    public UnderButton.ListType type;

    /**
     * @param type the list type of the clicked button
     */
    public UnderButtonClickEvent(UnderButton.ListType type) {
        this.type = type;
    }
}
