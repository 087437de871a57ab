/*
 * Data-free PrimerEvent subclass; its type alone carries the signal to subscribers.
 */
package com.google.android.apps.primer.lesson;

import com.google.android.apps.primer.events.PrimerEvent;

public class LessonReturnInkFillCompleteEvent extends PrimerEvent {
}
