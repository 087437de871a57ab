/*
 * Base for dashboard list cards: subclasses supply a progress label, and the class computes the
 * card's on-screen rectangle. The rectangle starts from the view's screen position and size. It is
 * inset by the empty padding dimensions and shrunk further for the shadow below Lollipop, and the
 * app bar adjustment is optional.
 */
package com.google.android.apps.primer.dashboard;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.google.android.apps.primer.R;
import com.google.android.apps.primer.base.SRect;
import com.google.android.apps.primer.core.Env;
import com.google.android.apps.primer.util.app.AppUtil;

public abstract class NewListItem extends FrameLayout {


    public NewListItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    /**
     * BundleListItem, for example, returns not_started, in_progress or completed.
     */
    public abstract String analyticsProgressDescription();



    /**
     * Example: a 1000 x 800 view at (0, 200) with 16 px padding on every side gives x 16, y 216,
     * width 968 and height 768 before the shadow and app bar steps.
     */
    public SRect getAdjustedGlobalRect(boolean useAppBar) {
        int[] loc = new int[2];
        getLocationOnScreen(loc);
        SRect rect = new SRect();
        rect.x = loc[0];
        rect.y = loc[1];
        rect.x += getResources().getDimensionPixelSize(R.dimen.new_list_item_empty_padding_left);
        rect.y += getResources().getDimensionPixelSize(R.dimen.new_list_item_empty_padding_top);
        rect.width = getWidth() - getResources().getDimensionPixelSize(R.dimen.new_list_item_empty_padding_left)
                - getResources().getDimensionPixelSize(R.dimen.new_list_item_empty_padding_right);
        rect.height = getHeight() - getResources().getDimensionPixelSize(R.dimen.new_list_item_empty_padding_top)
                - getResources().getDimensionPixelSize(R.dimen.new_list_item_empty_padding_bottom);

        // adjust for elevation shadow
        if (Env.isLtLollipop()) {
            // Removes 4 dp on each side and 6 dp top and bottom, so the width drops by 8 dp and
            // the height by 12 dp.
            float ch = Env.dpToPx(4);
            float cv = Env.dpToPx(6);
            rect.x += ch;
            rect.width -= 2 * ch;
            rect.y += cv;
            rect.height -= 2 * cv;
        }


        if (useAppBar) {
            AppUtil.adjustRectForAppBar(rect);
        }
        return rect;
    }

    /**
     * Defaults to applying the app bar adjustment.
     */
    public SRect getAdjustedGlobalRect() {
        return getAdjustedGlobalRect(true);
    }
}
