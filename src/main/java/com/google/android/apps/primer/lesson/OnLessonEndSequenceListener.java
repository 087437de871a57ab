/*
 * Callbacks from LessonEndSequence, fired when its end video reaches half-way and when it
 * finishes.
 */
package com.google.android.apps.primer.lesson;

public interface OnLessonEndSequenceListener {
  void onHalfComplete();
  void onComplete();
}
