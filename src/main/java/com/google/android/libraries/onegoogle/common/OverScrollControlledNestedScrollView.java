/*
 * A NestedScrollView that passes onOverScrolled to the superclass only while its flag is true. The
 * flag starts false, so over-scrolling stays off until setOverScrolledAllowed(true) is called.
 */
package com.google.android.libraries.onegoogle.common;

import android.content.Context;
import android.util.AttributeSet;

import androidx.core.widget.NestedScrollView;

/** A {@link NestedScrollView} whose over-scrolling is disabled unless explicitly allowed. */
public final class OverScrollControlledNestedScrollView extends NestedScrollView {

  private boolean isOverScrolledAllowed = false;

  public OverScrollControlledNestedScrollView(Context context) {
    super(context);
  }

  public OverScrollControlledNestedScrollView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public OverScrollControlledNestedScrollView(
      Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  @Override
  public void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
    // When disallowed, the call is dropped and the superclass never handles the over-scrolled
    // position.
    if (isOverScrolledAllowed) {
      super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
    }
  }

  public void setOverScrolledAllowed(boolean isOverScrolledAllowed) {
    this.isOverScrolledAllowed = isOverScrolledAllowed;
  }
}
