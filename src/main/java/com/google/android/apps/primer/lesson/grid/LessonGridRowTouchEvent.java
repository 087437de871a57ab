/*
 * Carries whether a grid row's drag started or ended, for posting on the event bus.
 */
package com.google.android.apps.primer.lesson.grid;

public class LessonGridRowTouchEvent {

    public enum Type {
        DRAG_START,
        DRAG_END
    }

    public Type type;

    public LessonGridRowTouchEvent(Type type) {
        this.type = type;
    }
}
