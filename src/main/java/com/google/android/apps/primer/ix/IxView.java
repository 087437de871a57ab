/*
 * Base view for one interaction: on inflation it takes the current interaction from Global, fills
 * the optional title and subcaption, starts fully transparent and registers on the global event
 * bus. animateIn and animateOutForResult run full-screen vertical slides and keep the animator in
 * currentAnim so kill can stop it. kill undoes the setup by unregistering from the bus, ending the
 * animation and removing the view from its parent.
 */
package com.google.android.apps.primer.ix;

import android.animation.Animator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.core.view.ViewCompat;

import com.google.android.apps.primer.R;
import com.google.android.apps.primer.base.BlockableRelativeLayout;
import com.google.android.apps.primer.core.Constants;
import com.google.android.apps.primer.core.Global;
import com.google.android.apps.primer.ix.vos.IxVo;
import com.google.android.apps.primer.util.AnimUtil;
import com.google.android.apps.primer.util.ViewUtil;
import com.google.android.apps.primer.util.general.AutoShrinker;
import com.google.android.apps.primer.util.general.L;
import com.google.android.apps.primer.util.general.StringUtil;

public class IxView extends BlockableRelativeLayout {

    protected boolean isComplete;
    /**
     * Last animation started by this view; kill stops it.
     */
    protected Animator currentAnim;
    protected IxVo vo;
    protected TextView title;
    protected TextView subcaption;

    public IxView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (Constants.buildType() == Constants.BuildType.DEV) {
            L.d(getClass().getSimpleName());
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (isInEditMode()) {
            return;
        }

        // Assumes Global already holds the interaction to show; a null value here would fail on
        // the caption lookup.
        vo = Global.get().currentIxVo();

        title = (TextView) findViewById(R.id.title);
        if (title != null) {
            if (StringUtil.hasContent(vo.caption())) {
                title.setText(vo.caption());
                title.setContentDescription(vo.caption());
            } else {
                // An empty caption hides the title from accessibility services instead of reading
                // out a blank label.
                ViewCompat.setImportantForAccessibility(title, ViewCompat.IMPORTANT_FOR_ACCESSIBILITY_NO);
            }
        }

        subcaption = (TextView) findViewById(R.id.subcaption);
        if (subcaption != null) {
            if (StringUtil.hasContent(vo.subCaption())) {
                subcaption.setText(vo.subCaption());
                new AutoShrinker(subcaption, AutoShrinker.Type.FIT_IN_RECT);
            } else {
                ViewCompat.setImportantForAccessibility(subcaption, ViewCompat.IMPORTANT_FOR_ACCESSIBILITY_NO);
            }
        }

        // Starts transparent, so the view stays hidden until an animateIn call shows it.
        setAlpha(0);

        Global.get().bus().register(this);
    }

    /**
     * Returns null in this class, so a caller must handle a missing animator.
     */
    protected Animator animateInAndReplay() {
        return null;
    }


    public boolean isComplete() {
        return isComplete;
    }

    public void kill() {
        // Unregistering a view that never registered, as in edit mode, throws
        // IllegalArgumentException, which is ignored.
        try {
            Global.get().bus().unregister(this);
        } catch (IllegalArgumentException e) {
            // Not registered; nothing to do
        }
        AnimUtil.kill(currentAnim);
        ViewUtil.removeView(this);
    }

    public void animateOutForResult() {
        currentAnim = AnimUtil.animateVerticalFullScreen(this, false, true);
    }

    // Overrides allowed..
    public void onActivityLaidOut() {
    }

    public Animator animateIn() {
        return animateIn(false);
    }


    public Animator animateIn(boolean showImmediately) {
        int delay = 0;
        if (!showImmediately) {
            // The delay is 1.25 base durations truncated to an int; a base duration of 400 would
            // give 500.
            delay = (int) (Constants.baseDuration * 1.25);
        }
        currentAnim = AnimUtil.animateVerticalFullScreen(this, true, true,
                delay, null, null);
        return currentAnim;
    }


}
