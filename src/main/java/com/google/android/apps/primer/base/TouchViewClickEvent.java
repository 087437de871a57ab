/*
 * Event that carries an x and y position in package-private fields.
 */
package com.google.android.apps.primer.base;

import com.google.android.apps.primer.events.PrimerEvent;

public class TouchViewClickEvent extends PrimerEvent {
    float x;
    float y;

    public TouchViewClickEvent(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
