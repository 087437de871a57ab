/*
 * Populating this card does no setup and calls sendReady right away, so the card reports ready as
 * soon as it is populated.
 */
package com.google.android.apps.primer.lesson.card;

import android.content.Context;
import android.util.AttributeSet;

public class LessonEndCard extends LessonCard {
  public LessonEndCard(Context context) {
    super(context);
  }

  public LessonEndCard(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override
  public void populate() {
    sendReady();
  }
}
