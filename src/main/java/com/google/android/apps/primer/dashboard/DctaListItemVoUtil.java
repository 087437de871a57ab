/*
 * Picks the one lesson or minicourse to feature as the dashboard call to action by trying sources
 * in a fixed order. The order is: the most recently touched in-progress item; then a new-user pick
 * from the segment, skills or default segment, unless that pick is already complete; then a lesson
 * drawn from the fallback pool. make is the entry point, and every helper reads shared state
 * through Global's model and lessonsVo. Each result is a DctaListItemVo tagged with the DctaType
 * of the rule that produced it, and null means no source yielded anything.
 */
package com.google.android.apps.primer.dashboard;

import com.google.android.apps.primer.core.Global;
import com.google.android.apps.primer.core.UserSkillUtil;
import com.google.android.apps.primer.core.model.CustomLessonSetVo;
import com.google.android.apps.primer.core.model.UserLessonVo;
import com.google.android.apps.primer.lesson.vos.SegmentMetadataItemVo;
import com.google.android.apps.primer.lesson.vos.SkillVo;
import com.google.android.apps.primer.util.general.CollectionUtil;
import com.google.android.apps.primer.util.general.L;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class DctaListItemVoUtil {
    private DctaListItemVoUtil() {}

    /**
     * Builds the fallback pool in two stages: uncompleted lessons tied to the user's skills, or,
     * only if there are none, every known lesson minus the finished ones. Returns an empty list
     * when both stages come up empty.
     */
    private static List<String> getFallbackEligibleLessons() {
        List<String> lessonIds = new ArrayList<>();

        // First let's try recommending based on skills they are interested in
        for (String lessonId : UserSkillUtil.getLessonIdsOfUserSkills()) {
            if (!Global.get().model().userLessons().isComplete(lessonId)) {
                lessonIds.add(lessonId);
            }
        }
        // Returning here means the wider pool is consulted only when the user has no skill lessons
        // or has completed all of them.
        if (!lessonIds.isEmpty()) {
            return lessonIds;
        }

        // Let's try to recommend from any of the lessons they haven't finished
        Set<String> _recommendedPool = new HashSet<>(Global.get().lessonsVo().lessonIds());
        // The HashSet is a copy, so removeAll leaves the lesson catalogue untouched. Its iteration
        // order, and so the order of the returned list, is unspecified.
        _recommendedPool.removeAll(Global.get().model().userLessons().getFinishedLessonIds());
        if (!_recommendedPool.isEmpty()) {
            lessonIds.addAll(_recommendedPool);
            return lessonIds;
        }

        return lessonIds;
    }

    /**
     * Compares the last-touched in-progress lesson with the last-touched in-progress minicourse
     * and returns the id of whichever is newer. A missing side counts as absent rather than as
     * time zero, and the method returns null when both are missing.
     */
    private static String getLatestInProgressLessonOrMinicourseId() {
        // Start with the latest user lesson that hasn't been completed.
        UserLessonVo latestUserLesson =
            Global.get().model().userLessons().getLastTouchedInProgressUserLesson();

        //first grab info from an ip minicourse then grab info from an ip lesson then
        //check the time stamps
        final String minicourseIdent;
        String lessonIdent = null;
        long lessonTimestamp = 0l;
        long minicourseTimestamp = 0l;

        lessonIdent = latestUserLesson != null ? latestUserLesson.lessonId() : null;
        lessonTimestamp = latestUserLesson != null ? latestUserLesson.lastTouchedTime() : 0l;

        //check for ip minicourse
        CustomLessonSetVo minicourseVo =
            Global.get().model().user().getLastTouchedInProgressMinicourse();

        minicourseIdent = minicourseVo != null ? minicourseVo.id : null;
        minicourseTimestamp = minicourseVo != null ? minicourseVo.getMostRecentTimestamp() : 0l;

        //if both a minicourse and lesson have been touched recently return whichever one
        //was touched most recently
        if (lessonIdent != null && minicourseIdent != null) {
            // Ties go to the minicourse: timestamps of 500 and 500 return minicourseIdent.
            return minicourseTimestamp >= lessonTimestamp ? minicourseIdent : lessonIdent;
        } else if (lessonIdent != null) {
            return lessonIdent;
        } else if (minicourseIdent != null) {
            return minicourseIdent;
        }

        //if neither have been touched recently return null
        return null;
    }

    /**
     * dctaLessonId is the lesson currently shown. It is kept while it is still in the fallback
     * pool, so repeated calls don't reshuffle it. Returns null when the model isn't loaded or when
     * all three sources are empty.
     */
    public static DctaListItemVo make(String dctaLessonId) {
        if (Global.get().model() == null) {
            return null;
        }

        String latestIpLessonOrMinicourseId =
            DctaListItemVoUtil.getLatestInProgressLessonOrMinicourseId();

        if (latestIpLessonOrMinicourseId != null) {
            // The type comes only from the id prefix: ids starting with "lesson-" are lessons, and
            // any other id is treated as a minicourse.
            DctaType type = latestIpLessonOrMinicourseId.startsWith("lesson-")
                ? DctaType.LESSON_IN_PROGRESS
                : DctaType.MINICOURSE_IN_PROGRESS;
            return new DctaListItemVo(type, latestIpLessonOrMinicourseId);
        }

        DctaListItemVo newUserDctaVo = DctaListItemVoUtil.makeNewUserDctaVo();
        if (newUserDctaVo != null) {
            // Ids starting with "bundle-" are checked as minicourses whose lessons must all be
            // complete; other ids are checked as single lessons. A completed pick falls through to
            // the fallback pool.
            boolean isNewUserDctaVoComplete = newUserDctaVo.id.startsWith("bundle-")
                ? Global.get().model().userLessons().areLessonsInMinicourseComplete(newUserDctaVo.id)
                : Global.get().model().userLessons().isComplete(newUserDctaVo.id);

            if (!isNewUserDctaVoComplete) {
                return newUserDctaVo;
            }
        }

        List<String> lessonIds = getFallbackEligibleLessons();
        // A random pick happens only when dctaLessonId is not in the pool. For example, with pool
        // [a, b] and dctaLessonId b, b is kept; with dctaLessonId c, either a or b is returned.
        if (!lessonIds.isEmpty()) {
            // Keep the current dcta lesson if it is still eligible, otherwise pick a random one
            String chosenLessonId = !lessonIds.contains(dctaLessonId)
                ? (String) CollectionUtil.getRandomItemFromList(lessonIds)
                : dctaLessonId;
            return new DctaListItemVo(DctaType.LESSON_RECOMMENDED_GENERIC, chosenLessonId);
        }

        return null;
    }

    /**
     * The three sources are exclusive: the segment when the user has a real segment id, skills
     * only when there is no segment, and the default segment only when there is no segment and no
     * skills. A user with a segment whose metadata lacks both ids therefore gets null, because the
     * later branches are gated on !hasSegment.
     */
    public static DctaListItemVo makeNewUserDctaVo() {
        boolean hasSegment = Global.get().model().user().selectedSegmentVo().hasRealId();

        if (hasSegment) {
            // If there is a segment, recommend the lesson or minicourse of that segment
            String segmentId = Global.get().model().user().selectedSegmentVo().id();
            SegmentMetadataItemVo segmentItemVo =
                Global.get().lessonsVo().getSegmentMetadataItemVoById(segmentId);

            if (segmentItemVo != null) {
                // When segment metadata has both ids, the lesson wins over the minicourse.
                if (segmentItemVo.lessonId != null) {
                    return new DctaListItemVo(DctaType.LESSON_RECOMMENDED_BY_SEGMENT,
                        segmentItemVo.lessonId);
                } else if (segmentItemVo.minicourseId != null) {
                    return new DctaListItemVo(DctaType.MINICOURSE_RECOMMENDED_BY_SEGMENT,
                        segmentItemVo.minicourseId);
                }
            }
        }

        boolean hasInterestedSkills = !hasSegment && !Global.get().model().user().skills().isEmpty();

        if (hasInterestedSkills) {
            // If the user doesn't have a valid segment id, lets try using their interested skills
            for (SkillVo skillVo : Global.get().lessonsVo().getSkillVosOrderedByType()) {
                if (Global.get().model().user().skills().contains(skillVo.id)) {
                    if (!skillVo.lessonIds.isEmpty()) {
                        String recommendedLessonIdBasedOnSkill = skillVo.lessonIds.get(0);

                        return new DctaListItemVo(DctaType.LESSON_RECOMMENDED_BY_SKILL,
                            recommendedLessonIdBasedOnSkill);
                    }
                }
            }
        }

        boolean shouldUseDefaultSegment = !hasSegment && Global.get().model().user().skills().isEmpty();

        if (shouldUseDefaultSegment) {
            // Let's see if we have a default lesson Vo
            SegmentMetadataItemVo defaultSegmentMetadataItemVo =
                Global.get().lessonsVo().getDefaultSegmentMetadataItemVo();

            if (defaultSegmentMetadataItemVo != null) {
                if (defaultSegmentMetadataItemVo.lessonId != null) {
                    return new DctaListItemVo(DctaType.LESSON_RECOMMENDED_BY_DEFAULT_SEGMENT,
                        defaultSegmentMetadataItemVo.lessonId);
                } else if (defaultSegmentMetadataItemVo.minicourseId != null) {
                    return new DctaListItemVo(DctaType.MINICOURSE_RECOMMENDED_BY_DEFAULT_SEGMENT,
                        defaultSegmentMetadataItemVo.minicourseId);
                }
            }
        }

        // Reached when the applicable source has no usable id; callers get null.
        L.w("couldn't make new user dcta vo");

        return null;
    }
}
