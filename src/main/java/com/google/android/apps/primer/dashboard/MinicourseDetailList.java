/*
 * Scrolling list for one set. The info view stays as the first child of content, followed by a
 * header and items for incomplete lessons, then a header and items for completed ones. populate
 * stores the set and fills the info, then calls update. update rebuilds everything after the first
 * child from the set's lesson ids, and records the new items in two lists that
 * getListItemByLessonId searches. onFinishInflate must have found info and content before either
 * runs.
 */
package com.google.android.apps.primer.dashboard;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import androidx.core.widget.NestedScrollView;

import com.google.android.apps.primer.R;
import com.google.android.apps.primer.core.Global;
import com.google.android.apps.primer.core.model.UserProgressType;
import com.google.android.apps.primer.lesson.LessonLaunchSource;
import com.google.android.apps.primer.lesson.vos.MetaVo;
import com.google.android.apps.primer.lesson.vos.MinicourseVo;
import com.google.android.apps.primer.util.ViewUtil;
import com.google.android.apps.primer.util.general.L;
import com.google.android.apps.primer.util.general.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class MinicourseDetailList extends NestedScrollView {

    /**
     * Refilled on each update; they hold the current items for lookup by lesson id.
     */
    private final List<LessonListItem> incompleteListItems = new ArrayList<>();
    private final List<LessonListItem> completedListItems = new ArrayList<>();
    private MinicourseDetailInfo info;
    private ViewGroup content;
    private MinicourseVo vo;

    public MinicourseDetailList(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Resolves ids to metadata in order, logging and skipping unknown ids. Items with
     * inProgressPercent below 1 come first and the rest after, each group in set order: percents
     * 1, 0.5, 0 give 0.5, 0, 1.
     */
    private List<LessonListItemVo> makeListItemVos(List<String> lids) {
        List<MetaVo> mvos = new ArrayList<>();
        for (String lid : lids) {
            MetaVo mvo = Global.get().lessonsVo().getMetaVoById(lid);
            if (mvo == null) {
                L.e("MetaVo lookup failed on" + lid);
            } else {
                mvos.add(mvo);
            }
        }
        List<LessonListItemVo> lvos = new ArrayList<>();
        List<LessonListItemVo> completedLvos = new ArrayList<>();
        for (int i = 0; i < mvos.size(); i++) {
            LessonListItemVo lvo = new LessonListItemVo(mvos.get(i), LessonLaunchSource.MINICOURSE, vo);
            if (lvo.inProgressPercent < 1) {
                lvos.add(lvo);
            } else {
                completedLvos.add(lvo);
            }
        }
        lvos.addAll(completedLvos);
        return lvos;
    }

    /**
     * Searches incomplete items, then completed ones; returns null for an id that is in neither,
     * such as one whose metadata lookup failed.
     */
    public LessonListItem getListItemByLessonId(String lessonId) {
        for (LessonListItem i : incompleteListItems) {
            if (i.vo().metaVo.id().equals(lessonId)) return i;
        }
        for (LessonListItem i : completedListItems) {
            if (i.vo().metaVo.id().equals(lessonId)) return i;
        }
        return null;
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        info = findViewById(R.id.info);
        content = findViewById(R.id.content);
    }

    /**
     * The drop-shadow scroll listener is set only when the set isn't fully complete; otherwise it
     * is cleared.
     */
    public void populate(MinicourseVo vo, boolean allLessonsAreComplete) {
        this.vo = vo;
        info.populate(vo, allLessonsAreComplete);
        update(allLessonsAreComplete);

        setOnScrollChangeListener(allLessonsAreComplete ? null : ViewUtil.onScrollChangeListenerDropShadow);
    }

    public void update(boolean allLessonsAreComplete) {
        info.updateCompleteState(allLessonsAreComplete);
        incompleteListItems.clear();
        completedListItems.clear();

        // remove all children except the first one
        while (content.getChildCount() >= 2) content.removeViewAt(1);

        // Clearing the old children first keeps repeated updates from stacking headers and items.
        // The split below goes by progress == COMPLETE, and each group keeps the order it had in
        // lvos.
        List<LessonListItemVo> lvos = makeListItemVos(vo.lessonIds);
        List<LessonListItemVo> incompleteLvos = new ArrayList<>();
        List<LessonListItemVo> completedLvos = new ArrayList<>();
        for (LessonListItemVo lvo : lvos) {
            if (lvo.progress != UserProgressType.COMPLETE) {
                incompleteLvos.add(lvo);
            } else {
                completedLvos.add(lvo);
            }
        }

        if (!incompleteLvos.isEmpty()) {
            TextHeader incomplete = (TextHeader) ViewUtil.inflateAndAdd(getContext(), content, R.layout.text_header);
            // Counts are over the listed lessons; ids that failed lookup are left out: 3 incomplete
            // of 5 ids, one unknown, gives "3", "4".
            String a = StringUtil.interpolate(R.string.bundle_detail_header_lessons_count,
                    "%1$d", "%2$d",
                    Integer.toString(incompleteLvos.size()), Integer.toString(lvos.size()));
            // b is the spoken form, built from a separate string with the same two counts.
            String b = StringUtil.interpolate(R.string.bundle_detail_header_lessons_count_description,
                    "%1$d", "%2$d",
                    Integer.toString(incompleteLvos.size()), Integer.toString(lvos.size()));
            TextHeader.Vo hvo = new TextHeader.Vo(a);
            hvo.explicitContentDescription = b;

            incomplete.populate(hvo);
            for (LessonListItemVo v : incompleteLvos) {
                // Each item is appended after its header in list order and recorded for
                // getListItemByLessonId.
                LessonListItem li = (LessonListItem) ViewUtil.inflateAndAdd(getContext(), content, R.layout.lesson_listitem);
                li.populate(v);
                incompleteListItems.add(li);
            }
        }

        // The completed header uses one text both for display and as the spoken description; it
        // takes the complete style only when the whole set is complete.
        if (!completedLvos.isEmpty()) {
            TextHeader completedLessonsHeader = (TextHeader) ViewUtil.inflateAndAdd(getContext(), content, R.layout.text_header);
            String a = StringUtil.interpolate(R.string.bundle_detail_header_completed_lessons_count,
                    "%1$d", "%2$d",
                    Integer.toString(completedLvos.size()), Integer.toString(lvos.size()));
            // This local vo shadows the field only inside this block.
            TextHeader.Vo vo = new TextHeader.Vo(a);
            vo.explicitContentDescription = a;

            completedLessonsHeader.populate(vo);
            if (allLessonsAreComplete) completedLessonsHeader.setMinicourseCompleteStyle();

            for (LessonListItemVo v : completedLvos) {
                LessonListItem li = (LessonListItem) ViewUtil.inflateAndAdd(getContext(), content, R.layout.lesson_listitem);
                li.populate(v);
                completedListItems.add(li);
            }
        }
    }
}
