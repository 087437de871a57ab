/*
 * Shows the top bar of a lesson, with an info button and a progress bar whose width is a fraction
 * of its holder. The progress bar and info button can be hidden at once, or faded and slid upward
 * together.
 */
package com.google.android.apps.primer.lesson;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.apps.primer.R;
import com.google.android.apps.primer.core.Constants;
import com.google.android.apps.primer.util.AnimUtil;
import com.google.android.apps.primer.util.ViewUtil;

import java.util.ArrayList;
import java.util.List;

public class NewLessonNav extends FrameLayout {

    private View infoButton;
    private View progressHolder;
    private View progressBar;

    public NewLessonNav(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (isInEditMode()) {
            return;
        }
        infoButton = findViewById(R.id.info_button);
        progressHolder = findViewById(R.id.progress_holder);
        progressBar = findViewById(R.id.progress_bar);
    }

    /**
     * The ratio is scaled by the holder's current width. For example, 0.25 of 400px gives 100px.
     * Before layout the width is 0, so the bar gets 0.
     */
    public void setProgress(float ratio) {
        // relies on the holder's laid-out width
        int w = (int) (progressHolder.getWidth() * ratio);
        ViewUtil.setWidth(progressBar, w);
    }

    public void hideProgressAndInfoButton(boolean animate) {
        // Without animation, only the info button and the bar itself become invisible, and the
        // holder stays where it is.
        if (!animate) {
            infoButton.setVisibility(INVISIBLE);
            progressBar.setVisibility(INVISIBLE);
        } else {
            // Inside this branch the duration is always baseDuration. The info button and holder
            // fade while their absolute y goes from 0 to -unit100, all in one set played together.
            int duration = animate ? Constants.baseDuration : 0;
            float dy = getContext().getResources().getDimension(R.dimen.unit100);
            List<Animator> list = new ArrayList<>();
            list.add(AnimUtil.fadeOut(infoButton, duration));
            list.add(ObjectAnimator.ofFloat(infoButton, "y", 0, -dy).setDuration(duration));
            list.add(AnimUtil.fadeOut(progressHolder, duration));
            list.add(ObjectAnimator.ofFloat(progressHolder, "y", 0, -dy).setDuration(duration));
            AnimatorSet set = new AnimatorSet();
            set.playTogether(list);
            set.start();
        }
    }
}
