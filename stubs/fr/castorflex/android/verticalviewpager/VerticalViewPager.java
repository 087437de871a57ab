// Stand-in for the open-source VerticalViewPager (fr.castorflex), which no reachable registry
// serves: AndroidX's ViewPager turned to page vertically (pages laid over each other by a page
// transformer, vertical touch moves read as horizontal ones), with paging that can be switched off.
package fr.castorflex.android.verticalviewpager;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class VerticalViewPager extends ViewPager {
    private boolean pagingEnabled = true;
    private ValueAnimator scrollAnim;

    public VerticalViewPager(Context context) {
        this(context, null);
    }

    public VerticalViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setPageTransformer(true, (View page, float position) -> {
            page.setTranslationX(page.getWidth() * -position);
            page.setTranslationY(position * page.getHeight());
        });
        setOverScrollMode(OVER_SCROLL_NEVER);
    }

    /** While off, touches don't move the pager; code may still change its page. */
    public void setPagingEnabled(boolean enabled) {
        this.pagingEnabled = enabled;
    }

    /**
     * Moves to item. The current item is scrolled back into place, which setCurrentItem does not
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
        if (width > 0 && height > 0) {
            ev.setLocation(ev.getY() / height * width, ev.getX() / width * height);
        }
        return ev;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!pagingEnabled) {
            return false;
        }
        boolean intercepted = super.onInterceptTouchEvent(swapXY(ev));
        swapXY(ev);
        return intercepted;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!pagingEnabled) {
            return false;
        }
        return super.onTouchEvent(swapXY(ev));
    }
}
