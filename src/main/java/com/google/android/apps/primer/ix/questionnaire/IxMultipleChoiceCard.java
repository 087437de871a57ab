/*
 * Card that shows one answer choice's title, with a text color chosen from a touch-pressed flag
 * and a three-value state. onFinishInflate looks up the child views and captures the colors, so
 * setVo, setState, useLargeStyle and flashTinter depend on it having run first. The touch listener
 * toggles the pressed flag on down, up and cancel, then recomputes the color without consuming the
 * event, so click listeners on the card still fire. flashTinter fades a tinted overlay in and then
 * out over the card, and kill detaches the touch listener.
 */
package com.google.android.apps.primer.ix.questionnaire;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.content.Context;
import android.graphics.Typeface;
import androidx.cardview.widget.CardView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.google.android.apps.primer.R;
import com.google.android.apps.primer.core.Constants;
import com.google.android.apps.primer.core.Env;
import com.google.android.apps.primer.ix.vos.IxQuestMultiItemChoiceVo;
import com.google.android.apps.primer.util.AnimUtil;
import com.google.android.apps.primer.util.ViewUtil;
import com.google.android.apps.primer.util.general.Terps;
import com.google.android.apps.primer.vos.CategoryColorVo;

public class IxMultipleChoiceCard extends CardView {

    private TextView textView;
    private View wrapper;
    private IxQuestMultiItemChoiceVo vo;
    /**
     * Captured from the layout's text color; update falls back to it for state 1 and for unknown
     * states.
     */
    private int defaultTextColor;
    /**
     * Starts equal to the default color and becomes the category accent once setVo receives
     * non-null colors.
     */
    private int pressedTextColor;
    private int lightTextColor;
    /**
     * Holds 0, 1 or 2, as described on setState; only update reads it.
     */
    private int state;
    private View tinter;

    public IxMultipleChoiceCard(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        textView = (TextView) findViewById(R.id.text);
        wrapper = findViewById(R.id.wrapper);
        tinter = findViewById(R.id.tinter);

        // Read before any setTextColor call, so it holds the color from the layout, not one set by
        // update.
        defaultTextColor = textView.getCurrentTextColor();
        pressedTextColor = defaultTextColor;
        lightTextColor = getResources().getColor(R.color.light_gray);

        // reduce bottom padding on pre-Lollipop platforms
        if (Env.isLtLollipop()) {
            // Removes 4dp from the existing bottom padding; the cast truncates any fractional
            // pixel.
            int pb = (int) (textView.getPaddingBottom() - Env.dpToPx(4));
            textView.setPadding(textView.getPaddingLeft(), textView.getPaddingTop(),
                    textView.getPaddingRight(), pb);
        }

        // Runs after the colors are captured, because update reads them and would otherwise see
        // zeros.
        setState(1);
        // The listener only recolors the text; clicks are handled by whatever click listener a
        // caller sets.
        setOnTouchListener(onTouch);
    }

    public Animator flashTinter(boolean isCorrect) {
        // Makes the overlay as tall as the wrapper so it covers the card; before layout this
        // height is 0.
        ViewUtil.setHeight(tinter, wrapper.getHeight());
        int col = getResources().getColor(isCorrect ? R.color.correct_blue_24 : R.color.incorrect_red_24);
        col -= 0x67000000;
        tinter.setBackgroundColor(col);

        // Equals baseDuration, so one full flash lasts twice baseDuration.
        int dur = (int) (Constants.baseDuration * 1.0);

        // The view stays VISIBLE afterwards; the fade-out to alpha 0 is what hides it again.
        tinter.setVisibility(View.VISIBLE);
        Animator fadeIn = AnimUtil.makeAnim(tinter, "alpha", 0, 1, dur, Terps.decelerate());
        Animator fadeOut = AnimUtil.makeAnim(tinter, "alpha", 1, 0, dur, Terps.linear());

        AnimatorSet set = new AnimatorSet();
        set.playSequentially(fadeIn, fadeOut);
        set.start();
        // The running set is returned so a caller can track or cancel the flash.
        return set;
    }

    public void useLargeStyle() {
        // Uses 18dip on small screens and 24dip otherwise.
        float size = Env.isSmallScreen() ? 18 : 24;
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
        Typeface typeface = Constants.getTypefaceById("w_medium");
        textView.setTypeface(typeface);
    }

    private View.OnTouchListener onTouch = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    isDown = true;
                    update();
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    isDown = false;
                    update();
                    break;
            }
            // Returning false leaves the event unconsumed, so the card's click listener still
            // receives it.
            return false;
        }
    };

    /**
     * Defaults to false; while true, update ignores state and shows the pressed color.
     */
    private boolean isDown;

    /**
     * Only touch recoloring stops; any click listener on the card stays attached.
     */
    public void kill() {
        setOnTouchListener(null);
    }

    public IxQuestMultiItemChoiceVo vo() {
        return vo;
    }

    public void setVo(IxQuestMultiItemChoiceVo pVo, CategoryColorVo colors) {
        vo = pVo;
        textView.setText(vo.title());
        // With null colors the pressed and selected looks stay the same as the default color.
        if (colors != null) {
            pressedTextColor = colors.accent();
        }
    }

    // 0 = dimmed, 1 = default, 2 = selected
    public void setState(int newState) {
        state = newState;
        update();
    }

    /**
     * Pressed takes priority: for example, state 0 while held down shows pressedTextColor, and on
     * release it returns to lightTextColor.
     */
    private void update() {
        int col = defaultTextColor;

        if (isDown) {
            col = pressedTextColor;
        }   else {
            switch (state) {
                case 0:
                    col = lightTextColor;
                    break;
                case 1:
                    col = defaultTextColor;
                    break;
                case 2:
                    col = pressedTextColor;
                    break;
            }
        }

        textView.setTextColor(col);
    }

}
