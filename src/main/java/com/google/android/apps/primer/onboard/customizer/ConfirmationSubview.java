/*
 * The final confirmation screen of the customizer. show stores the launch type and logs a view
 * event whose name depends on whether the launch type is NEW_USER. It then picks a header, makes
 * the view visible, starts staggered slide-fade animations for the heading and three
 * illustrations, and fades in the button. The button, set to blue at inflation, logs a matching
 * done event using the launch type saved by show and posts ContinueEvent on the global bus.
 */
package com.google.android.apps.primer.onboard.customizer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.apps.primer.R;
import com.google.android.apps.primer.core.Constants;
import com.google.android.apps.primer.core.Fa;
import com.google.android.apps.primer.core.Global;
import com.google.android.apps.primer.core.Lang;
import com.google.android.apps.primer.util.AnimUtil;

public class ConfirmationSubview extends LinearLayout {

    private BottomButton bottomButton;
    private UserCustomizerLaunchType launchType;

    public ConfirmationSubview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // In the layout editor this skips all lookups and wiring, so the button is never set up
        // there.
        if (isInEditMode()) return;

        ((TextView)findViewById(R.id.subview_subheader)).setText(R.string.usso_confirmation_subtitle);

        bottomButton = findViewById(R.id.bottom_button);
        bottomButton.setColorBlue(true, true);
        bottomButton.setText(Lang.getString(R.string.generic_got_it_button));
        // launchType is set only by show, so a tap before show is logged as the deep-link variant.
        bottomButton.setOnClickListener(v -> {
            String event = launchType == UserCustomizerLaunchType.NEW_USER ?
                    "OnboardingConfirmationDone" :
                    "DeeplinkConfirmationDone";
            Fa.get().send(event);
            Global.get().bus().post(new ContinueEvent());
        });
    }

    public void show(UserCustomizerLaunchType launchType, boolean allSet) {
        this.launchType = launchType;
        String event = launchType == UserCustomizerLaunchType.NEW_USER ?
                "OnboardingConfirmationView" :
                "DeeplinkConfirmationView";
        Fa.get().send(event);

        TextView header = findViewById(R.id.subview_header);
        // allSet picks between the "you're all set" wording and the user skills dialog title.
        header.setText(Lang.getString(allSet ? R.string.youre_all_set : R.string.dialog_user_skills_title));

        setVisibility(VISIBLE);

        int duration;
        duration = Constants.baseDuration;
        View heading = findViewById(R.id.subview_heading);
        UserCustomizerView.makeSlideFadeAnim(heading, false, 50, duration).start();

        // The illustrations run at 150% of the base duration, longer than the heading's animation.
        duration = Constants.baseDuration150Percent;
        View illo1 = findViewById(R.id.illo_1);
        UserCustomizerView.makeSlideFadeAnim(illo1, true, 50, duration).start();
        View illo2 = findViewById(R.id.illo_2);
        // Each later illustration gets a larger third argument and a longer run. With duration D
        // they take D, (int)(D*1.2) and (int)(D*1.4), so they finish one after another.
        UserCustomizerView.makeSlideFadeAnim(illo2, true, 70, (int)(duration * 1.2)).start();
        View illo3 = findViewById(R.id.illo_3);
        UserCustomizerView.makeSlideFadeAnim(illo3, true, 90, (int)(duration * 1.4)).start();

        // Reset to transparent each time so the fade always starts from invisible, even when show
        // runs again.
        bottomButton.setAlpha(0);
        AnimUtil.fadeIn(bottomButton, Constants.baseDuration);
    }


    public static class ContinueEvent {}
}
