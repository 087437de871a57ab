/*
 * Shows the feedback copy after an answer, plus a continue button. populate looks up both views
 * and wires the button to post ContinueClickedEvent on the global bus, and IxMultipleChoiceView
 * handles that event by advancing to the next question.
 */
package com.google.android.apps.primer.ix.multiplechoice;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.google.android.apps.primer.R;
import com.google.android.apps.primer.core.Global;

public class IxMultipleChoiceResponseView extends IxMultipleChoiceContentView {
    private TextView text;
    private TextView button;

    public IxMultipleChoiceResponseView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void kill() {
        // The button is assigned only in populate, so populate must have run before kill.
        button.setOnClickListener(null);
        super.kill();
    }

    public void populate(String text, String buttonText) {
        this.text = findViewById(R.id.copy);
        this.text.setText(text);

        this.button = findViewById(R.id.button);
        this.button.setText(buttonText);
        this.button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Global.get().bus().post(new ContinueClickedEvent());
            }
        });
    }

    /**
     * An empty marker event; its type alone tells subscribers that continue was pressed.
     */
    public static class ContinueClickedEvent {
    }
}
