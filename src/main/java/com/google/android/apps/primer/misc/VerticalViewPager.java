package com.google.android.apps.primer.misc;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * A ViewPager whose pages follow each other vertically: every page is moved from its horizontal
 * slot to a vertical one, and touches are handed to the pager with x and y swapped. Paging by
 * touch can be switched off.
 */
public class VerticalViewPager extends ViewPager {

    private boolean isPagingEnabled = true;
    private ValueAnimator scrollAnim;

    public VerticalViewPager(Context context) {
        super(context);
        init();
    }

    public VerticalViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setPageTransformer(true, new PageTransformer() {
            @Override
            public void transformPage(View page, float position) {
                // Undo the horizontal slot and stack the page by the same fraction of the height.
                page.setTranslationX(page.getWidth() * -position);
                page.setTranslationY(position * page.getHeight());
            }
        });
        setOverScrollMode(OVER_SCROLL_NEVER);
    }

    public void setPagingEnabled(boolean isEnabled) {
        isPagingEnabled = isEnabled;
    }

    /**
     * Scrolls to item. The current item is scrolled back into place, which setCurrentItem does not
     * do; velocity is in pixels per second.
     */
    public void scrollToItem(int item, boolean smoothScroll, int velocity, boolean dispatchSelected) {
        if (scrollAnim != null) {
            scrollAnim.cancel();
            scrollAnim = null;
        }
        if (item != getCurrentItem()) {
            setCurrentItem(item, smoothScroll);
            return;
        }
        int destX = item * (getWidth() + getPageMargin());
        if (!smoothScroll || destX == getScrollX()) {
            scrollTo(destX, 0);
            return;
        }
        int distance = Math.abs(destX - getScrollX());
        long duration = velocity > 0 ? Math.min(600, 1000L * distance / velocity) : 250;
        scrollAnim = ValueAnimator.ofInt(getScrollX(), destX);
        scrollAnim.setDuration(duration);
        scrollAnim.addUpdateListener(a -> scrollTo((int) a.getAnimatedValue(), 0));
        scrollAnim.start();
    }

    private MotionEvent swapXY(MotionEvent ev) {
        float width = getWidth();
        float height = getHeight();
        float newX = (ev.getY() / height) * width;
        float newY = (ev.getX() / width) * height;
        ev.setLocation(newX, newY);
        return ev;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!isPagingEnabled) {
            return false;
        }
        boolean intercepted = super.onInterceptTouchEvent(swapXY(ev));
        // The event goes on to the children with its own coordinates.
        swapXY(ev);
        return intercepted;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!isPagingEnabled) {
            return false;
        }
        return super.onTouchEvent(swapXY(ev));
    }
}
