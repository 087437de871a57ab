/*
 * Header row of a home list, showing a title and a body text chosen by its Vo's Type, with a short
 * or default top padding. populate starts from the default title and body, and the first three
 * types replace both. Every DCTA type replaces only the body and keeps the default title. For
 * example, DCTA_LESSON_IN_PROGRESS shows home_dcta_header_your_learning over
 * home_dcta_body_recent_lesson.
 */
package com.google.android.apps.primer.home;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.apps.primer.R;
import com.google.android.apps.primer.base.Populatable;
import com.google.android.apps.primer.core.Lang;
import com.google.android.apps.primer.lesson.vos.ListableVo;
import com.google.android.apps.primer.util.ViewUtil;

public class HomeInfoHeaderListItem extends LinearLayout implements Populatable<HomeInfoHeaderListItem.Vo> {
    private TextView titleText;
    private TextView copyText;
    private Vo vo;

    public HomeInfoHeaderListItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // In edit mode both text fields stay null, so populate would fail there.
        if (isInEditMode()) {
            return;
        }
        titleText = findViewById(R.id.title);
        copyText = findViewById(R.id.copy);
    }

    @Override
    public void populate(Vo vo) {
        this.vo = vo;

        int topPadId = R.dimen.home_info_header_top_padding_default;
        // isTopShort chooses the short top-padding dimen; otherwise the default one is used.
        if (this.vo.isTopShort) {
            topPadId = R.dimen.home_info_header_top_padding_short;
        }
        int topPadding = getResources().getDimensionPixelSize(topPadId);
        ViewUtil.setTopPadding(this, topPadding);

        // Defaults; the title default is what the DCTA types show.
        int titleStringId = R.string.home_dcta_header_your_learning;
        int bodyStringId  = R.string.home_dcta_body_recommended;
        // Any type not listed keeps both defaults, the same texts that DCTA_LESSON_RECOMMENDED
        // ends up with.
        switch (this.vo.type) {
            case YOUR_LESSONS:
                titleStringId = R.string.dashboard_header_your_lessons_title;
                bodyStringId = R.string.dashboard_header_your_lessons_copy;
                break;
            case FEATURED_LESSONS:
                titleStringId = R.string.generic_featured_lessons;
                bodyStringId = R.string.dashboard_header_featured_lessons_copy_v4;
                break;
            case FEATURED_SETS:
                titleStringId = R.string.dashboard_feed_header_minicourses;
                bodyStringId = R.string.dashboard_feed_lesson_sets_info;
                break;
            case DCTA_LESSON_IN_PROGRESS:
                bodyStringId = R.string.home_dcta_body_recent_lesson;
                break;
            case DCTA_MINICOURSE_IN_PROGRESS:
                bodyStringId = R.string.home_dcta_body_recent_minicourse;
                break;
            case DCTA_MINICOURSE_RECOMMENDED_BY_SEGMENT:
            case DCTA_LESSON_RECOMMENDED_BY_SEGMENT:
                bodyStringId = R.string.home_dcta_body_recommended_for_you;
                break;
            case DCTA_LESSON_RECOMMENDED_BY_SKILL:
            case DCTA_MINICOURSE_RECOMMENDED_DEFAULT:
            case DCTA_LESSON_RECOMMENDED:
                bodyStringId = R.string.home_dcta_body_recommended;
                break;
        }
        titleText.setText(Lang.getString(titleStringId));
        copyText.setText(Lang.getString(bodyStringId));
    }

    @Override
    public Vo vo() {
        return vo;
    }

    /**
     * Fixed after construction; the one-argument constructor means a default, non-short top
     * padding.
     */
    public static class Vo implements ListableVo {
        public final Type type;
        public final boolean isTopShort;

        public Vo(Type type) {
            this(type, false);
        }

        public Vo(Type type, boolean isTopShort) {
            this.type = type;
            this.isTopShort = isTopShort;
        }

        /**
         * YOUR_LESSONS, FEATURED_LESSONS and FEATURED_SETS set their own title in populate; the
         * DCTA values share the default title and differ only in body text.
         */
        public enum Type {
            YOUR_LESSONS,
            FEATURED_LESSONS,
            FEATURED_SETS,

            DCTA_LESSON_IN_PROGRESS,
            DCTA_MINICOURSE_IN_PROGRESS,
            DCTA_MINICOURSE_RECOMMENDED_BY_SEGMENT,
            DCTA_MINICOURSE_RECOMMENDED_DEFAULT,
            DCTA_LESSON_RECOMMENDED_BY_SEGMENT,
            DCTA_LESSON_RECOMMENDED_BY_SKILL,
            DCTA_LESSON_RECOMMENDED,
        }

        @Override public String toString() {
            // Gives the full class name plus the type name, e.g. the class name followed by "
            // FEATURED_SETS".
            return getClass().getName() + " " + type;
        }
    }
}
