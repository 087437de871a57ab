/*
 * Shrinks a TextView's text size after layout until the text fits, either within a line count or
 * within the view's height. Work starts in the constructor. Each step waits for any pending layout
 * by reposting itself to the view, then measures, sets a new pixel size and recurses. The optional
 * listener is told once the fit ends, whether it succeeded, was skipped or gave up. An instance
 * keeps its search state across steps, so each one serves a single fit.
 */
package com.google.android.apps.primer.util.general;

import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.google.android.apps.primer.base.OnCompleteListener;
import com.google.android.apps.primer.util.app.TextViewUtil;

public class AutoShrinker {

    // shrink the text by this factor to achieve desired number of lines
    private static final float LINE_FIT_SHRINK_FACTOR = 0.92f;

    // lower bound of the bisection search, as a fraction of the starting text size
    private static final float MIN_TEXT_SIZE_RATIO = 0.66f;

    /**
     * Caps the number of steps: line fitting gives up after 10 reductions, and rectangle fitting
     * near this count of passes.
     */
    private final int MAX_TRIES = 10;
    private final TextView textView;
    private final OnCompleteListener listener;
    private int desiredNumLines;
    private int count;
    private float currentTextSize;
    private float textSizeMin;
    private float textSizeMax;
    private float desiredContentHeightMin;
    private float desiredContentHeightMax;

    public static enum Type {
        FIT_IN_RECT,
        FIT_ON_ONE_LINE,
        FIT_ON_X_LINES,
    }

    public AutoShrinker(TextView textView) {
        this(textView, Type.FIT_IN_RECT, null);
    }

    public AutoShrinker(TextView textView, OnCompleteListener listener) {
        this(textView, Type.FIT_IN_RECT, listener);
    }

    public AutoShrinker(TextView textView, Type type) {
        this(textView, type, null);
    }

    /**
     * Fits to at most x lines, shrinking the text by 8% per step.
     */
    public AutoShrinker(TextView textView, int x, OnCompleteListener listener) {
        this.textView = textView;
        this.desiredNumLines = x;
        this.listener = listener;
        doLineFit();
    }

    public AutoShrinker(TextView textView, Type type, OnCompleteListener listener) {
        this.textView = textView;
        this.listener = listener;
        switch (type) {
            case FIT_IN_RECT:
                doRectFit();
                break;
            case FIT_ON_ONE_LINE:
            case FIT_ON_X_LINES:
                // Both line-fit types target a single line here.
                this.desiredNumLines = 1;
                doLineFit();
                break;
            default:
                break;
        }
    }

    private void doLineFit() {
        // A view that is gone is never laid out, so nothing is fitted.
        if (textView.getVisibility() == View.GONE) {
            if (listener != null) {
                listener.onComplete();
            }
            return;
        }
        // Line counts read before layout completes would be stale, so the check is retried from
        // the view's message queue after the pending layout pass.
        if (textView.isLayoutRequested()) {
            textView.post(this::doLineFit);
            return;
        }
        if (textView.getLineCount() <= desiredNumLines) {
            if (listener != null) {
                listener.onComplete();
            }
            return;
        }
        // Each pass multiplies the size by 0.92, so after the ten allowed reductions a 20px text
        // is about 8.7px (0.92^10 ≈ 0.434).
        count += 1;
        if (count > MAX_TRIES) {
            L.w("Giving up: " + StringUtil.truncatedString("" + textView.getText(), 5));
            if (listener != null) {
                listener.onComplete();
            }
            return;
        }
        float size = textView.getTextSize() * LINE_FIT_SHRINK_FACTOR;
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        // setTextSize requests a new layout, so the recursive call normally takes the
        // isLayoutRequested branch and resumes after layout.
        doLineFit();
    }

    private void doRectFit() {
        if (textView.getVisibility() == View.GONE) {
            if (listener != null) {
                listener.onComplete();
            }
            return;
        }
        if (textView.isLayoutRequested()) {
            textView.post(this::doRectFit);
            return;
        }

        float h = TextViewUtil.getContentHeight(textView);
        count += 1;
        // The first pass sets up the search. Heights from the view height minus one line height up
        // to the view height are accepted, and the size is bisected between 66% of the starting
        // size and the starting size.
        if (count == 1) {
            if (h <= textView.getHeight()) {
                if (listener != null) {
                    listener.onComplete();
                }
                return;
            }
            desiredContentHeightMax = textView.getHeight();
            desiredContentHeightMin = textView.getHeight() - textView.getLineHeight(); // within one full line

            textSizeMax = textView.getTextSize();
            textSizeMin = textSizeMax * MIN_TEXT_SIZE_RATIO;
            currentTextSize = textSizeMax;
        }
        boolean tooSmall = h < desiredContentHeightMin;
        boolean tooBig = h > desiredContentHeightMax;

        if (!(tooSmall || tooBig)) {
            if (listener != null) {
                listener.onComplete();
            }
            return;
        }
        // Stops on a still too-small result from the tenth pass on, and on any result after the
        // eleventh pass.
        if ((count >= MAX_TRIES && tooSmall) || (count > MAX_TRIES + 1)) {
            L.i("Giving up: " + StringUtil.truncatedString("" + textView.getText(), 5));
            if (listener != null) {
                listener.onComplete();
            }
            return;
        }
        // Half the bracket is taken before the bracket is narrowed. E.g. a 30px start gives the
        // bracket 19.8–30 and a step of 5.1, so a too-big first pass moves to 24.9px.
        float div = (textSizeMax - textSizeMin) * 0.5f;
        if (tooBig) {
            textSizeMax = currentTextSize;
            currentTextSize = currentTextSize - div;
        } else {
            textSizeMin = currentTextSize;
            currentTextSize = currentTextSize + div;
        }
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, currentTextSize);
        doRectFit();
    }

}
