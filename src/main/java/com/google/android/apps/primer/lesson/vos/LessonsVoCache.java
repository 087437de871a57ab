/*
 * Precomputes lookup tables over the lists of a LessonsVo, so that the LessonsVo getters avoid
 * rescanning them. Id maps, skill groupings and the skill ordering are built eagerly in the
 * constructor. Searchables, access codes, tag counts, the lesson order by skill and
 * lesson-to-minicourse sets are built on first request and then kept. Nothing is rebuilt, so each
 * table reflects the lists as they were when it was made.
 */
package com.google.android.apps.primer.lesson.vos;

import com.google.android.apps.primer.util.general.CollectionUtil;
import com.google.android.apps.primer.util.general.L;
import com.google.android.apps.primer.util.general.StringUtil;
import com.google.android.apps.primer.vos.UserSegmentVo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

class LessonsVoCache {

    private final LessonsVo lessonsVo;
    private final Map<String, MinicourseVo> minicourseVosById;
    private final Map<String, MetaVo> metaVoById;
    private final Map<String, SkillVo> skillVoById;
    private final Map<SkillType, List<SkillVo>> skillTypeToSkills;
    private final Map<String, Set<SkillVo>> lessonToSkillVos;
    private final Map<String, UserSegmentVo> userSegmentVosById;
    private final List<String> skillIds;
    private final Set<String> lessonIdSet;
    private final Map<SkillVo, List<MetaVo>> skillToLessons;
    private final Map<String, SkillType> skillTypesById;
    private final List<SkillVo> skillVosOrderedByType;

    private Map<? extends HasLessonIds, LinkedHashMap<? extends HasLessonIds, Integer>> tagToMinicourseCount;
    private List<SearchableVo> allSearchables;
    private Map<String, MinicourseVo> codeToMinicourseVo;
    private List<String> lessonIdsOrderedBySkill;
    private Map<String, Set<MinicourseVo>> minicourseVosByLessonId;

    /**
     * Expects non-null collections, which makeEmptyCollectionsIfNecessary ensures before LessonsVo
     * creates the cache. In every id map a repeated id keeps the last item with that id.
     */
    LessonsVoCache(LessonsVo vo) {
        lessonsVo = vo;

        minicourseVosById = new HashMap<>();
        for (MinicourseVo m : vo.minicourseVos()) {
            minicourseVosById.put(m.id, m);
        }

        skillIds = new ArrayList<>();
        for (SkillVo s : vo.skillVos()) {
            skillIds.add(s.id);
        }

        skillVoById = new HashMap<>();
        for (SkillVo m : vo.skillVos()) {
            skillVoById.put(m.id, m);
        }

        // Inverts skill membership: a lesson listed under skills A and B maps to {A, B}, and a
        // lesson in no skill has no entry, so lookups for it return null.
        lessonToSkillVos = new HashMap<>();
        for (SkillVo s : vo.skillVos()) {
            for (String lessonId : s.lessonIds) {
                Set<SkillVo> skills;
                if (lessonToSkillVos.containsKey(lessonId)) {
                    skills = lessonToSkillVos.get(lessonId);
                } else {
                    skills = new HashSet<>();
                    lessonToSkillVos.put(lessonId, skills);
                }
                skills.add(s);
            }
        }

        // Every declared skill type gets a list, possibly empty, so a known type never maps to
        // null; skills whose type id is "skilltype-empty" are left out.
        skillTypeToSkills = new HashMap<>();
        for (SkillType t : vo.skillTypes()) {
            skillTypeToSkills.put(t, new ArrayList<SkillVo>());
        }
        for (SkillVo s : vo.skillVos()) {
            if (s.skillType.id.equals("skilltype-empty")) {
                continue;
            }
            skillTypeToSkills.get(s.skillType).add(s);
        }

        userSegmentVosById = new HashMap<>();
        for (UserSegmentVo u : vo.userSegmentVos()) {
            userSegmentVosById.put(u.id, u);
        }

        metaVoById = new HashMap<>();
        for (MetaVo m : vo.metaVos()) {
            metaVoById.put(m.id(), m);
        }

        // A live view of the map's keys, not a copy.
        lessonIdSet = metaVoById.keySet();

        // Lesson ids with no matching lesson are dropped, so a skill listing "lesson-a" and an
        // unknown id maps to a one-item list.
        skillToLessons = new HashMap<>();
        for (SkillVo skill : vo.skillVos()) {
            List<MetaVo> lessons = new ArrayList<>();
            skillToLessons.put(skill, lessons);
            for (String lessonId :  skill.lessonIds) {
                MetaVo meta = metaVoById.get(lessonId);
                if (meta == null) {
                    continue;
                }
                lessons.add(meta);
            }
        }

        skillTypesById = new HashMap<>();
        for (SkillType t : vo.skillTypes()) {
            skillTypesById.put(t.id, t);
        }

        // Groups skills by type in declared type order while keeping skill order within a type:
        // with types T1, T2 and skills s1(T2), s2(T1), s3(T2) the result is s2, s1, s3. A skill
        // whose skillTypeId matches no declared type is left out.
        skillVosOrderedByType = new ArrayList<>();
        for (SkillType t : vo.skillTypes()) {
            for (SkillVo s : vo.skillVos()) {
                if (s.skillTypeId.equals(t.id)) {
                    skillVosOrderedByType.add(s);
                }
            }
        }
    }

