/*
 * A scrolling panel that lists skills grouped under type headers ahead of an all-lessons item, and
 * slides in and out by animating its own scroll offset. populate rebuilds the rows from the global
 * lessons data. After the next layout, updateMetrics sizes a spacer to the view's height and
 * records the total scroll extent. show animates from that extent back to the top, and hide
 * animates from the current offset out to it; each first kills the previous animation stored in
 * anim. While no animation runs, scroll changes toggle the header drop shadow over the bus and
 * drive the all-lessons item's transition.
 */
package com.google.android.apps.primer.dashboard;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import androidx.core.widget.NestedScrollView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.apps.primer.R;
import com.google.android.apps.primer.base.OnCompleteListener;
import com.google.android.apps.primer.core.Constants;
import com.google.android.apps.primer.core.Global;
import com.google.android.apps.primer.lesson.vos.SkillVo;
import com.google.android.apps.primer.util.AnimUtil;
import com.google.android.apps.primer.util.ViewUtil;
import com.google.android.apps.primer.util.app.TextViewUtil;
import com.google.android.apps.primer.util.general.Terps;
import com.google.android.apps.primer.lesson.vos.SkillType;

public class SkillsListView extends NestedScrollView {

    public static final int SHOW_DURATION_DEFAULT = (int) (Constants.baseDuration * 1.5);
    public static final int SHOW_DURATION_SHORTER = (int) (Constants.baseDuration * 1.0);
    public static final int HIDE_DURATION = (int) (Constants.baseDuration * 1.0);

    public static class AllLessonsClickEvent {}

    private ViewGroup contentHolder;
    private View spacer;
    /**
     * Content height plus one view height of spacer, plus any extra fill; the offset reached when
     * fully hidden is this minus the view height.
     */
    private int contentPlusSpacerHeight;
    private AllLessonsListItem allLessonsItem;
    private Animator anim;
    /**
     * Switched to SHOW_DURATION_SHORTER by updateMetrics when the content leaves empty space below
     * it.
     */
    private int showDuration = SHOW_DURATION_DEFAULT;

    public SkillsListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (isInEditMode()) {
            return;
        }
        contentHolder = (ViewGroup) findViewById(R.id.holder);
        spacer = contentHolder.findViewById(R.id.spacer);
        allLessonsItem = (AllLessonsListItem) contentHolder.findViewById(R.id.all_lessons);

        TextViewUtil.applyTextViewStyles(contentHolder);

