/*
 * Collapsing header for the onboarding skills screen that shrinks from its laid-out height to the
 * app bar height as an offset grows. On its first layout it records start positions and heights,
 * pins the title and copy heights, and hands itself to its CoordinatorLayout behavior, which then
 * drives setOffset from scroll events. setOffset interpolates the title position, slides and fades
 * the icon and copy, and sets the header height.
 */
package com.google.android.apps.primer.onboard;

import android.content.Context;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.apps.primer.R;
import com.google.android.apps.primer.util.ViewUtil;
import com.google.android.apps.primer.util.general.MathUtil;

public class OnboardUserSkillsHeader extends LinearLayout {

    private int startHeight;
    private int endHeight;
    private int offset;
    private int offsetRange;

    private View icon;
    private TextView title;
    private TextView copy;
    private float iconStartY;
    private float copyStartY;
    private float startTitleY;
    private float endTitleY;
    private int lastOffset;

    private final OnLayoutChangeListener onLayout = new OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
            // Runs once: removing the listener first stops later layouts, including those caused
            // by setOffset changing the height, from resetting the start values.
            removeOnLayoutChangeListener(onLayout);

            startHeight = getHeight();
            endHeight = getContext().getResources().getDimensionPixelOffset(R.dimen.app_bar_height);
            offsetRange = startHeight - endHeight;

            startTitleY = title.getY();
            // The target title position centres the title vertically within the contracted height.
            endTitleY = (endHeight - title.getHeight()) / 2;
            iconStartY = icon.getY();
            copyStartY = copy.getY();

            // Fixing these heights at their measured values keeps them unchanged while the
            // header's own height changes.
            ViewUtil.setHeight(title, title.getHeight());
            ViewUtil.setHeight(copy, copy.getHeight());

            // The header must sit in a CoordinatorLayout whose behavior is an
            // OnboardUserSkillsHeaderBehavior, or these casts fail.
            CoordinatorLayout.Behavior b = ((CoordinatorLayout.LayoutParams) getLayoutParams()).getBehavior();
            ((OnboardUserSkillsHeaderBehavior) b).onHeaderLaidOut(OnboardUserSkillsHeader.this);
        }
    };

    public OnboardUserSkillsHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        if (isInEditMode()) {
            return;
        }

        icon = findViewById(R.id.icon);
        title = (TextView) findViewById(R.id.title);
        copy = (TextView) findViewById(R.id.copy);
        addOnLayoutChangeListener(onLayout);
    }

    public int endHeight() {
        return endHeight;
    }

    public int offsetRange() {
        return offsetRange;
    }

    public float setOffset(int offset) {
        lastOffset = this.offset;
        // The offset is clamped to 0..offsetRange and r is its fraction: with a 400 px start
        // height and a 160 px end height, an offset of 120 gives r = 0.5 and a header height of
        // 280.
        this.offset = MathUtil.clamp(offset, 0, offsetRange);

        float r = (float) this.offset / offsetRange;
        // title
        float y = startTitleY + (endTitleY - startTitleY) * r;
        title.setY(y);
        // icon
        icon.setY(iconStartY - this.offset * .75f);
        // copy
        copy.setY(copyStartY - this.offset * .75f);
        // image fade out
        float fade = 1 - r;
        // Cubing the fade makes the icon and copy fade quickly early on: at r = 0.5 the alpha is
        // already 0.125.
        float rr = fade*fade*fade;
        icon.setAlpha(rr);
        copy.setAlpha(rr);
        // content height
        int toHeight = startHeight;
        y = toHeight + (endHeight - toHeight) * r;

        ViewUtil.setHeight(this, y);
        return y;
    }
}
