/*
 * Renders one section header row of the dashboard list. populate picks a localized title and body
 * text from the Vo's type and a top spacer height from its isTopShort flag. The adapter binds Vo
 * to this layout and also scans for Vo rows by type to find where each section starts and ends, so
 * each header doubles as a section marker.
 */
package com.google.android.apps.primer.dashboard;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.apps.primer.R;
import com.google.android.apps.primer.base.Populatable;
import com.google.android.apps.primer.core.Lang;
import com.google.android.apps.primer.lesson.vos.ListableVo;
import com.google.android.apps.primer.util.ViewUtil;
import com.google.android.apps.primer.util.app.TextViewUtil;

public class InfoHeaderListItem extends LinearLayout implements Populatable<InfoHeaderListItem.Vo> {
    private View topSpace;
    private TextView titleText;
    private TextView copyText;
    private Vo vo;

    public InfoHeaderListItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // In the layout editor, lookups are skipped and the fields stay null.
        if (isInEditMode()) return;

        topSpace = findViewById(R.id.top_space);
        titleText = (TextView) findViewById(R.id.title);
        copyText = (TextView) findViewById(R.id.copy);
        TextViewUtil.applyTextViewStyles(this);
    }

    @Override
    public void populate(InfoHeaderListItem.Vo vo) {
        this.vo = vo;

        // A short top keeps the header closer to the row above it.
        int topSpaceDimenId = (this.vo.isTopShort)
                ? R.dimen.info_header_top_space_shorter
                : R.dimen.info_header_top_space_default;
        ViewUtil.setHeight(topSpace, getResources().getDimensionPixelOffset(topSpaceDimenId));

        int titleLangId, copyLangId;
        switch (this.vo.type) {
            case YOUR_LESSONS:
                titleLangId = R.string.dashboard_header_your_lessons_title;
                copyLangId = R.string.dashboard_header_your_lessons_copy;
                break;
            case FEATURED_LESSONS:
                titleLangId = R.string.generic_featured_lessons;
                copyLangId = R.string.dashboard_header_featured_lessons_copy;
                break;
            case FEATURED_SETS:
                titleLangId = R.string.dashboard_feed_header_lesson_sets;
                copyLangId = R.string.dashboard_feed_lesson_sets_info;
                break;
            // The only enum value left here is CUSTOM_SETS. A null type would throw in the switch.
            default:
                titleLangId = R.string.dashboard_feed_custom_lessonsets_title;
                copyLangId = R.string.dashboard_feed_custom_lessonsets_copy;
                break;
        }
        titleText.setText(Lang.getString(titleLangId));
        copyText.setText(Lang.getString(copyLangId));
    }

    public static class Vo implements ListableVo {
        /**
         * The adapter finds the first header with a given type, and that section runs until the
         * next header of any type or the end of the list.
         */
        public enum Type {YOUR_LESSONS, FEATURED_LESSONS, FEATURED_SETS, CUSTOM_SETS};
        public Type type;
        public boolean isTopShort;

        public Vo(Type type, boolean isTopShort) {
            this.type = type;
            this.isTopShort = isTopShort;
        }

        /**
         * Defaults to the standard, not the shorter, top space.
         */
        public Vo(Type type) {
            this(type, false);
        }

        @Override
        public String toString() {
            // Nested class names use '$', e.g. "...InfoHeaderListItem$Vo FEATURED_SETS".
            return getClass().getName() + " " + type;
        }
    }
}
