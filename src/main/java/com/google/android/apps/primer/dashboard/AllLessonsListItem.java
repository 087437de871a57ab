/*
 * A lesson list item whose button content fades and slides into place as the inherited transition
 * progress p runs from 0 to 1; the triggered animation is switched off once it is inflated.
 */
package com.google.android.apps.primer.dashboard;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.google.android.apps.primer.R;
import com.google.android.apps.primer.util.general.MathUtil;

public class AllLessonsListItem extends TransitionListItem {

    private View button;
    private View buttonContent;

    public AllLessonsListItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflateInternal() {
        button = findViewById(R.id.button);
        buttonContent = findViewById(R.id.button_content);
        disableTriggeredAnimation();
    }

    public View button() {
        return button;
    }

    @Override
    protected void applyTransition(float p) {
        buttonContent.setAlpha(p);
        // p is remapped to .4–1, so the content starts 60% of the item height above its place
        // rather than a full height: p=0 gives -0.6*height, and p=1 gives 0.
        p = MathUtil.map(p, 0, 1, .4f, 1);
        buttonContent.setTranslationY(-getHeight() * (1 - p));
    }
}
