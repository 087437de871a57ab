/*
 * Prunes a parsed lessons catalog in place, then links each surviving skill to its skill type
 * object. The constructor indexes lesson metadata by id once, and every later lesson-id check
 * reads that index. validate() runs the minicourse, skill type, skill and user segment pruning in
 * that order, then resolves skill types. Because skill types with no colorway are dropped before
 * the lookup, skills pointing at them receive the shared empty type.
 */
package com.google.android.apps.primer.lesson.vos;

import com.google.android.apps.primer.R;
import com.google.android.apps.primer.core.App;
import com.google.android.apps.primer.util.general.L;
import com.google.android.apps.primer.vos.UserSegmentDefinitions;
import com.google.android.apps.primer.vos.UserSegmentVo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Set;

class LessonsVoValidator {
    /**
     * The catalog is edited in place, so the lists it returns must be modifiable or the removals
     * below throw UnsupportedOperationException.
     */
    private final LessonsVo lessonsVo;
    // key: lesson id, value: lesson vo
    private final Map<String,MetaVo> metaVoById;

    LessonsVoValidator(LessonsVo lessonsVo) {
        this.lessonsVo = lessonsVo;

        // Built once here and never refreshed, so lesson validity is fixed at construction; if two
        // metas share an id, the later one wins.
        metaVoById = new HashMap<>();
        for (MetaVo vo : lessonsVo.metaVos()) {
            metaVoById.put(vo.id(), vo);
        }
    }

    /**
     * Builds an id-to-type map from the types still present, so any skill whose skillTypeId is
     * missing or was removed gets the shared empty type instead of null.
     */
    private void setSkillTypesForSkills() {
        Map<String,SkillType> map = new HashMap<>();
        for (SkillType skillType : lessonsVo.skillTypes()) {
            map.put(skillType.id, skillType);
        }
        for (SkillVo skillVo : lessonsVo.skillVos()) {
            SkillType v = map.get(skillVo.skillTypeId);
            if (v == null) {
                v = SkillType.emptySkillType();
            }
            skillVo.skillType = v;
        }
    }

    private void validateMinicourses() {
        // lesson sets with no valid lessons get removed; those with only one valid lesson are logged
        List<MinicourseVo> list = lessonsVo.minicourseVos();
        // Walks backwards so that remove(i) only shifts entries already visited.
        for (int i = list.size()-1; i >= 0; i--) {
            MinicourseVo vo = list.get(i);
            int countOfValidLessons = 0;
            // Unknown ids are counted but not removed; for example, ["a", "x"] with only "a" known
            // gives a count of 1, so the set is kept with both ids.
            for (String id : vo.lessonIds) {
                if (metaVoById.get(id) != null) {
                    countOfValidLessons++;
                }
            }
            if (countOfValidLessons == 1) {
                L.w("lesson set " + vo.id + " has only one valid lesson.");
            } else if (countOfValidLessons == 0) {
                L.w("lesson set " + vo.id + " has no valid lessons; deleting");
                list.remove(i);
            }
        }
    }

    private void validateSkillTypes() {
        // remove any skilltypes from json that we don't know about
        for (ListIterator<SkillType> iterator = lessonsVo.skillTypes().listIterator(); iterator.hasNext(); ) {
            SkillType type = iterator.next();
            // colorway is only non-null for ids the SkillType deserializer recognizes, so this
            // drops every other type.
            if (type.colorway == null) {
                L.w("removing unrecognized skilltype id: " + type.id);
                iterator.remove();
            }
        }
    }

    private void validateSkills() {
        // remove any skills from json that aren't whitelisted,
        // drop unknown lesson ids, and remove skills left without lessons
        String[] whitelistSkillIds = App.get().getResources().getStringArray(R.array.skill_id_whitelist);
        // Copied into a list so contains() can check each skill id against the resource array.
        List<String> whitelist = new ArrayList<>(Arrays.asList(whitelistSkillIds));
        Set<String> validMetaIds = metaVoById.keySet();
        for (ListIterator<SkillVo> iterator = lessonsVo.skillVos().listIterator(); iterator.hasNext(); ) {
            SkillVo skill = iterator.next();
            if (!whitelist.contains(skill.id)) {
                L.w("removing unrecognized skill: " + skill.id);
                iterator.remove();
            } else {
                if (skill.lessonIds != null) {
                    // Iterates backwards so that remove(j) does not skip the next id.
                    for (int j = skill.lessonIds.size()-1; j >= 0; j--) {
                        String metaId = skill.getLessonIds().get(j);
                        if (!validMetaIds.contains(metaId)) {
                            L.w("removing invalid lesson id " + metaId + " from " + skill.id);
                            skill.lessonIds.remove(j);
                        }
                    }
                }
                // Example: lessonIds ["l1", "bad"] becomes ["l1"] and the skill stays, while
                // ["bad"] alone empties the list and removes the skill.
                if (skill.lessonIds == null || skill.lessonIds.isEmpty()) {
                    L.w("removing empty skill " + skill.id);
                    iterator.remove();
                }
            }
        }
    }

    private void validateUserSegments() {
        // remove any user segments with bogus ids
        List<UserSegmentVo> list = lessonsVo.userSegmentVos();
        // Backwards so removals don't disturb indices still to be checked.
        for (int i = list.size()-1; i >= 0; i--) {
            UserSegmentVo vo = list.get(i);
            if (UserSegmentDefinitions.byId(vo.id) == null) {
                L.w("Unrecognized segment id, removing: " + vo.id);
                list.remove(vo);
            }
        }
    }

    void validate() {
        validateMinicourses();
        validateSkillTypes();
        validateSkills();
        validateUserSegments();

        // Must run last so it sees only surviving skills and types; run earlier, it would attach
        // types whose colorway is null.
        setSkillTypesForSkills();
    }
}
