/*
 * Marker event on the bus; it carries no data, only its type.
 */
package com.google.android.apps.primer.lesson.card;

import com.google.android.apps.primer.events.PrimerEvent;

public class LessonIxCardAnimEvent extends PrimerEvent {}
