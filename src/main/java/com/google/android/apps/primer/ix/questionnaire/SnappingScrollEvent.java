/*
 * Carries a page-step direction on the global bus, NEXT as 1 and PREVIOUS as -1.
 */
package com.google.android.apps.primer.ix.questionnaire;

import com.google.android.apps.primer.events.PrimerEvent;

public class SnappingScrollEvent extends PrimerEvent {
    public static final int NEXT = 1;
    public static final int PREVIOUS = -1;

    public int type;

    public SnappingScrollEvent(int type) {
        this.type = type;
    }
}
