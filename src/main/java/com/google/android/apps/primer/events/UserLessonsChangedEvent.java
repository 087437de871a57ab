/*
 * Marker event with no own fields; receivers match it by type alone.
 */
package com.google.android.apps.primer.events;

public class UserLessonsChangedEvent extends PrimerEvent {
}
