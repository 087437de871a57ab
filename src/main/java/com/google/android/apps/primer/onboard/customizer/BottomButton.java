/*
 * A button container whose background animates between blue and dark gray, and which remembers the
 * color it was last asked for. setColorBlue reads the color currently shown, cancels any running
 * color animation and starts a new one toward the target. The duration is zero when instant is
 * true. onFinishInflate finds the text view and snaps to gray, so setText needs inflation to have
 * finished.
 */
package com.google.android.apps.primer.onboard.customizer;

import android.animation.Animator;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.android.apps.primer.R;
import com.google.android.apps.primer.core.Constants;
import com.google.android.apps.primer.util.AnimUtil;

public class BottomButton extends FrameLayout {
    private TextView textView;
    private Animator animator;
    private boolean isBlue;

    public BottomButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean isColorBlue() {
        return isBlue;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // In the layout editor the background and text setup are skipped.
        if (isInEditMode()) return;

        textView = findViewById(R.id.text_view);
        setColorBlue(false, true);
    }

    public void setColorBlue(boolean blue) {
        setColorBlue(blue, false);
    }

    public void setText(String text) {
        textView.setText(text);
    }

    public void setColorBlue(boolean blue, boolean instant) {
        // Set before animating, so isColorBlue reports the target color even while the animation
        // is still running.
        isBlue = blue;
        // Requires the background to be a ColorDrawable. Starting from the color shown right now
        // lets an interrupted animation continue from where it stopped instead of jumping.
        int currColor = ((ColorDrawable) getBackground()).getColor();
        int targetColorId = blue ? R.color.blue : R.color.gray_darkest;
        int targetColor = ContextCompat.getColor(getContext(), targetColorId);
        // The previous animator is stopped first so two animations never drive the background at
        // once.
        AnimUtil.kill(animator);

        int duration = instant ? 0 : Constants.baseDuration50Percent;
        animator = AnimUtil.animateBackgroundColor(this, currColor, targetColor, duration);
    }
}
