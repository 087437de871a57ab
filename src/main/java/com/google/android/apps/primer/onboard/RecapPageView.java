/*
 * Recap page that loads three list-card bitmaps and fans them out with a transformer driven by how
 * close the carousel is to this page. The init override adds the cards after the parent's own
 * setup.
 */
package com.google.android.apps.primer.onboard;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Interpolator;

import com.google.android.apps.primer.R;
import com.google.android.apps.primer.util.MathUtils;
import com.google.android.apps.primer.util.Util;
import com.google.android.apps.primer.util.general.MathUtil;

public class RecapPageView extends NewOnboardPageView {
  public RecapPageView(Context c, AttributeSet a) {
    super(c, a);
    init();
  }

  @Override
  protected void init() {
    super.init();

    Bitmap b0 = BitmapFactory.decodeResource(getResources(), R.drawable.onboard_recap_list_blue_c);
    bitmaps.add(b0);
    Bitmap b1 = BitmapFactory.decodeResource(getResources(), R.drawable.onboard_recap_list_green_c);
    bitmaps.add(b1);
    Bitmap b2 = BitmapFactory.decodeResource(getResources(), R.drawable.onboard_recap_list_lime_c);
    bitmaps.add(b2);

    transformer = new Transformer() {
      final float xMultiple = Util.dipToPixels(getContext(), 27);
      final float xOffset = Util.dipToPixels(getContext(), 33);
      final float yMultiple = Util.dipToPixels(getContext(), -35);
      final float yOffset = Util.dipToPixels(getContext(), 25);
      final float rotMultiple = 7f;

      Interpolator interpolator = new AccelerateInterpolator();

      // 0 based
      @Override
      public void doTransform(Canvas canvas, float position, int cardIndex) {

        // Clamping keeps the cards at most half fanned, however far the carousel is from this
        // page.
        position = MathUtil.clamp(position, .5f, 1f);

        // The arguments put the card-index-scaled amount at position 0 and none at 1, so higher
        // cards fan out further.
        float rotation = MathUtils.map(position, 0f, 1f, (rotMultiple * cardIndex), 0f, interpolator);
        float tx = MathUtils.map(position, 0f, 1f, (xMultiple * cardIndex) + xOffset, 0f, interpolator);
        float ty = MathUtils.map(position, 0f, 1f, (yMultiple * cardIndex) + yOffset, 0f, interpolator);

        // hand made scale
        float sl = 1f - (0.02f * (2-cardIndex));
        float sx = sl;
        float sy = sl;

        ty += Util.dipToPixels(getContext(), 6f) * (2-cardIndex);

        // Rotation comes first, so the translation runs along the rotated axes.
        canvas.rotate(rotation);
        canvas.translate(tx, ty);
        canvas.scale(sx, sy);
      }
    };
  }
}
