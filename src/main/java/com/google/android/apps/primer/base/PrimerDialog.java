/*
 * Runs a modal overlay. show blurs a snapshot of the parent behind the dialog, fades in the blur,
 * a dimmer and the scaling content, then announces the text for accessibility, and only after that
 * attaches the click handlers. The steps are chained through OnCompleteListener callbacks: layout,
 * equal button widths, blur, fade-in, then handlers. A tap on the dimmer, the close button or
 * either button leads to hide, which detaches the handlers, fades everything out, removes the view
 * and reports an EventType to the listener passed to show. The child views are looked up in
 * onFinishInflate, which must have run before show.
 */
package com.google.android.apps.primer.base;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.apps.primer.R;
import com.google.android.apps.primer.core.Constants;
import com.google.android.apps.primer.core.Env;
import com.google.android.apps.primer.core.Lang;
import com.google.android.apps.primer.util.AnimUtil;
import com.google.android.apps.primer.util.ViewUtil;
import com.google.android.apps.primer.util.general.BlurUtil;
import com.google.android.apps.primer.util.general.Terps;

public class PrimerDialog extends FrameLayout {
    protected View blurHolder;
    protected View content;
    protected View dimmer;
    protected View closeButton;
    protected View primaryButton;
    protected View secondaryButton;
    protected OnEventListener onEventListener;
    private String announceText;
    private boolean shouldTreatPrimaryAsClosed;
    /**
     * Runs once the dialog has a size. Both buttons get the wider one's width, so 120 and 160 px
     * both become 160, and then the blur starts.
     */
    private final OnCompleteListener onShowLayoutComplete = new OnCompleteListener() {
        @Override
        public void onComplete() {
            if (primaryButton != null && secondaryButton != null) {
                int width = Math.max(
                        primaryButton.getWidth(),
                        secondaryButton.getWidth()
                );
                ViewUtil.setWidth(primaryButton, width);
                ViewUtil.setWidth(secondaryButton, width);
            }
            doBlurEffect(onShowBlurCompleteListener);
        }
    };

