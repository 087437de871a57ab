/*
 * Draws one frame at a time out of a bitmap whose frames are stacked top to bottom, and can
 * animate through them. setBitmap stores the bitmap and frame count, works out each frame's height
 * and shows frame 0. The frame index then sets the vertical bounds of srcRect, and onDraw scales
 * that slice into the view's padded area. play runs a linear ValueAnimator over the frame indices
 * and feeds each value to setCurrentFrame, so setBitmap must come first. kill stops the animation
 * and recycles the bitmap, after which nothing is drawn.
 */
package com.google.android.apps.primer.base;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import androidx.appcompat.widget.AppCompatImageView;
import android.util.AttributeSet;

import androidx.core.content.ContextCompat;

import com.google.android.apps.primer.util.AnimUtil;
import com.google.android.apps.primer.util.general.L;
import com.google.android.apps.primer.util.general.Terps;

public class MinimalSpriteSheet extends AppCompatImageView {
    private Bitmap bitmap;
    private Rect srcRect;
    private Rect destRect;
    private int numFrames;
    private int currentFrame;
    private int singleFrameHeight;
    private Paint paint;
    private Bitmap currentBitmap;
    /**
     * Shared by every animation that play starts; each integer the animator produces becomes the
     * shown frame.
     */
    private final ValueAnimator.AnimatorUpdateListener onAnimUpdate = new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            setCurrentFrame(
                    (int) animation.getAnimatedValue()
            );
        }
    };
    private Animator currentAnim;

    public MinimalSpriteSheet(Context c) {
        super(c);
        init();
    }

    public MinimalSpriteSheet(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setDither(true);
        srcRect = new Rect();
        destRect = new Rect();
    }

    public void setBitmap(int resourceId, int numFrames) {
        BitmapDrawable d = (BitmapDrawable)
                ContextCompat.getDrawable(getContext(), resourceId);
        // getDrawable can return null for a missing drawable, and the view is then left unchanged.
        // The resource must be a bitmap drawable for the cast to succeed.
        if (d == null) {
            return;
        }
        setBitmap(
                d.getBitmap(),
                numFrames
        );
    }

    public void setBitmap(Bitmap bitmap, int numFrames) {
        this.bitmap = bitmap;
        this.numFrames = numFrames;

        // Frames share the bitmap height evenly; for example, a 300 px tall strip of 10 frames
        // gives 30 px per frame.
        float frameHeight = ((float) bitmap.getHeight())/numFrames;
        singleFrameHeight = Math.round(frameHeight);

        L.v("bitmap dims "+bitmap.getWidth()+"x"+bitmap.getHeight());
        L.v("frameHeight (float)"+frameHeight);
        L.v("frameHeight "+singleFrameHeight);
        L.v("numFrames "+numFrames);

        // A 301 px strip of 10 frames gives 30.1, which rounds to 30, and the warning reports a
        // delta of 301 - 10*30 = 1 px that no frame shows.
        if (Math.abs(frameHeight - singleFrameHeight) != 0) {
            L.w("bitmap height is not an integer multiple of numFrames; px delta: " + (bitmap.getHeight() - this.numFrames * singleFrameHeight));
        }

        setCurrentBitmap(bitmap);
        setCurrentFrame(0);
    }

    private void setCurrentBitmap(Bitmap bitmap) {
        this.currentBitmap = bitmap;
        // The width is fixed to the whole bitmap, and only the vertical bounds change from frame
        // to frame.
        srcRect.left = 0;
        srcRect.right = bitmap.getWidth();
        invalidate();
    }

    private void setCurrentFrame(int frame) {
        currentFrame = frame;
        // Frame 3 with 30 px frames selects rows 90 to 120. Callers pass an index in
        // 0..numFrames-1, and play only produces such values.
        srcRect.top = currentFrame*singleFrameHeight;
        srcRect.bottom = (currentFrame+1)*singleFrameHeight;
        invalidate();
    }

    public void kill() {
        AnimUtil.kill(currentAnim);
        // The guard means a second kill, or an already recycled bitmap, is not recycled again.
        // onDraw checks isRecycled and draws nothing afterward.
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (isInEditMode()) {
            return;
        }
        if (currentBitmap == null) {
            return;
        }
        if (currentBitmap.isRecycled()) {
            L.w("is already recycled");
            return;
        }
        // The destination is the view's box minus its padding, so the frame is stretched to fill
        // it whatever the frame's own aspect ratio.
        destRect.left = getPaddingLeft();
        destRect.right = getWidth()-getPaddingRight();
        destRect.top = getPaddingTop();
        destRect.bottom = getHeight()-getPaddingBottom();
        canvas.drawBitmap(
                currentBitmap,
                srcRect,
                destRect,
                paint
        );
    }

    public void play(final OnCompleteListener onComplete) {
        srcRect.left = 0;
        srcRect.right = currentBitmap.getWidth();

        // Stops any running animation first, so two animators don't compete to set currentFrame.
        AnimUtil.kill(currentAnim);
        ValueAnimator anim = ValueAnimator.ofInt(0, numFrames-1);
        // one frame per 1/60 s
        anim.setDuration((int)(numFrames*16.666666f));
        // Linear timing gives every frame the same share of the duration; 30 frames last (int)(30
        // * 16.666666) = 499 ms.
        anim.setInterpolator(Terps.linear());
        anim.addUpdateListener(onAnimUpdate);
        // onComplete is called when the animator ends, and the last frame shown stays drawn.
        anim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                onComplete.onComplete();
            }
        });
        anim.start();
        // Kept so that a later play or kill can stop this animation.
        currentAnim = anim;
    }

}
