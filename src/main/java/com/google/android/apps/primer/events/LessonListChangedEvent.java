package com.google.android.apps.primer.events;

/**
 * Fired when the master list of lessons is updated (eg a new lesson or a modified lesson)
 */

public class LessonListChangedEvent extends PrimerEvent {
}
