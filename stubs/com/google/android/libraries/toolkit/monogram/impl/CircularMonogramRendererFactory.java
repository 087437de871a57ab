// Stand-in for the monogram toolkit's factory of circular renderers: the tree's
// ShapeMonogramRenderer with a circle as the background shape.
package com.google.android.libraries.toolkit.monogram.impl;

import com.google.android.libraries.toolkit.monogram.MonogramController;
import com.google.android.libraries.toolkit.monogram.MonogramRenderer;

/** Makes renderers that draw the monogram on a circle. */
public final class CircularMonogramRendererFactory {
  private CircularMonogramRendererFactory() {}

  public static MonogramRenderer create(MonogramController controller) {
    return new ShapeMonogramRenderer(
        controller,
        (canvas, paint) ->
            canvas.drawCircle(
                canvas.getWidth() / 2f,
                canvas.getHeight() / 2f,
                Math.min(canvas.getWidth(), canvas.getHeight()) / 2f,
                paint));
  }
}
