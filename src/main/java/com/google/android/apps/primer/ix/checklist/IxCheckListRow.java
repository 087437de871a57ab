/*
 * A checklist row that shows one item's text and flips its own selected state on each tap, and the
 * owning list reads that state later. populate must run after inflation finishes, because it
 * writes through the text view found in onFinishInflate.
 */
package com.google.android.apps.primer.ix.checklist;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.apps.primer.R;
import com.google.android.apps.primer.ix.vos.IxCheckListVo;

public class IxCheckListRow extends FrameLayout {
    private TextView textView;

    public IxCheckListRow(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (isInEditMode()) {
            return;
        }

        // In the layout editor this lookup and the click listener are skipped, so textView stays
        // null there.
        textView = findViewById(R.id.text);
        setOnClickListener(onClick);
    }

    private final OnClickListener onClick = new OnClickListener() {
        @Override
        public void onClick(View view) {
            setSelected(!isSelected());
        }
    };

    /**
     * A null item shows an empty string. isLast hides the divider stroke for the final row, and
     * nothing here makes it visible again.
     */
    public void populate(IxCheckListVo.Item vo, boolean isLast) {
        String s = "";
        if (vo != null) {
            s = vo.body();
        }
        textView.setText(s);

        if (isLast) {
            findViewById(R.id.stroke).setVisibility(View.INVISIBLE);
        }
    }
}
