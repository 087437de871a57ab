/*
 * Plays two-state transition animations from vertical sprite strips. Each strip stacks square
 * frames whose side equals the bitmap width. srcRect selects one frame, and onDraw stretches it
 * into the padded view bounds. setBitmaps must run before anything else, because it sets the
 * current bitmap and the starting state. offToOn and onToOff switch strips, animate the frame
 * index and update the content description, and each ignores a call that repeats the current
 * state. playOnce always replays the off-to-on strip.
 */
package com.google.android.apps.primer.base;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.google.android.apps.primer.util.AnimUtil;
import com.google.android.apps.primer.util.ViewUtil;
import com.google.android.apps.primer.util.general.L;
import com.google.android.apps.primer.util.general.Terps;

public class SpriteSheet extends ImageView {

    private static enum State { OFF, ON }

    private Bitmap currentBitmap;
    private String contentDescriptionOn, contentDescriptionOff;
    private Bitmap bitmapOffToOn, bitmapOnToOff;
    private Paint paint;
    private Rect srcRect, destRect;
    private int currentFrame;
    private Animator currentAnim;
    private State state;
    private String name;

    /**
     * Each animator tick becomes the displayed frame index; the int cast holds because startAnim
     * builds the animator with ofInt.
     */
    private ValueAnimator.AnimatorUpdateListener onAnimUpdate = new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            setCurrentFrame((int) animation.getAnimatedValue());
        }
    };

    public SpriteSheet(Context context) {
        super(context);
        init();
    }

    public SpriteSheet(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        paint = new Paint();
        srcRect = new Rect();
        destRect = new Rect();
    }

    public void setBitmaps(Bitmap bitmapOffToOn, Bitmap bitmapOnToOff) {
        this.bitmapOffToOn = bitmapOffToOn;
        this.bitmapOnToOff = bitmapOnToOff;

        // Shows frame 0 of the off-to-on strip and marks the state ON, so offToOn does nothing
        // until onToOff has run.
        setCurrentBitmap(bitmapOffToOn);
        setCurrentFrame(0);

        state = State.ON;
    }

    public void setBitmaps(int resIdOffToOn, int resIdOnToOff) {
        Bitmap bitmapToOn = ((BitmapDrawable) ContextCompat.getDrawable(
                getContext(), resIdOffToOn)).getBitmap();

        BitmapDrawable bitmapToOff = null;
        // A second id of zero or less leaves the on-to-off strip null.
        if (resIdOnToOff > 0) {
            bitmapToOff = (BitmapDrawable) ContextCompat.getDrawable(
                    getContext(), resIdOnToOff);
        }

        setBitmaps(bitmapToOn, bitmapToOff != null ? bitmapToOff.getBitmap() : null);
    }

    private void setCurrentBitmap(Bitmap bitmap) {
        this.currentBitmap = bitmap;
        srcRect.left = 0;
        srcRect.right = bitmap.getWidth();

        invalidate();
    }

    private void setCurrentFrame(int frame) {
        this.currentFrame = frame;

        // Frames are square, so with a 100px-wide strip, frame 3 covers rows 300 to 400.
        srcRect.top = currentBitmap.getWidth() * currentFrame;
        srcRect.bottom = srcRect.top + currentBitmap.getWidth();

        invalidate();
    }

    private void startAnim() {
        srcRect.left = 0;
        srcRect.right = currentBitmap.getWidth();
        // Stops any running transition so two animators never write the frame index at once.
        AnimUtil.kill(currentAnim);

        // Subtracting one keeps the last index inside the strip: a 100-wide, 1000-tall strip gives
        // 999 / 100 = 9, so frames 0 to 9 play and top never reaches 1000.
        int height = currentBitmap.getHeight() - 1;
        int width = currentBitmap.getWidth();
        int numFrames = height / width;
        ValueAnimator anim = ValueAnimator.ofInt(0, numFrames);
        // one frame per 60fps tick
        anim.setDuration((int) (numFrames * 16.666));
        anim.setInterpolator(Terps.linear());
        anim.addUpdateListener(onAnimUpdate);
        anim.start();

        currentAnim = anim;
    }

    /**
     * Stops the animation and detaches the view; name is only used in this log line.
     */
    public void kill() {
        L.v("kill " + name);
        AnimUtil.kill(currentAnim);
        ViewUtil.removeView(this);
    }

    public void onToOff() {
        if (state == State.OFF) return;

        state = State.OFF;
        setCurrentBitmap(bitmapOnToOff);
        startAnim();

        setContentDescription(contentDescriptionOff);
    }

    public void offToOn() {
        if (state == State.ON) return;

        state = State.ON;
        setCurrentBitmap(bitmapOffToOn);
        startAnim();

        setContentDescription(contentDescriptionOn);
    }

    /**
     * Unlike offToOn, playOnce neither checks the state nor changes the content description.
     */
    public void playOnce() {
        state = State.ON;
        setCurrentBitmap(bitmapOffToOn);
        startAnim();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Nothing is drawn in the layout editor or before setBitmaps; a recycled bitmap is skipped
        // because Canvas throws when drawing one.
        if (isInEditMode()) return;
        if (currentBitmap == null) return;
        if (currentBitmap.isRecycled()) {
            L.w("is already recycled");
            return;
        }
        // The frame fills the content box inside the padding and is stretched without keeping its
        // aspect ratio.
        destRect.left = getPaddingLeft();
        destRect.right = getWidth() - getPaddingRight();
        destRect.top = getPaddingTop();
        destRect.bottom = getHeight() - getPaddingBottom();
        canvas.drawBitmap(currentBitmap, srcRect, destRect, paint);
    }

    public void setContentDescriptions(String on, String off) {
        contentDescriptionOn = on;
        contentDescriptionOff = off;
    }

    public void setContentDescriptions(int resIdOnDesc, int resIdOffDesc) {
        contentDescriptionOn = getResources().getString(resIdOnDesc);
        contentDescriptionOff = getResources().getString(resIdOffDesc);
    }

    public void setName(String name) {
        this.name = name;
    }

}
