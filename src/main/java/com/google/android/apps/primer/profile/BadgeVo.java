/*
 * Per-skill badge progress record, with a comparator that orders the newest timestamp first and an
 * earned test of four or more completed lessons.
 */
package com.google.android.apps.primer.profile;

import com.google.android.apps.primer.lesson.vos.SkillVo;

import java.util.Comparator;

public class BadgeVo {

    public static final Comparator<BadgeVo> comparator = new Comparator<BadgeVo>() {
        @Override
        public int compare(BadgeVo lhs, BadgeVo rhs) {
            // sort the other way because we want greatest first
            int result = 0;
            // Returning -1 when lhs is newer puts larger timestamps earlier: 200 sorts before 100.
            if (rhs.timestamp < lhs.timestamp) result = -1;
            else if (rhs.timestamp == lhs.timestamp) result = 0;
            else result = 1;
            return result;
        }
    };

    public SkillVo skillVo;
    public int numLessonsInSkill;
    public int numComplete;
    public long timestamp;
    public boolean hasReachedCard5;
    public boolean hasLessonInProgress;
    public String nextLessonId;


    public BadgeVo(SkillVo skillVo) {
        this.skillVo = skillVo;
    }


    public boolean isEarned() {
        return numComplete >= 4;
    }


}
