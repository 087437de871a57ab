/*
 * Lays out a dashboard header made of an optional tout view and a wrapped, centred list of tag
 * buttons above an all-lessons button, and moves between the states held in its TagListVo.
 * populate builds the children, then waits for one layout pass so positionTagViews can read
 * measured tag widths. That pass records the tout and tag-list heights, which
 * updateSizeAndPosition uses to size this view and place its children for each state. Tag and
 * all-lessons clicks are posted as TagClickEvent and AllLessonsClickEvent on the global bus. This
 * view never changes selection itself; updateButtonSelectedness only reads it from the vo.
 */
package com.google.android.apps.primer.dashboard.mainlist;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import androidx.core.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;

import com.google.android.apps.primer.R;
import com.google.android.apps.primer.core.Constants;
import com.google.android.apps.primer.core.Fa;
import com.google.android.apps.primer.core.Global;
import com.google.android.apps.primer.lesson.vos.TagListVo;
import com.google.android.apps.primer.lesson.vos.TagVo;
import com.google.android.apps.primer.util.AnimUtil;
import com.google.android.apps.primer.util.ViewUtil;
import com.google.android.apps.primer.util.app.TextViewUtil;
import com.google.android.apps.primer.util.general.Terps;

import java.util.ArrayList;
import java.util.List;

public class TagListView extends FrameLayout {
    public static final int DEFAULT_TRANSITION_DURATION = Constants.baseDuration;
    /**
     * Used only when a tout appears from the collapsed state; a base of 400 ms would give 1000 ms,
     * truncated to an int.
     */
    public static final int SLOW_TOUT_TRANSITION_DURATION = (int) (Constants.baseDuration * 2.5);

