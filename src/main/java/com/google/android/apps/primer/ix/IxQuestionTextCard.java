/*
 * Card view for one text answer choice, showing the same text in a main text view and in a
 * feedback text view on an overlay layer. Activation only recolors the main text, to blue or back
 * to the color it had at inflation. flashFeedback sizes the overlay to the card content and colors
 * it for a right or wrong answer. It then fades the overlay and feedback text in, announces the
 * result for accessibility and adds a hold before the returned animator ends. useLargeStyle
 * enlarges both text views together so they stay matched.
 */
package com.google.android.apps.primer.ix;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.content.Context;
import android.graphics.Typeface;
import androidx.core.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.google.android.apps.primer.R;
import com.google.android.apps.primer.core.Constants;
import com.google.android.apps.primer.core.Env;
import com.google.android.apps.primer.core.Global;
import com.google.android.apps.primer.core.Lang;
import com.google.android.apps.primer.util.AnimUtil;
import com.google.android.apps.primer.util.ViewUtil;
import com.google.android.apps.primer.util.app.TextViewUtil;
import com.google.android.apps.primer.util.general.Terps;

/**
 * A card showing a single text answer choice.
 */
public class IxQuestionTextCard extends CardView {
    private View wrapper;
    private TextView textView;
    private View feedbackLayer;
    private TextView feedbackTextView;
    private boolean isActivated;
    /**
     * Captured once in onFinishInflate before any recolor, so deactivating restores the layout's
     * original color.
     */
    private int defaultTextColor;

    public IxQuestionTextCard(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        wrapper = findViewById(R.id.wrapper);
        textView = findViewById(R.id.text);
        feedbackLayer = findViewById(R.id.feedback_layer);
        feedbackTextView = findViewById(R.id.feedback_text);

        defaultTextColor = textView.getCurrentTextColor();

        // Before Lollipop, reduce the bottom padding of the text.
        if (Env.isLtLollipop()) {
            // 4dp is converted to pixels and truncated to an int; e.g. at density 2, a 20px bottom
            // padding becomes 12px.
            int endPadding = (int) (textView.getPaddingBottom() - Env.dpToPx(4));
            textView.setPadding(textView.getPaddingLeft(),
                    textView.getPaddingTop(),
                    textView.getPaddingRight(),
                    endPadding);
        }

        // Calls the override below, which records the state and applies the inactive text color.
        setActivated(false);
        TextViewUtil.applyTextViewStyles(this);
    }

    public Animator flashFeedback(final boolean isCorrect) {
        // The overlay takes the wrapper's current laid-out height, so the card must already be
        // laid out for the overlay to cover it.
        ViewUtil.setHeight(feedbackLayer, wrapper.getHeight());

        int color;
        int textColor;
        if (isCorrect) {
            textColor = ContextCompat.getColor(getContext(), R.color.correct_blue_24);
            color = Global.get().currentColorway().lessonBackground();
        } else {
            // A wrong answer uses the same red for background and text; a right answer pairs blue
            // text with the current colorway's lesson background.
            textColor = color = ContextCompat.getColor(getContext(), R.color.incorrect_red_24);
        }
        feedbackLayer.setBackgroundColor(color);
        feedbackTextView.setTextColor(textColor);

        feedbackLayer.setVisibility(View.VISIBLE);
        feedbackTextView.setVisibility(View.VISIBLE);

        // The layer only reaches 0.2 alpha, which keeps the tint light, while the feedback text
        // becomes fully opaque.
        Animator layerAnim = AnimUtil.makeAnim(feedbackLayer, "alpha", 0f, .2f, Constants.baseDuration, Terps.decelerate());
        Animator textAnim = AnimUtil.makeAnim(feedbackTextView, "alpha", 0f, 1f, Constants.baseDuration, Terps.decelerate());
        AnimatorSet flashAnim = new AnimatorSet();
        flashAnim.playTogether(layerAnim, textAnim);
        flashAnim.addListener(new AnimatorListenerAdapter(){
            @Override
            public void onAnimationEnd(Animator animation) {
                // After the fade-in, a spoken correct or incorrect message is announced.
                String announcement = isCorrect? Lang.getString(R.string.generic_correct) : Lang.getString(R.string.generic_incorrect);
                ViewUtil.announce(IxQuestionTextCard.this, announcement);
            }
        });

        // Played after the flash as a hold of one base duration before the returned animator
        // completes.
        Animator fadeAnim = AnimUtil.animateDummy(Constants.baseDuration, true, null);

        AnimatorSet masterAnim = new AnimatorSet();
        masterAnim.playSequentially(flashAnim, fadeAnim);
        masterAnim.start();
        return masterAnim;
    }

    public void useLargeStyle() {
        // Text is 18sp on small screens and 24sp otherwise.
        float ts = Env.isSmallScreen() ? 18 : 24;
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, ts);
        feedbackTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, ts);
        Typeface tf = Constants.getTypefaceById("w_medium");
        textView.setTypeface(tf);
        feedbackTextView.setTypeface(tf);
    }

    public void populate(String text) {
        // Null text becomes an empty string, so both views are always set.
        textView.setText(text==null? "" : text);
        feedbackTextView.setText(text==null? "" : text);
    }

    @Override
    public void setActivated(boolean b) {
        isActivated = b;
        update();
    }

    private void update() {
        // Blue when activated, otherwise the color captured at inflation.
        int color = isActivated?
                ContextCompat.getColor(getContext(), R.color.blue) :
                defaultTextColor;
        textView.setTextColor(color);
    }



}
