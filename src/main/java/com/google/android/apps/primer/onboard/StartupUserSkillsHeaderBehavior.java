/*
 * Couples the skills header to the RecyclerView below it in a CoordinatorLayout: upward nested
 * scrolling first collapses the header, and downward scrolling expands it again. scrollY holds the
 * total offset handed to the header. Each change goes through setOffset and then update, which
 * moves the list and the drop shadow to the header's bottom edge and resizes the list to fill the
 * space above the bottom done button. update also fades the shadow in or out when the header
 * reaches or leaves its collapsed height. The header calls onHeaderLaidOut after its first layout,
 * and the views looked up there are used by every scroll callback.
 */
package com.google.android.apps.primer.onboard;

import android.animation.Animator;
import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.apps.primer.R;
import com.google.android.apps.primer.core.App;
import com.google.android.apps.primer.util.AnimUtil;
import com.google.android.apps.primer.util.ViewUtil;

public class StartupUserSkillsHeaderBehavior<V extends View>
    extends CoordinatorLayout.Behavior<V> {

  private RecyclerView recyclerView;
  private StartupUserSkillsHeader header;
  private int scrollY;
  private Animator dropShadowAnim;
  private boolean isHeaderContracted;
  private View parent;
  private View dropShadow;

  public StartupUserSkillsHeaderBehavior() {
    super();
  }

  public StartupUserSkillsHeaderBehavior(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override
  public boolean layoutDependsOn(CoordinatorLayout parent,
                                 View child,
                                 View dependency) {
    return dependency instanceof RecyclerView;
  }

  @Override
  public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout,
                                     View child,
                                     View directTargetChild,
                                     View target,
                                     int nestedScrollAxes,
                                     int type) {
    // Accepts every nested scroll on either axis, so the pre-scroll and scroll callbacks always
    // arrive.
    return true;
  }

  @Override
  public void onNestedPreScroll(CoordinatorLayout coordinatorLayout,
                                V child,
                                View target,
                                int dx,
                                int dy,
                                int[] consumed,
                                int type) {
    // Scrolling up: the header takes as much of dy as it can still shrink and reports that amount
    // as consumed, so the list scrolls only by the rest. With 50 pixels of shrink left and a dy of
    // 80, 50 is consumed and the list gets 30.
    if (dy > 0) {
      int remainingScroll = header.getHeight() - header.endHeight();

      // Already collapsed, so the list receives the whole scroll.
      if (remainingScroll == 0) return;

      int consumedDy = Math.min(dy, remainingScroll);

      scrollY += consumedDy;

      header.setOffset(scrollY);
      update();

      consumed[1] = consumedDy;
    } else {
      // Scrolling down: once scrollY is zero the header is fully expanded and there is nothing to
      // give back.
      if (scrollY == 0) return;

      int downScroll = (scrollY + dy);
      // While scrollY + dy is still at or beyond the range, nothing is consumed and those pixels
      // go to the list. If the sum drops below zero, only the part down to zero is consumed: a
      // scrollY of 20 and a dy of -50 give a downScroll of -30 and a consumedDy of -20, which
      // brings scrollY to 0.
      if (downScroll >= header.offsetRange()) return;
      int consumedDy = downScroll < 0 ? dy - downScroll : dy;

      scrollY += consumedDy;
      if (scrollY < 0) {
        scrollY = 0;
      }
      header.setOffset(scrollY);
      update();

      consumed[1] = consumedDy;
    }
  }

  @Override
  public void onNestedScroll(CoordinatorLayout coordinatorLayout,
                             View child,
                             View target,
                             int dxConsumed,
                             int dyConsumed,
                             int dxUnconsumed,
                             int dyUnconsumed,
                             int type) {
    // Adds the pixels the list itself consumed to scrollY; setOffset clamps the value it applies
    // to the header.
    scrollY += dyConsumed;
    header.setOffset(scrollY);
    update();
  }

  public void onHeaderLaidOut(StartupUserSkillsHeader header) {
    this.header = header;
    parent = (ViewGroup) header.getParent();
    recyclerView = (RecyclerView) parent.findViewById(R.id.recycler_view);
    dropShadow = parent.findViewById(R.id.drop_shadow);

    this.header = header;
    ViewGroup parent = (ViewGroup) header.getParent();
    recyclerView = (RecyclerView) parent.findViewById(R.id.recycler_view);
    update();
  }

  private void update() {
    recyclerView.setY(header.getHeight());
    dropShadow.setY(header.getHeight());
    // The list height is the parent's height minus the header and the bottom done-button area, so
    // the list ends above the button as the header changes size.
    float h = parent.getHeight() - header.getHeight()
        - App.get().getResources()
        .getDimensionPixelOffset(R.dimen.onboard_user_skills_bottom_done_button);
    ViewUtil.setHeight(recyclerView, h);

    // Starts a shadow fade only when the contracted state flips, and kills any running fade first
    // so that the new fade replaces the old one instead of running alongside it.
    boolean was = isHeaderContracted;
    isHeaderContracted = (header.getHeight() == header.endHeight());
    if (was != isHeaderContracted) {
      AnimUtil.kill(dropShadowAnim);
      dropShadowAnim = isHeaderContracted
          ? AnimUtil.fadeIn(dropShadow)
          : AnimUtil.fadeOut(dropShadow);
    }
  }
}
