/*
 * Fills a whole circle with the inherited paint and radius, centered at the inherited center moved
 * vertically by offsetY.
 */
package com.google.android.apps.primer.lesson.ending;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

public class SolidCircleView extends CircleView {

  public SolidCircleView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public SolidCircleView(Context context) {
    super(context);
  }

  @Override
  protected void doDraw(Canvas canvas) {
    canvas.drawCircle(viewCenterX, viewCenterY + offsetY, radius, paint);
  }
}
