/*
 * Collapses the skills header from its laid-out height down to the app bar height as the list
 * scrolls, moving and fading its icon, title and copy along the way. After the first layout, the
 * layout listener records the start heights and positions once and then hands the header to its
 * CoordinatorLayout behavior. From then on the behavior drives setOffset with the accumulated
 * scroll, and reads endHeight and offsetRange to know how far the header can still shrink.
 * setOffset needs those recorded values, so it belongs after that first layout.
 */
package com.google.android.apps.primer.onboard;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.apps.primer.R;
import com.google.android.apps.primer.util.ViewUtil;
import com.google.android.apps.primer.util.general.MathUtil;

public class StartupUserSkillsHeader extends LinearLayout {
  private View icon;
  private TextView title;
  private TextView copy;
  private int startHeight;
  private int endHeight;
  private int offsetRange;
  private int offset;
  private int lastOffset;
  private float startTitleY;
  private float endTitleY;
  private float iconStartY;
  private float copyStartY;

  public StartupUserSkillsHeader(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override
  public void onFinishInflate() {
    super.onFinishInflate();

    if (isInEditMode()) return;

    icon = findViewById(R.id.icon);
    title = (TextView) findViewById(R.id.startup_user_skills_title);
    copy = (TextView) findViewById(R.id.startup_user_skills_copy);

    addOnLayoutChangeListener(onLayout);
  }

  private final OnLayoutChangeListener onLayout = new OnLayoutChangeListener() {
    @Override
    public void onLayoutChange(View v,
                               int left,
                               int top,
                               int right,
                               int bottom,
                               int oldLeft,
                               int oldTop,
                               int oldRight,
                               int oldBottom) {
      // Removed at once, so the start values come only from the first layout; the later layouts
      // caused by setOffset resizing the header would otherwise overwrite them.
      removeOnLayoutChangeListener(onLayout);
      startHeight = getHeight();
      endHeight = getContext().getResources().getDimensionPixelOffset(R.dimen.app_bar_height);
      offsetRange = startHeight - endHeight;
      startTitleY = title.getY();
      endTitleY = (endHeight - title.getHeight()) / 2;
      iconStartY = icon.getY();
      copyStartY = copy.getY();

      // Pins the title and copy to their measured heights, so the header's shrinking height does
      // not change their size.
      ViewUtil.setHeight(title, title.getHeight());
      ViewUtil.setHeight(copy, copy.getHeight());

      CoordinatorLayout.LayoutParams lp = (CoordinatorLayout.LayoutParams) getLayoutParams();

      StartupUserSkillsHeaderBehavior behavior =
          (StartupUserSkillsHeaderBehavior) lp.getBehavior();
      if (behavior != null) {
        behavior.onHeaderLaidOut(StartupUserSkillsHeader.this);
      }
    }
  };

  public int endHeight() {
    return endHeight;
  }

  public int offsetRange() {
    return offsetRange;
  }

  /**
   * Clamps the offset into 0..offsetRange and divides it by the range to get readiness, the
   * collapsed fraction. With a start height of 400 and an end height of 100, offsetRange is 300;
   * an offset of 150 gives readiness 0.5, a height of 250, and the icon and copy moved up 112.5
   * pixels. Returns the new height.
   */
  public float setOffset(int offset) {
    this.lastOffset = this.offset;
    this.offset = MathUtil.clamp(offset, 0, offsetRange);
    final float readiness = (float) this.offset / offsetRange;

    final float titleY = startTitleY + ((endTitleY - startTitleY) * readiness);
    title.setY(titleY);
    icon.setY(iconStartY - (this.offset * .75f));
    copy.setY(copyStartY - (this.offset * .75f));
    // Cubing the remaining fraction fades the icon and copy early in the collapse: at readiness
    // 0.5 the alpha is already 0.125.
    final float alpha = (1f - readiness) * (1f - readiness) * (1f - readiness);
    icon.setAlpha(alpha);
    copy.setAlpha(alpha);

    float height = startHeight + ((endHeight - startHeight) * readiness);
    ViewUtil.setHeight(this, height);
    return height;
  }
}
