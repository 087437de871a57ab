/*
 * Card data for the list layout, identified by the "list" layout value and holding the text lines
 * that LessonListCard shows.
 */
package com.google.android.apps.primer.lesson.vos;

import java.util.List;

public class LessonListCardVo extends LessonCardVo {
    public static final String LAYOUT_VALUE = "list";

    private List<String> list;

    @Override
    public String layoutValue() {
        return LAYOUT_VALUE;
    }

    public List<String> list() {
        return list;
    }

}
