/*
 * Scrolling page showing a walkthrough's title, subtitle, stacked screenshot bitmaps and a
 * continue button, with a transparent hotspot view laid over the images for each section. show()
 * sizes the top and bottom spacers from the view height and waits briefly. It then builds the
 * hotspots from section rectangles scaled to the images' measured size and fades the page in. In
 * guided mode scrolling is locked, and taps or upward swipes on the images post
 * ImageClickEvent(-1). In free mode scrolling, hotspot taps and the continue button are live.
 * scrollTo() and animateTo() animate the scroll position.
 */
package com.google.android.apps.primer.ix.walkthrough;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.apps.primer.R;
import com.google.android.apps.primer.base.LockableScrollView;
import com.google.android.apps.primer.base.OnCompleteListener;
import com.google.android.apps.primer.base.RoundRectButton;
import com.google.android.apps.primer.core.Constants;
import com.google.android.apps.primer.core.Env;
import com.google.android.apps.primer.core.Global;
import com.google.android.apps.primer.events.PrimerEvent;
import com.google.android.apps.primer.ix.IxContinueEvent;
import com.google.android.apps.primer.ix.vos.IxWalkthroughVo;
import com.google.android.apps.primer.util.AnimUtil;
import com.google.android.apps.primer.util.ViewUtil;
import com.google.android.apps.primer.util.general.L;
import com.google.android.apps.primer.util.general.MathUtil;
import com.google.android.apps.primer.util.general.StringUtil;
import com.google.android.apps.primer.util.general.Terps;

import java.util.ArrayList;
import java.util.List;

public class IxWalkthroughScrollView extends LockableScrollView {

    /**
     * Set by show() to a third of this view's height, and used as the starting scroll position.
     */
    private float topSpaceHeight;
    /**
     * Two thirds of the view height, applied to the bottom spacer.
     */
    private float bottomSpaceHeight;
    /**
     * When true, the scroll listener snaps the position back into the range from minScroll() to
     * maxScroll().
     */
    private boolean limitRange;
    private boolean freeMode;
    private PointF touchStart;
    private boolean touchIgnoreRest;

    /**
     * Last animation started here; the image-area touch handler ignores input while it runs, and
     * kill() stops it.
     */
    private Animator currentAnim;

    private LinearLayout content;
    private FrameLayout imageArea;
    private LinearLayout imagesHolder;
    private RoundRectButton continueButton;

    private View topSpace;
    private View bottomSpace;
    /**
     * One transparent view per section, in section order, so a hotspot's list index is its section
     * index; null until onShowComplete runs.
     */
    private List<View> hotspots;

    private IxWalkthroughVo vo;




    public IxWalkthroughScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        if (isInEditMode()) return;

        content = (LinearLayout) findViewById(R.id.content);
        imageArea = (FrameLayout) findViewById(R.id.image_area);
        imagesHolder = (LinearLayout) findViewById(R.id.images_holder);
        topSpace = findViewById(R.id.top_space);
        bottomSpace = findViewById(R.id.bottom_space);
        continueButton = (RoundRectButton) findViewById(R.id.button);

