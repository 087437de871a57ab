/*
 * A list row used as vertical spacing: populate stores the value object, applies an explicit
 * height when one is given, and shows or hides the child view with id stroke. That child must
 * already be inflated, since populate looks it up on every call.
 */
package com.google.android.apps.primer.base;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.google.android.apps.primer.R;
import com.google.android.apps.primer.lesson.vos.ListableVo;
import com.google.android.apps.primer.util.ViewUtil;

public class SpacerListItem extends FrameLayout implements Populatable<SpacerListItem.Vo> {

    public static class Vo implements ListableVo {
        public final boolean showStroke;
        public final Integer explicitHeight;

        public Vo(boolean showStroke) {
            // A height of -1 marks the height as unset, so populate keeps the height from the
            // layout.
            this(showStroke, -1);
        }

        public Vo(boolean showStroke, int explicitHeight) {
            this.showStroke = showStroke;
            this.explicitHeight = explicitHeight;
        }
    }

    private Vo vo;

    public SpacerListItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void populate(Vo vo) {
        this.vo = vo;

        // Zero counts as an explicit height and collapses the row, while any negative value leaves
        // the layout height untouched.
        if (vo.explicitHeight >= 0) {
            ViewUtil.setHeight(this, vo.explicitHeight);
        }

        findViewById(R.id.stroke).setVisibility(vo.showStroke ? VISIBLE : GONE);
    }

    @Override
    public Vo vo() {
        return vo;
    }

}
