/*
 * Renders a section header: a text label, an optional stroke and a top padding. `Vo` turns a
 * padding dimension resource into pixels when it is built, using the application's resources.
 * `populate` then applies the text, the stroke visibility, the content description and that
 * padding. `setMinicourseCompleteStyle` recolors the header and needs the views that
 * `onFinishInflate` binds.
 */
package com.google.android.apps.primer.dashboard;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.android.apps.primer.R;
import com.google.android.apps.primer.base.Populatable;
import com.google.android.apps.primer.core.App;
import com.google.android.apps.primer.lesson.vos.ListableVo;
import com.google.android.apps.primer.util.ViewUtil;

public class TextHeader extends LinearLayout implements Populatable<TextHeader.Vo> {
    public static class Vo implements ListableVo {
        public final String text;
        public final boolean hasStroke;
        public String explicitContentDescription;
        /**
         * Holds pixels, not a resource id, because the constructor resolves the resource at
         * creation.
         */
        public int explicitTopPadding;

        public Vo(String text) {
           this(text, false, R.dimen.text_header_top_padding_default);
        }

        /**
         * Same as the one-argument constructor except that it uses the home screen's top padding.
         */
        public static Vo makeForHome(String text) {
            return new Vo(text, false, R.dimen.home_text_header_top_padding);
        }

        public Vo(String text, boolean hasStroke) {
            this(text, hasStroke, R.dimen.text_header_top_padding_default);
        }

        public Vo(String text, boolean hasStroke, int topPaddingResId) {
            this.text = text;
            this.hasStroke = hasStroke;
            // The padding resolves once here, so a later change of configuration does not change a
            // `Vo` that already exists.
            this.explicitTopPadding = App.get().getResources().getDimensionPixelOffset(topPaddingResId);
        }
    }

    private View stroke;
    private TextView label;
    private Vo vo;

    public TextHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (isInEditMode()) return;
        label = findViewById(R.id.label);
        stroke = findViewById(R.id.stroke);
    }

    @Override
    public void populate(Vo vo) {
        this.vo = vo;
        label.setText(vo.text);
        // `INVISIBLE` keeps the stroke's space, so headers with and without a stroke have the same
        // height.
        stroke.setVisibility(this.vo.hasStroke ? VISIBLE : INVISIBLE);
        // Without an explicit description, the header text is read as-is.
        String contentDescription =
                this.vo.explicitContentDescription != null ? this.vo.explicitContentDescription : this.vo.text;
        label.setContentDescription(contentDescription);
        ViewUtil.setTopPadding(this, this.vo.explicitTopPadding);
    }

    /**
     * `populate` does not reset the background or text color, so a reused header keeps this style
     * until something resets it.
     */
    public void setMinicourseCompleteStyle() {
        setBackgroundColor(ContextCompat.getColor(getContext(), R.color.blue));
        label.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
    }

    @Override
    public Vo vo() {
        return vo;
    }
}
