/*
 * Event object carrying the id of a lesson that is ready.
 */
package com.google.android.apps.primer.events;

public class LessonReadyEvent extends PrimerEvent {

    public String id;

    public LessonReadyEvent(String pId) {
        id = pId;
    }
}
