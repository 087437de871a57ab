/*
 * Static queries over the lesson catalog. Two of them compare an old and a new LessonsVo snapshot
 * to find added or version-bumped lesson ids. The rest read the shared catalog from
 * Global.get().lessonsVo() to pick minicourses by skill, suggest the next unfinished minicourse,
 * tally skill counts and flatten skills into a list grouped by type. Results keep a stable order
 * through LinkedHashSet, LinkedHashMap or list order.
 */
package com.google.android.apps.primer.util;

import com.google.android.apps.primer.core.Global;
import com.google.android.apps.primer.lesson.vos.LessonsVo;
import com.google.android.apps.primer.lesson.vos.ListableVo;
import com.google.android.apps.primer.lesson.vos.MetaVo;
import com.google.android.apps.primer.lesson.vos.MinicourseVo;
import com.google.android.apps.primer.lesson.vos.SkillType;
import com.google.android.apps.primer.lesson.vos.SkillVo;
import com.google.android.apps.primer.util.general.CollectionUtil;
import com.google.android.apps.primer.util.general.L;
import com.google.android.apps.primer.util.general.StringUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class LessonsVoUtil {

    /**
     * Orders entries by count, largest first; Collections.sort is stable, so entries with equal
     * counts keep their incoming order.
     */
    private static final Comparator<Map.Entry<String, Integer>> SKILL_COUNT_COMPARATOR = (o1, o2) -> o2
            .getValue().compareTo(o1.getValue());

    private LessonsVoUtil() {
    } // Do NOT allow instantiation.

    /**
     * With no old snapshot, every id in newVo counts as new; otherwise an id is new when oldVo's
     * lesson ids lack it. The LinkedHashSet keeps newVo's order and drops repeated ids.
     */
    public static Set<String> getIdsOfNewLessons(LessonsVo oldVo, LessonsVo newVo) {
        if (oldVo == null) {
            return new LinkedHashSet<>(newVo.lessonIds());
        }
        Set<String> l = new LinkedHashSet<>();
        // check for new lessons
        for (String lesson : newVo.lessonIds()) {
            boolean isNew = !oldVo.lessonIds().contains(lesson);
            if (isNew) {
                l.add(lesson);
                L.i("new: " + lesson);
            }
        }
        return l;
    }

    /**
     * An id counts as updated only when both snapshots return metadata for it and the new version
     * is strictly greater, e.g. 3 against 2; a null lookup on either side skips the id. With no
     * old snapshot, every new id is reported.
     */
    public static Set<String> getIdsOfUpdatedLessons(LessonsVo oldVo, LessonsVo newVo) {
        if (oldVo == null) {
            return new LinkedHashSet<>(newVo.lessonIds());
        }
        Set<String> l = new LinkedHashSet<>();
        // check for version bumps
        for (String lesson : newVo.lessonIds()) {
            MetaVo oldVo1 = oldVo.getMetaVoById(lesson);
            MetaVo newVo1 = newVo.getMetaVoById(lesson);

            if (oldVo1 != null && newVo1 != null && newVo1.version() > oldVo1.version()) {
                L.i("updated: " + lesson + " (" + newVo1.version() + " v " + oldVo1.version() + ")");
                l.add(lesson);
            }

        }
        return l;
    }

    /**
     * Returns metadata for the first lesson listed in the minicourse, or null when the minicourse
     * isn't found or has no lessons.
     */
    public static MetaVo getMinicourseDefaultLesson(String minicourseId) {
        MinicourseVo mc = Global.get().lessonsVo().getMinicourseVoById(minicourseId);
        if (mc != null && !mc.lessonIds.isEmpty()) {

            String id = mc.lessonIds.get(0);
            return Global.get().lessonsVo().getMetaVoById(id);
        }
        return null;
    }

    /**
     * Collects, in catalog order, each minicourse whose exclusive skill id matches skillId; the
     * list may be empty but is never null.
     */
    public static List<MinicourseVo> getMinicoursesWithExclusiveSkill(String skillId) {
        List<MinicourseVo> results = new ArrayList<>();
        for (MinicourseVo minicourseVo : Global.get().lessonsVo().minicourseVos()) {
            if (StringUtil.equals(skillId, minicourseVo.exclusiveSkillId())) {
                results.add(minicourseVo);
            }
        }
        return results;
    }

    /**
     * Keeps only mixed-skill minicourses that count skillId, each mapped to that count. The key
     * set is read after CollectionUtil.orderByValue has rearranged lessonsMap itself with
     * reverseOrder, so the highest count comes first.
     */
    public static List<MinicourseVo> getMinicoursesWithMixedSkillsSorted(String skillId) {
        LinkedHashMap<MinicourseVo, Integer> lessonsMap = new LinkedHashMap<>();
        for (MinicourseVo minicourseVo : Global.get().lessonsVo().minicourseVos()) {
            if (minicourseVo.getSkillCounts().containsKey(skillId) && minicourseVo.isOfMixedSkills()) {
                lessonsMap.put(minicourseVo, minicourseVo.getSkillCounts().get(skillId));
            }
        }
        CollectionUtil.orderByValue(lessonsMap, Collections.reverseOrder());
        return new ArrayList<>(lessonsMap.keySet());
    }

    public static MinicourseVo getNextSuggestedMinicourse(MinicourseVo curMinicourseVo) {

        // User progress comes from the model, so there is no suggestion without it.
        if (Global.get().model() == null) {
            return null;
        }

        List<MinicourseVo> minicourseVos = Global.get().lessonsVo().minicourseVos();

        int curIndex = minicourseVos.indexOf(curMinicourseVo);
        if (curIndex == -1) {
            return null;
        }

        // if there's no subsequent lessons then loop to front
        int i = curIndex + 1;
        if (i >= minicourseVos.size()) {
            i = 0;
        }
        // examine 1 whole loop
        for (int loopi = i, end = loopi + minicourseVos.size(); loopi <= end - 1; loopi++) {
            MinicourseVo mVo = minicourseVos.get(loopi % minicourseVos.size());
            // skip if mastered or hidden
            if (Global.get().model().userLessons().areLessonsInMinicourseComplete(mVo)
                    || Global.get().lessonsVo().shouldHideMinicourse(mVo)) {
                continue;
            }
            return mVo;
        }
        return null;
    }

    // returns map sorted so first key has highest count
    public static Map<String, Integer> getSkillCountsForLessons(Collection<String> lessonIds) {
        // The TreeMap keeps skill ids sorted, which fixes the order of ties after the stable sort
        // below.
        Map<String, Integer> m = new TreeMap<>();
        for (String lessonId : lessonIds) {
            Set<SkillVo> skills = Global.get().lessonsVo().getSkillsForLesson(lessonId);
            if (skills != null) {
                for (SkillVo s : skills) {
                    int i = 0;
                    if (m.containsKey(s.id)) {
                        i = m.get(s.id);
                    }
                    m.put(s.id, i + 1);
                }
            }
        }

        // Example: lesson A with skills x and y and lesson B with skill y give y=2, then x=1; a
        // lesson with null skills adds nothing. Copying into a LinkedHashMap keeps this order for
        // callers.
        List<Map.Entry<String, Integer>> entries = new ArrayList<>(m.entrySet());
        Collections.sort(entries, SKILL_COUNT_COMPARATOR);
        Map<String, Integer> sortedMap = new LinkedHashMap<>();
        for (Map.Entry<String, Integer> e : entries) {
            sortedMap.put(e.getKey(), e.getValue());
        }

        return sortedMap;
    }

    /**
     * Puts a SkillType header before each run of skills with the same type, comparing types by
     * reference, so the input must be grouped by type. A type that reappears after another type
     * gets a second header, and a null type never gets one.
     */
    public static List<ListableVo> getSkillTypesAndSkillsList() {
        List<ListableVo> skillsList = new ArrayList<>();
        SkillType currentType = null;
        for (SkillVo svo : Global.get().lessonsVo().getSkillVosOrderedByType()) {
            SkillType type = svo.skillType;
            if (type != currentType) {
                skillsList.add(type);
                currentType = type;
            }
            skillsList.add(svo);
        }
        return skillsList;
    }

}
