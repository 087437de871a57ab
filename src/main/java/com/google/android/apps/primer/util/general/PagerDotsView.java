/*
 * Draws a row of n page-indicator dots centred in the view. Every position gets an outlined
 * circle, and a filled circle marks value, which may be fractional while paging. Between two
 * positions the filled circle slides from one centre to the next, and outside 0 to n - 1 two
 * filled dots crossfade at the ends.
 */
package com.google.android.apps.primer.util.general;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.google.android.apps.primer.R;
import com.google.android.apps.primer.core.Env;

public class PagerDotsView extends View {

  private Paint onPaint, offPaint;
  private int n;
  private float value;

  private float dotSize, gapSize;

  public PagerDotsView(Context con) {
    super(con);
    init();
  }

  private void init() {
    int col = ContextCompat.getColor(getContext(), R.color.text);
    onPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    onPaint.setColor(col);
    // The filled paint also gets the 1dp stroke, so filled dots match the outer size of the
    // outline-only dots.
    onPaint.setStyle(Paint.Style.FILL_AND_STROKE);
    onPaint.setStrokeWidth(Env.dpToPx(1f));
    offPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    offPaint.setColor(col);
    offPaint.setStyle(Paint.Style.STROKE);
    offPaint.setStrokeWidth(Env.dpToPx(1f));
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);

    int valC = (int) Math.ceil(value);
    int valF = (int) Math.floor(value);
    float del = dotSize + gapSize;
    float totalWidth = n * dotSize + (n - 1) * gapSize;
    // x starts at the first dot's centre: half the leftover width plus half a dot. With width 100,
    // n 3, dotSize 10 and gap 5, totalWidth is 40 and the centres are 35, 50 and 65.
    float x = (getWidth() - totalWidth + dotSize) / 2;
    float y = getHeight() / 2f;

    Paint p = offPaint;
    for (int i = 0; i < n; i++, x += del) {
      // The loop fills a dot only when value is a whole number equal to i; a fractional value
      // leaves every dot outlined and is drawn further down.
      if (i == valC && i == valF) {
        p = onPaint;
        canvas.drawCircle(x, y, dotSize / 2, p);
        p = offPaint;
        continue;
      }
      canvas.drawCircle(x, y, dotSize / 2, p);
    }

    if (valC == valF) {
      return;
    }

    // These hold twice the first and last centres (70 and 130 in the example), so x / 2 and xe / 2
    // below map value 0 and n - 1 onto those centres.
    x = getWidth() - totalWidth + dotSize;
    float xe = getWidth() + totalWidth - dotSize;

    if (value < 0 || value > n - 1) {
      // past either end: one dot fades out beyond one edge while another fades in beyond the other
      float v = value;
      float other;
      if (v < 0) {
        // v is brought into -1 to 0, a position left of the first dot, and other into n - 1 to n,
        // right of the last dot. For n 3 and value 2.5, v becomes -0.5 and other stays 2.5.
        other = MathUtil.map(v, -1, 0, n - 1, n);
      } else {
        other = v;
        v = MathUtil.map(v, n - 1, n, -1, 0);
      }

      // As v goes from -1 to 0, the dot at other fades from full to nothing by -0.25 and the dot
      // at v fades in from -0.75 to full; at v -0.5 both alphas are a third.
      float a = MathUtil.map(v, -.75f, 0, 0, 1, true);
      float b = MathUtil.map(v, -1, -.25f, 1, 0, true);
      p = onPaint;

      float x1b = MathUtil.map(v, 0, n - 1, x / 2, xe / 2);
      float x2b = MathUtil.map(other, 0, n - 1, x / 2, xe / 2);

      p.setAlpha((int) (a * 255));
      canvas.drawCircle(x1b, y, dotSize / 2, p);
      p.setAlpha((int) (b * 255));
      canvas.drawCircle(x2b, y, dotSize / 2, p);
      // onPaint is shared with the normal drawing path, so its alpha is restored to opaque before
      // returning.
      p.setAlpha(255);

      return;
    }

    // Between two dots the filled circle slides linearly: in the example, value 0.5 sits at 42.5,
    // halfway between 35 and 50.
    float valx = MathUtil.map(value, 0, n - 1, x / 2, xe / 2);
    canvas.drawCircle(valx, y, dotSize / 2, onPaint);
  }

  public void setDotSize(float dotSize) {
    this.dotSize = dotSize;
  }

  public void setGapSize(float gapSize) {
    this.gapSize = gapSize;
  }

  public void setN(int numItems) {
    n = numItems;
  }

  public void setValue(float value) {
    this.value = value;
    // Only setValue invalidates; the size, gap and count setters take effect at the next redraw.
    invalidate();
  }

  public PagerDotsView(Context context, AttributeSet attrs) {
    super(context, attrs);
    init();
  }

  public PagerDotsView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init();
  }
}
