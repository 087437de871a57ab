/*
 * An animated on/off switch built on PrimerButton. onFinishInflate looks up an off and an on pair
 * of track and thumb images. update reads the inherited isOn flag, shows the matching pair,
 * refreshes the content description, and slides both thumbs to the same x. Setting synchronousFlag
 * before update makes that one move instant, and update clears the flag afterwards.
 */
package com.google.android.apps.primer.base;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.google.android.apps.primer.R;
import com.google.android.apps.primer.core.Constants;
import com.google.android.apps.primer.core.Env;
import com.google.android.apps.primer.core.Lang;
import com.google.android.apps.primer.util.AnimUtil;
import com.google.android.apps.primer.util.general.Terps;

public class ToggleSwitch extends PrimerButton {

    private ImageView trackOff, thumbOff, trackOn, thumbOn;
    private Animator currentAnim;
    /**
     * Shared by every instance and read from dimension resources by the first switch inflated
     * outside the editor.
     */
    private static int width, height;
    public boolean synchronousFlag;
    private String contentDescriptionOn, contentDescriptionOff;

    public ToggleSwitch(Context context) {
        super(context);
    }

    public ToggleSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        // In the layout editor this returns before the image lookups and before
        // super.onFinishInflate.
        if (isInEditMode()) return;

        if (width == 0) {
            width = (int) getResources().getDimension(R.dimen.switch_track_width);
            height = (int) getResources().getDimension(R.dimen.switch_height);
        }

        trackOff = (ImageView) findViewById(R.id.track_off);
        thumbOff = (ImageView) findViewById(R.id.thumb_off);
        trackOn = (ImageView) findViewById(R.id.track_on);
        thumbOn = (ImageView) findViewById(R.id.thumb_on);

        super.onFinishInflate();
    }

    /**
     * Because this applies the description for the current isOn value right away, it can be called
     * before or after the first update.
     */
    public void setContentDescriptions(int resIdOn, int resIdOff) {
        contentDescriptionOn = Lang.getString(resIdOn);
        contentDescriptionOff = Lang.getString(resIdOff);
        updateContentDescription();
    }

    private void updateContentDescription() {
        setContentDescription(isOn ? contentDescriptionOn : contentDescriptionOff);
    }

    @Override
    public void update() {
        if (isOn) {
            trackOff.setVisibility(View.INVISIBLE);
            thumbOff.setVisibility(View.INVISIBLE);
            trackOn.setVisibility(View.VISIBLE);
            thumbOn.setVisibility(View.VISIBLE);
        } else {
            trackOn.setVisibility(View.INVISIBLE);
            thumbOn.setVisibility(View.INVISIBLE);
            trackOff.setVisibility(View.VISIBLE);
            thumbOff.setVisibility(View.VISIBLE);
        }

        updateContentDescription();

        // Cancels an unfinished slide so rapid toggles start from the thumb's current x.
        AnimUtil.kill(currentAnim);

        int nudge = Math.round(Env.dpToPx(1.5f));

        // The thumb is height pixels wide: with a 100px track, 50px height and a 2px nudge, the on
        // position is 100 - 50 + 2 = 52 and the off position is -2, slightly past each end.
        int endValue = isOn ? width - height + nudge : -nudge;
        int duration = synchronousFlag ? 0 : Constants.baseDuration;
        // Both thumbs move, even the hidden one, so whichever pair is shown next is already in
        // place.
        ObjectAnimator animOn = AnimUtil.makeAnim(thumbOn, "x", thumbOn.getX(),
                endValue, duration, Terps.fastOutSlowIn());
        ObjectAnimator animOff = AnimUtil.makeAnim(thumbOff, "x", thumbOff.getX(),
                endValue, duration, Terps.fastOutSlowIn());

        AnimatorSet set = new AnimatorSet();
        set.playTogether(animOn, animOff);
        set.start();

        currentAnim = set;
        // The flag affects only a single update, so later toggles animate again.
        if (synchronousFlag) {
            synchronousFlag = false;
        }
    }

}
