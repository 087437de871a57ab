/*
 * Runs the main walkthrough screen: a scroll view over a tall body image, plus an overlay
 * magnifier that steps through the image's sections. show decodes the body image off the main
 * thread into horizontal slices, hands them to both children, and then reveals the scroll view. If
 * decoding fails, it shows an alert and posts a continue event after a delay. Image taps and
 * overlay PREVIOUS/NEXT/CLOSE events arrive over the event bus. These callbacks share
 * currentIndex, freeMode and currentAnim. init must run before show, because show reads vo.
 */
package com.google.android.apps.primer.ix.walkthrough;

import android.animation.Animator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.google.android.apps.primer.R;
import com.google.android.apps.primer.base.OnCompleteListener;
import com.google.android.apps.primer.base.OnResultListener;
import com.google.android.apps.primer.core.Env;
import com.google.android.apps.primer.core.Global;
import com.google.android.apps.primer.ix.IxActivity;
import com.google.android.apps.primer.ix.IxContinueEvent;
import com.google.android.apps.primer.ix.vos.IxWalkthroughVo;
import com.google.android.apps.primer.util.AnimUtil;
import com.google.android.apps.primer.util.FileUtil;
import com.google.android.apps.primer.util.ViewUtil;
import com.google.android.apps.primer.util.general.L;
import com.squareup.otto.Subscribe;

import java.io.IOException;
import java.io.InputStream;

public class IxWalkthroughMain extends FrameLayout {
    private IxWalkthroughVo vo;
    private IxWalkthroughScrollView scrollView;
    private IxWalkthroughOverlay overlay;
    /**
     * Index of the section shown in the overlay; it stays -1 until the first showOverlay.
     */
    private int currentIndex = -1;
    /**
     * Static, so the latest init sets it for every instance; it stays 0 until init runs.
     */
    private static int centerLine;
    /**
     * The most recent animation started here; isAnimating checks it and kill stops it.
     */
    private Animator currentAnim;
    /**
     * False means guided mode, where any tap opens section 0 and NEXT walks the sections in order.
     * It turns true once the overlay closes while on the last section. After that, taps open the
     * section that was hit and scrolling is range-limited.
     */
    private boolean freeMode;

    public IxWalkthroughMain(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (isInEditMode()) return;
        // Unregistered only in kill, so without kill this view keeps receiving bus events.
        Global.get().bus().register(this);

    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (isInEditMode()) return;
        scrollView = (IxWalkthroughScrollView) findViewById(R.id.scroll_view);
        overlay = (IxWalkthroughOverlay) findViewById(R.id.overlay);
    }

    public void init(IxWalkthroughVo vo) {
        this.vo = vo;
        // One third of the display height, or one quarter on small screens: on a 1920px display
        // that is 640, or 480.
        centerLine = (int) (Env.displayHeight() / 3f);

        if (Env.isSmallScreen()) {
            centerLine = (int) (Env.displayHeight() / 4f);
        }

        // The children get their data one tick later; the null check covers a kill that runs in
        // between.
        currentAnim = AnimUtil.animateDummy(1, new OnCompleteListener() {
            @Override
            public void onComplete() {
                if (scrollView != null) {
                    scrollView.init(IxWalkthroughMain.this.vo);
                    overlay.init(IxWalkthroughMain.this.vo);
                }
            }
        });
    }

    /**
     * Both children start invisible and guided mode is reset; the scroll view becomes visible only
     * when the bitmaps arrive.
     */
    public void show() {
        setVisibility(VISIBLE);
        overlay.setVisibility(INVISIBLE);
        scrollView.setVisibility(INVISIBLE);
        setFreeMode(false);


        // The task starts itself in its constructor, and its result reaches showBitmapsListener on
        // the main thread.
        new LoadImageIntoBitmapsTask(vo.body().image(), showBitmapsListener);

    }

    /**
     * Setting the children to null makes a late showBitmapsListener call return early.
     */
    public void kill() {
        Global.get().bus().unregister(this);
        AnimUtil.kill(currentAnim);
        if (scrollView != null) {
            scrollView.kill();
            scrollView = null;
        }

        if (overlay != null) {
            overlay.kill();
            overlay = null;
        }
    }

    private OnResultListener showBitmapsListener = new OnResultListener() {
        @Override
        public void onResult(Object result) {
            // A null result means the image could not be opened or decoded.
            if (result == null) {
                L.e("error");
                showAlertAndExit();
                return;
            }

            // The view may have been killed while the image was decoding.
            if (overlay == null || scrollView == null) {
                return;
            }
            Bitmap[] bitmaps = (Bitmap[]) result;
            overlay.setMagnifierBitmaps(bitmaps);
            overlay.setReferenceWidth(scrollView.contentWidth());

            scrollView.setBitmaps(bitmaps);
            scrollView.show();
        }
    };

