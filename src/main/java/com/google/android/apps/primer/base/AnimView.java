/*
 * A RelativeLayout base for views such as RoundRectButton, holding an animation length of half
 * Constants.baseDuration, truncated to int, and an AnimState that starts as ANIMATED_IN.
 */
package com.google.android.apps.primer.base;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.google.android.apps.primer.core.Constants;

public class AnimView extends RelativeLayout {

    private int animDuration = (int) (Constants.baseDuration * .5d);
    private AnimState state = AnimState.ANIMATED_IN;

    public enum AnimState {
        ANIMATING_IN, ANIMATING_OUT, ANIMATED_IN, ANIMATED_OUT
    }

    public AnimView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
