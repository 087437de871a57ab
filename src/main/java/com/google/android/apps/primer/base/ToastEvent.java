/*
 * Bus event that carries the text for a toast message.
 */
package com.google.android.apps.primer.base;

import com.google.android.apps.primer.events.PrimerEvent;

public class ToastEvent extends PrimerEvent {
    public String text;

    public ToastEvent(String text) {
        this.text = text;
    }
}
