/*
 * End-of-question message panel with a continue button. populate looks up the child views and
 * fills in the message and button label. It also tints the button from the current lesson's accent
 * colours and, when the navigation bar overlaps content, raises the button by the bar's height. A
 * tap posts a ContinueClickedEvent on the shared bus, and IxMultiImageView answers it by showing
 * the next question.
 */
package com.google.android.apps.primer.ix.multiimage;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.google.android.apps.primer.R;
import com.google.android.apps.primer.base.RoundRectButton;
import com.google.android.apps.primer.core.Global;
import com.google.android.apps.primer.util.ViewUtil;
import com.google.android.apps.primer.util.app.TextViewUtil;

public class IxMultiImageResponseView extends IxMultiImageContentView {
    private TextView text;
    private RoundRectButton button;
    private TextView buttonText;

    public IxMultiImageResponseView(Context context) {
        super(context);
    }

    public IxMultiImageResponseView(Context context, AttributeSet attrib) {
        super(context, attrib);
    }

    /**
     * The child views are looked up here rather than in onFinishInflate, so populate must run
     * before kill, which reads button.
     */
    public void populate(String copy, String buttonCopy) {
        text = (TextView) findViewById(R.id.copy);
        text.setText(copy);

        button = (RoundRectButton) findViewById(R.id.button);
        button.setColors(
                Global.get().currentLessonVo().properties().colors().accentLight(),
                Global.get().currentLessonVo().properties().colors().accentExtraLight());
        button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Global.get().bus().post(new ContinueClickedEvent());
            }
        });

        buttonText = (TextView) findViewById(R.id.button_text);
        buttonText.setText(buttonCopy);

        TextViewUtil.applyTextViewStyles(this);

        if (ViewUtil.doesNavBarOverlapContent())
            ViewUtil.increaseBottomMargin(button, ViewUtil.getNavBarHeight());
    }

    public void kill() {
        super.kill();
        button.setOnClickListener(null);
    }

    public static class ContinueClickedEvent {}
}
