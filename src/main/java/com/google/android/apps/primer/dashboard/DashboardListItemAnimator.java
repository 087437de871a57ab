/*
 * Makes every add, remove, move and change animation depend on a flag. When the flag is set,
 * DefaultItemAnimator runs each one at the shared base duration. When it is clear, each call
 * reports its holder finished straight away and returns false, telling RecyclerView no animation
 * is pending, so views land in place with no frames in between.
 */
package com.google.android.apps.primer.dashboard;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.apps.primer.core.Constants;

/**
 * Item animator of the dashboard lists. It animates moves, adds, removes and changes only while
 * enabled (during a list swap); otherwise items jump to their new places at once. Disabled at
 * first.
 */
public class DashboardListItemAnimator extends DefaultItemAnimator {
    /**
     * One duration for all four kinds, so a swap's moves, fades and changes finish together.
     */
    public static final int MOVE_DURATION = Constants.baseDuration;

    private boolean isEnabled;

    public DashboardListItemAnimator() {
        setMoveDuration(MOVE_DURATION);
        setAddDuration(MOVE_DURATION);
        setRemoveDuration(MOVE_DURATION);
        setChangeDuration(MOVE_DURATION);
    }

    public void setEnabled(boolean enabled) {
        isEnabled = enabled;
    }

    @Override
    public boolean animateAdd(RecyclerView.ViewHolder holder) {
        if (isEnabled) return super.animateAdd(holder);
        // The finished dispatch is needed even when skipping; without it RecyclerView would keep
        // treating the holder as still animating.
        dispatchAddFinished(holder);
        return false;
    }

    @Override
    public boolean animateRemove(RecyclerView.ViewHolder holder) {
        if (isEnabled) return super.animateRemove(holder);
        dispatchRemoveFinished(holder);
        return false;
    }

    @Override
    public boolean animateMove(RecyclerView.ViewHolder holder, int fromX, int fromY, int toX,
                               int toY) {
        if (isEnabled) return super.animateMove(holder, fromX, fromY, toX, toY);
        dispatchMoveFinished(holder);
        return false;
    }

    @Override
    public boolean animateChange(RecyclerView.ViewHolder oldHolder,
                                 RecyclerView.ViewHolder newHolder, int fromLeft, int fromTop,
                                 int toLeft, int toTop) {
        if (isEnabled) {
            return super.animateChange(oldHolder, newHolder, fromLeft, fromTop, toLeft, toTop);
        }
        // Both holders must be reported, with true marking the old one; when the change happens in
        // place on one holder, it is reported only once.
        dispatchChangeFinished(oldHolder, true);
        if (newHolder != null && newHolder != oldHolder) {
            dispatchChangeFinished(newHolder, false);
        }
        return false;
    }
}
