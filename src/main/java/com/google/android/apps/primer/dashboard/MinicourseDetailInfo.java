/*
 * Fills the set's info header with its title, description and credit, and joins them into one
 * spoken description. populate must run first, since it looks up the text views. When every lesson
 * is complete, the header switches to a blue background with white text.
 */
package com.google.android.apps.primer.dashboard;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.android.apps.primer.R;
import com.google.android.apps.primer.lesson.vos.MinicourseVo;
import com.google.android.apps.primer.util.general.StringUtil;

public class MinicourseDetailInfo extends LinearLayout {

    private TextView titleText;
    private TextView copyText;
    private TextView creditText;

    public MinicourseDetailInfo(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Needs populate to have run, because the text views are only looked up there. Passing false
     * changes nothing, so the colours never revert.
     */
    public void updateCompleteState(boolean allLessonsAreComplete) {
        if (!allLessonsAreComplete) return;
        setBackgroundColor(ContextCompat.getColor(getContext(), R.color.blue));

        int color = ContextCompat.getColor(getContext(), R.color.white);
        titleText.setTextColor(color);
        copyText.setTextColor(color);
        creditText.setTextColor(color);
    }

    public void populate(MinicourseVo vo, boolean allLessonsAreComplete) {
        titleText = findViewById(R.id.title);
        // Each part adds its text plus '. ', and an empty title or credit still adds '. '. For
        // example, title 'A' with no description or credit gives 'A. . '.
        String a11yText = "";

        String titleText2 = StringUtil.hasContent(vo.title) ? vo.title : "";
        titleText.setText(titleText2);
        a11yText += titleText2 + ". ";

        copyText = findViewById(R.id.copy);
        if (StringUtil.hasContent(vo.description)) {
            copyText.setVisibility(VISIBLE);
            copyText.setText(vo.description);
            a11yText += vo.description + ". ";
        } else {
            copyText.setVisibility(GONE);
        }

        creditText = findViewById(R.id.credit);
        String creditText2 = "";
        if (StringUtil.hasContent(vo.credit)) {
            // The credit label's %1$s placeholder is replaced by the credit string.
            creditText2 = StringUtil.interpolate(R.string.bundle_credit_label, "%1$s", vo.credit);
        }
        creditText.setText(creditText2);
        a11yText += creditText2 + ". ";

        setContentDescription(a11yText);

        updateCompleteState(allLessonsAreComplete);
    }
}
