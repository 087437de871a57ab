/*
 * Placeholder card with no content of its own: after the base populate it reports ready at once.
 */
package com.google.android.apps.primer.lesson.card;

import android.content.Context;
import android.util.AttributeSet;

public class LessonLoadingCard extends LessonCard {
    public LessonLoadingCard(Context context) {
        super(context);
    }

    public LessonLoadingCard(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void populate() {
        super.populate();

        sendReady();
    }

}
