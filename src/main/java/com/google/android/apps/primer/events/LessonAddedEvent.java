/*
 * Event subclass carrying one public, mutable string id, set by its constructor.
 */
package com.google.android.apps.primer.events;

public class LessonAddedEvent  extends PrimerEvent {

    public String id;

    public LessonAddedEvent(String id) {
        this.id = id;
    }

}