    public static float centerLine() {
        return centerLine;
    }

    /*
     * Outside free mode, scroll the image to top or bottom; in free mode,
     * scroll it back into range if needed.
     */
    private OnCompleteListener hideOverlayScrollListener = new OnCompleteListener() {
        @Override
        public void onComplete() {
            if (!freeMode) {
                // finished compares against the last index: with 5 sections, closing at index 4
                // scrolls to maxScroll and anything earlier goes to minScroll.
                final boolean finished = currentIndex == vo.body().sections().size() - 1;
                int scrollPosition = finished ? scrollView.maxScroll() : scrollView.minScroll();
                currentAnim = scrollView.scrollTo(scrollPosition, hideOverlayDoneListener);
            } else {
                // Each branch either passes hideOverlayDoneListener on or calls it directly.
                if (scrollView.getScrollY() < scrollView.minScroll()) {
                    currentAnim = scrollView.scrollTo(scrollView.minScroll(),
                            hideOverlayDoneListener);
                } else if (scrollView.getScrollY() > scrollView.maxScroll()) {
                    currentAnim = scrollView.scrollTo(scrollView.maxScroll(),
                            hideOverlayDoneListener);
                } else {
                    hideOverlayDoneListener.onComplete();
                }
            }
        }
    };

    /* The user is now viewing the big image */
    private OnCompleteListener hideOverlayDoneListener = new OnCompleteListener() {
        @Override
        public void onComplete() {
            // Undoes the touch disabling done in showOverlay.
            ViewUtil.setEnabledRecursive(scrollView, true);
            final boolean finished = currentIndex == vo.body().sections().size() - 1;
            // Closing on the last section in guided mode switches to free mode; only show switches
            // it back.
            if (!freeMode && finished) {
                setFreeMode(true);
            }
            // Scrolling and the range limit, both turned off in showOverlay, come back only in
            // free mode; in guided mode scrolling stays disabled.
            if (freeMode) {
                scrollView.setLimitRange(true);
                scrollView.setScrollingEnabled(true);
            }
        }
    };

    /**
     * Keeps the flag matched in both children; requires onFinishInflate to have run.
     */
    private void setFreeMode(boolean val) {
        freeMode = val;
        scrollView.setFreeMode(freeMode);
        overlay.setFreeMode(freeMode);
    }

    /* Shows the tapped section (or the first one outside free mode) in the magnifier view. */
    @Subscribe
    public void onImageClick(final IxWalkthroughScrollView.ImageClickEvent evt) {
        if (!freeMode) {
            showOverlay(0);

        } else {
            // A hotspotIndex of -1 means the tap hit no section, so free mode then does nothing.
            if (evt.hotspotIndex > -1) {
                showOverlay(evt.hotspotIndex);
            }

        }
    }

    private void showOverlay(int index) {
        // Hides the activity's close button while the magnifier is up; hideOverlay shows it again.
        Global.get().bus().post(new IxActivity.CloseButtonVis(false));

        // Touch returns in hideOverlayDoneListener, and scrolling returns there only in free mode.
        ViewUtil.setEnabledRecursive(scrollView, false);
        scrollView.setScrollingEnabled(false);
        scrollView.setLimitRange(false);
        currentIndex = index;

        // The overlay appears only after the scroll has brought the section into place, and it
        // reads currentIndex at that moment.
        currentAnim = scrollView.animateTo(currentIndex, new OnCompleteListener() {
            @Override
            public void onComplete() {
                overlay.show(currentIndex);
                overlay.setEnabled(true);
            }
        });
    }

    /**
     * Reads overlay, so this must not be called after kill.
     */
    public boolean isOverlayVisible() {
        return overlay.getVisibility() == VISIBLE;
    }

    public boolean isAnimating() {
        return currentAnim != null && currentAnim.isRunning();
    }

    /* Hides the magnifier, then scrolls the image back into place. */
    public void hideOverlay() {
        Global.get().bus().post(new IxActivity.CloseButtonVis(true));
        overlay.setEnabled(false);
        currentAnim = overlay.hide(hideOverlayScrollListener);
    }

    /**
     * The overlay uses the scroll animation's duration so that both moves end together; this
     * expects scrollView.animateTo to return an animation.
     */
    private void animateTo(int index) {
        currentIndex = index;

        currentAnim = scrollView.animateTo(currentIndex, null);
        overlay.animateTo(currentIndex, (int) currentAnim.getDuration());

    }

