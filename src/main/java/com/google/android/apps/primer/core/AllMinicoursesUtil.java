/*
 * Builds the ordered list of minicourses that are not hidden. Courses are grouped per skill into
 * exclusive ones and mixed ones, then emitted skill by skill in getSkillVosOrderedByType order,
 * with exclusives before mixes. The exclusive pass removes each claimed course from the shared
 * working list, so a course reachable from several skills lands under the first skill to reach it.
 * Mixed courses are grouped by the skill of their default lesson and dropped when that lesson or
 * skill is missing.
 */
package com.google.android.apps.primer.core;

import com.google.android.apps.primer.lesson.vos.MetaVo;
import com.google.android.apps.primer.lesson.vos.MinicourseVo;
import com.google.android.apps.primer.lesson.vos.SkillVo;
import com.google.android.apps.primer.util.LessonsVoUtil;
import com.google.android.apps.primer.util.general.L;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class AllMinicoursesUtil {
    private static final boolean LOG_VERBOSE = false;

    private AllMinicoursesUtil() {}

    private static List<MinicourseVo> getExclusiveMinicoursesOfSkill(SkillVo skill,
            List<MinicourseVo> availableCourses) {
        List<MinicourseVo> exclusives = new ArrayList<>();

        // Lessons are scanned in the skill's order, and a matching course is removed from
        // availableCourses at once, so a course sharing several of this skill's lessons is added
        // only once.
        for (String lessonId : skill.lessonIds) {
            Set<MinicourseVo> mcVos = Global.get().lessonsVo()
                    .getMinicourseVosByLessonId(lessonId);
            // A lesson that belongs to no minicourse yields null and contributes nothing.
            if (mcVos == null) continue;

            for (MinicourseVo mc : mcVos) {
                if (mc.isOfExclusiveSkill() &&
                        availableCourses.contains(mc)) {
                    exclusives.add(mc);
                    availableCourses.remove(mc);
                }
            }
        }
        return exclusives;
    }

    public static List<MinicourseVo> makeAllMinicourseVoList() {
        // make copy of all the minicourses
        List<MinicourseVo> availableMinicourses = new ArrayList<>();
        // Hidden courses are filtered out here, so neither grouping pass ever sees them.
        for (MinicourseVo mc : Global.get().lessonsVo().minicourseVos()) {
            if (!Global.get().lessonsVo().shouldHideMinicourse(mc)) {
                availableMinicourses.add(mc);
            }
        }

        // make lists per minicourse type: exclusive and mixed, ordered by skill subject
        Map<SkillVo, List<MinicourseVo>> exclusiveMcMap =
                makeExclusiveMinicoursesLists(availableMinicourses);
        // This reads the working list after the exclusive pass has removed every course it
        // claimed.
        Map<SkillVo, List<MinicourseVo>> mixedMcMap =
                makeMixedMinicoursesLists(availableMinicourses);

        // grab exclusives and mixes per skill and combine for final minicourse list output
        List<MinicourseVo> allMcVos = new ArrayList<>();
        // Example: skill A with exclusive e1 and mixed m1, then skill B with exclusive e2, gives
        // e1, m1, e2.
        for (SkillVo skill : Global.get().lessonsVo().getSkillVosOrderedByType()) {
            List<MinicourseVo> eMcList = exclusiveMcMap.get(skill); // maybe-null
            if (eMcList != null) allMcVos.addAll(eMcList);

            List<MinicourseVo> mMcList = mixedMcMap.get(skill); // maybe-null
            if (mMcList != null) allMcVos.addAll(mMcList);
        }

        return allMcVos;
    }

    // side-effecting on input list param.
    private static Map<SkillVo, List<MinicourseVo>> makeExclusiveMinicoursesLists(
            List<MinicourseVo> availableCourses) {
        List<SkillVo> skills = Global.get().lessonsVo().getSkillVosOrderedByType();
        // Every skill gets an entry here, possibly an empty list, so only the mixed map can return
        // null below.
        Map<SkillVo, List<MinicourseVo>> minicourses = new HashMap<>();
        for (SkillVo skill : skills) {
            List<MinicourseVo> exclusiveCourses =
                    getExclusiveMinicoursesOfSkill(skill, availableCourses);
            minicourses.put(skill, exclusiveCourses);
        }

        return minicourses;
    }

    private static Map<SkillVo, List<MinicourseVo>> makeMixedMinicoursesLists(
            List<MinicourseVo> availableMinicourses) {
        Map<SkillVo, List<MinicourseVo>> mixedCoursesBySubject = new HashMap<>();

        for (MinicourseVo mc : availableMinicourses) {
            if (mc.isOfMixedSkills()) {
                MetaVo defaultLesson = LessonsVoUtil.getMinicourseDefaultLesson(mc.id);
                if (defaultLesson == null) continue;
                SkillVo skill = Global.get().lessonsVo()
                        .getSkillForLesson(defaultLesson.id());

                if (skill != null) {
                    List<MinicourseVo> mcList = null;

                    // A skill gets a key only when its first mixed course appears, so skills with
                    // no mixed courses stay absent.
                    if (mixedCoursesBySubject.get(skill) == null) {
                        mcList = new ArrayList<>();
                        mixedCoursesBySubject.put(skill, mcList);
                    } else {
                        mcList = mixedCoursesBySubject.get(skill);
                    }

                    mcList.add(mc);
                }
            }
        }

        return mixedCoursesBySubject;
    }

    /**
     * Logs the title and then one indexed id per course; a null list logs only the title.
     */
    private static void printMinicourseList(String title, List<MinicourseVo> mcList) {
        L.v(title);
        if (mcList != null) {
            for (int i = 0; i < mcList.size(); i++) {
                L.v(i + " " + mcList.get(i).id);
            }
        }
    }
}
