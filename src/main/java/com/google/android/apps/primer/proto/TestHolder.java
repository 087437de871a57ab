/*
 * A LinearLayout that hands the action code of each touch event, as a string, to L.v.
 */
package com.google.android.apps.primer.proto;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import com.google.android.apps.primer.util.general.L;

public class TestHolder extends LinearLayout {

    public TestHolder(Context context) {
        super(context);
    }

    public TestHolder(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        int ma = ev.getAction();
        L.v(""+ma);
        // Returning false never takes events away from child views.
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int ma = ev.getAction();
        L.v(""+ma);
        // Returning true consumes events that reach this layout, so later actions of the gesture
        // keep arriving here.
        return true;
    }
}
