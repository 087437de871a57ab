/*
 * A ScrollView that does not fling freely but posts NEXT or PREVIOUS page events on the global
 * bus, and snaps back to the current page for small drags. pageHeight and pageNum describe the
 * paging. The page number changes only through setPageNum or setPageNumAnimated, which scroll to
 * pageNum times pageHeight. A fast fling and a drag released more than a third of a page away each
 * post an event. The fling and touch paths share the isFlingingFlag so that only one of them acts
 * on a gesture.
 */
package com.google.android.apps.primer.ix.questionnaire;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

import com.google.android.apps.primer.core.Global;

public class SnappingScrollView extends ScrollView {
    private int pageHeight;
    private int pageNum = 0;

    private boolean isFlingingFlag;

    public SnappingScrollView(Context context) {
        super(context);
        init();
    }

    public SnappingScrollView(Context context, AttributeSet attr) {
        super(context, attr);
        init();
    }

    private void init() {
        setOnTouchListener(onTouch);
    }

    @Override
    public void fling(int velocityY) {
        // super.fling is never called, so no momentum scroll happens. Flings at or below 2000 in
        // speed are ignored here, and the lift-off check handles them.
        if (Math.abs(velocityY) > 2000) {
            isFlingingFlag = true;
            if (velocityY > 0) {
                Global.get().bus().post(new SnappingScrollEvent(SnappingScrollEvent.NEXT));
            } else {
                Global.get().bus().post(new SnappingScrollEvent(SnappingScrollEvent.PREVIOUS));
            }
        }
    }

    public int pageHeight() {
        return pageHeight;
    }

    public void setPageHeight(int pageHeight) {
        this.pageHeight = pageHeight;
    }

    public int pageNum() {
        return pageNum;
    }

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
        scrollTo(0, pageNum * pageHeight);
    }

    public void setPageNumAnimated(int pageNum) {
        this.pageNum = pageNum;
        smoothScrollTo(0, pageNum * pageHeight);
    }

    /**
     * Returns false so the ScrollView still handles every touch and scrolls under the finger.
     */
    private OnTouchListener onTouch = new OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                isFlingingFlag = false;
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                // The 100 ms delay gives fling(), which the ScrollView calls while handling the
                // same lift, time to set the flag before this check runs.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!isFlingingFlag) {
                            float ratio = (float) getScrollY() / pageHeight;
                            float ratioDelta = ratio - pageNum;

                            // Example: with pageHeight 1000 and pageNum 2, scrollY 2400 gives a
                            // delta of 0.4 and posts NEXT, while scrollY 2200 gives 0.2 and snaps
                            // back to 2000.
                            if (ratioDelta > .33) {
                                Global.get().bus().post(new SnappingScrollEvent(SnappingScrollEvent.NEXT));
                            } else if (ratioDelta < -.33) {
                                Global.get().bus().post(new SnappingScrollEvent(SnappingScrollEvent.PREVIOUS));
                            } else {
                                setPageNumAnimated(pageNum);
                            }
                        }
                    }
                }, 100);
            }
            return false;
        }
    };

    /**
     * Removes the touch listener, so lift-off snapping and events stop; fling events still post.
     */
    public void kill() {
        setOnTouchListener(null);
    }
}
