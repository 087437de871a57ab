/*
 * Three-answer question panel. After inflation it looks up the three answer TextViews, and a click
 * on any of them posts an AnswerClickedEvent carrying this view's id and the button's index on the
 * Global bus. show() fills the title, copy, icons and labels, then fades the panel in from zero
 * alpha. hide() fades it out and passes the listener along. show() relies on onFinishInflate
 * having run first, because it reads the buttons array that onFinishInflate builds.
 */
package com.google.android.apps.primer.onboard;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.apps.primer.R;
import com.google.android.apps.primer.base.OnCompleteListener;
import com.google.android.apps.primer.core.Constants;
import com.google.android.apps.primer.core.Env;
import com.google.android.apps.primer.core.Global;
import com.google.android.apps.primer.util.AnimUtil;
import com.google.android.apps.primer.util.ViewUtil;

public class NewOnboardQuestionView extends LinearLayout {
    /**
     * The order of these ids sets the answer index each button reports.
     */
    private static final int[] buttonIds = new int[] {
            R.id.answer1,
            R.id.answer2,
            R.id.answer3,
    };

    private TextView[] buttons;

    public static class AnswerClickedEvent {
        public final int viewId;
        public final int index;
        public AnswerClickedEvent(int viewId, int index) {
            this.index = index;
            this.viewId = viewId;
        }
    }

    private final OnClickListener onButtonClick = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // The clicked view is matched by identity to find its index. The view id in the event
            // lets a subscriber tell apart several question panels that share one bus.
            for (int i = 0; i < buttons.length; i++) {
                if (v == buttons[i]) {
                    Global.get().bus().post(new AnswerClickedEvent(getId(), i));
                    break;
                }
            }
        }
    };

    public NewOnboardQuestionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();

        buttons = new TextView[buttonIds.length];
        for (int i = 0; i < buttonIds.length; i++) {
            buttons[i] = (TextView) findViewById(buttonIds[i]);
            buttons[i].setOnClickListener(onButtonClick);
        }
    }

    /**
     * iconIds may be null, but buttonsStringIds, and iconIds when given, need at least one entry
     * per button.
     */
    public void show(int titleId, int copyId, int[] iconIds, int[] buttonsStringIds) {
        ((TextView) findViewById(R.id.title)).setText(titleId);
        ((TextView) findViewById(R.id.copy)).setText(copyId);

        for (int i = 0; i < buttons.length; i++) {
            if (iconIds == null) {
                // With no icons, a 32 dp left padding is applied instead of a drawable.
                ViewUtil.setLeftPadding(buttons[i], (int) Env.dpToPx(32));
            } else {
                buttons[i].setCompoundDrawablesWithIntrinsicBounds(iconIds[i], 0, 0, 0);
            }
            buttons[i].setText(buttonsStringIds[i]);
        }

        setVisibility(VISIBLE);
        // Alpha is reset to 0 so the fade always starts from fully transparent, even if the panel
        // was already visible.
        setAlpha(0);
        AnimUtil.fadeIn(this);
    }

    public void hide(final OnCompleteListener listener) {
        AnimUtil.fadeOut(this, Constants.baseDuration, 0, listener);
    }
}
