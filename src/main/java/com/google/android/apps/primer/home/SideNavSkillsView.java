/*
 * Builds a scrolling side-nav list of skills grouped under skill-type headers. It fills the
 * inflated holder once inflation finishes, and again whenever populate is called. Skills come from
 * the global lessons data, already ordered by type. A header row is inserted each time the type
 * differs from the previous skill's, and the first header has its top margin cleared.
 */
package com.google.android.apps.primer.home;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import androidx.core.widget.NestedScrollView;

import com.google.android.apps.primer.R;
import com.google.android.apps.primer.core.Global;
import com.google.android.apps.primer.dashboard.SkillTypeListItem;
import com.google.android.apps.primer.lesson.vos.SkillType;
import com.google.android.apps.primer.lesson.vos.SkillVo;
import com.google.android.apps.primer.util.ViewUtil;

public class SideNavSkillsView extends NestedScrollView {
    private ViewGroup contentHolder;

    public SideNavSkillsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // In the layout editor the global lessons data is not available, so population is skipped
        // there.
        if (isInEditMode()) {
            return;
        }
        contentHolder = (ViewGroup) findViewById(R.id.holder);
        populate();
    }

    /**
     * Clears the holder first so repeated calls rebuild the list rather than append to it;
     * requires onFinishInflate to have set contentHolder.
     */
    public void populate() {
        contentHolder.removeAllViews();
        SkillType lastSkillType = null;
        // vi is the insertion index shared by headers and skill rows; with types A,A,B the
        // children are header A (0), skill (1), skill (2), header B (3), skill (4).
        int vi = 0;
        for (SkillVo skillVo : Global.get().lessonsVo().getSkillVosOrderedByType()) {
            SkillType skillType = skillVo.skillType;
            // Types are compared by reference and grouping relies on the list being ordered by
            // type; with an order like A,B,A a second A header would be added.
            if (skillType != lastSkillType) {
                // add a header view
                SkillTypeListItem item = (SkillTypeListItem) ViewUtil
                        .inflateAndAdd(getContext(), contentHolder, R.layout.sidenav_skill_type_item,
                                vi++);
                item.populate(skillType);
                if (lastSkillType == null) {
                    // is first
                    ViewUtil.setTopMargin(item, 0);
                }
                lastSkillType = skillType;
            }
            ((SideNavSkillListItem) ViewUtil.inflateAndAdd(getContext(), contentHolder,
                    R.layout.sidenav_skill_list_item, vi++)).populate(skillVo);
        }
    }
}
