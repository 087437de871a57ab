/*
 * A dashboard button that inflates its own label, strokes, badge and press background, shows an on
 * or off look and takes its label from a ListType. setListType sets the text and accessibility
 * description, then waits for a global layout pass to place the badge just right of the label;
 * kill removes that pending listener. The press background and bottom stroke are exposed so a
 * parent can drive the pressed look and hide the stroke.
 */
package com.google.android.apps.primer.dashboard.underbuttons;

import android.content.Context;
import android.graphics.drawable.Drawable;
import androidx.core.view.ViewCompat;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.apps.primer.R;
import com.google.android.apps.primer.core.Env;
import com.google.android.apps.primer.util.ViewUtil;
import com.google.android.apps.primer.util.general.L;

public class UnderButton extends FrameLayout {

    /** Determines which to highlight */
    public enum ListType {
        NONE, FEATURED, CATEGORIES, CHEATSHEET
    }

    private TextView textView;
    private View topStroke;
    private int badgeCount;
    private TextView badge;
    private boolean isOn;
    private View bottomStroke;
    private Drawable pressBg;
    private ListType listType = ListType.NONE;
    /**
     * One-shot: it removes itself first, then puts the badge 12 dp right of the label's right
     * edge, which is only known after layout.
     */
    final ViewTreeObserver.OnGlobalLayoutListener onLayout =
            new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    ViewUtil.removeOnGlobalLayoutListener(UnderButton.this, onLayout);
                    int badgeX = (int) (textView.getRight() + Env.dpToPx(12));
                    badge.setX(badgeX);
                }
            };

    public UnderButton(Context context) {
        super(context);
        init();
    }

    public UnderButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.dashboard_underlay_button, this);
        // Runs before onFinishInflate has found the label, so this call changes nothing; the look
        // is applied there.
        setOn(false);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        textView = (TextView) findViewById(R.id.text);
        topStroke = findViewById(R.id.stroke_top);
        bottomStroke = findViewById(R.id.stroke_bottom);
        badge = (TextView) findViewById(R.id.badge);
        pressBg = findViewById(R.id.press).getBackground();
        // Reapplies the stored on state now that the label exists, and starts with the badge
        // hidden.
        setOn(isOn);
        setBadgeCount(0);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                L.v("here");
            }
        });
    }

    public void kill() {
        ViewUtil.removeOnGlobalLayoutListener(this, onLayout);
    }

    public ListType listType() {
        return listType;
    }

    public void setListType(ListType type) {
        this.listType = type;
        // NONE leaves the label empty.
        String text = "";
        switch (this.listType) {
            case FEATURED:
                text = getResources().getString(R.string.dashboard_underlay_button_featured);
                break;
            case CATEGORIES:
                text =
                        getResources().getString(R.string.dashboard_underlay_button_all);
                break;
            case CHEATSHEET:
                text =
                        getResources().getString(R.string.dashboard_underlay_button_cheatsheets);
                break;
        }

        // label
        textView.setText(text);

        // content description on the button, label hidden from accessibility
        setContentDescription(text);
        ViewCompat.setImportantForAccessibility(textView, ViewCompat.IMPORTANT_FOR_ACCESSIBILITY_NO);

        // place badge when layout is complete
        getViewTreeObserver().addOnGlobalLayoutListener(onLayout);
    }

    public Drawable pressBg() {
        return pressBg;
    }

    public View bottomStroke() {
        return bottomStroke;
    }

    /**
     * Calls before the label is found are ignored and isOn is not updated. On gives a faint white
     * background (alpha 0x20) and a fully opaque label; off gives a transparent background and a
     * label at 60% opacity.
     */
    public void setOn(boolean on) {
        if (textView != null) {
            isOn = on;
            if (isOn) {
                setBackgroundColor(0x20FFFFFF);
                textView.setAlpha(1.0f);
            } else {
                setBackgroundColor(0x00FFFFFF);
                textView.setAlpha(0.6f);
            }
        }
    }

    public void setBadgeCount(int badgeCount) {
        this.badgeCount = badgeCount;
        // Zero uses INVISIBLE rather than GONE, so the badge keeps its space; any other value,
        // negatives included, is shown as its decimal text.
        if (this.badgeCount == 0) {
            badge.setVisibility(INVISIBLE);
        } else {
            badge.setVisibility(VISIBLE);
            badge.setText("" + badgeCount);
        }
    }

}
