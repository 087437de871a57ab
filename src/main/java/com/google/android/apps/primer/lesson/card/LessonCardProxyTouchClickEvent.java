/*
 * Bus event with raw touch coordinates and a long-press flag; the topmost card turns a long press
 * into a cancel, not a click.
 */
package com.google.android.apps.primer.lesson.card;

import com.google.android.apps.primer.events.PrimerEvent;

public class LessonCardProxyTouchClickEvent extends PrimerEvent {

  public final float rawX;
  public final float rawY;
  public final boolean didLongPress;

  public LessonCardProxyTouchClickEvent(float rawX, float rawY, boolean didLongPress) {
    this.rawX = rawX;
    this.rawY = rawY;
    this.didLongPress = didLongPress;
  }

}
