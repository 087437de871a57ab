/*
 * Scrollable body of the set screen: an info block followed by lesson rows grouped under an
 * incomplete header and a completed header. populate must run after inflation, since it uses the
 * info and content children found in onFinishInflate. repopulateLessonListItems can then rebuild
 * the rows alone, leaving content's first child in place. Rows are tracked in two lists so that
 * getListItemByLessonId can find the view a transition should return to.
 */
package com.google.android.apps.primer.dashboard;

import android.content.Context;
import androidx.core.widget.NestedScrollView;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.google.android.apps.primer.R;
import com.google.android.apps.primer.core.Global;
import com.google.android.apps.primer.core.model.UserProgressType;
import com.google.android.apps.primer.lesson.LessonLaunchSource;
import com.google.android.apps.primer.lesson.vos.MinicourseVo;
import com.google.android.apps.primer.lesson.vos.MetaVo;
import com.google.android.apps.primer.util.ViewUtil;
import com.google.android.apps.primer.util.general.L;
import com.google.android.apps.primer.util.general.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class BundleDetailList extends NestedScrollView {

    private final List<LessonListItem> incompleteListItems = new ArrayList<>();
    private final List<LessonListItem> completedListItems = new ArrayList<>();

    private MinicourseVo vo;
    private BundleDetailInfo info;
    private ViewGroup content;
    private boolean isMinicourse;

    public BundleDetailList(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        info = (BundleDetailInfo) findViewById(R.id.info);
        content = (ViewGroup) findViewById(R.id.content);
    }

    public void populate(MinicourseVo vo, boolean isMinicourse) {
        this.vo = vo;
        this.isMinicourse = isMinicourse;
        info.populate(this.vo, isMinicourse);
        repopulateLessonListItems();
        setOnScrollChangeListener(ViewUtil.onScrollChangeListenerDropShadow);
    }

    public void repopulateLessonListItems() {
        incompleteListItems.clear();
        completedListItems.clear();

        // Every child after index 0, including old headers, is removed so that repeated calls do
        // not stack rows.
        while (content.getChildCount() >= 2) {
            content.removeViewAt(1); // keep the first child
        }

        // Ids with no MetaVo are skipped here, so both headers divide by allLeisVos.size().
        // With 5 ids, one unknown and 1 complete, the headers get 3 and 1, each over 4.
        List<LessonListItemVo> allLeisVos = makeListItemVos(vo.lessonIds);
        List<LessonListItemVo> lis = new ArrayList<>();
        List<LessonListItemVo> completeLis = new ArrayList<>();

        // Grouping uses progress == COMPLETE, while makeListItemVos ordered rows by
        // inProgressPercent < 1; each group keeps its incoming order.
        for (LessonListItemVo vo : allLeisVos) {
            if (vo.progress != UserProgressType.COMPLETE) {
                lis.add(vo);
            } else {
                completeLis.add(vo);
            }
        }

        // An empty group gets no header, so an all-complete set shows only the completed header.
        if (!lis.isEmpty()) {
            TextHeader header = (TextHeader) ViewUtil.inflateAndAdd(getContext(), content, R.layout.text_header);
            // The visible text and the spoken description both fill %1$d and %2$d with number
            // strings, for example "3" and "4".
            String headerText = StringUtil.interpolate(R.string.bundle_detail_header_lessons_count,
                    "%1$d", "%2$d",
                    Integer.toString(lis.size()), Integer.toString(allLeisVos.size()));
            String contentDescription = StringUtil.interpolate(R.string.bundle_detail_header_lessons_count_description,
                    "%1$d", "%2$d",
                    Integer.toString(lis.size()), Integer.toString(allLeisVos.size()));
            TextHeader.Vo tvo = new TextHeader.Vo(headerText);
            tvo.explicitContentDescription = contentDescription;
            header.populate(tvo);
            for (LessonListItemVo vo : lis) {
                LessonListItem view = (LessonListItem) ViewUtil.inflateAndAdd(getContext(), content, R.layout.lesson_listitem);
                view.populate(vo);
                incompleteListItems.add(view);
            }
        }

        if (!completeLis.isEmpty()) {
            TextHeader header = (TextHeader) ViewUtil.inflateAndAdd(getContext(), content, R.layout.text_header);
            String headerText = StringUtil.interpolate(R.string.bundle_detail_header_completed_lessons_count,
                    "%1$d", "%2$d",
                    Integer.toString(completeLis.size()), Integer.toString(allLeisVos.size()));
            String contentDescription = StringUtil.interpolate(R.string.bundle_detail_header_completed_lessons_count_description,
                    "%1$d", "%2$d",
                    Integer.toString(completeLis.size()), Integer.toString(allLeisVos.size()));


            TextHeader.Vo tvo = new TextHeader.Vo(headerText);
            tvo.explicitContentDescription = contentDescription;
            header.populate(tvo);
            for (LessonListItemVo vo : completeLis) {
                LessonListItem view = (LessonListItem) ViewUtil.inflateAndAdd(getContext(), content, R.layout.lesson_listitem);
                view.populate(vo);
                completedListItems.add(view);
            }
        }
    }

    /**
     * Searches incomplete rows first, then completed ones. Returns null when the id has no row, as
     * with an id that has no MetaVo.
     */
    public LessonListItem getListItemByLessonId(String id) {
        for (LessonListItem view : incompleteListItems) {
            if (view.vo().metaVo.id().equals(id)) {
                return view;
            }
        }

        for (LessonListItem view : completedListItems) {
            if (view.vo().metaVo.id().equals(id)) {
                return view;
            }
        }

        return null;
    }

    /**
     * Resolves ids to MetaVos, logging and dropping unknown ids, then builds row data. Rows with
     * inProgressPercent below 1 go ahead of the rest, and id order is kept within each part: ids
     * a, b, c with only b at 1 give a, c, b.
     */
    private List<LessonListItemVo> makeListItemVos(List<String> ids) {
        List<MetaVo> metaVos = new ArrayList<>();
        for (String id : ids) {
            MetaVo v = Global.get()
                    .lessonsVo()
                    .getMetaVoById(id);
            if (v == null) {
                L.e("MetaVo lookup failed on" + id);
            } else {
                metaVos.add(v);
            }
        }

        List<LessonListItemVo> incomplete = new ArrayList<>();
        List<LessonListItemVo> complete = new ArrayList<>();

        // Every row is built with the MINICOURSE launch source and this set's vo, whatever
        // isMinicourse is.
        LessonLaunchSource type = LessonLaunchSource.MINICOURSE;
        for (int n = 0; n < metaVos.size(); n++) {
            LessonListItemVo vo = new LessonListItemVo(metaVos.get(n),
                    type,
                    this.vo);
            if (vo.inProgressPercent < 1) {
                incomplete.add(vo);
            } else {
                complete.add(vo);
            }
        }

        incomplete.addAll(complete);
        return incomplete;
    }
}
