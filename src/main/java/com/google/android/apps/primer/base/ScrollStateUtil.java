/*
 * Turns a NestedScrollView's scroll changes into two events: leaving the top and returning to it.
 */
package com.google.android.apps.primer.base;

import androidx.core.widget.NestedScrollView;

public class ScrollStateUtil {

    private ScrollStateUtil() {
    }

    public static interface Listener {
        public void onScrolledAwayFromTop();

        public void onScrolledToTop();
    }

    /**
     * Replaces any scroll-change listener already set on the view. Only transitions fire: 0 to 40
     * calls onScrolledAwayFromTop, 40 to 0 calls onScrolledToTop, and 40 to 60 calls nothing.
     */
    public static void enableListener(final Listener l, NestedScrollView view) {
        view.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                boolean onTop = scrollY == 0;
                boolean departedTop = oldScrollY == 0;
                if ( onTop && !departedTop ) {
                    l.onScrolledToTop();
                } else if (!onTop && departedTop) {
                    l.onScrolledAwayFromTop();
                }
            }
        });
    }
}
