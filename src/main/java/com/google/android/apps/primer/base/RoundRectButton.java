/*
 * A button built on AnimView whose background is a rounded rectangle from
 * R.drawable.round_rect_shape, recoloured by setColors, and whose label is a child TextView set
 * through setText.
 */
package com.google.android.apps.primer.base;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.RippleDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import androidx.core.content.ContextCompat;
import android.util.AttributeSet;
import android.widget.TextView;

import com.google.android.apps.primer.R;
import com.google.android.apps.primer.util.ViewUtil;

public class RoundRectButton extends AnimView {

    public RoundRectButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Skips runtime setup while the layout editor renders the view.
        if (isInEditMode()) {
            return;
        }
    }

    @SuppressWarnings("deprecation")
    public void setColors(int normal, int pressed) {
        // On Lollipop and later the pressed color becomes a ripple over the normal-colored shape;
        // with a null mask the ripple is clipped to that shape.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            GradientDrawable normalShape = (GradientDrawable) ContextCompat.getDrawable(getContext(), R.drawable.round_rect_shape);
            normalShape.setColor(normal);
            ColorStateList pressedList = ColorStateList.valueOf(pressed);
            ViewUtil.setBackground(this, new RippleDrawable(pressedList, normalShape, null));
        } else {
            StateListDrawable selector = new StateListDrawable();

            GradientDrawable normalShape = (GradientDrawable) ContextCompat.getDrawable(getContext(), R.drawable.round_rect_shape);
            normalShape.setColor(normal);
            // A negative attribute id means not pressed, so exactly one of the two entries matches
            // at any time.
            selector.addState(new int[] { -android.R.attr.state_pressed }, normalShape);

            GradientDrawable pressedShape = (GradientDrawable) ContextCompat.getDrawable(getContext(), R.drawable.round_rect_shape);
            pressedShape.setColor(pressed);
            selector.addState(new int[] { android.R.attr.state_pressed }, pressedShape);

            ViewUtil.setBackground(this, selector);
        }
    }

    /**
     * Needs an inflated child TextView with id button_text; findViewById searches only this view's
     * own hierarchy.
     */
    public void setText(String s) {
        ((TextView)findViewById(R.id.button_text)).setText(s);
    }
}
