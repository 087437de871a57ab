/*
 * Provides a two-button filter row that switches search between minicourses and lessons.
 * `populate` marks the button for the `Vo`'s type, or neither button for either show-both mode. A
 * tap on an unselected button writes the new type into the same `Vo`, repopulates, sends an
 * analytics event and posts a `SelectEvent` with that `Vo` on the global bus.
 */
package com.google.android.apps.primer.dashboard;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.apps.primer.R;
import com.google.android.apps.primer.base.Populatable;
import com.google.android.apps.primer.core.Fa;
import com.google.android.apps.primer.core.Global;
import com.google.android.apps.primer.lesson.vos.ListableVo;

public class SearchFilterListItem
        extends FrameLayout
        implements Populatable<SearchFilterListItem.Vo> {

    public static class Vo implements ListableVo {
        public SearchFilterType type;

        public Vo(SearchFilterType type) {
            this.type = type;
        }
    }

    public static class SelectEvent {
        public Vo vo;

        public SelectEvent(Vo vo) {
            this.vo = vo;
        }
    }

    private TextView minicoursesButton;
    private TextView lessonsButton;
    private Vo vo;

    private final OnClickListener onButton = view -> {
        SearchFilterType newType;
        // Any view other than the minicourses button is treated as the lessons button.
        if (view == minicoursesButton) {
            newType = SearchFilterType.MINICOURSES;
        } else {
            newType = SearchFilterType.LESSONS;
        }
        // Tapping the button that is already selected does nothing; from either show-both mode,
        // both taps change the type.
        if (newType == vo.type) return;
        // The type changes in place, so any list or holder that shares this `Vo` sees the new
        // filter without a copy.
        vo.type = newType;
        populate(vo);
        // Analytics reports "sets" for minicourses and "lessons" otherwise.
        Fa.get().send(
                "SearchTapFilterButton",
                "filter", vo.type == SearchFilterType.MINICOURSES
                        ? "sets" : "lessons");
        Global.get().bus().post(new SelectEvent(vo));
    };

    public SearchFilterListItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (isInEditMode()) return;
        minicoursesButton = findViewById(R.id.minicourses);
        minicoursesButton.setOnClickListener(onButton);
        lessonsButton = findViewById(R.id.lessons);
        lessonsButton.setOnClickListener(onButton);
    }

    @Override
    public void populate(Vo vo) {
        this.vo = vo;

        switch (this.vo.type) {
            case MINICOURSES:
                minicoursesButton.setSelected(true);
                lessonsButton.setSelected(false);
                break;
            case LESSONS:
                lessonsButton.setSelected(true);
                minicoursesButton.setSelected(false);
                break;
            case SHOW_BOTH_CLAMP_MINICOURSES:
            case SHOW_BOTH:
                minicoursesButton.setSelected(false);
                lessonsButton.setSelected(false);
                break;
        }
    }

    @Override
    public SearchFilterListItem.Vo vo() {
        return vo;
    }
}
