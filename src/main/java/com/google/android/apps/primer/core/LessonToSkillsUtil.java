/*
 * Inverts the skill list into a map from each lesson id to the set of skill ids that contain it,
 * built once in the constructor.
 */
package com.google.android.apps.primer.core;

import com.google.android.apps.primer.lesson.vos.SkillVo;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Helps find the skill ids that a given lesson belongs to.
 */
public class LessonToSkillsUtil {
    private final Map<String, Set<String>> lessonToSkills = new HashMap<String, Set<String>>();

    public LessonToSkillsUtil(List<SkillVo> skills) {
        // A null list leaves the map empty, and a lesson listed twice in one skill still maps to
        // that skill once because the value is a set.
        if (skills != null) {
            for (SkillVo skill : skills) {
                String skillId = skill.id;
                for (String lessonId : skill.lessonIds) {
                    Set<String> lessonskillIds = null;
                    if (lessonToSkills.containsKey(lessonId)) {
                        lessonskillIds = lessonToSkills.get(lessonId);
                    } else {
                        lessonskillIds = new HashSet<String>();
                        lessonToSkills.put(lessonId, lessonskillIds);
                    }
                    lessonskillIds.add(skillId);
                }
            }
        }
    }
}
