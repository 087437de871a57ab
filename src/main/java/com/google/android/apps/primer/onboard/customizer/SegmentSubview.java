/*
 * A screen for choosing a user segment from up to four buttons, plus a "none" button and a
 * continue-or-skip button. At inflation the buttons get spacing margins and are filled in order
 * from the global lesson data's segment definitions, and unused buttons are hidden. A layout
 * listener keeps each button square. Selection allows one button or none:
 * setSelectedUserSegmentButton marks that button and switches the bottom button between blue
 * Continue and gray Skip. Leaving the screen posts a ContinueEvent whose segmentId is the chosen
 * id, "skip" or "none".
 */
package com.google.android.apps.primer.onboard.customizer;

import android.animation.Animator;
import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.apps.primer.R;
import com.google.android.apps.primer.core.Constants;
import com.google.android.apps.primer.core.Env;
import com.google.android.apps.primer.core.Fa;
import com.google.android.apps.primer.core.Global;
import com.google.android.apps.primer.core.Lang;
import com.google.android.apps.primer.util.AnimUtil;
import com.google.android.apps.primer.util.ViewUtil;
import com.google.android.apps.primer.util.general.L;
import com.google.android.apps.primer.vos.UserSegmentVo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SegmentSubview extends LinearLayout {
    private ViewGroup buttonHolder;
    private View buttonNone;
    private BottomButton continueButton;

    /**
     * Filled in onFinishInflate in the order button1 to button4, which is also the order in which
     * segment definitions are assigned.
     */
    private List<UserSegmentButton> userSegmentButtons = new ArrayList<>();
    /**
     * Null means nothing is selected; the bottom button then acts as Skip.
     */
    private UserSegmentButton selectedUserSegmentButton;

    /**
     * Set by show and read by every sendAnalytics call for the userType value, so show must run
     * before any button is tapped.
     */
    private UserCustomizerLaunchType launchType;

    public SegmentSubview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void sendAnalytics(String action) {
        sendAnalytics(action, null, null, null, null);
    }

    private void setSelectedUserSegmentButton(UserSegmentButton button) {
        selectedUserSegmentButton = button;
        // Compared by identity, so at most one button ends up selected, and null deselects them
        // all.
        for (UserSegmentButton userSegmentButton : userSegmentButtons) {
            userSegmentButton.setSelected(userSegmentButton == button);
        }

        // The bottom button's color and text always follow the selection: gray Skip when empty,
        // blue Continue otherwise.
        if (selectedUserSegmentButton == null) {
            continueButton.setColorBlue(false);
            continueButton.setText(Lang.getString(R.string.onboard_user_skill_skip_button));
        } else {
            continueButton.setColorBlue(true);
            continueButton.setText(Lang.getString(R.string.generic_continue_button));
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // In the layout editor the lookups and the reads of global data are skipped.
        if (isInEditMode()) return;

        continueButton = findViewById(R.id.bottom_button);
        continueButton.setOnClickListener(onContinueClick);

        buttonNone = findViewById(R.id.button_none);
        buttonNone.setOnClickListener(onButtonNone);

        buttonHolder = findViewById(R.id.button_holder);
        userSegmentButtons.add(((UserSegmentButton)findViewById(R.id.button1)));
        userSegmentButtons.add(((UserSegmentButton)findViewById(R.id.button2)));
        userSegmentButtons.add(((UserSegmentButton)findViewById(R.id.button3)));
        userSegmentButtons.add(((UserSegmentButton)findViewById(R.id.button4)));

        // Margins go only on the inner side of the pairs 0 with 1 and 2 with 3, at 4 dp each.
        int horizontalMarginBetweenButtons = Math.round(Env.dpToPx(4));
        ViewUtil.setRightMargin(userSegmentButtons.get(0), horizontalMarginBetweenButtons);
        ViewUtil.setLeftMargin(userSegmentButtons.get(1), horizontalMarginBetweenButtons);
        ViewUtil.setRightMargin(userSegmentButtons.get(2), horizontalMarginBetweenButtons);
        ViewUtil.setLeftMargin(userSegmentButtons.get(3), horizontalMarginBetweenButtons);

        int numDefinitions = Global.get().lessonsVo().userSegmentVos().size();
        int numButtons = userSegmentButtons.size();
        // Looping to the larger count lets both kinds of mismatch be reported. With 3 definitions
        // and 4 buttons, steps 0 to 2 populate buttons and step 3 hides the fourth. With 5
        // definitions the loop breaks at step 4, so the fifth definition is never used.
        int iterations = Math.max(numDefinitions, numButtons);
        // The iterator advances only when a button is populated, so definition k always goes to
        // button k.
        Iterator<UserSegmentVo> specs = Global.get().lessonsVo().userSegmentVos().iterator();
        for (int i = 0; i < iterations; ++i) {
            if (i >= numButtons) {
                L.w("More definitions than buttons");
                break;
            }
            UserSegmentButton button = userSegmentButtons.get(i);
            if (i >= numDefinitions) {
                L.w("More buttons than definitions");
                // INVISIBLE rather than GONE keeps the empty slot's space, so the other buttons
                // stay where they are. A hidden button also gets no click listener.
                button.setVisibility(View.INVISIBLE);
            } else {
                UserSegmentVo spec = specs.next();
                button.populate(spec.id);
                button.setOnClickListener(onSegmentButton);
            }
        }

        // Registered after the buttons are collected, because the listener resizes every one of
        // them.
        buttonHolder.addOnLayoutChangeListener(onButtonHolderLayoutChange);
        // Starts with nothing selected, which also puts the bottom button into its gray Skip
        // state.
        setSelectedUserSegmentButton(null);
    }

    public void show(UserCustomizerLaunchType launchType) {
        this.launchType = launchType;

        sendAnalytics("UserSegmentSelectorView");

        TextView header = findViewById(R.id.subview_header);
        TextView subheader = findViewById(R.id.subview_subheader);
        if (launchType == UserCustomizerLaunchType.NEW_USER) {
            header.setText(R.string.what_brings_you);
            subheader.setVisibility(VISIBLE);
            subheader.setText(R.string.i_want_to);
        } else {
            header.setText(R.string.what_is_primer_helping);
            subheader.setVisibility(GONE);
        }

        // NEW_USER waits two base durations before appearing, while other launch types appear at
        // once. The view is INVISIBLE during the wait so it does not flash before the entrance
        // animation.
        final int delay = launchType == UserCustomizerLaunchType.NEW_USER ?
                Constants.baseDuration * 2 :
                0 ;
        setVisibility(INVISIBLE);
        AnimUtil.animateDummy(delay, () -> {
            setVisibility(VISIBLE);

            Animator animator;

            animator = UserCustomizerView.makeSlideFadeAnim(findViewById(R.id.subview_heading),
                    false,
                    50f,
                    Constants.baseDuration);
            animator.start();

            // Alphas are reset inside the callback, so each show starts these fades from fully
            // transparent.
            buttonHolder.setAlpha(0f);
            AnimUtil.fadeIn(buttonHolder, Constants.baseDuration, Constants.baseDuration);

            continueButton.setAlpha(0f);
            AnimUtil.fadeIn(continueButton, Constants.baseDuration);
        });
    }

    private void sendAnalytics(String action, String paramName, String paramValue) {
        sendAnalytics(action, paramName, paramValue, null, null);
    }

    private void sendAnalytics(
            String action,
            String paramName,
            String paramValue,
            String paramName2,
            String paramValue2) {
        // Every event carries userType, and up to two optional pairs follow, each added only when
        // its name is non-null. For example, Continue with segment s sends userType,
        // buttonType=continue and segmentId=s.
        Bundle params = new Bundle();

        // Add user type
        params.putString("userType", launchType.analyticsUserType);

        // Add additional parameters
        if (paramName != null) {
            params.putString(paramName, paramValue);
        }
        if (paramName2 != null) {
            params.putString(paramName2, paramValue2);
        }

        Fa.get().send(action, params);
    }

    private final View.OnLayoutChangeListener onButtonHolderLayoutChange = new View.OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
            // Only horizontal changes are acted on, because each button's height is set from its
            // width to make it square. Skipping vertical-only changes also avoids reacting again
            // to the height changes this listener causes itself.
            if (left != oldLeft || right != oldRight) {
                for (View button : userSegmentButtons) {
                    ViewUtil.setHeight(button, button.getWidth());
                }
            }
        }
    };

    private final View.OnClickListener onSegmentButton = view -> {
        UserSegmentButton button = ((UserSegmentButton)view);
        // The tap is logged before selecting. Tapping the already selected button keeps it
        // selected rather than clearing it.
        sendAnalytics("UserSegmentSelectorButtonTap", "segmentId", button.segmentId());
        setSelectedUserSegmentButton(button);
    };

    private final View.OnClickListener onContinueClick = v -> {
        String segmentId;
        // With a selection, both buttonType and segmentId are logged and the event carries the id.
        // Without one, the same button acts as Skip.
        if (selectedUserSegmentButton != null) {
            segmentId = selectedUserSegmentButton.segmentId();
            sendAnalytics("UserSegmentSelectorSelect", "buttonType", "continue", "segmentId", segmentId);
        } else {
            // Segment ID "skip" indicates no segment was selected
            segmentId = "skip";
            sendAnalytics("UserSegmentSelectorSelect", "buttonType", "skip");
        }
        Global.get().bus().post(new ContinueEvent(segmentId));
    };


    // "None of the Above" button callback
    private final View.OnClickListener onButtonNone = view -> {
        sendAnalytics("UserSegmentSelectorSelect", "buttonType", "none");
        // Clears any selection and leaves at once with "none", while Skip goes through the bottom
        // button instead.
        setSelectedUserSegmentButton(null);
        Global.get().bus().post(new ContinueEvent("none"));
    };


    public static class ContinueEvent {
        /**
         * Either a segment id from the lesson data, or "skip" or "none" for the two exits without
         * a choice.
         */
        public final String segmentId;

        public ContinueEvent(String segmentId) {
            this.segmentId = segmentId;
        }
    }
}