    /**
     * Shared by every tag view: it recovers the tag from the clicked view, posts it on the bus and
     * sends a SearchTagSelected event through Fa with the tag's id and label.
     */
    private final View.OnClickListener onTagViewClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            TagView tv = (TagView) view;
            TagVo vo = tv.vo();
            Global.get().bus().post(new TagClickEvent(vo));
            Fa.get().send("SearchTagSelected", "tag_id", vo.id, "tag_label", vo.label);
        }
    };
    private ViewGroup tagListHolder;
    private ViewGroup tagsHolder;
    private View allLessonsButton;
    /**
     * Tag views in data order; positionTagViews trims this list to the tags that fit, so it
     * matches the tags left in tagsHolder.
     */
    private List<TagView> tagViews = new ArrayList<>();
    private TagListVo vo;
    private View tout;
    private int defaultTextColor =
            ContextCompat.getColor(getContext(), R.color.tag_button_text_unselected);
    private int selectedTextColor =
            ContextCompat.getColor(getContext(), R.color.tag_button_text_selected);
    /**
     * Both heights stay 0 until the first positionTagViews pass, so any state update before then
     * targets a height of 0 for TOUT or TAGLIST.
     */
    private int toutHeight;
    private int taglistHeight;

    public TagListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // In the layout editor the child lookups are skipped, which leaves the holder and button
        // fields null.
        if (isInEditMode()) {
            return;
        }
        tagListHolder = (ViewGroup) findViewById(R.id.outer_holder);
        tagsHolder = (ViewGroup) findViewById(R.id.tags_holder);
        allLessonsButton = findViewById(R.id.all_lessons);
        allLessonsButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Global.get().bus().post(new AllLessonsClickEvent());
            }
        });
    }

    public void populate(TagListVo vo) {
        // Rebuilds only on the first call or when the vo already held is flagged as changed;
        // otherwise the argument is ignored and the held vo is just re-rendered.
        if (this.vo == null || this.vo.haveTagsChanged) {
            this.vo = vo;
            // Clearing the flag makes later calls only refresh state until the held vo is marked
            // as changed again.
            this.vo.haveTagsChanged = false;
            tagsHolder.removeAllViews();
            tagViews.clear();
            if (this.vo.hasTout()) {
                tout =
                        ViewUtil.inflateAndAdd(getContext(), this, this.vo.toutLayoutId
                                .intValue());
                // The tout is inflated into this view, then detached and re-added at index 0, so
                // it is the first child and is drawn beneath the tag list.
                ViewUtil.removeView(tout);
                addView(tout, 0);
            }

            for (TagVo tagVo : this.vo.tags) {
                TagView tv =
                        (TagView) ViewUtil.inflateAndAdd(tagsHolder,
                                R.layout.new_dashboard_list_tag);
                tv.setVo(tagVo);
                tv.setOnClickListener(onTagViewClick);
                tagViews.add(tv);
            }
            TextViewUtil.applyTextViewStyles(this);

            // Tag widths are not known until layout, so positioning waits for the next layout
            // change; the listener removes itself so it runs once per rebuild.
            addOnLayoutChangeListener(new OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right,
                        int bottom, int oldLeft, int oldTop, int oldRight,
                        int oldBottom) {
                    removeOnLayoutChangeListener(this);
                    positionTagViews();
                }
            });
        } else {
            updateState(false);
        }
    }

    /**
     * Flows tags left to right into at most three rows, centres each finished row and drops the
     * tags that did not fit. With a 300 px inner width, no left padding, a 10 px margin and three
     * 100 px tags: the first two land at 0 and 110, the third overflows at 220+100, so the row
     * closes with rowInnerWidth 220-20=200 and offset 50, moving them to 50 and 160; the third
     * opens row two at 0, closes with width 90 and moves to 105.
     */
    private void positionTagViews() {
        int tagMargin = getResources().getDimensionPixelSize(R.dimen.tag_margin);
        int tagListWidth =
                tagsHolder.getWidth() - tagsHolder.getPaddingLeft() - tagsHolder.getPaddingRight();

        // tags
        int tagHeight = getResources().getDimensionPixelSize(R.dimen.tag_height);
        int currTagRowY = getResources().getDimensionPixelSize(R.dimen.taglist_tags_start_y);
        int currTagRowX = tagsHolder.getPaddingLeft();
        int maxRows = 3;
        int tagRowNum = 0;
        int currRowX = 0;
        int numHidden = 0;

        // i only advances when a tag is placed; a tag wider than the row never fits, so each pass
        // closes an empty row until maxRows ends the loop and that tag and all after it are
        // dropped.
        for (int i = 0; i < tagViews.size() && tagRowNum < maxRows; ) {
            View tagView = tagViews.get(i);
            boolean fits = currTagRowX + tagView.getWidth() <= tagListWidth;

            if (fits) {
                tagView.setX(currTagRowX);
                tagView.setY(currTagRowY);
                currTagRowX += tagView.getWidth() + tagMargin;
                i++;
            }

            // A row closes when the next tag overflows or the last tag has been placed; currRowX
            // holds the index where the current row began.
            if (!fits || i >= tagViews.size()) {// done with current row
                List<TagView> rowTags =
                        tagViews.subList(currRowX, fits ? i : i);
                int extraMargins = tagMargin * 2;
                // currTagRowX already includes a trailing margin after the row's last tag; two
                // margins are taken off before centring.
                int rowInnerWidth = currTagRowX - extraMargins;
                int centerOffset = (tagListWidth - rowInnerWidth) / 2;
                for (TagView tagV : rowTags) {
                    tagV.setX(tagV.getX() + centerOffset);
                }

                // new row
                currTagRowX = tagsHolder.getPaddingLeft();
                currTagRowY += tagHeight + tagMargin;
                tagRowNum++;
                currRowX = i;
            }

            // Despite its name, numHidden counts placed tags, so it ends as the index of the first
            // tag left out.
            if (fits) {
                numHidden++;
            }
        }

        // all lessons button at bottom
        allLessonsButton.setY(currTagRowY);

        // tag holder height
        int allLLessonsHeight =
                getResources().getDimensionPixelSize(R.dimen.taglist_all_lessons_height);
        // currTagRowY now points at the row after the last one used, where the all-lessons button
        // sits; the holder height covers that button plus one margin.
        int tagListHeight = currTagRowY + allLLessonsHeight + tagMargin;
        ViewUtil.setHeight(tagsHolder, tagListHeight);

        // axe the hidden views if we couldn't fit them
        List<TagView> hiddenTags = tagViews.subList(numHidden, tagViews.size());
        // Detaching these tags and clearing the subList view also removes them from tagViews, so
        // later selection updates only touch tags still shown.
        for (TagView htv : hiddenTags) {
            ViewUtil.removeView(htv);
        }
        hiddenTags.clear();

        // record
        taglistHeight = (int) (tagsHolder.getY() + tagListHeight);
        // The tout is never shorter than the tag list measured from the top of this view.
        if (tout != null) {
            toutHeight = tout.getHeight();
            if (toutHeight < taglistHeight) {
                toutHeight = taglistHeight;
            }
            ViewUtil.setHeight(tout, toutHeight);
        }
        updateState(false);
    }

    public Animator updateState(boolean doAnimate) {
        updateButtonSelectedness();
        return updateSizeAndPosition(doAnimate);
    }

    /**
     * Returns the height animator when animating and null otherwise; the y animations are started
     * here and not returned.
     */
    public Animator updateSizeAndPosition(boolean doAnimate) {

        // collapsed height is 1
        int targetHeight = 1;

        // fetch target height if not collapsed
        switch (vo.state()) {
            case TOUT:
                targetHeight = toutHeight;
                break;
            case TAGLIST:
                targetHeight = taglistHeight;
                break;
        }

        // In TOUT the tag list is shifted up by the tout height while the tout sits at 0; in
        // TAGLIST the tout moves down below the list; in any other state the tout goes up out of
        // view and this view shrinks to 1 px.
        int tagOffsetY = 0;
        if (tout != null) {
            switch (vo.state()) {
                case TOUT:
                    tagOffsetY = -toutHeight;
                    break;
            }
        }

        // Stays null without a tout, so no tout positioning is tried.
        Integer toutY = null;
        if (tout != null) {
            switch (vo.state()) {
                case TAGLIST:
                    toutY = toutHeight;
                    break;
                case COLLAPSED:
                    toutY = -toutHeight;
                    break;
                default:
                    toutY = 0;
                    break;
            }
        }

        ValueAnimator animator = null;
        if (!doAnimate) {
            ViewUtil.setHeight(this, targetHeight);
            tagListHolder.setY(tagOffsetY);
            if (toutY != null) {
                tout.setY(toutY);
            }
        } else {
            // durations
            int duration = DEFAULT_TRANSITION_DURATION;
            if (vo.state() == TagListVo.State.TOUT
                    && vo.previousState() == TagListVo.State.COLLAPSED) {
                duration = SLOW_TOUT_TRANSITION_DURATION;
            }

            Interpolator ip = Terps.bez33();

            // scroll layout height
            int currHeight = getHeight();
            animator = AnimUtil.animateHeight(this, currHeight, targetHeight, duration, ip);

            // tags content
            if (tout != null) {
                // Without a tout the tag list offset is always 0, so no y animation is needed.
                AnimUtil.makeAnim(tagListHolder, "y", tagListHolder.getY(), tagOffsetY,
                        duration, ip).start();
            }

            if (toutY != null) {
                AnimUtil.makeAnim(tout, "y", tout.getY(), toutY, duration, ip).start();
            }
        }
        return animator;
    }

    public void updateButtonSelectedness() {
        allLessonsButton.setSelected(vo.isAllLessonsSelected);
        for (TagView tv : tagViews) {
            // Selection is by reference, so selectedTag must be the same TagVo instance a tag view
            // holds.
            boolean selected = tv.vo() == vo.selectedTag;
            tv.setTextColor(selected ? selectedTextColor : defaultTextColor);
            tv.setSelected(selected);
        }
    }

    /**
     * Bus payload carrying the clicked tag's data.
     */
    public static class TagClickEvent {
        public final TagVo vo;

        public TagClickEvent(TagVo vo) {
            this.vo = vo;
        }
    }

    public static class AllLessonsClickEvent {
    }

}