    /**
     * Called once the blurred background is in place. The fade-in runs on the blur, the dimmer and
     * the content together, and only the end of the content's fade triggers the announcement and
     * the click handlers, so taps during the entrance do nothing.
     */
    OnCompleteListener onShowBlurCompleteListener = new OnCompleteListener() {
        @Override
        public void onComplete() {
            final int dur = Constants.baseDuration50Percent;
            blurHolder.setAlpha(0);
            AnimUtil.fadeIn(blurHolder, dur);
            dimmer.setVisibility(VISIBLE);
            dimmer.setAlpha(0);
            AnimUtil.fadeIn(dimmer, dur);
            content.setAlpha(0);
            AnimUtil.animateScale(content, 1.33f, 1f, dur, 0, Terps.bez50());
            AnimUtil.fadeIn(content, dur, 0, new OnCompleteListener() {
                @Override
                public void onComplete() {
                    // The spoken text is the generic alert label, a colon, and then the text
                    // passed to show.
                    String text = Lang.getString(R.string.generic_alert)+": "+announceText;
                    ViewUtil.announce(PrimerDialog.this, text);
                    setClickListeners();
                }
            });
        }
    };
    protected View.OnClickListener onDimmerOrCloseClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (dimmer.getAlpha() < 1) {
                // skip clicks while it's showing or hiding
                return;
            }
            hide(EventType.CLOSE);
        }
    };
    protected View.OnClickListener onPrimaryButtonClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // With shouldTreatPrimaryAsClosed set, the primary button reports CLOSE, the same as
            // the dimmer or close button.
            EventType type = shouldTreatPrimaryAsClosed ? EventType.CLOSE : EventType.PRIMARY_BUTTON;
            hide(type);
        }
    };
    protected View.OnClickListener onSecondaryButtonClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            hide(EventType.SECONDARY_BUTTON);
        }
    };

    public static enum EventType {CLOSE, PRIMARY_BUTTON, SECONDARY_BUTTON};
    
    /**
     * Called first in hide, so a second tap during the fade-out cannot start another hide. The
     * close button and the two action buttons may be absent from the layout, hence the null
     * checks, while the dimmer must exist.
     */
    private void clearClickListeners() {
        dimmer.setOnClickListener(null);
        if (closeButton != null) {
            closeButton.setOnClickListener(null);
        }
        if (primaryButton != null) {
            primaryButton.setOnClickListener(null);
        }
        if (secondaryButton != null) {
            secondaryButton.setOnClickListener(null);
        }
    }

    public interface OnEventListener {
        public void onEvent(EventType event);
    }

    public PrimerDialog(Context c, AttributeSet attrs) {
        super(c, attrs);
    }

    /**
     * Goes straight to the callback when the parent is not a View, for instance when the dialog is
     * detached, so show still completes without a blur.
     */
    private void doBlurEffect(final OnCompleteListener onCompleteListener) {
        if (!(getParent() instanceof View)) {
            onCompleteListener.onComplete();
            return;
        }
        final View parent = (View) getParent();
        // Remembered so the parent's drawing-cache setting is restored on both exit paths of l1.
        final boolean wasDrawingCacheEnabled = parent.isDrawingCacheEnabled();
        boolean shouldWaitForLayout = true;
        // When the cache had to be switched on here, the snapshot waits for the next global
        // layout; when it was already on, it waits only if this view has no width yet.
        if (!parent.isDrawingCacheEnabled()) {
            parent.setDrawingCacheEnabled(true);
        } else {
            shouldWaitForLayout = getWidth() == 0;
        }

        OnCompleteListener l1 = new OnCompleteListener() {
            @Override
            public void onComplete() {
                // Without a cache the dialog shows with no blurred background.
                if (parent.getDrawingCache() == null) {
                    // oh well; no big deal:
                    parent.setDrawingCacheEnabled(wasDrawingCacheEnabled);
                    onCompleteListener.onComplete();
                    return;
                }
                // The parent's snapshot becomes a bitmap, is blurred by BlurUtil with a 6 dp
                // amount converted to pixels, and is set as blurHolder's background.
                Bitmap bmp = Bitmap.createBitmap(parent.getDrawingCache());
                BlurUtil.blurUsingRenderscript(
                        getContext(),
                        bmp,
                        Env.dpToPx(6)
                );
                BitmapDrawable d = new BitmapDrawable(blurHolder.getResources(), bmp);
                blurHolder.setBackground(d);
                parent.setDrawingCacheEnabled(wasDrawingCacheEnabled);
                onCompleteListener.onComplete();
            }
        };
        if (shouldWaitForLayout) {
            ViewUtil.onGlobalLayout(this, l1);
        } else {
            l1.onComplete();
        }
    }

    public void hide() {
        hide(EventType.CLOSE);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        if (isInEditMode()) {
            return;
        }
        // blurHolder, dimmer and content must be in the layout, because later code uses them
        // without null checks; the other three views are optional.
        blurHolder = findViewById(R.id.blur_holder);
        dimmer = findViewById(R.id.dimmer);
        // Hidden until the show fade-in. Being clickable, it takes the touches meant for views
        // behind the dialog once it is visible.
        dimmer.setVisibility(INVISIBLE);
        dimmer.setClickable(true);
        content = findViewById(R.id.content);
        closeButton = findViewById(R.id.close);
        primaryButton = findViewById(R.id.primary_button);
        secondaryButton = findViewById(R.id.secondary_button);
    }

    public View primaryButton() {
        return primaryButton;
    }

    public View secondaryButton() {
        return secondaryButton;
    }

    protected void setClickListeners() {
        if (closeButton != null) {
            closeButton.setOnClickListener(onDimmerOrCloseClick);
        }
        if (primaryButton != null) {
            primaryButton.setOnClickListener(onPrimaryButtonClick);
        }
        if (secondaryButton != null) {
            secondaryButton.setOnClickListener(onSecondaryButtonClick);
        }
        dimmer.setOnClickListener(onDimmerOrCloseClick);
    }

    public void show(String announceText, boolean shouldTreatPrimaryAsClosed, OnEventListener l) {
        this.announceText = announceText;
        this.shouldTreatPrimaryAsClosed = shouldTreatPrimaryAsClosed;
        this.onEventListener = l;
        // A width of 0 means no layout pass has run yet, so the sequence waits for layout;
        // otherwise it starts right away.
        if (getWidth() == 0) {
            ViewUtil.onLayout(this, onShowLayoutComplete);
        } else {
            onShowLayoutComplete.onComplete();
        }
    }

    public void hide(final EventType type) {
        clearClickListeners();
        // A dialog that is already removed or not visible returns without notifying the listener.
        if (getParent() == null || getVisibility() != VISIBLE) {
            return;
        }
        // The content fades in half the time of the blur and the dimmer. The dimmer's fade, the
        // longest, triggers removal and then the listener, so the listener runs after the view is
        // gone.
        AnimUtil.fadeOut(content, (int) (0.5d * Constants.baseDuration));
        AnimUtil.fadeOut(blurHolder, Constants.baseDuration);
        AnimUtil.fadeOut(dimmer, Constants.baseDuration, 0, new OnCompleteListener() {
            @Override
            public void onComplete() {
                ViewUtil.removeView(PrimerDialog.this);
                if (onEventListener != null) {
                    onEventListener.onEvent(type);
                }
            }
        });
    }
}
