/*
 * Static helpers over a home list of value objects. They gather the lesson ids the list refers to
 * and locate the items of a section headed by a HomeInfoHeaderListItem of a given type. A section
 * runs from the item after its header up to the next info header or text header, or to the end of
 * the list. The count and range helpers both build on the header search.
 */
package com.google.android.apps.primer.base;

import com.google.android.apps.primer.core.Global;
import com.google.android.apps.primer.dashboard.DctaListItemVo;
import com.google.android.apps.primer.dashboard.LessonListItemVo;
import com.google.android.apps.primer.dashboard.MinicourseListItem;
import com.google.android.apps.primer.dashboard.TextHeader;
import com.google.android.apps.primer.home.HomeInfoHeaderListItem;
import com.google.android.apps.primer.lesson.vos.ListableVo;
import com.google.android.apps.primer.lesson.vos.MinicourseVo;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class ListableVosUtil {


    private ListableVosUtil() {
    }

    public static Set<String> extractLessonIdsDeep(List<ListableVo> listableVos) {
        // Insertion order is kept and repeats are dropped, so a lesson listed alone and again
        // inside a minicourse appears once.
        Set<String> lessonIds = new LinkedHashSet<>();

        for (ListableVo listableVo : listableVos) {
            String lessonId = null;
            MinicourseVo minicourseVo = null;
            if (listableVo instanceof LessonListItemVo) {
                lessonId = ((LessonListItemVo) listableVo).getId();
            } else if (listableVo instanceof DctaListItemVo) {
                DctaListItemVo dctaListItemVo = (DctaListItemVo) listableVo;
                // A lesson-type call-to-action names a lesson directly; any other type names a
                // minicourse, which is looked up to reach its lessons.
                if (dctaListItemVo.type.isLesson) {
                    lessonId = dctaListItemVo.id;
                } else {
                    minicourseVo = Global.get().lessonsVo().getMinicourseVoById(dctaListItemVo.id);
                }
            } else if (listableVo instanceof MinicourseListItem.Vo) {
                minicourseVo = ((MinicourseListItem.Vo) listableVo).minicourseVo;

            }
            if (lessonId != null) {
                lessonIds.add(lessonId);
            }
            // A minicourse with a null lesson id list adds nothing.
            if (minicourseVo != null && minicourseVo.lessonIds != null) {
                lessonIds.addAll(minicourseVo.lessonIds);
            }
        }


        return lessonIds;
    }

    public static int getInfoHeaderPosition(List<ListableVo> listableVos, HomeInfoHeaderListItem.Vo.Type type) {
        // Returns the index of the first header of the given type, or -1 if there is none.
        for (int i = 0; i < listableVos.size(); i++) {
            ListableVo listableVo = listableVos.get(i);
            if (listableVo instanceof HomeInfoHeaderListItem.Vo) {
                if (((HomeInfoHeaderListItem.Vo) listableVos.get(i)).type == type) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * @return {first, last} item in range inclusive
     */
    public static int[] getSectionItemsRange(List<ListableVo> listableVos, HomeInfoHeaderListItem.Vo.Type type) {
        int pos = getInfoHeaderPosition(listableVos, type);
        if (pos == -1) {
            return null;
        }

        pos++;
        int firstSectionItemPosition = pos;
        int lastSectionItemPosition = listableVos.size() - 1;

        // Example: in [header A, lesson, lesson, text header, lesson], A's section is {1, 2}. With
        // no later header it would run to the last index.
        for (int i = firstSectionItemPosition; i < listableVos.size(); i++) {
            boolean endSectionReached = false;
            if (listableVos.get(i) instanceof HomeInfoHeaderListItem.Vo) {
                endSectionReached = true;
            } else if (listableVos.get(i) instanceof TextHeader.Vo) {
                endSectionReached = true;
            }

            if (endSectionReached) {
                lastSectionItemPosition = i - 1;
                break;
            }

        }

        // Null when the header is the last item or is directly followed by another header, because
        // the section is then empty.
        if (lastSectionItemPosition < firstSectionItemPosition) {
            return null;
        }
        return new int[]{firstSectionItemPosition, lastSectionItemPosition};
    }

    public static int getSectionItemsCount(List<ListableVo> listableVos, HomeInfoHeaderListItem.Vo.Type type) {
        int[] bounds = getSectionItemsRange(listableVos, type);
        if (bounds == null) {
            return 0;
        }
        int first = bounds[0];
        int last = bounds[1];
        // Example: range {1, 2} gives 2, while a missing or empty section gives 0.
        return (last - first) + 1; // inclusive
    }

}
