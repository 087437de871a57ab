/*
 * A tag with a label and lesson ids, plus a comparator that orders tags by label length and then
 * alphabetically.
 */
package com.google.android.apps.primer.lesson.vos;

import java.util.Comparator;
import java.util.List;

public class TagVo implements HasLessonIds {
    public String id;
    public String label;
    public List<String> lessonIds;

    public static final Comparator<TagVo> SHORTEST_THEN_ALPHA_COMPARATOR = new Comparator<TagVo>() {
        @Override
        public int compare(TagVo t1, TagVo t2) {
            // "ads" sorts before "email" because 3 is less than 5; equal lengths fall to
            // compareTo, which is case-sensitive.
            int i = Integer.compare(t1.label.length(), t2.label.length());
            if (i == 0) {
                i = t1.label.compareTo(t2.label);
            }
            return i;
        }
    };

    @Override
    public List<String> getLessonIds() {
        return lessonIds;
    }
}
