/*
 * Event recording whether a sentiment click was thumbs up (true) or thumbs down (false).
 */
package com.google.android.apps.primer.lesson.card;

import com.google.android.apps.primer.events.PrimerEvent;

public class SentimentButtonClickedEvent extends PrimerEvent {

    public boolean isThumbsUp;

    public SentimentButtonClickedEvent(boolean pIsThumbsUp) {
        isThumbsUp = pIsThumbsUp;
    }
}
