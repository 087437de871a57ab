/*
 * Lesson card that shows up to three text lines and an optional captioned image from a
 * LessonListCardVo. onFinishInflate looks up the views once, and populate, after the base
 * populate, hides every line and the caption and then reveals those that have data. Readiness is
 * signalled through sendReady: at once when there is no image URL, or from the asset loader's
 * callback once the image load finishes.
 */
package com.google.android.apps.primer.lesson.card;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.apps.primer.R;
import com.google.android.apps.primer.base.OnResultListener;
import com.google.android.apps.primer.lesson.vos.LessonListCardVo;
import com.google.android.apps.primer.util.general.StringUtil;

public class LessonListCard extends LessonCard {
    private TextView item1;
    private TextView item2;
    private TextView item3;
    private TextView caption;

    public LessonListCard(Context context) {
        super(context);
    }

    public LessonListCard(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        item1 = (TextView) findViewById(R.id.item1);
        item2 = (TextView) findViewById(R.id.item2);
        item3 = (TextView) findViewById(R.id.item3);
        caption = (TextView) findViewById(R.id.caption);
    }

    @Override
    public void populate() {
        super.populate();

        LessonListCardVo vo = (LessonListCardVo) this.vo;

        // Rows start hidden so a shorter list leaves the unused rows invisible; INVISIBLE rather
        // than GONE keeps their space. A two-item list shows item1 and item2 and leaves item3
        // blank.
        item1.setVisibility(View.INVISIBLE);
        item2.setVisibility(View.INVISIBLE);
        item3.setVisibility(View.INVISIBLE);
        // A null list leaves all three rows hidden, and items past the third are never shown.
        if (vo.list() != null) {
            if (vo.list().size() >= 1) {
                item1.setText(vo.list().get(0));
                item1.setVisibility(View.VISIBLE);
            }
            if (vo.list().size() >= 2) {
                item2.setText(vo.list().get(1));
                item2.setVisibility(View.VISIBLE);
            }
            if (vo.list().size() >= 3) {
                item3.setText(vo.list().get(2));
                item3.setVisibility(View.VISIBLE);
            }
        }

        // The caption is shown only when the image has caption text, even if the image itself has
        // no URL.
        caption.setVisibility(View.INVISIBLE);
        if (vo.image() != null) {
            if (StringUtil.hasContent(vo.image().caption())) {
                caption.setText(vo.image().caption());
                caption.setVisibility(View.VISIBLE);
            }
            if (StringUtil.hasContent(vo.image().url())) {
                // The loader is kept in the inherited imageLoader field and sized from the
                // full-width and list-image-height dimensions.
                imageLoader = new LessonCardAssetLoader((ViewGroup)findViewById(R.id.image_holder),
                        (int)getResources().getDimension(R.dimen.lessoncard_image_fullwidth),
                        (int)getResources().getDimension(R.dimen.lessoncard_list_image_height),
                        vo.image().url(), false,
                        new OnResultListener() {
                            @Override
                            public void onResult(Object err) {
                                // Runs whether or not err is set, so a failed image load still
                                // lets the card report ready.
                                sendReady();
                            }
                        });
            } else {
                // With no image URL, or no image at all, there is nothing to wait for, so
                // readiness is sent at once.
                sendReady();
            }
        } else {
            sendReady();
        }
    }

}
