package com.google.android.apps.primer.dashboard;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.google.android.apps.primer.R;
import com.google.android.apps.primer.base.Populatable;
import com.google.android.apps.primer.lesson.vos.ListableVo;
import com.google.android.apps.primer.util.AssetUtil;
import com.google.android.apps.primer.util.ViewUtil;
import com.google.android.apps.primer.util.app.AppUtil;
import com.google.android.apps.primer.util.general.StringUtil;
import com.google.android.apps.primer.vos.ColorwayVo;

/**
 * A list row that stands for lesson content: a coloured circle behind the lesson's feature image,
 * a check once complete, and a progress bar. The list launcher zooms from its on-screen rect.
 * Its layout holds circle, image, complete_check, progress_holder and, inside that, progress_bar.
 */
public abstract class ContentListItem extends FrameLayout implements Populatable<ListableVo> {
    protected View progressHolder;
    protected View progressBar;
    protected View circle;
    protected ImageView image;
    protected View completeCheck;
    /** Lesson whose feature image the image view shows or is loading. */
    protected String currentLessonImageId;

    public ContentListItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (isInEditMode()) return;
        progressHolder = findViewById(R.id.progress_holder);
        progressBar = findViewById(R.id.progress_bar);
        circle = findViewById(R.id.circle);
        image = findViewById(R.id.image);
        completeCheck = findViewById(R.id.complete_check);
    }

    /**
     * Width in pixels the feature image is rendered at.
     */
    protected abstract int requiredCachedBitmapWidth();

    /**
     * Fills the bar to fraction (0 to 1) of the holder's width, in the given colour.
     */
    protected void updateProgressBar(final float fraction, int color) {
        progressBar.setBackgroundColor(color);
        if (progressHolder.getWidth() == 0) {
            ViewUtil.onGlobalLayout(progressHolder,
                    () -> ViewUtil.setWidth(progressBar, progressHolder.getWidth() * fraction));
        } else {
            ViewUtil.setWidth(progressBar, progressHolder.getWidth() * fraction);
        }
    }

    /**
     * Tints the circle with the colorway, shows the check when complete, and loads the lesson's
     * feature image unless it is the one already shown.
     */
    protected void populateCircleAndFeatureImage(String lessonId, ColorwayVo colorway,
                                                 boolean isComplete) {
        if (circle != null && circle.getBackground() != null) {
            circle.getBackground().mutate().setColorFilter(
                    new PorterDuffColorFilter(colorway.primary, PorterDuff.Mode.SRC_IN));
        }
        if (completeCheck != null) {
            completeCheck.setVisibility(isComplete ? VISIBLE : GONE);
        }
        if (image == null || StringUtil.equals(currentLessonImageId, lessonId)) return;
        currentLessonImageId = lessonId;
        image.setImageDrawable(null);
        AssetUtil.loadAndApplyAssetAsync(image, AppUtil.getFeatureImagePath(lessonId),
                requiredCachedBitmapWidth(), (success, path) -> {
                    // a failed load may be retried on the next populate
                    if (!success && StringUtil.equals(currentLessonImageId, lessonId)) {
                        currentLessonImageId = null;
                    }
                });
    }
}
