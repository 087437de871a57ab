/*
 * Draws a monogram into a caller-supplied bitmap: the delegate paints the background shape, then
 * the characters are drawn centered over it. The constructor seeds characters and background color
 * by asking the controller with null, and setId and setOrderedNames replace them, so render uses
 * the last values set. One static Paint and Rect are shared by every instance.
 */
package com.google.android.libraries.toolkit.monogram.impl;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;

import com.google.android.libraries.social.firmref.FirmReference;
import com.google.android.libraries.toolkit.monogram.MonogramController;
import com.google.android.libraries.toolkit.monogram.MonogramRenderer;
import com.google.android.libraries.toolkit.monogram.OrderedNames;

/**
 * Renders a monogram over a background shape drawn by a delegate.
 */
final class ShapeMonogramRenderer implements MonogramRenderer {
  /**
   * Delegate for custom handling of background shape, implement this to do things like draw circle,
   * square.
   */
  interface BackgroundShapeDelegate {

    /** Draws the background shape. */
    void drawBackgroundShape(Canvas canvas, Paint paint);
  }

  // Used synchronized on this so we do not need to have a bunch of extra Rect or Paint objects
  private static final FirmReference<Paint> paintFirmReference =
      FirmReference.create(
          () -> {
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            // Center alignment makes the x passed to drawText the horizontal middle of the text.
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.NORMAL));
            return paint;
          },
          20);
  /**
   * Scratch space for text bounds, written only inside the synchronized block in render.
   */
  private static final Rect rect = new Rect();

  private final MonogramController controller;
  private final BackgroundShapeDelegate backgroundShapeDelegate;

  private CharSequence monogramCharacters;
  private int backgroundColor;
  private final int textColor;

  ShapeMonogramRenderer(
      MonogramController controller, BackgroundShapeDelegate backgroundShapeDelegate) {
    this.controller = controller;
    this.backgroundShapeDelegate = backgroundShapeDelegate;
    // With MonogramCharactersProviderImpl, null names give null characters, so render draws only
    // the background until names are set.
    monogramCharacters = controller.getCharacters(null);
    backgroundColor = controller.getBackgroundColor(null);
    textColor = controller.getTextColor();
  }

  @Override
  public Bitmap render(Bitmap bitmap) {
    Canvas canvas = new Canvas(bitmap);
    int height = bitmap.getHeight();
    int width = bitmap.getWidth();
    Paint paint = paintFirmReference.get();

    // The lock spans the whole draw because every renderer changes the one shared Paint's color
    // and size and reuses the shared Rect.
    synchronized (paintFirmReference) {
      paint.setColor(backgroundColor);
      backgroundShapeDelegate.drawBackgroundShape(canvas, paint);

      if (monogramCharacters != null) {
        paint.setColor(textColor);
        // Example: a 100x80 bitmap gives a text size of 80 * 0.47 = 37.6.
        paint.setTextSize(Math.min(height, width) * 0.47f);
        paint.getTextBounds(monogramCharacters.toString(), 0, monogramCharacters.length(), rect);
        // The baseline y subtracts the bounds' vertical center so the glyphs sit centered: height
        // 100 with bounds top -30, bottom 0 gives exactCenterY -15 and baseline 65.
        canvas.drawText(
            monogramCharacters,
            /* index= */ 0,
            /* count= */ monogramCharacters.length(),
            /* x= */ width / 2,
            /* y= */ height / 2 - rect.exactCenterY(),
            paint);
      }
    }
    return bitmap;
  }

  @Override
  public MonogramRenderer setId(String id) {
    backgroundColor = controller.getBackgroundColor(id);
    return this;
  }

  @Override
  public MonogramRenderer setOrderedNames(OrderedNames orderedNames) {
    monogramCharacters = controller.getCharacters(orderedNames);
    return this;
  }
}
