/*
 * Holds the y position of scrolled content's top edge and uses it to fade a view as content rises
 * over it.
 */
package com.google.android.apps.primer.ix;

import android.view.View;

import com.google.android.apps.primer.util.general.MathUtil;

public class IxContentScrollEvent {
  public float contentTopY;

  public IxContentScrollEvent(float contentTopY) {
    this.contentTopY = contentTopY;
  }

  public void updateViewAlpha(View v) {
    float start = v.getY() + v.getHeight() * 0;
    float end = v.getY() + v.getHeight();
    // Maps contentTopY from the view's bottom edge (alpha 1) to its top edge (alpha 0).
    float alpha = MathUtil.map(contentTopY, end, start, 1, 0);
    v.setAlpha(alpha);
  }
}
