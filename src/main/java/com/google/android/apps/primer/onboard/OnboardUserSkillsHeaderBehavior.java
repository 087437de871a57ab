/*
 * Links the collapsing header to the recycler view below it inside a CoordinatorLayout. Upward
 * scrolls are first spent contracting the header, and downward scrolls expand it while an offset
 * remains; the consumed part is reported back so the list scrolls only by the rest, and any scroll
 * the list consumes itself is also added to the offset. After each change, update places the list
 * and drop shadow under the header, resizes the list, and fades the shadow when the contracted
 * state flips. The header registers itself through onHeaderLaidOut, which must happen before any
 * scroll.
 */
package com.google.android.apps.primer.onboard;

import android.animation.Animator;
import android.content.Context;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.apps.primer.R;
import com.google.android.apps.primer.core.App;
import com.google.android.apps.primer.util.AnimUtil;
import com.google.android.apps.primer.util.ViewUtil;

public class OnboardUserSkillsHeaderBehavior<V extends View> extends CoordinatorLayout.Behavior<V> {

    private OnboardUserSkillsHeader header;
    private View parent;
    private RecyclerView recyclerView;
    private View dropShadow;
    /**
     * Accumulated header offset in pixels, passed to setOffset, which clamps it to the header's
     * range.
     */
    private int scrollY;
    private boolean isHeaderContracted;
    private Animator dropShadowAnim;

    public OnboardUserSkillsHeaderBehavior() {
        super();
    }

    public OnboardUserSkillsHeaderBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, View child, View dependency) {
        return dependency instanceof RecyclerView;
    }

    @Override
    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, V child, View target, int dx, int dy, int[] consumed, int type) {
        if (dy > 0) { // driving up
            // r is how far the header can still contract, taken from its current height: with 40
            // px left and a dy of 100, 40 is consumed and the list scrolls the other 60.
            int r = header.getHeight() - header.endHeight();
            if (r == 0) {
                return;
            }
            int dyy = Math.min(dy, r);

            scrollY += dyy;
            header.setOffset(scrollY);
            update();

            // consume event
            consumed[1] = dyy;
        } else { // driving down
            if (scrollY == 0) {
                return;
            }
            // Downward dy is negative, and a result below zero trims dy to land exactly on zero:
            // with scrollY 30 and dy -50, scrollYToBe is -20 and dy becomes -30.
            int scrollYToBe = scrollY + dy;
            if (scrollYToBe >= header.offsetRange()) {
                return;
            }
            if (scrollYToBe < 0) {
                dy -= scrollYToBe;
            }

            scrollY += dy;
            if (scrollY < 0) {
                scrollY = 0;
            }
            header.setOffset(scrollY);
            update();

            // consume event
            consumed[1] = dy;
        }
    }

    @Override
    public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, View child, View directTargetChild, View target, int nestedScrollAxes, int type) {
        // Accepting every nested scroll on both axes keeps the pre-scroll and scroll callbacks
        // arriving.
        return true;
    }

    @Override
    public void onNestedScroll(CoordinatorLayout coordinatorLayout, View child, View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type) {
        scrollY += dyConsumed;
        header.setOffset(scrollY);
        update();
    }

    public void onHeaderLaidOut(OnboardUserSkillsHeader header) {
        this.header = header;
        parent = (ViewGroup) header.getParent();
        recyclerView = (RecyclerView) parent.findViewById(R.id.recycler_view);
        dropShadow = parent.findViewById(R.id.drop_shadow);

        this.header = header;
        recyclerView = (RecyclerView) ((ViewGroup) header.getParent()).findViewById(R.id.recycler_view);
        update();
    }

    private void update() {
        recyclerView.setY(header.getHeight());
        dropShadow.setY(header.getHeight());
        // The list height is the parent height minus the header height minus the done-button
        // dimension, recomputed on every offset change.
        float h = parent.getHeight() - header.getHeight() -
                    App.get().getResources().getDimensionPixelOffset(R.dimen.onboard_user_skills_bottom_done_button);
        ViewUtil.setHeight(recyclerView, h);

        // drop shadow
        boolean wasContracted = isHeaderContracted;
        // The shadow is animated only when the contracted state flips, so repeated scroll steps in
        // the same state start no new fade; any running fade is stopped first.
        isHeaderContracted = header.getHeight() == header.endHeight();
        if (wasContracted != isHeaderContracted) {
            AnimUtil.kill(dropShadowAnim);
            if (isHeaderContracted) {
                dropShadowAnim = AnimUtil.fadeIn(dropShadow);
            } else {
                dropShadowAnim = AnimUtil.fadeOut(dropShadow);
            }
        }
    }
}
