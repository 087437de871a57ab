/*
 * Derives lists from the user's lesson records in the global model, checked against the lesson
 * catalog from Global.get().lessonsVo(). Completed minicourses are found by walking each recorded
 * lesson to its minicourses and keeping those not hidden whose lessons are all finished. Lesson
 * records are filtered by completion state and by whether the lesson still exists, then sorted by
 * last touch, and a count reports how many given ids have a record.
 */
package com.google.android.apps.primer.util.app;

import com.google.android.apps.primer.core.Global;
import com.google.android.apps.primer.core.model.UserLessonVo;
import com.google.android.apps.primer.lesson.vos.MinicourseVo;
import com.google.android.apps.primer.util.general.L;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

public class UserLessonUtil {

    private UserLessonUtil() {

    }

    public static List<String> getDerivedCompletedMinicourses() {
        Collection<UserLessonVo> all = Global.get().model().userLessons().vos().values();
        // A minicourse shared by several recorded lessons is reached once per lesson, so this
        // TreeSet both removes repeats and orders the result by the model's derived max-touch-time
        // comparator. Elements the comparator treats as equal are kept once, and ids come out in
        // that order.
        TreeSet<MinicourseVo> minicourses = new TreeSet<>(Global.get().model().userLessons().minicourseDerivedMaxTouchTimeComparator);

        for (UserLessonVo ul : all) {
            Set<MinicourseVo> mList = Global.get().lessonsVo().getMinicourseVosByLessonId(ul.lessonId());
            // Lessons that belong to no minicourse yield null and are skipped.
            if (mList != null) {
                for (MinicourseVo mv : mList) {

                    if (Global.get().lessonsVo().shouldHideMinicourse(mv)) {
                        continue;
                    }

                    if (Global.get().model().userLessons().areAllLessonsFinishedIn(mv.lessonIds)) {
                        minicourses.add(mv);
                    }
                }
            }
        }

        List<String> minicourseIds = new ArrayList<>();
        for (MinicourseVo m : minicourses) {
            minicourseIds.add(m.id);
        }

        return minicourseIds;
    }

    public static List<UserLessonVo> makeSortedUserLessonVos(boolean complete) {
        Collection<UserLessonVo> all = Global.get().model().userLessons().vos().values();
        List<UserLessonVo> out = new ArrayList<>();
        for (UserLessonVo v : all) {
            if (v.isComplete() == complete) {
                // A record whose lesson id has no metadata in the catalog is logged and dropped,
                // so the output holds only lessons that still exist.
                if (Global.get().lessonsVo().getMetaVoById(v.lessonId()) == null) {
                    // discard if no corresponding lesson
                    L.w("Lesson does not exist: " + v.lessonId());
                    continue;
                }
                out.add(v);
            }
        }
        Collections.sort(out, UserLessonVo.lastTouchedComparator);
        return out;
    }

    /**
     * Duplicate ids are counted each time they appear, e.g. ["a", "a"] with "a" recorded gives 2.
     */
    public static int getNumExists(List<String> ids) {
        int uHadCount = 0;
        for (String id : ids) {
            if (Global.get().model().userLessons().vos().containsKey(id)) {
                uHadCount += 1;
            }
        }
        return uHadCount;
    }
}
