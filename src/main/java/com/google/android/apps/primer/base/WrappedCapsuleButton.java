/*
 * A frame that wraps one TextView child and copies its text into its own content description.
 */
package com.google.android.apps.primer.base;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.view.ViewCompat;

public class WrappedCapsuleButton extends FrameLayout {

    private TextView textView;

    public WrappedCapsuleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public String getText() {
        return textView.getText().toString();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (isInEditMode()) return;

        textView = (TextView) getChildAt(0);
        // The inner text is hidden from accessibility so screen readers announce it only once,
        // through the frame.
        ViewCompat.setImportantForAccessibility(textView,
                ViewCompat.IMPORTANT_FOR_ACCESSIBILITY_NO);
        setContentDescription(textView.getText());
    }

    /**
     * Needs inflation to have finished, because textView is only assigned in onFinishInflate.
     */
    public void setText(String text) {
        textView.setText(text);
        setContentDescription(textView.getText());
    }

    public TextView textView() {
        return textView;
    }

}
