/*
 * Cover card holding duration, credit and title strings, with layout value "cover".
 */
package com.google.android.apps.primer.lesson.vos;

public class LessonCoverCardVo extends LessonCardVo {
    public static final String LAYOUT_VALUE = "cover";

    private String duration;
    private String credit;
    private String title;

    public String credit() {
        return credit;
    }

    public String duration() {
        return duration;
    }

    @Override
    public String layoutValue() {
        return LAYOUT_VALUE;
    }

    public String title() {
        return title;
    }
}