    List<SearchableVo> allSearchables() {
        if (allSearchables == null) {
            allSearchables = new ArrayList<>();
            allSearchables.addAll(lessonsVo.minicourseVos());
            allSearchables.addAll(lessonsVo.metaVos());
        }
        return allSearchables;
    }

    /**
     * Keys are lowercased access codes; minicourses with no code are absent, and when two share a
     * code the later one wins. LessonsVo lowercases the query to match.
     */
    Map<String, MinicourseVo> codeToMinicourseVo() {
        if (codeToMinicourseVo == null) {
            codeToMinicourseVo = new HashMap<>();
            for (MinicourseVo vo : lessonsVo.minicourseVos()) {
                String code = vo.accessCode();
                if (StringUtil.hasContent(code)) {
                    codeToMinicourseVo.put(code.toLowerCase(), vo);
                }
            }
        }
        return codeToMinicourseVo;
    }

    Set<String> lessonIdSet() {
        return lessonIdSet;
    }

    /**
     * Walks the skills in type order and places each lesson at its first occurrence, so a lesson
     * in two skills appears once. Unknown ids are skipped, and lessons in no skill are appended
     * last in HashSet order, not file order.
     */
    List<String> lessonIdsOrderedBySkill() {
        if (lessonIdsOrderedBySkill == null) {
            // lessons not yet placed in the skill ordering
            Set<MetaVo> unaccountedLessonIds = new HashSet<>(lessonsVo.metaVos());

            lessonIdsOrderedBySkill = new ArrayList<>();
            for (SkillVo skillVo : skillVosOrderedByType()) {
                for (String lessonId : skillVo.lessonIds) {
                    MetaVo metaVo = metaVoById.get(lessonId);
                    if (metaVo == null) {
                        continue;
                    }
                    if (unaccountedLessonIds.contains(metaVo)) {
                        unaccountedLessonIds.remove(metaVo);
                        lessonIdsOrderedBySkill.add(metaVo.id());
                    }
                }
            }
            // err catch orphan lessons
            for (MetaVo meta : unaccountedLessonIds) {
                L.w("orphan lesson exists: " + meta.id());
                lessonIdsOrderedBySkill.add(meta.id());
            }
        }
        return lessonIdsOrderedBySkill;
    }

    Map<String, Set<SkillVo>> lessonToSkillVos() {
        return lessonToSkillVos;
    }

    Map<String, MetaVo> metaVoById() {
        return metaVoById;
    }

    Map<String, MinicourseVo> minicourseVosById() {
        return minicourseVosById;
    }

    /**
     * Maps each lesson id to every minicourse listing it; lessons in no minicourse have no entry.
     */
    Map<String, Set<MinicourseVo>> minicourseVosByLessonId() {
        if (minicourseVosByLessonId == null) {
            minicourseVosByLessonId = new HashMap<>();
            for (MinicourseVo vo : lessonsVo.minicourseVos()) {
                for (String lessonId : vo.lessonIds) {
                    Set<MinicourseVo> cell;
                    if (minicourseVosByLessonId.containsKey(lessonId)) {
                        cell = minicourseVosByLessonId.get(lessonId);
                        cell.add(vo);
                    } else {
                        cell = new HashSet<>();
                        cell.add(vo);
                        minicourseVosByLessonId.put(lessonId, cell);
                    }
                }
            }
        }
        return minicourseVosByLessonId;
    }

    List<String> skillIds() {
        return skillIds;
    }

    Map<SkillVo, List<MetaVo>> skillToLessons() {
        return skillToLessons;
    }

    Map<SkillType, List<SkillVo>> skillTypeToSkills() {
        return skillTypeToSkills;
    }

    Map<String, SkillType> skillTypesById() {
        return skillTypesById;
    }

    Map<String, SkillVo> skillVoById() {
        return skillVoById;
    }

    List<SkillVo> skillVosOrderedByType() {
        return skillVosOrderedByType;
    }

    /**
     * Computed once by CollectionUtil from the tags and minicourses, then reused.
     */
    Map<? extends HasLessonIds, LinkedHashMap<? extends HasLessonIds, Integer>> tagToMinicourseCount() {
        if (tagToMinicourseCount == null) {
            tagToMinicourseCount = CollectionUtil.getMapOfXtoYCount(
                    lessonsVo.tags(),
                    lessonsVo.minicourseVos()
            );
        }
        return tagToMinicourseCount;
    }

    Map<String, UserSegmentVo> userSegmentVosById() {
        return userSegmentVosById;
    }

}
