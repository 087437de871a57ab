package com.google.android.apps.primer.ix;

import android.view.View;

import androidx.core.widget.NestedScrollView;

import com.google.android.apps.primer.core.Global;

/**
 * Broadcasts the offset between the top of the scroll view and the top of the target child
 * view. Once the offset goes negative it means the top of the target has gone off screen.
 */

public class TitleFadeScrollChangeListener implements NestedScrollView.OnScrollChangeListener {

    private View topChild;

    public TitleFadeScrollChangeListener(View topChild) {
        this.topChild = topChild;
    }

    /**
     * After kill, scroll changes post nothing.
     */
    public void kill() {
        topChild = null;
    }

    @Override
    public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        if (topChild == null) {
            return;
        }

        // Child top minus scroll gives its position from the visible top. A child at 120 px with
        // scrollY 150 gives -30, so it is partly off screen.
        float pos = topChild.getY();
        pos -= scrollY;
        IxContentScrollEvent event = new IxContentScrollEvent(pos);
        Global.get().bus().post(event);

    }
}
