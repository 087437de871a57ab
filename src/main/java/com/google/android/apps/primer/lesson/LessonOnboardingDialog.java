/*
 * Shows a one-off hint overlay during a lesson: it starts fully transparent, show() picks an image
 * and text for the requested hint type and fades in, and hideAndKill() fades out, detaches the
 * view and posts ClosedEvent on the shared bus. For the zoom hint, a second button also posts
 * ZoomOutEvent before closing. A one-shot layout listener sizes the image once the overlay's own
 * height is known. Every fade is held in currentAnim, and each new fade or kill() cancels the
 * previous one.
 */
package com.google.android.apps.primer.lesson;

import android.animation.Animator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.apps.primer.R;
import com.google.android.apps.primer.base.OnCompleteListener;
import com.google.android.apps.primer.core.Constants;
import com.google.android.apps.primer.core.Env;
import com.google.android.apps.primer.core.Global;
import com.google.android.apps.primer.events.PrimerEvent;
import com.google.android.apps.primer.util.AnimUtil;
import com.google.android.apps.primer.util.ViewUtil;
import com.google.android.apps.primer.util.app.TextViewUtil;

public class LessonOnboardingDialog extends RelativeLayout {
    public static class ZoomOutEvent extends PrimerEvent {}

    public static class ClosedEvent extends PrimerEvent {}

    public enum Type {SWIPE, PIN, ZOOM}

    private ImageView image;
    private TextView text;
    private Animator currentAnim;
    private View button;
    private View zoomButton;
    private View compassButton;

    /**
     * Removes itself before resizing, so the image height is set only on the first layout pass.
     * For example, an overlay 1200px tall gives an image 600px tall.
     */
    private ViewTreeObserver.OnGlobalLayoutListener onLayout = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            ViewUtil.removeOnGlobalLayoutListener(LessonOnboardingDialog.this, onLayout);
            ViewUtil.setHeight(image, (int) (0.5 * getHeight()));
        }
    };

    public LessonOnboardingDialog(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (isInEditMode()) {
            return;
        }
        // Starts invisible so nothing shows until show() runs its fade-in.
        setAlpha(0);
        image = (ImageView) findViewById(R.id.image);
        text = (TextView) findViewById(R.id.text);
        zoomButton = findViewById(R.id.zoom_button);
        compassButton = findViewById(R.id.compass_button);
        button = findViewById(R.id.button);
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                hideAndKill();
            }
        });
        TextViewUtil.applyTextViewStyles(this);
        getViewTreeObserver().addOnGlobalLayoutListener(onLayout);
    }

    /**
     * Both optional buttons are hidden first, so only the zoom hint shows one. The zoom hint is
     * also the fallback for any other type. A fresh click listener replaces any earlier one on
     * each call.
     */
    public void show(Type type) {
        if (Env.isNewVersion()) {
            button.setBackgroundResource(R.drawable.fully_round_rect_white);
        }
        zoomButton.setVisibility(GONE);
        compassButton.setVisibility(GONE);
        int drawable;
        int copy;
        switch (type) {
            case SWIPE:
                drawable = R.drawable.lesson_dialog_swipe_2;
                copy = R.string.lesson_onboarding_dialog_swipe;
                break;

            case PIN:
                drawable = R.drawable.lesson_dialog_pin;
                copy = Env.isNewVersion() ? R.string.lesson_onboarding_dialog_pin_recap : R.string.lesson_onboarding_dialog_pin;
                break;
            case ZOOM:
            default:
                drawable = R.drawable.lesson_dialog_zoom;
                copy = R.string.lesson_onboarding_dialog_zoom;
                // Newer builds use the compass button as the zoom-out control. Older builds use
                // the plain zoom button.
                View zoomOutButton = Env.isNewVersion() ? compassButton : zoomButton;
                zoomOutButton.setVisibility(VISIBLE);
                zoomOutButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Global.get().bus().post(new ZoomOutEvent());
                        hideAndKill();
                    }
                });
                break;
        }
        image.setImageDrawable(getResources().getDrawable(drawable));
        text.setText(copy);
        // Cancels any running fade first, so a fade-out still in progress cannot end by removing
        // the overlay just shown.
        AnimUtil.kill(currentAnim);
        currentAnim = AnimUtil.fadeIn(this, (int) (Constants.baseDuration * 0.66));
    }

    /**
     * Removal and ClosedEvent wait for the fade-out to finish. Listeners therefore see the event
     * only after the overlay has left the screen.
     */
    public void hideAndKill() {
        AnimUtil.kill(currentAnim);
        currentAnim = AnimUtil.fadeOut(this, (int) (Constants.baseDuration * 0.66), 0, new OnCompleteListener() {
            @Override
            public void onComplete() {
                kill();
                Global.get().bus().post(new ClosedEvent());
            }
        });
    }

    /**
     * Also removes the layout listener, in case it was never triggered because the view left
     * before a layout pass.
     */
    public void kill() {
        ViewUtil.removeOnGlobalLayoutListener(this, onLayout);
        ViewUtil.removeView(this);
        AnimUtil.kill(currentAnim);
    }
}
