/*
 * A row of three under buttons for the featured, category and cheat-sheet lists that fades and
 * slides into place and takes touches relayed as bus events. After inflation it registers on the
 * global bus and handles PrimerListWhileCollapsedEvent by hit-testing the raw coordinates against
 * each button, driving that button's press drawable and posting an UnderButtonClickEvent on click.
 * setDefaultY should run before setTransitionValue so the start and rest positions are known; kill
 * unregisters, detaches and stops further handling.
 */
package com.google.android.apps.primer.dashboard.underbuttons;

import android.content.Context;
import android.graphics.PointF;
import android.graphics.drawable.RippleDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.google.android.apps.primer.R;
import com.google.android.apps.primer.base.listview.events.PrimerListWhileCollapsedEvent;
import com.google.android.apps.primer.core.Env;
import com.google.android.apps.primer.core.Global;
import com.google.android.apps.primer.util.ViewUtil;
import com.google.android.apps.primer.util.app.TextViewUtil;
import com.google.android.apps.primer.util.general.MathUtil;
import com.squareup.otto.Subscribe;

public class UnderButtons extends LinearLayout {

    private UnderButton featuredButton;
    private UnderButton allButton;
    private UnderButton cheatsheetButton;

    /**
     * Holds the buttons in featured, all, cheat-sheet order; kill nulls it, and selectButton and
     * the bus handler check for that.
     */
    private UnderButton[] buttons = new UnderButton[3];
    private float inY;
    private float transitionValue;
    private float defaultY;

    public UnderButtons(Context context) {
        super(context);
    }

    public UnderButtons(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (isInEditMode()) {
            return;
        }

        featuredButton = (UnderButton) findViewById(R.id.featured);
        // Only the cheat-sheet button keeps its bottom stroke.
        featuredButton.bottomStroke().setVisibility(GONE);
        featuredButton.setListType(UnderButton.ListType.FEATURED);

        allButton = (UnderButton) findViewById(R.id.all);
        allButton.bottomStroke().setVisibility(GONE);
        allButton.setListType(UnderButton.ListType.CATEGORIES);

        cheatsheetButton = (UnderButton) findViewById(R.id.cheatsheet);
        cheatsheetButton.setListType(UnderButton.ListType.CHEATSHEET);

        buttons[0] = featuredButton;
        buttons[1] = allButton;
        buttons[2] = cheatsheetButton;

        TextViewUtil.applyTextViewStyles(this);

        Global.get().bus().register(this);
    }

    /**
     * inY is the start position, 5% of the display height below the rest position: a 2000 px
     * display and a defaultY of 100 give 200. The value 1 then puts the row at rest.
     */
    public void setDefaultY(float y) {
        this.defaultY = y;
        inY = defaultY + Env.displayHeight() * 0.05f;
        setTransitionValue(1);
    }

    public void kill() {
        Global.get().bus().unregister(this);
        ViewUtil.removeView(this);
        featuredButton.kill();
        allButton.kill();
        cheatsheetButton.kill();
        // Nulling the array turns later selectButton calls and bus events into no-ops.
        buttons = null;
    }

    public void selectButton(UnderButton.ListType type) {
        if (buttons != null) {
            for (UnderButton button : buttons) {
                // Only the button whose type matches is turned on; NONE turns all three off.
                button.setOn(type == button.listType());
            }
        }
    }

    public UnderButton allLessonsButton() {
        return allButton;
    }

    public UnderButton cheatsheetButton() {
        return cheatsheetButton;
    }

    public void setTransitionValue(float value) {
        transitionValue = value;
        // Below 0.2 the row is fully transparent; across 0.2 to 0.9, alpha follows
        // MathUtil.mapExpo from 0.35 to 1 and y goes from inY to defaultY.
        float a = MathUtil.mapExpo(transitionValue, 0.2f, 0.9f, 0.35f, 1, true);
        setAlpha(transitionValue < 0.2f ? 0 : a);
        setY(MathUtil.map(transitionValue, 0.2f, 0.9f, inY, defaultY, true));
    }

    @Subscribe
    public void onAccordionedListViewClick(PrimerListWhileCollapsedEvent e) {
        if (buttons == null) {
            return;
        }
        for (UnderButton b : buttons) {
            // Only the first button under the raw point is handled; the method returns after it.
            if (ViewUtil.hitTest(b, (int) e.rawX, (int) e.rawY)) {
                switch (e.type) {
                    case DOWN:
                        // Setting pressed and enabled states shows press feedback for a touch that
                        // reaches this row only as an event; on API 21 and later a ripple also
                        // gets its hotspot at the touch point in the button's own coordinates.
                        b.pressBg().setState(
                                new int[]{android.R.attr.state_pressed,
                                        android.R.attr.state_enabled});
                        if (Build.VERSION.SDK_INT >= 21 &&
                                b.pressBg() instanceof RippleDrawable) {
                            PointF l = ViewUtil.globalToLocal(b, e.rawX, e.rawY);
                            b.pressBg().setHotspot(l.x, l.y);
                        }
                        break;
                    case CANCEL:
                    case CLICK:
                        // An empty state set clears the pressed look on both cancel and click.
                        b.pressBg().setState(new int[]{});
                        break;
                }
                if (e.type == PrimerListWhileCollapsedEvent.Type.CLICK) {
                    Global.get().bus().post(new UnderButtonClickEvent(b.listType()));
                }
                return;
            }
        }
    }
}
