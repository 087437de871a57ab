/*
 * A header bar with a title, left and right image buttons and a thin stroke view, all looked up by
 * id after inflation. Button taps are not handled here: each one posts a LeftButtonClickEvent or
 * RightButtonClickEvent on the shared Global bus. While attached to a window, the header
 * subscribes to that bus, so a posted StrokeEvent shows or hides the stroke. Once the always-show
 * flag is set, the stroke stays visible and updateStroke does nothing.
 */
package com.google.android.apps.primer.base;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.core.content.ContextCompat;
import androidx.core.widget.ImageViewCompat;

import com.google.android.apps.primer.R;
import com.google.android.apps.primer.core.Global;
import com.google.android.apps.primer.util.ViewUtil;
import com.squareup.otto.Subscribe;

public class AppHeader extends FrameLayout {
    private TextView title;
    private View stroke;
    private ImageView leftButton;
    private ImageView rightButton;
    /**
     * Once true, updateStroke returns early; nothing shown here sets it back to false.
     */
    private boolean shouldStrokeAlwaysShow;
    private View content;

    public AppHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        // Children can only be found once inflation has finished, so the lookups happen here
        // rather than in the constructor. The stroke starts hidden.
        super.onFinishInflate();
        content = findViewById(R.id.content);
        title = findViewById(R.id.title);
        leftButton = findViewById(R.id.left_button);
        leftButton.setOnClickListener(onLeftButtonClick);
        // The button's content description also serves as its tooltip text.
        ViewUtil.setTooltipUsingContentDescription(leftButton);

        rightButton = findViewById(R.id.right_button);
        rightButton.setOnClickListener(onRightButtonClick);
        ViewUtil.setTooltipUsingContentDescription(rightButton);

        stroke = findViewById(R.id.stroke);
        stroke.setVisibility(GONE);
    }

    public TextView title() {
        return title;
    }

    public View stroke() {
        return stroke;
    }

    public View leftButton() {
        return leftButton;
    }

    public View rightButton() {
        return rightButton;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Each attach registers and each detach unregisters, so only on-screen headers receive bus
        // events.
        Global.get().bus().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Global.get().bus().unregister(this);
    }

    @Subscribe
    public void onStrokeEvent(StrokeEvent e) {
        updateStroke(e.shouldShow);
    }

    private final OnClickListener onLeftButtonClick = v -> {
        Global.get().bus().post(new LeftButtonClickEvent());
    };

    private final OnClickListener onRightButtonClick = v -> {
        Global.get().bus().post(new RightButtonClickEvent());
    };

    public void updateStroke(boolean shouldShow) {
        // Example: with the flag set, updateStroke(false) leaves the stroke visible.
        if (shouldStrokeAlwaysShow) {
            return;
        }

        if (shouldShow) {
            stroke.setVisibility(VISIBLE);
        } else {
            stroke.setVisibility(GONE);
        }
    }

    public void setMinicourseCompleteColorway() {
        // Blue goes on both the content child and this view so the whole header matches. The title
        // and button icons are tinted white, and the stroke is recolored, made fully opaque and
        // shown. The always-show flag is then latched so later StrokeEvents cannot hide it.
        @ColorInt int blue = ContextCompat.getColor(getContext(), R.color.blue);
        content.setBackgroundColor(blue);
        setBackgroundColor(blue);

        @ColorInt int white = ContextCompat.getColor(getContext(), R.color.white);
        title.setTextColor(white);
        ImageViewCompat.setImageTintList(leftButton, ColorStateList.valueOf(white));
        ImageViewCompat.setImageTintList(rightButton, ColorStateList.valueOf(white));

        @ColorInt int strokeColor = ContextCompat.getColor(getContext(), R.color.recap_header_stroke);
        stroke.setBackgroundColor(strokeColor);
        stroke.setVisibility(VISIBLE);
        stroke.setAlpha(1f);
        shouldStrokeAlwaysShow = true;
    }

    public void setStrokeAlwaysShows() {
        shouldStrokeAlwaysShow = true;
        stroke.setVisibility(VISIBLE);
    }

    public void setText(int resId) {
        title.setText(resId);
    }

    public void setText(String text) {
        title.setText(text);
    }

    // bus events

    public static class LeftButtonClickEvent {
        public LeftButtonClickEvent() {
        }
    }

    public static class RightButtonClickEvent {
        public RightButtonClickEvent() {
        }
    }

    /**
     * Carries the stroke visibility wanted by whoever posts it on the bus.
     */
    public static class StrokeEvent {
        public final boolean shouldShow;

        public StrokeEvent(boolean shouldShow) {
            this.shouldShow = shouldShow;
        }
    }
}
