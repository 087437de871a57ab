/*
 * Event carrying the lesson card whose pin was clicked, in a public field.
 */
package com.google.android.apps.primer.lesson.card;

import com.google.android.apps.primer.events.PrimerEvent;

public class PinClickedEvent extends PrimerEvent
{
   public LessonCard card;

   public PinClickedEvent(LessonCard card)
   {
      this.card = card;
   }
}
