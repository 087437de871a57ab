package com.google.android.libraries.onegoogle.accountmenu.cards;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

import com.google.common.base.Preconditions;

/** {@link RecyclerView.ItemDecoration} implementation that adds dividers above the items that need one.
 *
 * Dividers can be configurably indented, and the divider of each item is determined by the
 * adapter.
 */
public class TopDividerItemDecoration extends RecyclerView.ItemDecoration {

  /** Types of dividers. */
  enum DividerType {
    NONE,
    FULL,
    INDENTED
  }

  /** Used to identify the divider type each element needs. */
  public interface DividerTypeRetriever {
    DividerType getDividerType(RecyclerView parent, View child);
  }

  private final Drawable divider;
  private final int indentationSize;
  /**
   * A single Rect is reused for every child, so drawing allocates no new object.
   */
  private final Rect bounds;

  public TopDividerItemDecoration(Drawable divider, int indentationSize) {
    this.bounds = new Rect();
    this.divider = divider;
    this.indentationSize = indentationSize;
  }

  private void drawWithIndentation(RecyclerView parent, View view, Canvas c, int indentationSize) {
    parent.getDecoratedBoundsWithMargins(view, bounds);
    // Adding translationY keeps the divider moving with the item during animations.
    final int top = bounds.top + Math.round(view.getTranslationY());
    // For example, with top 100 and an intrinsic height of 2, the divider spans 100 to 102. It
    // falls inside the top offset reserved by getItemOffsets.
    final int bottom = top + divider.getIntrinsicHeight();
    // The indentation is a left inset in pixels. The right edge is always the parent's full width.
    divider.setBounds(indentationSize, top, parent.getWidth() /* right */, bottom);
    divider.draw(c);
  }

  private static DividerType getDividerType(View view, RecyclerView parent) {
    RecyclerView.Adapter<?> adapter = parent.getAdapter();
    if (adapter == null) {
      // If we don't have an adapter, we probably don't want dividers.
      return DividerType.NONE;
    }
    // An attached adapter must implement DividerTypeRetriever, or this throws
    // IllegalStateException.
    Preconditions.checkState(adapter instanceof DividerTypeRetriever);
    return ((DividerTypeRetriever) adapter).getDividerType(parent, view);
  }

  @Override
  public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State s) {
    final DividerType dividerType = getDividerType(view, parent);
    if (dividerType.equals(DividerType.NONE)) {
      return;
    }

    // FULL and INDENTED reserve the same space: the divider's intrinsic height above the item.
    outRect.set(0, divider.getIntrinsicHeight(), 0, 0);
  }

  @Override
  public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
    final int childCount = parent.getChildCount();
    for (int i = 0; i < childCount; i++) {
      View child = parent.getChildAt(i);
      // The adapter is asked again for each child on every draw, so its answer must depend only on
      // the child's current position and data.
      DividerType type = getDividerType(child, parent);
      switch (type) {
        case FULL:
          drawWithIndentation(parent, child, c, 0);
          continue;
        case INDENTED:
          drawWithIndentation(parent, child, c, indentationSize);
          continue;
        case NONE:
          continue;
        default:
          continue;
      }
    }
  }
}
