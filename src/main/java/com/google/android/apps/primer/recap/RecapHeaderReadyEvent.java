/*
 * Bus event carrying the OverlayHeader whose expanded height was just measured and applied.
 */
package com.google.android.apps.primer.recap;

import com.google.android.apps.primer.events.PrimerEvent;

public class RecapHeaderReadyEvent extends PrimerEvent {

    public OverlayHeader header;

    public RecapHeaderReadyEvent(OverlayHeader header) {
        this.header = header;
    }
}
