/*
 * Event holding a lesson id, a card index and a content view, each assigned directly by callers.
 */
package com.google.android.apps.primer.events;

import android.view.View;

public class LessonCardShareInfo extends PrimerEvent {
    public View contentView;
    public Number lessonCardIndex;
    public String lessonId;
}
