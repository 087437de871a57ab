/*
 * Animates a dashboard title area between two looks: a large logo, or a title with an optional
 * subtitle. state records the look last asked for, so a repeated request for the current look does
 * nothing, and currentAnim holds the running AnimatorSet, which is cancelled before a new
 * transition starts so two sets never drive the same properties. Each transition slides the
 * outgoing views toward 0.66 of the header height while fading them out, and brings the incoming
 * views in after a short start delay. refreshTitle changes the text only while the title look is
 * shown, without animating.
 */
package com.google.android.apps.primer.dashboard.header;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.apps.primer.R;
import com.google.android.apps.primer.core.Constants;
import com.google.android.apps.primer.core.Env;
import com.google.android.apps.primer.util.AnimUtil;
import com.google.android.apps.primer.util.ViewUtil;
import com.google.android.apps.primer.util.app.TextViewUtil;
import com.google.android.apps.primer.util.general.Terps;

public class DashboardTitler extends FrameLayout {
    /**
     * INITIAL matches neither target look, so whichever of showLogo or showTitle is called first
     * always runs its transition.
     */
    private enum State { INITIAL, TITLE, LOGO};

    private TextView title;
    private TextView subtitle;
    private ImageView logo;
    private Animator currentAnim;
    private State state = State.INITIAL;
    private int headerHeight;
    private int logoLargeDefaultY;

    public DashboardTitler(Context context) {
        super(context);
        init();
    }

    public DashboardTitler(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // The layout's children are added in the constructor, so when this view comes from XML
        // they already exist when onFinishInflate looks them up.
        inflate(getContext(), R.layout.dashboard_titler, this);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // In the layout editor preview the lookups and sizing below are skipped.
        if (isInEditMode()) {
            return;
        }
        title = (TextView) findViewById(R.id.titler_title);
        // Setting the color list's default color fixes the title to that single color.
        title.setTextColor(title.getTextColors().getDefaultColor());
        subtitle = (TextView) findViewById(R.id.titler_subtitle);
        logo = (ImageView) findViewById(R.id.logo);

        headerHeight = (int)getResources().getDimension(R.dimen.dashboard_header_height);
        int logoLargeSize = (int)getResources().getDimension(R.dimen.dashboard_titler_logo_large);
        // 22 dp in pixels; at a density of 2.0 this is 44 px, the logo's resting y.
        logoLargeDefaultY = (int) Env.dpToPx(22);

        ViewUtil.setDimensions(logo, logoLargeSize, logoLargeSize);
        logo.setY(logoLargeDefaultY);

        TextViewUtil.applyTextViewStyles(this);
    }

    public void kill() {
        AnimUtil.kill(currentAnim);
    }

    public void showLogo() {
        showLogo(false);
    }

    /**
     * With instant set, all durations and delays are 0, so the set jumps straight to its end
     * values when started.
     */
    public void showLogo(boolean instant) {
        if (state != State.LOGO) {
            state = State.LOGO;
            AnimUtil.kill(currentAnim);

            logo.setVisibility(View.VISIBLE);
            title.setVisibility(View.VISIBLE);

            int dur = instant ? 0 : Constants.baseDuration;
            // The logo starts 30% of the base duration after the title begins to leave.
            int delay = instant ? 0 : (int)(Constants.baseDuration*0.3);

            // The title and subtitle animate from their current y and alpha, so a transition that
            // interrupts another continues from wherever the views were left.
            ObjectAnimator hideTitle = ObjectAnimator.ofFloat(title, "y",
                    title.getY(),
                    (int)(headerHeight * 0.66));
            hideTitle.setDuration(dur);
            hideTitle.setInterpolator(Terps.decelerate());

            ObjectAnimator hideTitleAlpha = ObjectAnimator.ofFloat(title, "alpha",
                    title.getAlpha(),
                    0f);
            hideTitleAlpha.setDuration(dur);
            hideTitleAlpha.setInterpolator(Terps.bez50());

            ObjectAnimator hideSubtitle = ObjectAnimator.ofFloat(subtitle, "y",
                    subtitle.getY(),
                    (int)(headerHeight * 0.66));
            hideSubtitle.setDuration(dur);
            hideSubtitle.setInterpolator(Terps.decelerate());

            ObjectAnimator hideSubtitleAlpha = ObjectAnimator.ofFloat(subtitle, "alpha",
                    subtitle.getAlpha(),
                    0f);
            hideSubtitleAlpha.setDuration(dur);
            hideSubtitleAlpha.setInterpolator(Terps.bez50());

            // Unlike the outgoing views, the logo always starts from a fixed point above its rest
            // position; with headerHeight 100 and a resting y of 44, it drops from 44 - 150 = -106
            // to 44.
            ObjectAnimator showLogo = ObjectAnimator.ofFloat(logo, "y",
                    logoLargeDefaultY-headerHeight*1.5f,
                    logoLargeDefaultY);
            showLogo.setStartDelay(delay);
            showLogo.setDuration(dur);
            showLogo.setInterpolator(Terps.decelerate());

            ObjectAnimator showLogoAlpha = ObjectAnimator.ofFloat(logo, "alpha",
                    0f,
                    1f);
            showLogoAlpha.setStartDelay(delay);
            showLogoAlpha.setDuration(dur);
            showLogoAlpha.setInterpolator(Terps.decelerate());

            AnimatorSet set = new AnimatorSet();
            set.playTogether(
                    showLogo, showLogoAlpha,
                    hideTitle, hideTitleAlpha,
                    hideSubtitle, hideSubtitleAlpha
            );
            set.start();
            currentAnim = set;
        }
    }

