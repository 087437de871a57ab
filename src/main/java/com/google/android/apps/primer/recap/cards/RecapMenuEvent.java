/*
 * Bus event holding a menu choice code. RecapOverlay posts 0 for cancel, 1 share, 2 view and 3
 * remove.
 */
package com.google.android.apps.primer.recap.cards;

public class RecapMenuEvent {

    public int type;// type = 0; cancel

    public RecapMenuEvent(int type) {
        this.type = type;
    }
}
