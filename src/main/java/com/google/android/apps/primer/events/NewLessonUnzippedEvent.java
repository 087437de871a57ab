/*
 * Event naming the lesson whose archive was unzipped, by a final id.
 */
package com.google.android.apps.primer.events;

public class NewLessonUnzippedEvent extends PrimerEvent {
    public final String id;

    public NewLessonUnzippedEvent(String id) {
        this.id = id;
    }
}
