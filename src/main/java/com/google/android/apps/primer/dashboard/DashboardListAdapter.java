package com.google.android.apps.primer.dashboard;

import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.google.android.apps.primer.R;
import com.google.android.apps.primer.base.ConcreteViewHolder;
import com.google.android.apps.primer.base.ListAdapter;
import com.google.android.apps.primer.base.OnCompleteListener;
import com.google.android.apps.primer.base.SpacerListItem;
import com.google.android.apps.primer.core.App;
import com.google.android.apps.primer.core.FeedUtil;
import com.google.android.apps.primer.core.Global;
import com.google.android.apps.primer.lesson.vos.ListableVo;
import com.google.android.apps.primer.lesson.vos.SkillVo;
import com.google.android.apps.primer.lesson.vos.ToutVo;
import com.google.android.apps.primer.util.AnimUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DashboardListAdapter extends ListAdapter {

    /**
     * NONE binds items without an entrance animation.
     */
    public enum AnimInType {NORMAL, SLOWER, NONE};

    private SearchCtaListItem searchCtaListItem;
    private AnimInType animInTypeFlag = AnimInType.NONE;

    public DashboardListAdapter() {
        // Pairs each item layout with the vo class it displays.
        bind(R.layout.lesson_listitem, LessonListItemVo.class);
        bind(R.layout.bundle_listitem, BundleListItem.Vo.class);
        bind(R.layout.skill_list_item, SkillVo.class);
        bind(R.layout.text_header, TextHeader.Vo.class);
        bind(R.layout.info_header_list_item, InfoHeaderListItem.Vo.class);
        bind(R.layout.skill_info_item, SkillInfoItem.Vo.class);
        bind(R.layout.spacer_list_item, SpacerListItem.Vo.class);
        bind(R.layout.main_cta_listitem, MainCtaListItem.Vo.class);
        bind(R.layout.tout_list_item, ToutVo.class);
        bind(R.layout.search_cta_list_item, SearchCtaListItem.Vo.class);
    }

    @Override
    public void setList(List<ListableVo> vos) {
        setList(vos, false);
    }

    // TODO -- maybe we should not animIn items in the list, we would have to deal with
    // matching up new and old items to leave those in place while swaping out some only.
    // Instead pause list animator, and just keep firing heirarchy changes to view. This might
    // be the way to head since you might want an animation when swapping vos in the same pos.
    // Maybe we can wrap the vos with position infoish... that way equals can still be on the
    // vo, except for the position and it can be meaningful diff marker.
    //
    // TODO -- does this even belong in adapter? move to module?
    public void setList(List<ListableVo> vos, boolean animIn) {
        // A subList view over the whole list, so clearing it empties listableVos in place. The old
        // size is read first so the removal notice can cover the old items.
        List<ListableVo> current = listableVos.subList(0, listableVos.size());
        int n = current.size();
        current.clear(); // TODO - empty list view out w animation
        if (animIn) {
            // Old items are reported removed before the new ones are reported inserted, so each
            // change can animate. An empty old list sends no removal.
            if (n > 0) notifyItemRangeRemoved(0, n);
            // A null vos leaves the list empty.
            if (vos != null) {
                listableVos.addAll(vos);
                notifyItemRangeInserted(0, vos.size());
            }
        } else {
            // Without animIn the whole list is redrawn at once.
            if (vos != null) listableVos.addAll(vos);
            notifyDataSetChanged();
        }
        // The reset is deferred by a 1 ms dummy animation, so the binds this update causes still
        // see the flag. Later binds, such as those from scrolling, animate nothing.
        if (animInTypeFlag != AnimInType.NONE) {
            AnimUtil.animateDummy(1, new OnCompleteListener() {
                public void onComplete() {
                    animInTypeFlag = AnimInType.NONE;
                }
            });
        }

        // Stores the new feed as the user's snapshot. Skipped while no model exists.
        if (Global.get().model() != null) {
            String json = FeedUtil.feedToJsonString(vos);
            Global.get().model().user().setFeedSnapshot(json);
        }
    }

    public void setAnimInFlag(AnimInType v) {
        animInTypeFlag = v;
    }

    @Override
    public void onBindViewHolder(ConcreteViewHolder holder, int p) {
        super.onBindViewHolder(holder, p);

        // Holders are recycled, so clear any offset or fade left by an interrupted entrance
        // animation before deciding whether to animate.
        holder.itemView.setTranslationX(0);
        holder.itemView.setAlpha(1);

        if (animInTypeFlag == AnimInType.NONE) return;

        int id;
        switch (animInTypeFlag) {
            case SLOWER:
                id = R.anim.list_item_anim_in_slower;
                break;
            // Only NORMAL reaches here, since NONE has already returned.
            default:
                id = R.anim.list_item_anim_in;
                break;
        }
        Animation anim = AnimationUtils.loadAnimation(App.get(), id);
        holder.itemView.startAnimation(anim);
    }

    @Override
    public void onViewAttachedToWindow(ConcreteViewHolder vh) {
        // Tracks the search CTA view only while it is attached. The accessor returns null
        // otherwise.
        if (vh.itemView instanceof SearchCtaListItem) {
            searchCtaListItem = (SearchCtaListItem) vh.itemView;
        }
    }

    @Override
    public void onViewDetachedFromWindow(ConcreteViewHolder vh) {
        // Stops a running entrance animation so the view is not reused mid-animation.
        vh.itemView.clearAnimation();
        if (vh.itemView instanceof SearchCtaListItem) {
            searchCtaListItem = null;
        }
    }

    public SearchCtaListItem searchCtaListItem() {
        return searchCtaListItem;
    }

    /**
     * Returns the first header of the given type, or -1 if there is none.
     */
    public int getInfoHeaderPosition(InfoHeaderListItem.Vo.Type t) {
        for (int i = 0; i < listableVos.size(); i++) {
            if (!(listableVos.get(i) instanceof InfoHeaderListItem.Vo)) continue;
            InfoHeaderListItem.Vo vo = (InfoHeaderListItem.Vo) listableVos.get(i);
            if (vo.type == t) return i;
        }
        return -1;
    }

    /**
     * Returns the inclusive positions of the items between the header of type t and the next
     * header, or the end of the list. For [header A, x, y, header B], type A gives {1, 2}. Returns
     * null if the header is missing or its section is empty.
     */
    public int[] getSectionItemsRange(InfoHeaderListItem.Vo.Type t) {
        int p = getInfoHeaderPosition(t);
        if (p == -1) return null;
        int start = p + 1;
        int end = start;
        while (end < listableVos.size()) {
            if (listableVos.get(end) instanceof InfoHeaderListItem.Vo) {
                end--;
                break;
            }
            end++;
        }
        // section runs to the end of the list
        if (end == listableVos.size()) end--;
        // Reached when the header is last, or is directly followed by another header.
        if (end < start) return null;

        return new int[] {start, end};
    }

    public int getSectionItemsCount(InfoHeaderListItem.Vo.Type t) {
        int[] range = getSectionItemsRange(t);
        if (range == null) return 0;

        // Both ends are inclusive, so {1, 2} counts 2 items.
        return range[1] - range[0] + 1;
    }

    // Returns the list positions of the given lesson ids, sorted from low to high.
    public List<Integer> getCustomLessonPositions(List<String> ids) {
        List<Integer> positions = new ArrayList<Integer>();
        int[] range = getSectionItemsRange(InfoHeaderListItem.Vo.Type.YOUR_LESSONS);
        if (range == null) return positions;
        // An id that is not found adds nothing. An id repeated in ids adds its position again.
        for (String id : ids) {
            for (int i = range[0]; i <= range[1]; i++) {
                ListableVo vo = listableVos.get(i);
                if (vo instanceof LessonListItemVo) {
                    LessonListItemVo lvo = (LessonListItemVo) vo;
                    if (lvo.metaVo.id().equals(id)) {
                        positions.add(i);
                        break; // only the first match per id is added
                    }
                }
            }
        }
        Collections.sort(positions);
        return positions;
    }
}
