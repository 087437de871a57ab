/*
 * Shows a full-screen image gallery that grows a tapped thumbnail into a screen-fitted image,
 * pages sideways between images, and shrinks back onto the thumbnail when closed. populate copies
 * each thumbnail's bitmap and window rect into a new GalleryImage. After the first layout it
 * computes each image's fitted rect and animates transitionValue from 0 to 1. setTransitionValue
 * blends position, size, background and close-button alpha, dimmer and crop between the thumb rect
 * and the fitted rect, and it drives opening, closing and vertical drag-to-dismiss. A touch
 * listener sorts each gesture into horizontal paging, vertical dismiss or zoomed panning, while a
 * GestureDetector handles flings, double-tap zoom and single-tap close. currentAnim holds the most
 * recently started animation, and touch-down, double-tap and onBack ignore input while it runs.
 */
package com.google.android.apps.primer.lesson.gallery;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;

import com.google.android.apps.primer.R;
import com.google.android.apps.primer.base.SRect;
import com.google.android.apps.primer.core.Constants;
import com.google.android.apps.primer.core.Env;
import com.google.android.apps.primer.core.Fa;
import com.google.android.apps.primer.core.Global;
import com.google.android.apps.primer.core.Lang;
import com.google.android.apps.primer.core.LessonCardMetrics;
import com.google.android.apps.primer.lesson.card.GalleryImage;
import com.google.android.apps.primer.util.AnimUtil;
import com.google.android.apps.primer.util.ViewUtil;
import com.google.android.apps.primer.util.general.L;
import com.google.android.apps.primer.util.general.MathUtil;
import com.google.android.apps.primer.util.general.Terps;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class Gallery extends FrameLayout {

    /**
     * NEAR_DOWN lasts from finger-down until the finger passes the drag threshold, then becomes
     * DRAGGING_H or DRAGGING_V; DRAGGING_FREE is set on every down while zoomed; NONE follows a
     * release or a handled fling; null before the first touch and after kill.
     */
    public enum TouchState {
        NEAR_DOWN, DRAGGING_H, DRAGGING_V, DRAGGING_FREE, SCALING, NONE
    }

    private List<GalleryImage> images; // contains the full image views
    /**
     * Index-aligned with images, but empty until the first global layout has run, so code that
     * reads it must not run before then.
     */
    private List<SRect> imageRects; // default x,y pos/size of full images
    /**
     * Window coordinates from getLocationInWindow, with width and height multiplied by
     * LessonCardMetrics.scale().
     */
    private List<SRect> thumbRects; // x,y pos/size of thumbnails
    private List<SRect> thumbRatioRects; // image ratio rect of thumbnails
    private int imageIndex;
    /**
     * Set in animateIn to 1.04 times the view width, so neighbouring pages are separated by a gap
     * of 4% of the width.
     */
    private float period; //px offset for one page
    private GalleryThumbClickEvent thumbClickEvent;
    private View closeButton;
    private TouchState touchState;
    private float dragStartTouchRawX, dragStartTouchRawY;
    private List<Float> dragStartImagesX;
    /**
     * Values in between come from the open and close animations or from a vertical drag.
     */
    private float transitionValue; //0 = thumb mode 1 = full mode
    private GestureDetector gestureDetector;
    /**
     * Fractions of Env.maxFlingVelocity(): a fling must exceed 15% (horizontal) or 20% (vertical)
     * of it to count.
     */
    private static final float HORIZONTAL_FLING_VELOCITY_PERCENT_THRESH = .15f;
    private static final float VERTICAL_FLING_VELOCITY_PERCENT_THRESH = .2f;
    private boolean isZoomedMode;
    /**
     * Current image position at touch-down while zoomed; pans are offsets from this.
     */
    private float dragStartZoomImageX, dragStartZoomImageY;
    /**
     * Replaced by every animation start; used both to block input while running and to cancel in
     * kill.
     */
    private Animator currentAnim;

    public Gallery(Context context) {
        super(context);
        init();
    }

    public Gallery(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public Gallery(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        images = new ArrayList<>();
        imageRects = new ArrayList<>();
        thumbRects = new ArrayList<>();
        thumbRatioRects = new ArrayList<>();
        touchState = null;
        transitionValue = 0;
        //
        gestureDetector = new GestureDetector(getContext(),
                new GestureListener());
        // Every touch goes through onTouchListener, which forwards it to gestureDetector before
        // its own handling.
        setOnTouchListener(onTouchListener);
    }

    /**
     * Needs a child with id close and a valid index in thumbClickEvent.thumbs;
     * dragOnlyBelowThisYVal is used only to push the close button down by that amount.
     */
    public void populate(GalleryThumbClickEvent thumbClickEvent,
            int dragOnlyBelowThisYVal) {

        this.thumbClickEvent = thumbClickEvent;

        // init close button
        closeButton = findViewById(R.id.close);
        closeButton.setY(closeButton.getY() + dragOnlyBelowThisYVal);
        closeButton.setAlpha(0);
        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // When zoomed, the image first scales back to 1 at its fitted rect, and that
                // animation's end then starts the close to thumb.
                if (!isZoomedMode) {
                    animateTransitionToThumb();
                } else {
                    SRect rd = imageRects.get(imageIndex);
                    animateScale(1, true, rd.x, rd.y, true);
                }
            }
        });

        // populate images and thumbRects
        for (int i = 0; i < thumbClickEvent.thumbs.size(); i++) {
            GalleryImage thumb = thumbClickEvent.thumbs.get(i);
            //ratio rect
            thumbRatioRects.add(thumb.ratioRect().clone());
            //on screen location
            int[] loc = new int[2];
            thumb.getLocationInWindow(loc);
            int x = loc[0];
            int y = loc[1];
            // Keeps only the whole-pixel part of the scaled width and height.
            float width = thumb.getWidth() * LessonCardMetrics.scale();
            float height = thumb.getHeight() * LessonCardMetrics.scale();
            thumbRects.add(new SRect(x, y, (int) width, (int) height));
            //image
            GalleryImage image = new GalleryImage(getContext());
            // Hidden until sizeImages shows them all at the end of animateIn; only the tapped
            // image is shown before that.
            image.setVisibility(INVISIBLE);
            // Top-left pivot makes zoom scaling grow right and down from the view's x/y, which is
            // why zoom targets are computed as top-left positions.
            image.setPivotX(0);
            image.setPivotY(0);
            Bitmap bitmap;
            SRect ratioRect;
            // Assumes a non-null drawable is a BitmapDrawable; a null one is reported and replaced
            // by a blank 50x50 bitmap with a matching 50x50 ratio rect.
            if (thumb.getDrawable() != null) {
                bitmap = ((BitmapDrawable) thumb.getDrawable()).getBitmap();
                ratioRect = thumb.ratioRect().clone();
            } else {
                Fa.get().exception(new Throwable(
                        "Gallery thumb drawable is null"));
                bitmap = Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888);
                ratioRect = new SRect(0, 0, 50, 50);
            }
            image.setImageBitmap(bitmap);
            image.setRatioRect(ratioRect);
            addView(image);
            images.add(image);
        }

        // addView puts each image on top, so the close button is raised again to stay above them.
        closeButton.bringToFront();
        setImageIndex(thumbClickEvent.index);
        currentImage().setVisibility(VISIBLE);

        // At 0 each blended value takes its thumb end, so the first frame sits exactly over the
        // thumbnail with a clear background.
        setTransitionValue(imageIndex, 0);

        // Hides only the thumbnail being enlarged so it does not show behind its copy; the others
        // stay visible.
        for (int i = 0; i < thumbClickEvent.thumbs.size(); i++) {
            boolean active = i == imageIndex;
            thumbClickEvent.thumbs.get(i).setVisibility(active ? INVISIBLE
                    : VISIBLE);
        }
        // need a global layout listener so we know the width/height
        // of the view
        getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    // Runs once because it removes itself; the fitted rects need the final width
                    // and height, and are appended in image order so imageRects[i] matches
                    // images[i].
                    public void onGlobalLayout() {
                        // viewWidth & viewHeight are valid now.
                        ViewUtil.removeOnGlobalLayoutListener(Gallery.this,
                                this);
                        for (int i = 0; i < images.size(); i++) {
                            SRect defRect = calcDefaultRect(images.get(i));
                            imageRects.add(defRect);
                        }
                        animateIn();
                    }
                });
    }

    /**
     * Fits the bitmap inside the view keeping its aspect ratio. View 1000x2000 (ratio 0.5) with a
     * 400x300 image (ratio 1.33): fills the width, height 750, centered at y 625. A 300x900 image
     * (ratio 0.33): fills the height, width about 667, centered at x about 167. Null image or
     * non-bitmap drawable gives a fixed 100,100,100,100 rect.
     */
    private SRect calcDefaultRect(GalleryImage i) {
        SRect def = null;
        if (i != null && i.getDrawable() != null
                && i.getDrawable() instanceof BitmapDrawable) {
            Bitmap ib = ((BitmapDrawable) i.getDrawable()).getBitmap();
            float imageWidth = ib.getWidth();
            float imageHeight = ib.getHeight();
            float viewWidth = getWidth();
            float viewHeight = getHeight();
            float imageRatio = imageWidth / imageHeight;
            if (imageRatio > viewWidth / viewHeight) {
                // normal
                def = new SRect(0, 0, 0, 0); // placeholder
                def.width = getWidth();
                def.height = getHeight();
                float invRatio = 1f / imageRatio;
                def.height = invRatio * def.width;
                def.x = 0;
                def.y = (viewHeight - def.height) / 2f;
            } else {
                // sideways or sqare
                def = new SRect(0, 0, 0, 0); // placeholder
                def.height = getHeight();
                def.width = def.height * imageRatio;
                def.x = (getWidth() - def.width) / 2f;
                def.y = 0;
            }
        } else {
            L.w("null ref on image or its drawable" + i);
            def = new SRect(100, 100, 100, 100);
        }
        return def;
    }

    /**
     * Runs from the current value down to 0, so it also works from a partly dragged state; its end
     * posts GalleryClosedEvent on the global bus.
     */
    public void animateTransitionToThumb() {
        float start = transitionValue;
        float end = 0;
        ValueAnimator anim = ValueAnimator.ofFloat(start, end);
        anim.setDuration(Constants.baseDuration);
        anim.setInterpolator(Terps.decelerate());
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                setTransitionValue(imageIndex, value);
            }
        });
        anim.start();
        anim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                Global.get().bus().post(new GalleryClosedEvent());
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        currentAnim = anim;
    }

    /**
     * Recomputes the fitted rect from the current size on every call instead of reading
     * imageRects, so it works before layout has filled that list.
     */
    private void setTransitionValue(int index, float value) {
        this.transitionValue = value;
        GalleryImage image = images.get(index);
        SRect thumb = thumbRects.get(index);
        SRect def = calcDefaultRect(image);
        SRect thumbRatio = thumbRatioRects.get(index);
        SRect defRatio = new SRect(0, 0, 1, 1);

        // update background color
        int alpha = (int) (transitionValue * 255);
        // Black with alpha taken from the transition: at 0.5 the alpha is 127, giving 0x7F000000.
        int color = alpha << 24;
        setBackgroundColor(color);

        // fade close button
        closeButton.setAlpha(value * value);

        image.setX(MathUtil.lerp(transitionValue, thumb.x, def.x));
        image.setY(MathUtil.lerp(transitionValue, thumb.y, def.y));

        // stretch the open image
        float w = MathUtil.lerp(transitionValue, thumb.width, def.width);
        float h = MathUtil.lerp(transitionValue, thumb.height, def.height);
        ViewUtil.setDimensions(image, w, h);

        // fade dimmer
        float dimmerAlpha = MathUtil.map(value, 0, .5f, 1, 0, true);
        image.setDimmerValue(dimmerAlpha);

        // scale ratio image within parent
        float x = MathUtil.lerp(transitionValue, thumbRatio.x, defRatio.x);
        float y = MathUtil.lerp(transitionValue, thumbRatio.y, defRatio.y);
        w = MathUtil
                .lerp(transitionValue, thumbRatio.width, defRatio.width);
        h = MathUtil
                .lerp(transitionValue, thumbRatio.height, defRatio.height);
        image.ratioRect().x = x;
        image.ratioRect().y = y;
        image.ratioRect().width = w;
        image.ratioRect().height = h;
    }

    /**
     * Called from the layout listener, the first point where getWidth() is known, so period is set
     * here.
     */
    private void animateIn() {
        period = getWidth() * 1.04f;

        float start = 0;
        float end = 1;
        ValueAnimator anim = ValueAnimator.ofFloat(start, end);
        anim.setDuration(Constants.baseDuration);
        anim.setInterpolator(Terps.decelerate());
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                setTransitionValue(imageIndex, value);
            }
        });
        anim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator a) {
                // Lays out every page for paging and makes them visible once the open animation
                // finishes.
                sizeImages();
                ViewUtil.announce(Gallery.this,
                        Lang.getString(R.string.generic_full_screen_image));
            }
        });
        anim.start();
        currentAnim = anim;
    }

    // static position and sizing for full mode
    private void sizeImages() {
        // Page i sits at its fitted x plus (i - imageIndex) * period. Width 1000 gives period
        // 1040; with imageIndex 1, page 2 sits at fitted x + 1040 and page 0 at fitted x - 1040.
        float flowOffset = imageIndex * period;
        for (int i = 0; i < images.size(); i++) {
            GalleryImage img = images.get(i);
            SRect r = imageRects.get(i);
            img.setX(r.x + i * period + -flowOffset);
            img.setY(r.y);
            ViewUtil.setDimensions(img, r.width, r.height);
            img.setRatioRect(new SRect(0, 0, 1, 1));
            img.setVisibility(VISIBLE);
        }
    }

    private GalleryImage currentImage() {
        return images.get(imageIndex);
    }

    private void snapBack() {
        float end = imageIndex;
        animateImageIndex((int) end);
    }

    private void updateHorizontalDrag(MotionEvent e) {
        // dx is measured from where the drag was committed in ACTION_MOVE, and each image moves
        // from the x recorded at touch-down.
        float dx = e.getRawX() - dragStartTouchRawX;
        for (int i = 0; i < images.size(); i++) {
            float x = dragStartImagesX.get(i);
            x += dx;
            images.get(i).setX(x);
        }
    }

    private void updateVerticalDrag(MotionEvent e) {
        // Movement up or down counts the same; it is normalized against half the view height and
        // clamped, then inverted so larger drags close further.
        float y = Math.abs(e.getRawY() - dragStartTouchRawY);
        y = MathUtil.normalize(y, 0, getHeight() * .5f);
        y = MathUtil.clamp(y, 0, 1);
        float v = 1 - y;
        setTransitionValue(imageIndex, v);
    }

    private void updateZoomedDrag(MotionEvent e) {
        float dx = e.getRawX() - dragStartTouchRawX;
        float dy = e.getRawY() - dragStartTouchRawY;
        float x = dragStartZoomImageX + dx;
        float y = dragStartZoomImageY + dy;
        float scale = currentImage().getScaleX();
        // The clamped result is written into this point, starting from the raw target.
        PointF contrainedP = new PointF(x, y);
        constrainZoomedImagePos(new PointF(x, y), contrainedP, scale);
        currentImage().setX(contrainedP.x);
        currentImage().setY(contrainedP.y);
    }

    OnTouchListener onTouchListener = new OnTouchListener() {
        public boolean onTouch(View v, MotionEvent e) {
            // Runs first, so a fling recognised on ACTION_UP has already set touchState to NONE
            // and started its animation before the UP branch below, which then does nothing.
            gestureDetector.onTouchEvent(e);
            switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (currentAnim != null && currentAnim.isRunning()) {
                    // ignore users
                    return true;
                }
                dragStartTouchRawX = e.getRawX();
                dragStartTouchRawY = e.getRawY();
                if (!isZoomedMode) {
                    touchState = TouchState.NEAR_DOWN;
                    // Snapshot of each image's x used as the base for horizontal dragging.
                    dragStartImagesX = new ArrayList<>();
                    for (int i = 0; i < images.size(); i++) {
                        dragStartImagesX.add(images.get(i).getX());
                    }
                } else {
                    touchState = TouchState.DRAGGING_FREE;
                    dragStartZoomImageX = currentImage().getX();
                    dragStartZoomImageY = currentImage().getY();
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                if (!isZoomedMode) {
                    if (touchState == TouchState.DRAGGING_H) {
                        // determine what page we're on and if we should
                        // animate to the next or not
                        float w = getWidth();
                        float x = currentImage().getX();
                        // A page changes only when the current image is dragged more than a third
                        // of the width: with width 1000, x above 330 goes back and below -330 goes
                        // forward, if such a page exists.
                        float thresh = w * .33f;
                        boolean prev = x > thresh && imageIndex > 0;
                        boolean next = currentImage().getX() < -thresh
                                && imageIndex < images.size() - 1;
                        if (prev) {
                            animateImageIndex(imageIndex - 1);
                        } else if (next) {
                            animateImageIndex(imageIndex + 1);
                        } else {
                            snapBack();
                        }
                    } else if (touchState == TouchState.DRAGGING_V) {
                        // determine if we're animating to full or thumb
                        if (transitionValue < 0.66f) {
                            animateTransitionToThumb();
                        } else {
                            animateTransitionToFull();
                        }
                    }
                    touchState = TouchState.NONE;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (isZoomedMode) {
                    updateZoomedDrag(e);
                    break;
                }
                if (touchState == TouchState.NEAR_DOWN) {
                    float dx = e.getRawX() - dragStartTouchRawX;
                    float dy = e.getRawY() - dragStartTouchRawY;
                    float dist = (float) Math.sqrt(dx * dx + dy * dy);
                    // Direction is chosen once, on the first move past the threshold; the start
                    // point resets there so the drag begins from zero.
                    if (dist > Env.dragThreshold()) {
                        // commit to H or V
                        dragStartTouchRawX = e.getRawX();
                        dragStartTouchRawY = e.getRawY();
                        float a = MathUtil.getAngle(dx, dy);
                        touchState = MathUtil.isAngleRoughlyHorizontal(a) ? TouchState.DRAGGING_H
                                : TouchState.DRAGGING_V;
                    }
                }
                if (touchState == TouchState.DRAGGING_H) {
                    updateHorizontalDrag(e);
                } else if (touchState == TouchState.DRAGGING_V) {
                    updateVerticalDrag(e);
                }
                break;
            }
            return true;
        }
    };

    private void animateTransitionToFull() {
        // Starts from the current value; unlike animateIn it has no end listener and does not call
        // sizeImages.
        ValueAnimator anim = ValueAnimator.ofFloat(transitionValue, 1);
        anim.setDuration(Constants.baseDuration);
        anim.setInterpolator(Terps.decelerate());
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator a) {
                float y = (float) a.getAnimatedValue();
                setTransitionValue(imageIndex, y);
            }
        });
        anim.start();
        currentAnim = anim;
    }

    /**
     * Callers keep the target within range; end x uses the same formula as sizeImages. The index
     * and thumbnail visibility change right away, while the slide is still running.
     */
    private void animateImageIndex(int to) {
        Collection<Animator> animators = new ArrayList<>();
        float flowOfsEnd = (float) to * period;
        for (int i = 0; i < images.size(); i++) {
            GalleryImage img = images.get(i);
            SRect rectEnd = imageRects.get(i);
            float imgPosOrg = i * period;
            float endX = imgPosOrg + rectEnd.x + -flowOfsEnd;
            ObjectAnimator anim = ObjectAnimator.ofFloat(img, "x", img.getX(),
                    endX);
            anim.setDuration(Constants.baseDuration);
            anim.setInterpolator(Terps.decelerate());
            animators.add(anim);
        }
        AnimatorSet set = new AnimatorSet();
        set.playTogether(animators);
        set.start();
        currentAnim = set;
        setImageIndex(to);
        for (int i = 0; i < thumbClickEvent.thumbs.size(); i++) {
            boolean active = i == imageIndex;
            thumbClickEvent.thumbs.get(i).setVisibility(active ? INVISIBLE
                    : VISIBLE);
        }
    }

    private void setImageIndex(int imageIndex) {
        this.imageIndex = imageIndex;
    }

    /**
     * Sets ret to p clamped per axis against the fitted rect at the given scale; p and ret may be
     * the same point because each axis is read before it is written.
     */
    private void constrainZoomedImagePos(PointF p, PointF ret, float scale) {
        SRect rd = imageRects.get(imageIndex);
        // for x
        float sw = getWidth();
        float iw = rd.width;
        float remainderX = sw - iw * scale;
        float pluginLowBoundX = 0;
        float pluginHiBoundX = remainderX;
        // When the scaled image is smaller than the screen on this axis, both bounds equal half
        // the leftover, so the image is centered: screen height 2000, fitted height 750 at scale 2
        // gives 1500, leftover 500, y fixed at 250.
        if (remainderX > 0) {
            pluginLowBoundX = remainderX / 2;
            pluginHiBoundX = pluginLowBoundX;
        }
        // for y
        float sh = getHeight();
        float iy = rd.height;
        float remainderY = sh - iy * scale;
        float pluginLowBoundY = 0;
        float pluginHiBoundY = remainderY;
        if (remainderY > 0) {
            pluginLowBoundY = remainderY / 2;
            pluginHiBoundY = pluginLowBoundY;
        }
        // plug in
        ret.x = MathUtil.clamp(p.x, pluginLowBoundX, pluginHiBoundX);
        ret.y = MathUtil.clamp(p.y, pluginLowBoundY, pluginHiBoundY);
    }

    private void animateScale(float end, boolean andPos, float xEnd, float yEnd) {
        animateScale(end, andPos, xEnd, yEnd, false);
    }

    /**
     * Animates scale and optionally position together; accelerate is used when returning to the
     * thumbnail, and that set's end starts animateTransitionToThumb.
     */
    private void animateScale(float end, boolean andPos, float xEnd,
            float yEnd, boolean andReturnToThumb) {
        Interpolator terp = andReturnToThumb ? Terps.accelerate() : Terps
                .decelerate();
        Collection<Animator> animators = new ArrayList<>();
        // scale x
        ObjectAnimator anim = ObjectAnimator
                .ofFloat(currentImage(), "scaleX", currentImage()
                        .getScaleX(), end);
        anim.setDuration((int) (float) Constants.baseDuration);
        anim.setInterpolator(terp);
        animators.add(anim);
        // scale y
        anim = ObjectAnimator.ofFloat(currentImage(), "scaleY", currentImage()
                .getScaleY(), end);
        anim.setDuration((int) (float) Constants.baseDuration);
        anim.setInterpolator(terp);
        animators.add(anim);
        //
        if (andPos) {
            // x
            anim = ObjectAnimator.ofFloat(currentImage(), "x",
                    currentImage().getX(), xEnd);
            anim.setDuration((int) (float) Constants.baseDuration);
            anim.setInterpolator(terp);
            animators.add(anim);
            // y
            anim = ObjectAnimator.ofFloat(currentImage(), "y", currentImage()
                    .getY(), yEnd);
            anim.setDuration((int) (float) Constants.baseDuration);
            anim.setInterpolator(terp);
            animators.add(anim);
        }
        AnimatorSet set = new AnimatorSet();
        set.playTogether(animators);
        set.start();
        if (andReturnToThumb) {
            set.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    animateTransitionToThumb();
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });

        }
        currentAnim = set;
    }

    private final class GestureListener extends
            GestureDetector.SimpleOnGestureListener {

        /**
         * Speed is taken as a fraction of Env.maxFlingVelocity(); a horizontal fling only acts
         * during DRAGGING_H and a vertical one only during DRAGGING_V, and vertical flings close
         * in either direction.
         */
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                float velocityY) {
            if (!isZoomedMode) {
                // check horizontal fling
                float a = MathUtil.getAngle(velocityX, velocityY);
                boolean fHorizontal = MathUtil.isAngleRoughlyHorizontal(a);
                float sqVelocity = MathUtil.getLength(velocityX, velocityY);
                float velocity = sqVelocity / Env.maxFlingVelocity();
                L.v("fling velocity " + sqVelocity + " as pct: "
                        + velocity);
                if (touchState == TouchState.DRAGGING_H) {
                    if (fHorizontal && velocity > HORIZONTAL_FLING_VELOCITY_PERCENT_THRESH) {
                        // Positive velocityX means the finger moved right, which reveals the
                        // previous page.
                        if (velocityX > 0 && imageIndex > 0) {
                            touchState = TouchState.NONE;
                            animateImageIndex(imageIndex - 1);
                        } else if (velocityX < 0
                                && imageIndex < images.size() - 1) {
                            touchState = TouchState.NONE;
                            animateImageIndex(imageIndex + 1);
                        }
                    }
                } else if (touchState == TouchState.DRAGGING_V) {
                    if (!fHorizontal && velocity > VERTICAL_FLING_VELOCITY_PERCENT_THRESH) {
                        touchState = TouchState.NONE;
                        animateTransitionToThumb();
                    }
                }
            }
            return true;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            if (currentAnim != null && currentAnim.isRunning()) {
                // ignore users
                return true;
            }
            if (e == null) {
                return true;
            }
            isZoomedMode = !isZoomedMode;
            if (isZoomedMode) {
                SRect rd = imageRects.get(imageIndex);
                // scale pos to origin
                float touchx = e.getX();
                float touchy = e.getY();
                float ix = touchx - rd.x;
                float iy = touchy - rd.y;
                // dx and dy are the tapped point's fraction across the fitted image.
                float dx = ix / rd.width;
                float dy = iy / rd.height;

                float scale = 2f;
                // The doubled offset is the tapped point's distance from the top-left pivot at
                // scale 2, so this moves it to the center. Screen 1000x2000, rect
                // (0,625,1000,750), tap (250,1000): dy 0.5, yofs = 1000 - 750 = 250.
                float xofs = getWidth() / 2f - (dx * rd.width + dx
                        * rd.width);
                float yofs = getHeight() / 2f - (dy * rd.height + dy
                        * rd.height);
                PointF p = new PointF(xofs, yofs);
                constrainZoomedImagePos(p, p, scale);
                animateScale(scale, true, p.x, p.y);
            } else {
                // Zooming out returns to scale 1 at the fitted rect.
                SRect rd = imageRects.get(imageIndex);
                animateScale(1, true, rd.x, rd.y);
            }
            return true;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            // A confirmed single tap closes only when not zoomed; while zoomed it is ignored.
            if (!isZoomedMode) {
                animateTransitionToThumb();
            }
            return true;
        }
    }

    /**
     * Passes currentAnim to AnimUtil.kill, calls kill on every image and clears touchState to
     * null.
     */
    public void kill() {
        AnimUtil.kill(currentAnim);
        for (GalleryImage image : images) {
            image.kill();
        }
        touchState = null;
    }

    public void onBack() {
        // if an anim is running, do nothing. if we're in zoomed mode, scale
        // back to the default rect and then to the thumb, else animate back
        // to the thumb
        if (currentAnim != null && currentAnim.isRunning()) {
            // do nothing, disregard user
            return;
        }
        if (!isZoomedMode) {
            animateTransitionToThumb();
        } else {
            SRect rect = imageRects.get(imageIndex);
            animateScale(1, true, rect.x, rect.y, true);
        }
    }

}
