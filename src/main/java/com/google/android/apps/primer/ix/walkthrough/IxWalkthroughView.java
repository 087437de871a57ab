/*
 * Hosts an interactive walkthrough made of an optional intro panel and a main panel, both found in
 * the inflated layout and given the same value object read from the global current interaction.
 * When animateIn runs, the main panel is shown at once if there is no intro data or no intro view.
 * Otherwise the intro is shown while the main panel is initialised but kept invisible, and a click
 * on the intro button fades the intro out and shows the main panel. Back presses are absorbed
 * while the main panel shows its overlay, and kill tears down both children.
 */
package com.google.android.apps.primer.ix.walkthrough;

import android.animation.Animator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.google.android.apps.primer.R;
import com.google.android.apps.primer.base.OnCompleteListener;
import com.google.android.apps.primer.core.Constants;
import com.google.android.apps.primer.core.Global;
import com.google.android.apps.primer.ix.IxView;
import com.google.android.apps.primer.ix.vos.IxWalkthroughVo;
import com.google.android.apps.primer.util.AnimUtil;
import com.google.android.apps.primer.util.app.TextViewUtil;

public class IxWalkthroughView extends IxView {

    private IxWalkthroughVo vo;
    private IxWalkthroughIntro introView;
    private IxWalkthroughMain mainView;

    public IxWalkthroughView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (isInEditMode()) {
            return;
        }

        // Both children rely on this value object, so animateIn must not run before inflation has
        // finished; in edit mode these fields stay null.
        vo = (IxWalkthroughVo) Global.get().currentIxVo();
        introView = (IxWalkthroughIntro) findViewById(R.id.intro);
        mainView = (IxWalkthroughMain) findViewById(R.id.main);

        TextViewUtil.applyTextViewStyles(this);
    }

    @Override
    public void onActivityLaidOut() {
        super.onActivityLaidOut();
    }

    @Override
    public Animator animateIn() {
        // Without intro data, a leftover intro view is killed and cleared so that the later kill
        // and click paths see null and skip it.
        if (vo.intro() == null || introView == null) {
            if (introView != null) {
                introView.kill();
                introView = null;
            }
            mainView.init(vo);
            mainView.show();
        }else {
            // Main is initialised now but hidden, so the switch from intro to main only has to
            // reveal it.
            mainView.init(vo);
            mainView.setVisibility(INVISIBLE);
            introView.init(vo);
            introView.setVisibility(VISIBLE);
            introView.button().setOnClickListener(onIntroButton);
            if (Constants.buildType() == Constants.BuildType.DEV) {
            }
        }
        return super.animateIn();
    }

    @Override
    protected Animator animateInAndReplay() {
        // Replaying reruns the same setup, so the intro is shown again whenever intro data exists.
        return animateIn();
    }

    public boolean onBackPressed() {
        // Returns true, consuming the back press, whenever the overlay is up; while main is
        // animating, the press is still consumed but the overlay stays.
        if (mainView != null && mainView.getVisibility() == VISIBLE && mainView.isOverlayVisible()) {
            if (!mainView.isAnimating()) {
                mainView.hideOverlay();
            }
            return true;
        }
        return false;
    }

    @Override
    public void kill() {
        super.kill();
        if (introView != null) {
            introView.kill();
            introView = null;
        }
        if (mainView != null) {
            mainView.kill();
            mainView = null;
        }
    }

    private void introToMain() {
        // The intro is killed only once the fade completes; the null check covers a kill of this
        // view before then, which has already cleared the field.
        currentAnim = AnimUtil.fadeOut(introView, Constants.baseDuration, 0, new OnCompleteListener() {
            @Override
            public void onComplete() {
                if (introView != null) {
                    introView.kill();
                    introView = null;
                }
            }
        });
        mainView.show();
    }

    private Animator currentAnim;

    private View.OnClickListener onIntroButton = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Clicks are ignored while a transition runs, and the listener is removed before
            // switching so a second tap cannot start another fade.
            if (currentAnim != null && currentAnim.isRunning()) {
                return;
            }

            introView.button().setOnClickListener(null);
            introToMain();
        }
    };
}