        continueButton.setOnClickListener(onContinueButton);
    }

    public void init(IxWalkthroughVo vo) {
        this.vo = vo;

        // Title and subtitle are replaced only when the data has non-empty text; otherwise the
        // layout's text stays.
        if (StringUtil.hasContent(this.vo.caption())) {
            TextView t = (TextView) findViewById(R.id.main_title);
            t.setText(this.vo.caption());
        }

        if (this.vo.body() != null
                && StringUtil.hasContent(this.vo.body().text())) {
            TextView subTitle = (TextView) findViewById(R.id.main_subcaption);
            subTitle.setText(this.vo.body().text());
            // Small screens shrink the subtitle to 60% of its text size.
            if (Env.isSmallScreen()) {
                subTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, subTitle.getTextSize() * .6f);
                subTitle.setLineSpacing(0, 1.05f);
            }
        }

        continueButton.setColors(
                Global.get().currentColorway().primary,
                Global.get().currentColorway().primaryDark
        );
        if (StringUtil.hasContent(this.vo.body().continueText())) {
            continueButton.setText(this.vo.body().continueText());
        }
        if (ViewUtil.hasScreenNavBar()) {
            ViewUtil.increaseBottomMargin(continueButton, ViewUtil.getNavBarHeight());
        }
    }



    public void show() {
        // Example: a 1200-px-tall view gets a 396-px top spacer and a 792-px bottom spacer.
        topSpaceHeight = .33f * getHeight();
        bottomSpaceHeight = .66f * getHeight();
        ViewUtil.setHeight(topSpace, topSpaceHeight);
        ViewUtil.setHeight(bottomSpace, bottomSpaceHeight);

        setOnScrollListener(onScrollListener);

        // Hidden until onShowComplete fades it in, after layout has given the images their size.
        setVisibility(INVISIBLE);
        // short delay before the hotspots are built and the view fades in
        currentAnim = AnimUtil.animateDummy(300, onShowComplete);
    }

    /**
     * Stops the animation, detaches this view, and clears each image's drawable before removing
     * it. It also nulls imagesHolder, which onShowComplete checks so it can skip its work after a
     * kill.
     */
    public void kill() {
        AnimUtil.kill(currentAnim);

        ViewUtil.removeView(this);

        if (imagesHolder != null) {
            while (imagesHolder.getChildCount() > 0) {
                ImageView v = (ImageView) imagesHolder.getChildAt(0);
                v.setImageDrawable(null);
                ViewUtil.removeView(v);
            }
            ViewUtil.removeView(imagesHolder);
            imagesHolder = null;
        }

        if (continueButton != null) {
            continueButton.setOnClickListener(null);
        }
    }


    public int contentWidth() {
        return content.getWidth();
    }

    /**
     * Lowest allowed scroll: the height of the top spacer.
     */
    public int minScroll() {
        return topSpace.getHeight();
    }

    /**
     * Highest allowed scroll; e.g. content 3000 px tall in a 1200-px view with a 792-px bottom
     * spacer gives 1008.
     */
    public int maxScroll() {
        return content.getHeight() - getHeight() - bottomSpace.getHeight();
    }


    public void setLimitRange(boolean b) {
        this.limitRange = b;
    }


    /**
     * Needs content to be laid out, because each image takes content's width and keeps the
     * bitmap's aspect ratio: a 1080×2160 bitmap on 720-px-wide content becomes 720×1440. Images
     * stack in array order.
     */
    public void setBitmaps(Bitmap[] bitmaps) {
        int width = content.getWidth();
        for (int i = 0; i < bitmaps.length; i++) {
            Bitmap b = bitmaps[i];
            ImageView iv = new ImageView(getContext());
            imagesHolder.addView(iv);
            iv.setImageBitmap(b);

            float aspectRatio = (float) b.getWidth() / b.getHeight();
            int height = Math.round(width / aspectRatio);
            ViewUtil.setDimensions(iv, (float) width, height);
        }
    }

    /**
     * Guided mode hides the button and hotspots, locks scrolling and routes image touches to
     * onImageHolderTouch. Free mode shows the hotspots, removes that handler and fades the button
     * in, and scrolling is enabled only when the fade ends.
     */
    public void setFreeMode(boolean freeMode) {
        this.freeMode = freeMode;
        if (!this.freeMode) {
            continueButton.setVisibility(INVISIBLE);
            imageArea.setOnTouchListener(onImageHolderTouch);
            setHotSpotsVisible(false);
            setScrollingEnabled(false);

        } else {
            continueButton.setVisibility(VISIBLE);
            continueButton.setAlpha(0);
            imageArea.setOnTouchListener(null);
            setHotSpotsVisible(true);
            AnimUtil.fadeIn(continueButton, Constants.baseDuration, 0, new OnCompleteListener() {
                @Override
                public void onComplete() {
                    setScrollingEnabled(true);
                }
            });
        }
    }


    /**
     * Duration grows with distance: no distance maps to 0.66 of the base duration, and one full
     * view height maps to twice it. The listener, which may be null, runs from onAnimationEnd.
     */
    public Animator scrollTo(int target, final OnCompleteListener listener) {
        int dist = Math.abs(target - getScrollY());
        int duration = (int) MathUtil.map(
                dist,
                0,
                getHeight(),
                Constants.baseDuration * .66f,
                Constants.baseDuration * 2
        );
        ValueAnimator a = ValueAnimator.ofFloat(getScrollY(), target);
        a.setDuration(duration);
        a.setInterpolator(Terps.decelerate());
        a.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator anim) {
                float progress = (float) anim.getAnimatedValue();
                // Each frame truncates the animated value to whole pixels.
                setScrollY((int) progress);
            }
        });

        a.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (listener != null) listener.onComplete();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        a.start();
        currentAnim = a;
        return a;
    }

    public Animator animateTo(int sectionIndex, final OnCompleteListener listener) {
        View v = hotspots.get(sectionIndex);
        int target = (int) (v.getY() + v.getHeight()/2f + imageArea.getY() - IxWalkthroughMain.centerLine());
        return scrollTo(
                target,
                listener
        );
    }

    private void setHotSpotsVisible(boolean visible) {
        // Does nothing before the hotspots exist, since setFreeMode() can run before they are
        // built.
        if (hotspots == null) return;
        int target = visible ? VISIBLE : INVISIBLE;
        for (View v : hotspots) {
            v.setVisibility(target);
        }
    }



    private OnCompleteListener onShowComplete = new OnCompleteListener() {
        @Override
        public void onComplete() {
            if (imagesHolder == null) return; // already killed
            hotspots = new ArrayList<>();
            // Each section rect holds x, y, width and height in body-size units; dividing by the
            // body size gives fractions, which are scaled to imagesHolder's measured size. E.g. x
            // 250 in a 1000-wide body over a 1080-px holder gives 270 px.
            for (IxWalkthroughVo.Section s : vo.body().sections()) {
                double x = s.rect()[0];
                float xPct = (float) (x / vo.body().size()[0]);

                double y = s.rect()[1];
                float yPct = (float) (y / vo.body().size()[1]);

                double w = s.rect()[2];
                float wPct = (float) (w / vo.body().size()[0]);

                double h = s.rect()[3];
                float hPct = (float) (h / vo.body().size()[1]);

                float realX = xPct * imagesHolder.getWidth();
                float realY = yPct * imagesHolder.getHeight();
                float realW = wPct * imagesHolder.getWidth();
                float realH = hPct * imagesHolder.getHeight();

                final View v = new View(getContext());
                // Hotspots are children of imageArea, laid over the images, and they take clicks
                // through onHotspotClick.
                imageArea.addView(v);
                ViewUtil.setDimensions(v, realW, realH);
                v.setX(realX);
                v.setY(realY);
                v.setOnClickListener(onHotspotClick);

                Constants.buildType();

                hotspots.add(v);
            }

            // This is View's scrollTo(x, y), an instant jump to the top spacer's height, not the
            // animated overload.
            scrollTo(0, (int) topSpaceHeight);
            // Hotspots start hidden; setFreeMode(true) shows them.
            setHotSpotsVisible(false);

            setAlpha(0);
            currentAnim = AnimUtil.fadeIn(
                    IxWalkthroughScrollView.this,
                    Constants.baseDuration
            );
        }
    };

    private View.OnTouchListener onImageHolderTouch = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // While any animation runs, the event is left unconsumed and no gesture state changes.
            if (currentAnim != null && currentAnim.isRunning()) return false;
            L.v("ontouch");
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    touchIgnoreRest = false;
                    touchStart = new PointF(event.getX(), event.getY());
                    break;

                case MotionEvent.ACTION_CANCEL:
                    touchIgnoreRest = false;
                    break;

                // A release within the drag threshold counts as a tap on the images.
                case MotionEvent.ACTION_UP:
                    if (touchIgnoreRest) {
                        touchIgnoreRest = false;
                        break;
                    }
                    PointF delta = new PointF(
                            event.getX() - touchStart.x,
                            event.getY() - touchStart.y
                    );
                    touchStart = null;
                    if (delta.length() < Env.dragThreshold()) {
                        L.v("treating as click");
                        Global.get().bus().post(new ImageClickEvent(-1));
                    }
                    break;


                case MotionEvent.ACTION_MOVE:
                    if (touchIgnoreRest) break;

                    delta = new PointF(
                            event.getX() - touchStart.x,
                            event.getY() - touchStart.y
                    );
                    // The first move past the threshold decides the gesture: horizontal drags and
                    // downward swipes post nothing, while upward swipes post the same -1 event as
                    // a tap.
                    if (delta.length() > Env.dragThreshold()) {
                        touchIgnoreRest = true;
                        if (MathUtil.isAngleRoughlyHorizontal(MathUtil.getAngle(delta))) break;

                        // up
                        if (delta.y < 0) {
                            L.v("treating as swipe-up");
                            Global.get().bus().post(new ImageClickEvent(-1));
                        }
                    }
                    break;
            }

            return true;
        }
    };


    private View.OnClickListener onHotspotClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // A hotspot's position in the list equals its section index, because hotspots were
            // added in section order.
            int index = hotspots.indexOf(v);
            Global.get().bus().post(new ImageClickEvent(index));
        }
    };

    private OnScrollListener onScrollListener = new OnScrollListener() {
        @Override
        public void onScrollChanged(LockableScrollView v, int l, int t, int oldl, int oldt, boolean userInput) {
            if (!limitRange) return;

            int lowerLimit = topSpace.getHeight();
            // Outside the allowed range, the position jumps to the nearer bound through the
            // unanimated scrollTo(x, y).
            if (t < lowerLimit) {
                scrollTo(0, lowerLimit);
                return;
            }

            int upperLimit = maxScroll();
            if (t > upperLimit) {
                scrollTo(0, upperLimit);
            }
        }
    };

    private View.OnClickListener onContinueButton = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // Continuing is left to whatever listens on the global bus.
            Global.get().bus().post(new IxContinueEvent());
        }
    };


    /**
     * Posted on the global bus; hotspotIndex is a section index from a hotspot tap, or -1 for a
     * tap or upward swipe on the images in guided mode.
     */
    public static class ImageClickEvent extends PrimerEvent {
        public ImageClickEvent(int hotspotIndex) {
            this.hotspotIndex = hotspotIndex;
        }
        public int hotspotIndex;
    }

}
