package com.google.android.apps.primer.base;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A button with an on/off state and a pressed ("down") state that subclasses draw in update().
 * color is the tint for the on state, color_2 a second tint; both default to the view's blue.
 */
public abstract class PrimerButton extends FrameLayout {
    protected boolean isOn;
    protected boolean isDown;
    protected int color = 0xFF1A73E8;
    protected int color_2 = 0xFF1A73E8;

    public PrimerButton(Context context) {
        super(context);
    }

    public PrimerButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        update();
    }

    /**
     * Redraws the button for the current isOn, isDown and colors.
     */
    protected abstract void update();

    public boolean isOn() {
        return isOn;
    }

    public void setOn(boolean on) {
        isOn = on;
        update();
    }

    public void setDown(boolean down) {
        isDown = down;
        update();
    }

    public void setColor(int color) {
        this.color = color;
        this.color_2 = color;
        update();
    }
}
