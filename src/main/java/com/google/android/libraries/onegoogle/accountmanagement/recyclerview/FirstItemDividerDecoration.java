package com.google.android.libraries.onegoogle.accountmanagement.recyclerview;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

import androidx.core.view.ViewCompat;

/** A {@link RecyclerView.ItemDecoration} that draws a divider above just the first item. */
public final class FirstItemDividerDecoration extends RecyclerView.ItemDecoration {
  /**
   * Reused across onDraw calls so that drawing allocates no Rect per frame.
   */
  private final Rect bounds = new Rect();
  private final Drawable divider;
  private final int indentationSize;
  private final View hostingView;

  public FirstItemDividerDecoration(View hostingView, Drawable divider, int indentationSize) {
    this.hostingView = hostingView;
    this.divider = divider;
    this.indentationSize = indentationSize;
  }

  @Override
  public void getItemOffsets(Rect rect, View child, RecyclerView parent, RecyclerView.State state) {
    super.getItemOffsets(rect, child, parent, state);
    // Only the view at child index 0 gets the space. This is the first attached view, which need
    // not be adapter position 0 once the list is scrolled. The space equals the divider's height.
    if (parent.getChildAt(0) == child) {
      rect.set(0, divider.getIntrinsicHeight(), 0, 0);
    }
  }

  @Override
  public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
    // Nothing to draw when no children are attached.
    if (parent.getChildCount() == 0) {
      return;
    }
    View firstChild = parent.getChildAt(0);
    // Retrieve the bounds of the child directly from the RecyclerView and add its translation so
    // that animations (such as those that happen during item add/move/remove) don't get mixed up
    // with our divider clipping/positioning.
    parent.getDecoratedBoundsWithMargins(firstChild, bounds);
    int dividerTop = bounds.top + Math.round(firstChild.getTranslationY());
    int dividerBottom = dividerTop + divider.getIntrinsicHeight();
    // The indentation is applied at the start edge: on the left in LTR and on the right in RTL.
    // The direction is read from the hosting view.
    if (ViewCompat.getLayoutDirection(hostingView) == View.LAYOUT_DIRECTION_RTL) {
      divider.setBounds(0, dividerTop, parent.getWidth() - indentationSize, dividerBottom);
    } else {
      divider.setBounds(indentationSize, dividerTop, parent.getWidth(), dividerBottom);
    }
    divider.draw(canvas);
  }
}
