/*
 * End card holding a title and a feedback title, with layout value "end"; LessonVo.load removes
 * these cards from the last stack.
 */
package com.google.android.apps.primer.lesson.vos;

public class LessonEndCardVo extends LessonCardVo {
    public static final String LAYOUT_VALUE = "end";

    private String title;
    private String feedbackTitle;

    public String feedbackTitle() {
        return feedbackTitle;
    }

    @Override
    public String layoutValue() {
        return LAYOUT_VALUE;
    }

    public String title() {
        return title;
    }
}
