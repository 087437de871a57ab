/*
 * Hosts the sign-in screen: the express sign-in layout, the onboarding carousel and a full-screen
 * spinner, which OnboardSignInActivity drives through a few calls. On inflation the carousel is
 * moved from this view into the sign-in layout. The spinner and the sign-in layout are toggled as
 * a pair, so showing one hides the other.
 */
package com.google.android.apps.primer.onboard;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.apps.primer.R;
import com.google.android.apps.primer.core.Constants;
import com.google.android.apps.primer.core.Global;
import com.google.android.apps.primer.util.ViewUtil;
import com.google.android.libraries.onegoogle.accountmenu.gmscommon.DeviceOwner;
import com.google.android.libraries.onegoogle.expresssignin.ExpressSignInLayout;

public class OnboardSignInView extends FrameLayout {
    private ExpressSignInUtil expressSignInUtil;
    private OnboardCarouselModule carousel;
    private ExpressSignInLayout<DeviceOwner> expressSignInLayout;
    private View fullScreenSpinner;

    public OnboardSignInView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static class Skip1pContinueEvent {
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (isInEditMode()) {
            return;
        }
        expressSignInLayout = findViewById(R.id.express_sign_in_layout);
        carousel = findViewById(R.id.carousel_module);
        fullScreenSpinner = findViewById(R.id.full_screen_spinner);
        Constants.buildType();
        Constants.BuildType devBuildType = Constants.BuildType.DEV;
        expressSignInUtil = new ExpressSignInUtil(expressSignInLayout);

        // The carousel is removed from its inflated parent first, because a view can have only one
        // parent, and is then placed inside the sign-in layout.
        ViewUtil.removeView(carousel);
        expressSignInLayout.addView(carousel);
    }

    private static void postSkip1pContinueEvent() {
        Global.get().bus().post(new Skip1pContinueEvent());
    }

    public void cancelCarouselAutoAdvance() {
        carousel.cancelAdvanceHandler();
    }

    public void enableAndShowSignInComponent() {
        // The sign-in component is initialized only once, however many times this is called.
        if (expressSignInUtil != null && !expressSignInUtil.isInitialized()) {
            expressSignInUtil.initializeComponent();
        }
        expressSignInLayout.setVisibility(VISIBLE);
        fullScreenSpinner.setVisibility(GONE);
    }

    public void kill() {
        // Called on destroy; stops the carousel timer and releases the sign-in helper if it
        // exists.
        cancelCarouselAutoAdvance();
        if (expressSignInUtil != null) {
            expressSignInUtil.kill();
        }
    }

    public void setCarouselTopPadding(int i) {
        ViewUtil.setTopPadding(carousel, i);
    }

    public void showFullScreenSpinner() {
        fullScreenSpinner.setVisibility(VISIBLE);
        expressSignInLayout.setVisibility(GONE);
    }
}
