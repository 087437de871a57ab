/*
 * Drives one tappable answer option for a question: a text label whose color marks the selected
 * state, plus an overlay layer and a second copy of the text used to flash right or wrong
 * feedback. Child views are looked up once in onFinishInflate, so populate, setActivated and
 * flashFeedback rely on inflation having finished. populate writes the same string to both labels
 * so the feedback copy lines up with the visible one. flashFeedback builds and starts its own
 * animation and hands it back so the caller can chain after it or cancel it.
 */
package com.google.android.apps.primer.ix;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.widget.TextViewCompat;

import com.google.android.apps.primer.R;
import com.google.android.apps.primer.core.Constants;
import com.google.android.apps.primer.core.Lang;
import com.google.android.apps.primer.util.AnimUtil;
import com.google.android.apps.primer.util.ViewUtil;
import com.google.android.apps.primer.util.general.Terps;

public class IxQuestionTextButton extends FrameLayout {

    private TextView textView;
    private TextView feedbackTextView;
    /**
     * Color the label had in the layout, read before any change, so deactivating can restore it.
     */
    private int defaultTextColor;
    private View feedbackLayer;
    private boolean isActivated;
    private View wrapper;

    public IxQuestionTextButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        wrapper = findViewById(R.id.wrapper);
        textView = (TextView) findViewById(R.id.text);
        feedbackLayer = findViewById(R.id.feedback_layer);
        feedbackTextView = (TextView) findViewById(R.id.feedback_text);
        // Must be read before setActivated below, which would otherwise overwrite the color being
        // captured.
        defaultTextColor = textView.getCurrentTextColor();
        setActivated(false);
    }

    public void populate(String text) {
        // A null text is shown as empty rather than passed on to the labels.
        if (text == null) {
            text = "";
        }
        textView.setText(text);
        feedbackTextView.setText(text);
    }

    @Override
    public void setActivated(boolean isActivated) {
        this.isActivated = isActivated;
        update();
    }

    /**
     * Only the main label changes color; the feedback label keeps whatever flashFeedback last set.
     */
    private void update() {
        int color;
        if (isActivated) {
            color = ContextCompat.getColor(getContext(), R.color.blue);
        } else {
            color = defaultTextColor;
        }
        textView.setTextColor(color);
    }

    /**
     * The alternate text appearance goes on both labels so the feedback copy keeps the same size
     * and layout as the visible text.
     */
    public void applyAlternateStyle() {
        TextViewCompat.setTextAppearance(textView, R.style.ix_question_text_alt);
        TextViewCompat.setTextAppearance(feedbackTextView, R.style.ix_question_text_alt);
    }


    public Animator flashFeedback(final boolean isCorrect) {
        // Match the height of the wrapper view
        ViewUtil.setHeight(feedbackLayer, wrapper.getHeight());

        // The resource id is picked first and then resolved to an actual color value, which both
        // the layer and the text use.
        int color = isCorrect ? R.color.feedback_correct : R.color.feedback_incorrect;
        color = ContextCompat.getColor(getContext(), color);
        feedbackLayer.setBackgroundColor(color);
        feedbackTextView.setTextColor(color);
        // Both views start from alpha 0 in the animators below, so making them visible here does
        // not show them early.
        feedbackLayer.setVisibility(View.VISIBLE);
        feedbackTextView.setVisibility(View.VISIBLE);

        // The layer fades to only 0.2 alpha, a faint tint, while the text copy goes fully opaque.
        ObjectAnimator fadeIn = AnimUtil.makeAnim(feedbackLayer,
                "alpha", 0, 0.2f, Constants.baseDuration, Terps.decelerate());
        ObjectAnimator textFade = AnimUtil.makeAnim(feedbackTextView,
                "alpha", 0, 1, Constants.baseDuration, Terps.decelerate());
        AnimatorSet introSet = new AnimatorSet();
        introSet.playTogether(fadeIn, textFade);
        // Announced after the fade so accessibility users hear the result once the visual feedback
        // is in place.
        introSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                String s = isCorrect ?
                        Lang.getString(R.string.generic_correct) :
                        Lang.getString(R.string.generic_incorrect);
                ViewUtil.announce(IxQuestionTextButton.this, s);
            }
        });

        // Adds one more base duration of holding time, so the returned set lasts about two base
        // durations in total.
        ValueAnimator pause = AnimUtil.animateDummy(Constants.baseDuration, true, null);

        AnimatorSet set = new AnimatorSet();
        set.playSequentially(introSet, pause);
        set.start();
        return set;
    }
}
