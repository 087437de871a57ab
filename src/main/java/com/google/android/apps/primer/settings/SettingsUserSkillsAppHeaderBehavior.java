/*
 * Toggles the app header's stroke as the page scrolls. Every nested scroll is accepted, and the
 * vertical distance the content consumes is added to a running total in scrollY. The stroke turns
 * on when that total leaves zero and off when it returns to zero. The header and recycler views
 * are looked up from the parent on the first scroll that moves content.
 */
package com.google.android.apps.primer.settings;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.apps.primer.R;
import com.google.android.apps.primer.base.AppHeader;

public class SettingsUserSkillsAppHeaderBehavior<V extends View> extends CoordinatorLayout.Behavior<V>  {

    public SettingsUserSkillsAppHeaderBehavior() {
    }

    public SettingsUserSkillsAppHeaderBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private RecyclerView recyclerView;
    private AppHeader appHeader;
    /**
     * Only the recyclerView reference is checked, so if that view is not found, both lookups run
     * again on the next call.
     */
    private void initViewsIfNecessary(CoordinatorLayout parent) {
        if (recyclerView != null) {
            return;
        }

        recyclerView = parent.findViewById(R.id.recycler_view);
        appHeader = parent.findViewById(R.id.app_header);
    }

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, View child, View dependency) {
        // Any RecyclerView sibling counts as a dependency of the child this behavior is attached
        // to.
        return (dependency instanceof RecyclerView);
    }

    @Override
    public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, View child,
                                       View directTargetChild, View target, int axes, int type) {
        // Every axis and scroll type is accepted, so horizontal scrolls also reach onNestedScroll,
        // where their zero dyConsumed returns early.
        return true;
    }

    /**
     * Running sum of consumed vertical scroll since this behavior was created; it is never read
     * back from the view.
     */
    private int scrollY;

    @Override
    public void onNestedScroll(CoordinatorLayout coordinatorLayout, View child, View target,
                               int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type) {
        // Skips the view lookups and stroke updates when no vertical scroll was consumed.
        if (dyConsumed == 0) {
            return;
        }
        initViewsIfNecessary(coordinatorLayout);
        final int oldY = scrollY;
        scrollY += dyConsumed;

        // show shadow after first scroll, hide if back at 0
        if (scrollY == 0 || oldY == 0) {
            // Example: oldY 0 and dy 30 give scrollY 30, so the stroke turns on. A later dy of -30
            // gives 0, so it turns off. Going from 30 to 60 fails the outer test and leaves the
            // stroke unchanged.
            if (scrollY == 0) {
                appHeader.updateStroke(false);
            } else {
                appHeader.updateStroke(true);
            }
        }
    }
}
