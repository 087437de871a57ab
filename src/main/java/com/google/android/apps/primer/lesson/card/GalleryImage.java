/*
 * Draws a bitmap cropped to a fractional sub-rectangle and scaled to cover the whole view, then
 * lays a translucent black overlay on it whose strength follows the dimmer value. Until a ratio
 * rectangle is set, the view draws like a plain image view with no overlay; kill releases the
 * drawable.
 */
package com.google.android.apps.primer.lesson.card;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import androidx.appcompat.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.google.android.apps.primer.base.SRect;

public class GalleryImage extends AppCompatImageView {

  /**
   * Dimming strength multiplier; it starts at 1, so the image is dimmed until this is set to 0 or
   * less.
   */
  private float dimmerValue;
  private Paint paint;
  private Paint paintDimmer;
  private Rect src;
  private Rect dest;
  /**
   * Crop given as fractions of the bitmap's width and height, not pixels.
   */
  private SRect ratioRect;

  public GalleryImage(Context c) {
    super(c);
    init();
  }

  public GalleryImage(Context c, AttributeSet attr) {
    super(c, attr);
    init();
  }

  private void init() {
    setBackgroundColor(((int) (Math.random()*0xFFFFFF)) - (255 << (8*3)));
    paint = new Paint();
    dimmerValue = 1;
    paintDimmer = new Paint(0);
    src = new Rect();
    dest = new Rect();
  }

  public float dimmerValue() {
    return dimmerValue;
  }

  public void kill() {
    setImageDrawable(null);
  }

  @Override
  protected void onDraw(Canvas canvas) {
    if (ratioRect == null) {
      super.onDraw(canvas);
      return;
    }
    if (!(getDrawable() instanceof BitmapDrawable)) {
      return;
    }
    Bitmap bmp = ((BitmapDrawable) getDrawable()).getBitmap();
    if (bmp == null) {
      return;
    }
    // Example: a 1000x500 bitmap with ratio x 0.1, y 0, width 0.5, height 1 gives src 100..600 by
    // 0..500.
    float sx = ratioRect.x*bmp.getWidth();
    float sw = ratioRect.width*bmp.getWidth();
    float sy = ratioRect.y*bmp.getHeight();
    float sh = ratioRect.height*bmp.getHeight();
    src.left = (int)sx;
    src.right = src.left + (int)sw;
    src.top = (int)sy;
    src.bottom = src.top + (int)sh;

    // Cover fit: the relatively shorter side fills the view and the other overflows, centered; a
    // 400x200 view (ratio 2) with that 500x500 crop (ratio 1) fills the width, dh = 200*2 = 400,
    // dy = (200-400)/2 = -100, so dest is 0..400 by -100..300.
    float viewR = getWidth()/(float)getHeight();
    float rectR = sw/sh;

    float dx, dy, dw, dh;
    if (viewR >= rectR) {
      // Use full width
      dx = 0;
      dw = getWidth();
      dy = getHeight();
      dh = getHeight()*(viewR/rectR);
      dy = (dy - dh)/2;
    } else {
      // Use full height
      dx = getWidth();
      dw = getWidth()*(rectR/viewR);
      dy = 0;
      dh = getHeight();
      dx = (dx - dw)/2;
    }
    dest.left = (int)dx;
    dest.right = dest.left + (int)dw;
    dest.top = (int)dy;
    dest.bottom = dest.top + (int)dh;

    canvas.drawBitmap(bmp, src, dest, paint);

    // The overlay covers dest, not the view; at dimmerValue 1 its alpha is (int)(1*0.151*255) =
    // 38.
    if (dimmerValue > 0) {
      float DIMMING = 0.151f;
      paintDimmer.setAlpha((int)(dimmerValue*DIMMING*255));
      canvas.drawRect(dest, paintDimmer);
    }
  }

  public SRect ratioRect() {
    return ratioRect;
  }

  public void setDimmerValue(float dimmerValue) {
    this.dimmerValue = dimmerValue;
  }

  public void setRatioRect(SRect newRatioRect) {
    ratioRect = newRatioRect;
  }

}