    public void showTitle() {
        showTitle(null, null, false);
    }

    /**
     * Null arguments leave the existing text as it is; a subtitle string also makes the subtitle
     * visible. The call is ignored unless the title look is active.
     */
    public void refreshTitle(String titleStr, String subtitleStr) {
        if (state == State.TITLE) {
            if (titleStr!=null) {
                // Before Lollipop, non-English text gets a plain setText instead of the wide
                // caption styling from TextViewUtil.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP && !Env.isLanguageEnglish()) {
                    title.setText(titleStr);
                } else {
                    TextViewUtil.setCaptionUiWideText(title, titleStr);
                }
            }

            if (subtitleStr!=null) {
                subtitle.setVisibility(VISIBLE);
                subtitle.setText(subtitleStr);
            }
        }
    }

    public void showTitle(final String titleStr, final String subtitleStr, boolean instant) {
        if (state != State.TITLE) {
            state = State.TITLE;

            AnimUtil.kill(currentAnim);
            // The logo is made visible so its fade-out can be seen even if the end listener of an
            // earlier title transition had hidden it.
            logo.setVisibility(View.VISIBLE);
            title.setVisibility(View.VISIBLE);

            if (titleStr!=null) {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP && !Env.isLanguageEnglish()) {
                    title.setText(titleStr);
                } else {
                    TextViewUtil.setCaptionUiWideText(title, titleStr);
                }
            }

            if (subtitleStr!=null) {
                subtitle.setVisibility(VISIBLE);
                subtitle.setText(subtitleStr);
            }

            float sFinalTitleAlpha = 1;

            int dur = (instant ? 0 : (int)(1.0* Constants.baseDuration));
            // The title and subtitle enter 20% of the base duration after the logo starts leaving.
            int titleDelay = instant ? 0 : (int)(0.2*Constants.baseDuration);

            // The logo rises by 0.66 of the header height from its resting y; with headerHeight
            // 100 and a resting y of 44, (int)(44 - 66.0) = -22.
            ObjectAnimator hideLogo = ObjectAnimator.ofFloat(logo, "y",
                    logo.getY(),
                    (int)(logoLargeDefaultY-headerHeight*0.66));
            hideLogo.setDuration(dur);
            hideLogo.setInterpolator(Terps.decelerate());

            ObjectAnimator hideLogoAlpha = ObjectAnimator.ofFloat(logo, "alpha",
                    logo.getAlpha(),
                    0f);
            hideLogoAlpha.setDuration(dur);
            hideLogoAlpha.setInterpolator(Terps.bez50());

            // Both text views slide from 0.66 of the header height up to y = 0 in this container,
            // no matter where they were before.
            ObjectAnimator showTitle = ObjectAnimator.ofFloat(title, "y",
                    (int)(headerHeight * 0.66),
                    0);
            showTitle.setStartDelay(titleDelay);
            showTitle.setDuration(dur);
            showTitle.setInterpolator(Terps.decelerate());

            ObjectAnimator showTitleAlpha = ObjectAnimator.ofFloat(title, "alpha",
                    title.getAlpha(),
                    sFinalTitleAlpha);
            showTitleAlpha.setStartDelay(titleDelay);
            showTitleAlpha.setDuration(dur);
            showTitleAlpha.setInterpolator(Terps.decelerate());

            ObjectAnimator showSubitle = ObjectAnimator.ofFloat(subtitle, "y",
                    (int)(headerHeight * 0.66),
                    0);
            showSubitle.setStartDelay(titleDelay);
            showSubitle.setDuration(dur);
            showSubitle.setInterpolator(Terps.decelerate());

            ObjectAnimator showSubtitleAlpha = ObjectAnimator.ofFloat(subtitle, "alpha",
                    title.getAlpha(),
                    sFinalTitleAlpha);
            showSubtitleAlpha.setStartDelay(titleDelay);
            showSubtitleAlpha.setDuration(dur);
            showSubtitleAlpha.setInterpolator(Terps.decelerate());

            AnimatorSet set = new AnimatorSet();
            set.playTogether(
                    hideLogo, hideLogoAlpha,
                    showTitle, showTitleAlpha,
                    showSubitle, showSubtitleAlpha
            );
            set.start();
            // When the set ends, the logo, by then fully transparent, is also set INVISIBLE;
            // showLogo makes it visible again.
            set.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    logo.setVisibility(View.INVISIBLE);
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            currentAnim = set;
        }
    }
}
