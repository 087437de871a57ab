/*
 * Card offering the next lesson or bundle. populate fills the caption and title from a MetaVo, or
 * from a BundleVo if there is none, and builds a spoken description for the content holder; with
 * neither it hides itself. The button posts a StartClickEvent on the shared bus carrying this view
 * and the MetaVo from the last populate.
 */
package com.google.android.apps.primer.profile;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.apps.primer.R;
import com.google.android.apps.primer.core.Global;
import com.google.android.apps.primer.lesson.vos.BundleVo;
import com.google.android.apps.primer.lesson.vos.MetaVo;
import com.google.android.apps.primer.util.app.TextViewUtil;
import com.google.android.apps.primer.util.general.StringUtil;

public class NextLessonView extends LinearLayout {

    /**
     * Posted on button click; metaVo is null when the card was filled from a bundle.
     */
    public static class StartClickEvent {
        public final View listItemView;
        public final MetaVo metaVo;

        public StartClickEvent(View listItemView, MetaVo metaVo) {
            this.listItemView = listItemView;
            this.metaVo = metaVo;
        }
    }

    private ViewGroup contentHolder;
    private TextView captionText;
    private TextView titleText;
    private MetaVo metaVo;

    public NextLessonView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The layout preview skips view lookups and the click listener.
        if (isInEditMode()) {
            return;
        }
        contentHolder = (ViewGroup) findViewById(R.id.content_holder);
        captionText = (TextView) findViewById(R.id.next_lesson_caption);
        titleText = (TextView) findViewById(R.id.next_lesson_title);
        findViewById(R.id.button).setOnClickListener(onButtonClick);
    }

    public void populate(MetaVo metaVo, BundleVo bundleVo, String caption) {
        this.metaVo = metaVo;
        captionText.setText(caption);
        StringBuilder contentDescriptionBuilder = new StringBuilder();
        // Parts are joined with ". ", so a lesson reads as "caption. title. duration text. " and a
        // bundle as "caption. title. ".
        contentDescriptionBuilder.append(caption)
                .append(". ");
        // Made visible before the branches so a card hidden by an earlier call reappears; the
        // final else hides it again.
        setVisibility(VISIBLE);
        if (metaVo != null) {
            // The duration number replaces the %1$d placeholder in the localized duration string.
            titleText.setText(metaVo.title());
            contentDescriptionBuilder.append(metaVo.title())
                    .append(". ")
                    .append(StringUtil.interpolate(R.string.generic_lesson_duration, "%1$d", Integer.toString(metaVo.duration())))
                    .append(". ");
        } else if (bundleVo != null) {
            titleText.setText(bundleVo.title);
            contentDescriptionBuilder.append(bundleVo.title)
                    .append(". ");
        } else {
            setVisibility(GONE);
            return;
        }

        // Styles and the description are applied only when a lesson or bundle filled the card.
        TextViewUtil.applyTextViewStyles(this);
        contentHolder.setContentDescription(contentDescriptionBuilder.toString());
    }

    private final View.OnClickListener onButtonClick = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // Sends whatever metaVo the last populate stored, which may be null.
            Global.get().bus().post(new StartClickEvent(NextLessonView.this, metaVo));
        }
    };
}
