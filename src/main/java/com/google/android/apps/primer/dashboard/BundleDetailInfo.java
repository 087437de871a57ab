/*
 * Fills the set's header block with the title, a description shown only in minicourse mode and an
 * optional credit line. It builds a spoken content description from the same pieces.
 */
package com.google.android.apps.primer.dashboard;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.apps.primer.R;
import com.google.android.apps.primer.lesson.vos.MinicourseVo;
import com.google.android.apps.primer.util.general.StringUtil;

public class BundleDetailInfo extends LinearLayout {

    public BundleDetailInfo(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void populate(MinicourseVo vo, boolean isMinicourse) {
        TextView titleView = (TextView) findViewById(R.id.title);
        String title = StringUtil.hasContent(vo.title) ? vo.title : "";
        titleView.setText(title);

        // Parts are joined with ". ", and the credit part is always appended. So a set titled
        // "Ads" with no credit and no description reads "Ads. . ".
        String cd = "";
        cd += title + ". ";

        TextView copyView = (TextView) findViewById(R.id.copy);
        if (StringUtil.hasContent(vo.description) && isMinicourse) {
            copyView.setVisibility(VISIBLE);
            copyView.setText(vo.description);
            cd += (vo.description + ". ");
        } else {
            copyView.setVisibility(GONE);
        }

        TextView creditView = (TextView) findViewById(R.id.credit);
        String credit = "";
        if (StringUtil.hasContent(vo.credit)) {
            // The credit text replaces the %1$s placeholder in the localised label.
            credit = StringUtil.interpolate(R.string.bundle_credit_label, "%1$s", vo.credit);
        }
        creditView.setText(credit);
        cd += (credit + ". ");

        setContentDescription(cd);
    }
}
