/*
 * Adapter for home lists that maps each list-item value class to a layout, plays an optional entry
 * animation as rows are bound, and sizes full-height empty-section rows to the list. The animation
 * mode is set through setAnimInFlag and is used by the binds that follow setList. setList then
 * schedules the mode back to NONE through AnimUtil.animateDummy, so binds caused by later
 * scrolling are not animated. Rows leaving the window have their animation cleared.
 */
package com.google.android.apps.primer.home.homelist;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.google.android.apps.primer.R;
import com.google.android.apps.primer.base.ConcreteViewHolder;
import com.google.android.apps.primer.base.ListAdapter;
import com.google.android.apps.primer.base.SpacerListItem;
import com.google.android.apps.primer.core.App;
import com.google.android.apps.primer.dashboard.BonusListItemVo;
import com.google.android.apps.primer.dashboard.DctaListItemVo;
import com.google.android.apps.primer.dashboard.LessonListItemVo;
import com.google.android.apps.primer.dashboard.LoadMoreListItem;
import com.google.android.apps.primer.dashboard.MinicourseListItem;
import com.google.android.apps.primer.dashboard.SearchFilterListItem;
import com.google.android.apps.primer.dashboard.SkillInfoItem;
import com.google.android.apps.primer.dashboard.TextHeader;
import com.google.android.apps.primer.home.CapsuleButtonListItem;
import com.google.android.apps.primer.home.EmptySectionListItem;
import com.google.android.apps.primer.home.GetRecapsListItem;
import com.google.android.apps.primer.home.HomeInfoHeaderListItem;
import com.google.android.apps.primer.home.pinnedcardlist.PinnedCardListItemVo;
import com.google.android.apps.primer.lesson.vos.ListableVo;
import com.google.android.apps.primer.lesson.vos.SkillVo;
import com.google.android.apps.primer.lesson.vos.ToutVo;
import com.google.android.apps.primer.util.AnimUtil;
import com.google.android.apps.primer.util.ViewUtil;

import java.util.List;

public class HomeListAdapter extends ListAdapter {

    public enum AnimInType {NORMAL, NORMAL_SKIP_FIRST, SLOWER, NONE}

    /**
     * Starts as NONE, so rows bind without animation until a caller sets a mode.
     */
    private AnimInType animInTypeFlag = AnimInType.NONE;

    /**
     * Each call registers a layout for the value class of the items that should use it.
     */
    public HomeListAdapter() {
        bind(R.layout.lesson_listitem, LessonListItemVo.class);
        bind(R.layout.minicourse_listitem, MinicourseListItem.Vo.class);
        bind(R.layout.sidenav_skill_list_item, SkillVo.class);
        bind(R.layout.text_header, TextHeader.Vo.class);
        bind(R.layout.home_info_header_list_item, HomeInfoHeaderListItem.Vo.class);
        bind(R.layout.skill_info_item, SkillInfoItem.Vo.class);
        bind(R.layout.spacer_list_item, SpacerListItem.Vo.class);
        bind(R.layout.dcta_listitem, DctaListItemVo.class);
        bind(R.layout.tout_list_item, ToutVo.class);
        bind(R.layout.pinned_card_list_item, PinnedCardListItemVo.class);
        bind(R.layout.capsule_button_list_item, CapsuleButtonListItem.Vo.class);
        bind(R.layout.get_recaps_list_item, GetRecapsListItem.Vo.class);
        bind(R.layout.more_button_transparent_list_item, CapsuleButtonListItem.Vo.class);
        bind(R.layout.empty_section_list_item, EmptySectionListItem.Vo.class);
        bind(R.layout.search_filter_list_item, SearchFilterListItem.Vo.class);
        bind(R.layout.load_more_list_item, LoadMoreListItem.Vo.class);
        bind(R.layout.bonus_list_item, BonusListItemVo.class);
    }

    public void setAnimInFlag(AnimInType flag) {
        animInTypeFlag = flag;
    }

    @Override
    public void onBindViewHolder(ConcreteViewHolder holder, int position) {
        // The base binding runs first so the row's data is set before its animation state is
        // touched.
        super.onBindViewHolder(holder, position);

        // reset translation and alpha a reused view may still carry
        holder.itemView.setTranslationX(0);
        holder.itemView.setAlpha(1);

        Animation anim = null;
        // Example: with NORMAL_SKIP_FIRST, position 0 binds with no animation and positions 1
        // onward get list_item_anim_in, while SLOWER always uses its own slower resource.
        switch (animInTypeFlag) {
            case SLOWER:
                anim = AnimationUtils.loadAnimation(App.get(), R.anim.list_item_anim_in_slower);
                break;
            case NORMAL:
                anim = AnimationUtils.loadAnimation(App.get(), R.anim.list_item_anim_in);
                break;
            case NORMAL_SKIP_FIRST:
                if (position > 0) {
                    anim = AnimationUtils.loadAnimation(App.get(), R.anim.list_item_anim_in);
                }
                break;
            case NONE:
                break;
        }
        if (anim != null) {
            holder.itemView.startAnimation(anim);
        }
    }

    @Override
    public void onViewAttachedToWindow(ConcreteViewHolder holder) {
        // Only empty-section rows whose type is marked full height are resized.
        EmptySectionListItem emptyListItem = null;
        if (holder.itemView instanceof EmptySectionListItem) {
            emptyListItem = (EmptySectionListItem) holder.itemView;
        }
        if (emptyListItem != null && emptyListItem.vo().type.isFullHeight) {
            // The row takes one pixel less than its parent's height, so a 1200 px list gives a
            // 1199 px row.
            int height = ((View) holder.itemView.getParent()).getHeight() - 1;
            ViewUtil.setHeight(holder.itemView, height);
        }
    }

    @Override
    public void onViewDetachedFromWindow(ConcreteViewHolder holder) {
        // stop any running animation on a view leaving the window
        holder.itemView.clearAnimation();
    }

    @Override
    public void setList(List<ListableVo> list) {
        // Empties the existing backing list in place instead of replacing it, so the adapter keeps
        // the same list object; a null argument leaves the adapter empty.
        listableVos.subList(0, listableVos.size()).clear();
        if (list != null) {
            listableVos.addAll(list);
        }
        notifyDataSetChanged();

        if (animInTypeFlag != AnimInType.NONE) {
            // The reset is deferred rather than made here, since notifyDataSetChanged does not
            // bind rows at once; resetting immediately would mean none of the new rows animate.
            AnimUtil.animateDummy(1, () -> animInTypeFlag = AnimInType.NONE);
        }
    }
}