    /*
     * If you are already on the last hotspot then the user should return to the
     * original scrolled image. If you are on a
     * hotspot, then interpolate the size and position of the magnifier.
     */
    @Subscribe
    public void onOverlayEvent(final IxWalkthroughOverlay.OverlayEvent evt) {
        switch (evt.type) {
            case PREVIOUS:
                // PREVIOUS on the first section, like NEXT on the last, closes the overlay.
                // Otherwise the index moves by one: NEXT at index 2 of 5 animates to 3.
                if (currentIndex <= 0) {
                    hideOverlay();
                } else {
                    animateTo(currentIndex - 1);
                }
                break;
            case NEXT:
                if (currentIndex >= vo.body().sections().size() - 1) {
                    hideOverlay();
                } else {
                    animateTo(currentIndex + 1);
                }
                break;
            case CLOSE:
                hideOverlay();
                break;
        }
    }

    /**
     * Decodes a possibly very tall image in strips of at most 2048 rows, all downsampled by the
     * same factor, and returns them top to bottom, or null on any failure.
     */
    public static class LoadImageIntoBitmapsTask extends AsyncTask<Void, Void, Bitmap[]> {
        private static final int SLICE_LINE_HEIGHT = 2048;

        private String jsonPath;
        private boolean hasCalledExecute;
        private OnResultListener listener;

        /**
         * Creating the task starts it; the path is handed to FileUtil unchanged.
         */
        public LoadImageIntoBitmapsTask(String levelPath, OnResultListener listener) {
            this.jsonPath = levelPath;
            this.listener = listener;
            execute();
        }

        @Override
        protected Bitmap[] doInBackground(Void... params) {
            // Makes a second run on the same instance return null.
            if (hasCalledExecute) return null;
            hasCalledExecute = true;
            InputStream in = FileUtil.inputStreamFromJsonPath(jsonPath);
            if (in == null) return null;

            BitmapRegionDecoder bitmapRegionDecoder = null;
            try {
                bitmapRegionDecoder = BitmapRegionDecoder.newInstance(in, false);
            } catch (IOException e) {
                L.e(e.getMessage(), true);
                return null;
            } finally {
                // The stream is closed whether or not the decoder was created; a close error is
                // only logged.
                try {
                    in.close();
                } catch (IOException e) {
                    L.e(e.getMessage(), true);
                }
            }

            int width = bitmapRegionDecoder.getWidth();

            // height in pixels
            int height = bitmapRegionDecoder.getHeight();

            // total # of slices
            int slices = (int) (Math.ceil((float) height / SLICE_LINE_HEIGHT));

            // downsample wide images so they don't exceed the display width by much
            int factor = 1;

            // The width is checked against the display width with integer division: 2500px on a
            // 1080px display gives 2500 > 1080, so factor 2, then 1250 > 1080, so factor 3.
            if (bitmapRegionDecoder.getWidth() / factor > Env.displayWidth()) {
                factor = 2;
            }
            if (bitmapRegionDecoder.getWidth() / factor > Env.displayWidth()) {
                factor = 3;
            }

            L.v("source image " + String.valueOf(width) + "x" + height + " step "
                    + SLICE_LINE_HEIGHT + " num " + slices + " " + jsonPath);

            // A 5000-row image gives ceil(5000 / 2048) = 3 strips covering rows 0-2048, 2048-4096
            // and 4096-5000, with the last strip clipped to the height.
            Bitmap[] bitmaps = new Bitmap[slices];
            for (int i = 0; i < slices; i++) {
                Rect rect = new Rect(0, i * SLICE_LINE_HEIGHT, width,
                        Math.min((i + 1) * SLICE_LINE_HEIGHT, height));
                L.v(rect.toString());
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inSampleSize = factor;

                // f is used only for logging.
                float f = 1f / options.inSampleSize;
                L.v("about to make bitmap @ " + f + "x");
                Bitmap bitmap = bitmapRegionDecoder.decodeRegion(rect, options);

                // One failed strip discards the whole result.
                if (bitmap == null) {
                    L.e("bitmap is null");
                    bitmapRegionDecoder.recycle();
                    return null;
                }

                bitmaps[i] = bitmap;
                int w = bitmaps[i].getWidth();
                int h = bitmaps[i].getHeight();
                L.v("decoded bitmap " + i + ": " + w + "x" + h);
            }
            // The decoder is released on both exits that follow its creation.
            bitmapRegionDecoder.recycle();
            return bitmaps;
        }

        /**
         * Runs on the main thread; with a null listener the result is dropped.
         */
        @Override
        protected void onPostExecute(Bitmap[] bitmaps) {
            if (listener != null) {
                listener.onResult(bitmaps);
            }
        }
    }

    /**
     * Casts the context to Activity, then posts IxContinueEvent after a 2000-unit dummy animation.
     */
    private void showAlertAndExit() {
        ViewUtil.showAlert((Activity) getContext(), "Sorry", "An error occurred.", null);
        currentAnim = AnimUtil.animateDummy(2000, new OnCompleteListener() {
            @Override
            public void onComplete() {
                Global.get().bus().post(new IxContinueEvent());
            }
        });
    }

}
