/*
 * Builds the row value objects for the dashboard lists from the global lesson catalog and the
 * user's per-lesson progress. The rows are returned as List<Object> for list adapters. Each row
 * pairs a MetaVo with progress and a "new" flag read from the matching global new-id set. Search
 * filters the catalog by tokens and then reuses makeLessonListDataWithMetaVos, and the cheatsheet
 * list is ordered newest-completed first. Only the featured and cheatsheet builders check that the
 * model is loaded; the other builders require it.
 */
package com.google.android.apps.primer.core;

import com.google.android.apps.primer.R;
import com.google.android.apps.primer.core.model.UserLessonVo;
import com.google.android.apps.primer.dashboard.categoryList.CategoryListItem;
import com.google.android.apps.primer.dashboard.cheatsheetlist.CheatsheetListItem;
import com.google.android.apps.primer.dashboard.featuredList.FeaturedListItem;
import com.google.android.apps.primer.dashboard.lessonList.LessonListItem;
import com.google.android.apps.primer.lesson.vos.CategoryVo;
import com.google.android.apps.primer.lesson.vos.LessonsVo;
import com.google.android.apps.primer.lesson.vos.MetaVo;
import com.google.android.apps.primer.util.app.AppUtil;
import com.google.android.apps.primer.util.general.L;
import com.google.android.apps.primer.util.general.StringUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class PrimerListUtil {

    public static List<Object> makeFeaturedListData() {
        List<Object> ret = new ArrayList();
        // Before the model or its lesson progress is loaded, the featured list is empty.
        if (Global.get().model() == null || Global.get().model().userLessons() == null) {
            // not populated yet
            return ret;
        }
        for (LessonsVo.FeaturedLessonVo flvo: Global.get().lessonsVo().featuredLessonVos()) {
            FeaturedListItem.Vo vo = new FeaturedListItem.Vo();
            MetaVo metaVo = Global.get().lessonsVo().getMetaVoById(flvo.id);
            // Featured ids that are missing from the catalog are skipped.
            if (metaVo == null) {
                continue;
            }
            vo.metaVo = metaVo;
            vo.imagePath = flvo.imagePath;
            UserLessonVo ulvo = Global.get().model().userLessons().get(metaVo.id());
            // A completed lesson always shows as 1 (full), whatever its apparent percent.
            if (ulvo != null && ulvo.isComplete()) {
                vo.apparentPercent = 1;
            } else {
                vo.apparentPercent = Global.get().model().userLessons().getApparentPercent(metaVo.id());
            }
            vo.isNew = Global.get().newIds().featuredLessonIds().contains(vo.metaVo.id());

            String tmp = "";
            // With a duration of 5, the text is the interpolated minutes string, followed by " - "
            // and the credit if there is one. With no duration the text stays empty even when a
            // credit exists.
            if (vo.metaVo.duration() > 0) {
                tmp += StringUtil.interpolate(R.string.dashboard_featured_minutes, "[PMRDURATION]",
                        vo.metaVo.duration() + "");
            }
            if (StringUtil.hasContent(vo.metaVo.credit()) && tmp.length() > 0) {
                tmp += " - " + vo.metaVo.credit();
            }
            vo.durationAndCredit = tmp;
            ret.add(vo);
        }
        return ret;
    }


    public static List<Object> makeCategoryListData() {
        // assumes model exists
        List<Object> ret = new ArrayList();
        for (CategoryVo cvo: Global.get().lessonsVo().categoryVos()) {
            CategoryListItem.Vo vo = new CategoryListItem.Vo(cvo);
            vo.numFinished = Global.get().model().userLessons().numCompletedLessonsOfCategory(cvo.id());
            // The total counts catalog lessons in the category, while numFinished comes from the
            // user's progress.
            vo.total = Global.get().lessonsVo().metaVosOfCategory(cvo.id()).size();
            ret.add(vo);
        }
        return ret;
    }

    public static List<Object> makeLessonListDataOfCategory(String id) {
        // assumes model exists
        List<MetaVo> metas = Global.get().lessonsVo().metaVosOfCategory(id);
        // An unknown category id returns null rather than an empty list, so callers must handle
        // null.
        if (metas == null) {
            L.e("Logic error? " + id);
            return null;
        }
        List<Object> ret = new ArrayList();
        for (MetaVo vo: metas) {
            LessonListItem.Vo lvo = new LessonListItem.Vo();
            lvo.metaVo = vo;
            lvo.apparentPercent = Global.get().model().userLessons().getApparentPercent(vo.id());
            lvo.isNew = Global.get().newIds().lessonListIds().contains(vo.id());
            ret.add(lvo);
        }
        return ret;
    }

    public static List<Object> makeLessonListDataWithSearchTerm(String term) {
        List<Object> ret;
        // A null or empty term gives an empty result.
        if (term != null && term.length() != 0) {
            Set<MetaVo> set = new HashSet();
            // The term is lowercased and split on runs of space, dot, comma or hyphen, so "Email,
            // tips" gives ["email", "tips"]. A leading delimiter yields an empty first token,
            // which the check below skips.
            String[] searchTokens = term.toLowerCase().split("[ .,-]+");
            for (MetaVo metaVo: Global.get().lessonsVo().metaVos()) {
                // Matching is AND: every token must occur in the id or the search text, and one
                // miss rejects the lesson.
                boolean isMatch = true;
                for (String token: searchTokens) {
                    if (token.length() == 0) {
                        // sanity check
                        continue;
                    }
                    // Builds other than production also match tokens against lesson ids.
                    if (Constants.buildType() != Constants.BuildType.PROD && metaVo.id().contains(token)) {
                        continue;
                    }
                    if (metaVo.searchText().contains(token)) {
                        continue;
                    }
                    isMatch = false;
                    break;
                }
                if (isMatch) {
                    set.add(metaVo);
                }
            }
            // A HashSet has no order, so the matches are sorted by title afterwards.
            List<MetaVo> list = new ArrayList(set);
            Collections.sort(list, new Comparator<MetaVo>() {
                @Override
                public int compare(MetaVo one, MetaVo two) {
                    // String.compareTo is case-sensitive, so uppercase initials sort before
                    // lowercase ones.
                    return one.title().compareTo(two.title());
                }
            });
            ret = makeLessonListDataWithMetaVos(list);
        } else {
            ret = new ArrayList();
        }
        return ret;
    }


    public static List<Object> makeLessonListDataWithMetaVos(List<MetaVo> metas) {
        // assumes model exists
        List<Object> ret = new ArrayList();
        for (MetaVo vo: metas) {
            LessonListItem.Vo lvo = new LessonListItem.Vo();
            lvo.metaVo = vo;
            lvo.apparentPercent = Global.get().model().userLessons().getApparentPercent(vo.id());
            lvo.isNew = Global.get().newIds().lessonListIds().contains(vo.id());
            ret.add(lvo);
        }
        return ret;
    }

    public static List<Object> makeCheatsheetListData() {
        if (Global.get().model() == null) {
            L.w("model is null");
            return new ArrayList();
        }
        List<String> completed = Global.get().model().userLessons().getCompletedLessons();
        List<CheatsheetListItem.Vo> list = new ArrayList();
        // Ids missing from the catalog are skipped silently. Ids with no user record are logged
        // and skipped.
        for (String lid: completed) {
            CheatsheetListItem.Vo lvo = new CheatsheetListItem.Vo();
            lvo.metaVo = Global.get().lessonsVo().getMetaVoById(lid);
            if (lvo.metaVo == null) {
                continue;
            }
            UserLessonVo ulvo = Global.get().model().userLessons().get(lid);
            if (ulvo == null) {
                L.e("Lookup failed, shouldn't happen - " + lid);
                continue;
            }
            // A zero completion time is only logged; the row is kept and sorts to the end.
            if (ulvo.completedTime() == 0) {
                L.e("No value for completedTime, shouldn't happen " + lid);
            }
            lvo.completedTime = ulvo.completedTime();
            lvo.elapsed = StringUtil.makePrimerSimpleElapsedString(lvo.completedTime);
            lvo.numPins = ulvo.pinnedVo().items().size();
            lvo.isNew = Global.get().newIds().profileIds().contains(lid);
            lvo.imagePath = AppUtil.getFeatureImagePath(ulvo.lessonId());
            list.add(lvo);
        }
        // sort from newest down
        Collections.sort(list, new Comparator<CheatsheetListItem.Vo>() {
            @Override
            public int compare(CheatsheetListItem.Vo one, CheatsheetListItem.Vo two) {
                // Descending order: a completedTime of 200 comes before 100. Equal times return 0
                // and keep their order, since Collections.sort is stable.
                return one.completedTime == two.completedTime ? 0 : one.completedTime > two.completedTime ? -1 : 1;
            }
        });
        // Copied because a List<CheatsheetListItem.Vo> cannot be returned as List<Object>.
        List<Object> ret = new ArrayList();
        for (CheatsheetListItem.Vo vo: list) {
            ret.add(vo);
        }
        return ret;
    }


}
