/*
 * Event posted when a recap card is tapped, carrying the tapped frame view, its LessonCard and the
 * card's index within the whole lesson.
 */
package com.google.android.apps.primer.recap.cards;

import android.view.View;

import com.google.android.apps.primer.events.PrimerEvent;
import com.google.android.apps.primer.lesson.card.LessonCard;

public class RecapCardClickEvent extends PrimerEvent {
  public View holder;
  public LessonCard card;
  public int absoluteIndex;

  public RecapCardClickEvent(View holder, LessonCard card, int absoluteIndex) {
    this.holder = holder;
    this.card = card;
    this.absoluteIndex = absoluteIndex;
  }
}
