/*
 * One stack of lesson cards, kept as an ordered list.
 */
package com.google.android.apps.primer.lesson.vos;

import java.util.List;

public class LessonStackVo {
    private List<LessonCardVo> cards;

    public List<LessonCardVo> cardVos() {
        return cards;
    }
}
