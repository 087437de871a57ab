/*
 * Event with no data, signalling that the set of lessons changed.
 */
package com.google.android.apps.primer.events;

public class LessonsChangedEvent extends PrimerEvent {
}
