package com.google.android.apps.primer.lesson.vos;

import java.util.List;

/**
 * Card data whose list may be null. LessonListCard shows at most three entries.
 */
public class LessonListCardVo extends LessonCardVo {

    private List<String> list;

    public List<String> list() {
        return list;
    }

}
