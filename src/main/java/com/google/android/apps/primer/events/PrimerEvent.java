/*
 * Base event type with one public untyped data field, optionally filled by the constructor.
 */
package com.google.android.apps.primer.events;

public class PrimerEvent {
    public PrimerEvent() {
    }

    public PrimerEvent(Object data) {
        this.data = data;
    }

    public Object data;
}
