/*
 * Bus event with no data; the topmost card treats it as a cancel of its pending proxy touch.
 */
package com.google.android.apps.primer.lesson.card;

import com.google.android.apps.primer.events.PrimerEvent;

public class LessonCardProxyTouchCancelEvent extends PrimerEvent {

  public LessonCardProxyTouchCancelEvent() {
  }

}
