/*
 * A page-header view that grows between a fixed collapsed height and an expanded height measured
 * from its title. populate() sets the caption and a one-line title and waits for the next layout
 * of the title. Once that layout happens, the expanded height is computed, the header is set fully
 * expanded and a RecapHeaderReadyEvent is posted on the bus. setTransitionValue() then drives the
 * height, title fade and drop-shadow alpha from one fraction. kill() detaches the pending layout
 * listener and removes the view.
 */
package com.google.android.apps.primer.recap;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.apps.primer.R;
import com.google.android.apps.primer.core.Env;
import com.google.android.apps.primer.core.Global;
import com.google.android.apps.primer.lesson.vos.MetaVo;
import com.google.android.apps.primer.util.ViewUtil;
import com.google.android.apps.primer.util.app.TextViewUtil;
import com.google.android.apps.primer.util.general.L;
import com.google.android.apps.primer.util.general.MathUtil;

public class OverlayHeader extends RelativeLayout {

    public enum Type{RECAP, LESSON_GRID}

    /**
     * Removes itself first so it runs once per populate(). Expanded height is the title's bottom
     * edge plus 28dp of padding, e.g. title y 40px, height 60px and a 2x factor from Env.dpToPx()
     * give 40 + 60 + 56 = 156px.
     */
    private ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            ViewUtil.removeOnGlobalLayoutListener(title, globalLayoutListener);
            expandedHeight = title.getY() + title.getHeight() + 28 * Env.dpToPx();
            ViewUtil.setHeight(OverlayHeader.this, expandedHeight);
            L.v("did expanded height of " + expandedHeight);

            L.v("caption y " + caption.getY() + " title y " + title.getY());
            // Must run after expandedHeight is set, or the interpolation would expand toward 0;
            // the event is posted last so subscribers read the measured height.
            setTransitionValue(1);
            Global.get().bus().post(new RecapHeaderReadyEvent(OverlayHeader.this));
        }
    };

    private Type type;
    private float transitionValue;
    private MetaVo vo;
    private float collapsedHeight;
    private float expandedHeight;

    private TextView caption;
    private TextView title;
    private View closeButton;
    private ImageView dropShadow;

    public OverlayHeader(Context context) {
        super(context);
    }

    public OverlayHeader(Context context,
                         AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (!isInEditMode()) {
            // In edit mode none of these are looked up, so every other method needs a real
            // (non-preview) inflation.
            collapsedHeight = this.getResources().getDimension(R.dimen.recap_header_collapsed_height);
            caption = (TextView) findViewById(R.id.header_caption);
            title = (TextView) findViewById(R.id.header_title);
            closeButton = findViewById(R.id.close);
            dropShadow = (ImageView) findViewById(R.id.drop_shadow);
        }
    }

    /**
     * Needs onFinishInflate() to have run, since caption and title are found there; vo must be
     * non-null because its title is read right away.
     */
    public void populate(Type type, MetaVo vo) {
        this.type = type;
        this.vo = vo;

        if (Global.get().currentColorway() != null) {
            setBackgroundColor(Global.get().currentColorway().primary());
        }

        // LESSON_GRID gets the grid caption; any other type, including RECAP, gets a recap
        // caption, in its new-version form when Env.isNewVersion() is true.
        int captionRes = this.type == Type.LESSON_GRID ? R.string.lesson_grid_caption :
                Env.isNewVersion() ? R.string.recap_caption_new : R.string.recap_caption;
        caption.setText(captionRes);
        String titleString = this.vo.title();

        // show multi-line titles on a single line
        titleString = titleString.replace("\n", " ");
        title.setText(titleString);

        // get the expanded height, for animations
        title.getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);

        TextViewUtil.applyTextViewStyles(this);
    }

    public MetaVo vo() {
        return vo;
    }

    public float collapsedHeight() {
        return collapsedHeight;
    }

    public float expandedHeight() {
        return expandedHeight;
    }

    public TextView caption() {
        return caption;
    }

    public TextView title() {
        return title;
    }

    public View closeButton() {
        return closeButton;
    }

    /**
     * Detaches the layout listener too, in case kill() comes before the title was ever laid out.
     */
    public void kill() {
        ViewUtil.removeOnGlobalLayoutListener(title, globalLayoutListener);
        ViewUtil.removeView(this);
    }


    public float transitionValue() {
        return transitionValue;
    }

    //returns new height
    public float setTransitionValue(float v) {
        transitionValue = v;

        float h = MathUtil.lerp(transitionValue, collapsedHeight, expandedHeight);
        ViewUtil.setHeight(this, h);

        // fade in the title
        float titleAlpha = MathUtil.lerp(transitionValue, 0, 1);
        title.setAlpha(titleAlpha);

        float dropShadowAlpha;
        // For RECAP the shadow fades out as the header expands: 0.67 at 0, about 0.335 at 0.5, 0
        // at 1. Other types keep a fixed 0.5.
        if (type == Type.RECAP) {
            dropShadowAlpha = MathUtil.lerp(transitionValue, 1, 0) * .67f;
        } else {
            dropShadowAlpha = .5f;
        }
        dropShadow.setAlpha(dropShadowAlpha);

        return h;
    }

}
