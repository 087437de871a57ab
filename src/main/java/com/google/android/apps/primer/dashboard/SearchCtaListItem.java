/*
 * A dashboard row whose tap posts a ClickEvent on the global bus. Its alpha and vertical content
 * offset follow a 0-to-1 transition value. Because the triggered animation is turned off at
 * inflation, that value tracks the container scroll directly.
 */
package com.google.android.apps.primer.dashboard;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.google.android.apps.primer.R;
import com.google.android.apps.primer.base.Populatable;
import com.google.android.apps.primer.core.Global;
import com.google.android.apps.primer.lesson.vos.ListableVo;
import com.google.android.apps.primer.util.app.TextViewUtil;
import com.google.android.apps.primer.util.general.MathUtil;

public class SearchCtaListItem extends TransitionListItem
        implements Populatable<SearchCtaListItem.Vo> {

    public static class Vo implements ListableVo {}
    public static class ClickEvent {}

    private Vo vo;
    private final View.OnClickListener onClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Global.get().bus().post(new ClickEvent());
        }
    };
    private View content;

    public SearchCtaListItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflateInternal() {

        content = findViewById(R.id.content);

        // With the one-shot animation off, each onContainerScrolled call applies the
        // scroll-derived value instead of waiting for the row to be fully visible.
        disableTriggeredAnimation();
    }

    @Override
    public Vo vo() {
        return vo;
    }

    @Override
    public void populate(Vo vo) {
        this.vo = vo;
        TextViewUtil.applyTextViewStyles(this);

        setOnClickListener(onClick);

    }

    @Override
    protected void applyTransition(float normal) {
        setAlpha(normal);
        normal = MathUtil.map(normal, 0f, 1f, .4f, 1f);
        // The offset is minus the row height times (1 - remapped value), so the content sits above
        // its rest position and reaches zero offset once the remapped value is 1.
        float curr = -getHeight() * (1f - normal);
        content.setTranslationY(curr);
    }
}