        populate();
    }

    public void populate() {
        int i;

        // clear out
        for (i = contentHolder.getChildCount() - 1; i >= 0; i--) {
            // Iterating backwards keeps removals from shifting children not yet visited. Only
            // skill and header rows are removed, so the spacer and all-lessons item survive
            // repeated calls.
            View v = contentHolder.getChildAt(i);
            if (v instanceof SkillListItem || v instanceof SkillTypeListItem) {
                contentHolder.removeView(v);
            }
        }

        SkillType type = null;
        // Rows are inserted from index 0 in order, so they precede the children kept from the
        // layout. A header is added whenever the skill type differs from the previous one, so
        // skills of types X, X, Y yield header X, skill, skill, header Y, skill at indices 0 to 4.
        i = 0;
        for (SkillVo vo : Global.get().lessonsVo().getSkillVosOrderedByType()) {
            if (vo.definition.skillType != type) {
                type = vo.definition.skillType;
                ((SkillTypeListItem) ViewUtil.inflateAndAdd(getContext(), contentHolder,
                        R.layout.skill_type_list_item, i)).populate(type);
                i++;
            }
            ((SkillListItem) ViewUtil.inflateAndAdd(getContext(), contentHolder,
                    R.layout.skill_list_item, i)).populate(vo);
            i++;
        }

        allLessonsItem.button().setOnClickListener(onAllLessonsClick);

        setOnScrollChangeListener(onScrollChange);

        // The view stays invisible until show is called, and metrics wait for a global layout so
        // that measured heights are available.
        setVisibility(View.INVISIBLE);

        ViewUtil.onGlobalLayout(this, new OnCompleteListener() {
            @Override
            public void onComplete() {
                updateMetrics();
            }
        });

    }

    private void updateMetrics() {
        // Space left in the parent below this view's content: parent height minus this view's y
        // minus content height, e.g. 1000 - 100 - 600 = 300.
        float spaceBelowRecycler = ((View) getParent()).getHeight() - getY()
                - contentHolder.getHeight();
        if (spaceBelowRecycler > 0) {
            // expand the all list item to fill a screen
            ViewUtil.setHeight(allLessonsItem, allLessonsItem.getHeight() + spaceBelowRecycler);
            allLessonsItem.disableAnimation();
            showDuration = SHOW_DURATION_SHORTER;
        }

        ViewUtil.setHeight(spacer, getHeight());
        contentPlusSpacerHeight = contentHolder.getHeight() + getHeight();
        if (spaceBelowRecycler > 0) {
            // Continuing the example with a 700-pixel view, the extent is 600 + 700 + 300 = 1600,
            // and the hidden offset is 1600 - 700 = 900.
            contentPlusSpacerHeight += (int) spaceBelowRecycler;
        }
    }

    private final View.OnClickListener onAllLessonsClick = new OnClickListener() {
        @Override
        public void onClick(View view) {
            Global.get().bus().post(new AllLessonsClickEvent());
        }
    };

    public Animator show(boolean animate) {
        AnimUtil.kill(anim);

        setVisibility(View.VISIBLE);
        setAlpha(1f);

        updateMetrics();

        spacer.setVisibility(View.VISIBLE);
        // The starting offset is the fully hidden one, from which the scroll runs back to 0.
        float curr = contentPlusSpacerHeight - getHeight();
        if (!animate) {
            // Without animation the spacer is removed here, as the animation end would do.
            scrollTo(0, 0);
            spacer.setVisibility(View.GONE);
            setVerticalScrollBarEnabled(true);
            return null;
        }

        setVerticalScrollBarEnabled(false);

        anim = ValueAnimator.ofFloat(curr, 0);
        ((ValueAnimator)anim).addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float val = (float) animation.getAnimatedValue();
                scrollTo(0, (int) val);
            }
        });
        anim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                spacer.setVisibility(View.GONE);
                setVerticalScrollBarEnabled(true);
            }
        });
        anim.setDuration(showDuration);
        anim.setInterpolator(Terps.bez33());
        anim.start();

        // The header shadow is cleared because the list ends at scroll 0; only the animated path
        // posts this event.
        Global.get().bus().post(new DashboardEvents.HeaderDropShadowEvent(false, true));
        return anim;
    }

    public Animator hide(boolean animate, final OnCompleteListener onComplete) {
        AnimUtil.kill(anim);
        setVerticalScrollBarEnabled(false);

        // The spacer is made visible first so the scroll range can reach the hidden offset.
        spacer.setVisibility(View.VISIBLE);
        float start = getScrollY();
        float end = contentPlusSpacerHeight - getHeight();

        // Without animation the view is only scrolled to the hidden offset: it stays visible and
        // onComplete is not called.
        if (!animate) {
            scrollTo(0, (int) end);
            return null;
        }

        anim = ValueAnimator.ofFloat(start, end);
        ((ValueAnimator)anim).addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float val = (float) animation.getAnimatedValue();
                scrollTo(0, (int) val);
            }
        });
        anim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                setVisibility(View.INVISIBLE);
                // onComplete is called without a null check, so callers that animate the hide must
                // pass one.
                onComplete.onComplete();
            }
        });
        anim.setStartDelay(1);
        anim.setDuration(HIDE_DURATION);
        anim.setInterpolator(Terps.accelerate());
        anim.start();
        return anim;
    }

    public void fadeOut() {
        AnimUtil.kill(anim);
        // Storing the fade in anim lets a later show or hide kill it; show also resets alpha to 1.
        anim = AnimUtil.fadeOut(this, (int) (Constants.baseDuration * 0.5));
    }

    private final OnScrollChangeListener onScrollChange = new OnScrollChangeListener() {
        @Override
        public void onScrollChange(NestedScrollView view, int scrollX, int scrollY, int oldScrollX,
                int oldScrollY) {
            // Scrolling driven by show or hide would otherwise toggle the shadow and advance the
            // all-lessons transition.
            if (AnimUtil.isRunning(anim)) {
                // do not trigger various animations
                return;
            }

            // The shadow event fires only when the offset crosses zero: it appears on leaving the
            // top and clears on returning to it.
            if (scrollY > 0 && oldScrollY == 0) {
                Global.get().bus().post(
                        new DashboardEvents.HeaderDropShadowEvent(true, true));
            } else if (scrollY == 0 && oldScrollY > 0) {
                Global.get().bus().post(
                        new DashboardEvents.HeaderDropShadowEvent(false, true));
            }
            // The item receives its top relative to the visible area, together with the viewport
            // height.
            allLessonsItem.onContainerScrolled(allLessonsItem.getY() - scrollY, getHeight());

        }
    };

}
