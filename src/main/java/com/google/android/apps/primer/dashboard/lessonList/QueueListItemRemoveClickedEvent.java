/*
 * Bus event carrying the queued list row whose remove button was tapped.
 */
package com.google.android.apps.primer.dashboard.lessonList;

import android.view.View;

import com.google.android.apps.primer.events.PrimerEvent;

public class QueueListItemRemoveClickedEvent extends PrimerEvent {
    public View item;
    public QueueListItemRemoveClickedEvent(View item) {
        this.item = item;
    }
}
