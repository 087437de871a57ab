/*
 * Lays out a sheet-style dialog made of a fixed header, a nested scroll view and a footer. The
 * sheet can be dragged up to full screen or down to dismiss, with the scroll view as the
 * nested-scrolling child. Drags and scrollAnimator both go through setScrollOffset, which turns
 * scrollOffset into fullScreenProgress, recomputes bounds and backgroundRect in calculateBounds,
 * and moves the children and system bar styling. onMeasure sets topMargin, the dismiss thresholds
 * and the bounds height, and onLayout places children inside those bounds, animating
 * animatedBackgroundRect toward backgroundRect. onFinishInflate must run before measuring, because
 * it looks up the child views every later step uses.
 */
package com.google.android.libraries.onegoogle.popovercontainer;

import static android.os.Build.VERSION.SDK_INT;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.TimeInterpolator;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Outline;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Build.VERSION_CODES;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.Property;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.view.Window;
import android.view.WindowInsets;
import android.view.animation.AccelerateInterpolator;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;
import androidx.core.view.GestureDetectorCompat;
import androidx.core.view.NestedScrollingParent3;
import androidx.core.view.NestedScrollingParentHelper;
import androidx.core.view.ViewCompat;
import androidx.interpolator.view.animation.FastOutLinearInInterpolator;
import androidx.interpolator.view.animation.FastOutSlowInInterpolator;

import com.google.android.libraries.cordial.theme.Themes;
import com.google.android.libraries.onegoogle.common.AttributeResolverHelper;
import com.google.android.libraries.onegoogle.common.OverScrollControlledNestedScrollView;
import com.google.android.libraries.onegoogle.common.ScreenReaderHelper;
import com.google.android.libraries.onegoogle.logger.ve.OneGoogleVisualElements;
import com.google.android.libraries.onegoogle.logger.ve.VeViewBinder;
import com.google.android.material.animation.ArgbEvaluatorCompat;
import com.google.android.material.elevation.ElevationOverlayProvider;
import com.google.android.material.elevation.SurfaceColors;
import com.google.android.material.shape.CornerFamily;
import com.google.android.material.shape.MaterialShapeDrawable;
import com.google.android.material.shape.ShapeAppearanceModel;
import com.google.auto.value.AutoValue;
import com.google.common.base.Preconditions;

/**
 * A dialog view that expands from a half-expanded state to full screen through nested scrolling of
 * its content, and can be dragged down to be dismissed.
 */
public final class ExpandableDialogView extends ViewGroup
    implements NestedScrollingParent3, VeViewBinder {

  /**
   * Used in calculateBounds to ease how far the background reaches up into the top inset once
   * full-screen progress passes 0.6.
   */
  private static final TimeInterpolator NOTIFICATION_INSET_INTERPOLATOR =
      new FastOutLinearInInterpolator();

  /**
   * Gates outline clipping and invalidateOutline calls, since view outlines need API 21.
   */
  private static final boolean IS_LOLLIPOP_OR_GREATER = (Build.VERSION.SDK_INT >= 21);

  /**
   * Lets scrollAnimator drive setScrollOffset, so each animated frame takes the same bounds and
   * layout path as a finger drag.
   */
  private static final Property<ExpandableDialogView, Integer> SCROLL_OFFSET =
      new Property<ExpandableDialogView, Integer>(Integer.class, "scrollOffset") {
        @Override
        public Integer get(ExpandableDialogView pane) {
          return pane.scrollOffset;
        }

        @Override
        public void set(ExpandableDialogView pane, Integer value) {
          pane.setScrollOffset(value);
        }
      };

  /**
   * The setter goes through updateBackgroundWithFooter, so the footer translation and outline
   * follow every interpolated rect from backgroundRectAnimator.
   */
  private static final Property<ExpandableDialogView, RectF> ANIMATED_BACKGROUND_RECT =
      new Property<ExpandableDialogView, RectF>(RectF.class, "animatedBackgroundRect") {
        @Override
        public RectF get(ExpandableDialogView view) {
          return view.animatedBackgroundRect;
        }

        @Override
        public void set(ExpandableDialogView view, RectF value) {
          view.updateBackgroundWithFooter(value);
        }
      };

  /**
   * Animates the hosting window's decor view background during dismissal; the getter reports 0
   * when that background is not a ColorDrawable.
   */
  private static final Property<View, Integer> BACKGROUND_SCRIM_COLOR =
      new Property<View, Integer>(Integer.class, "backgroundColor") {
        @Override
        public Integer get(View v) {
          Drawable background = v.getBackground();
          return background instanceof ColorDrawable
              ? ((ColorDrawable) background).getColor()
              : 0;
        }

        @Override
        public void set(View v, Integer value) {
          v.setBackgroundColor(value);
        }
      };

  // The header view doesn't scroll.
  private View headerView;
  // The flexible part of the dialog that can be scrolled more or less out of the
  // user view-point.
  private OverScrollControlledNestedScrollView scrollView;
  /**
   * Footer and its divider are looked up in onFinishInflate and always translated together by
   * setFooterTranslationY.
   */
  private View footerDividerView;
  private View footerView;
  /**
   * Only used as the scrim target for visual element binding in bind and unbind.
   */
  private View scrimVeLoggingView;
  // A scroll offset of 0 is the half-expanded state and topMargin is full screen; negative
  // values drag the dialog down towards dismissal.
  private int scrollOffset;

  /**
   * Its target value is set with setIntValues before each start in onStopNestedScroll; the end
   * listener requests layout so measuring settles on the final offset.
   */
  private final ObjectAnimator scrollAnimator;

  /**
   * Background of the header; onDraw shrinks its top corner radii with full-screen progress, and
   * setHeaderElevationProgress sets its elevation.
   */
  private final MaterialShapeDrawable headerShadowDrawable;

  private float headerElevationProgress;

  /**
   * Set from scrollOffset / topMargin, floored at 0 but not capped; always read through
   * getFullScreenProgress, which overrides it on tablets and in forced full screen.
   */
  private float fullScreenProgress;

  // Scroll offset at or below which the dialog is dismissed.
  private int dismissLine;

  /** See {@link #inDismissZone()} . */
  private int minDragScrollOffset;

  // Whether the content is tall enough for the dialog to scroll to full screen.
  private boolean canScrollToFullScreen;

  // Nested scrolls have slightly different behaviors depending on if the drag
  // started in full screen mode. This field stores this information at the time
  // drag first started.
  private boolean nestedScrollStartedOnFullScreen;

  // Whether a non-touch (fling) nested scroll is in progress.
  private boolean isFlinging;

  /**
   * Tracks the accepted nested scroll axes reported by getNestedScrollAxes.
   */
  private final NestedScrollingParentHelper nestedScrollingParentHelper =
      new NestedScrollingParentHelper(this);

  /**
   * Last configuration seen by onLayout; a mismatch there snaps the background instead of
   * animating it, and isDarkMode reads its uiMode.
   */
  private Configuration layoutConfiguration;

  // Offset from the top the dialog should have when half expanded.
  private int topMargin;

  /**
   * Smallest top margin, from the ogDialogTopMargin attribute or the default dimension; onMeasure
   * never sets topMargin below it.
   */
  private final int minTopMargin;

  /**
   * Scaled by (1 - full-screen progress) everywhere it is drawn, so corners are square at full
   * screen.
   */
  private final float cornerRadius;

  /**
   * Shrinks to 0 the same way in calculateBounds, so at full screen the phone sheet spans the
   * width between the side insets.
   */
  private final int horizontalMargin;

  /**
   * The tablet sizes below apply only when isTablet is set by updateConfiguration.
   */
  private final int tabletWidth;

  private final int tabletMaxHeight;

  private final int tabletMinScroll;

  private final int tabletBottomMargin;

  // Whether the scroll view's width follows the system insets rather than the dialog bounds.
  private final boolean scrollViewWidthAlignedToSystemInsets;

  // Whether to vertically center dialog when not in full screen.
  private final boolean isDialogCentered;

  /**
   * Maximum header elevation; setHeaderElevationProgress multiplies it by a progress from 0 to 1.
   */
  private final float headerElevation;

  /**
   * Filled by fitSystemWindows or onApplyWindowInsets; all layout and drawing offsets for the bars
   * are taken from it.
   */
  private final Rect systemInsets = new Rect();

  // Layout boundary of the dialog itself.
  private final Rect bounds = new Rect();

  /**
   * Paints the bottom inset area over the dialog in onDrawForeground, and the status bar area
   * below M.
   */
  private final Paint navigationScrimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
  /**
   * Draws the one-pixel dividers along the navigation and side insets from O on.
   */
  private final Paint navigationDividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
  private final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

  /**
   * When true, the background uses the SURFACE_2 color and the footer divider is hidden.
   */
  private final boolean useElevatedSurfaceBackgroundColor;

  private final ElevationOverlayProvider elevationOverlayProvider;

  private final int backgroundColor;

  private final int navigationDividerColor;

  /**
   * Target background area computed by calculateBounds and onMeasure; animatedBackgroundRect is
   * what is actually drawn and clipped.
   */
  private final RectF backgroundRect = new RectF();
  private final RectF animatedBackgroundRect = new RectF();
  /**
   * Moves animatedBackgroundRect toward backgroundRect; started from onLayout and cancelled by
   * setScrollOffset so drags are not overwritten.
   */
  private final ObjectAnimator backgroundRectAnimator;

  /**
   * Fills the status bar strip above the header while full screen.
   */
  private final Paint notificationBarPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

  /**
   * Navigation bar color captured on attach between L and Q, and restored whenever the background
   * reaches the navigation bar.
   */
  private int defaultNavigationBarColor;
  /**
   * Optional; while null, window bar colors and the scrim fade in the dismiss animation are
   * skipped.
   */
  private Window hostingDialogWindow;

  /**
   * Y of the top of the bottom inset, that is height minus systemInsets.bottom, set in onMeasure.
   */
  private int fullScreenBottom;

  /**
   * Scroll view height measured with AT_MOST the available height, so the content height is
   * clamped to the space below the header.
   */
  private int scrollViewContentHeightLimitedByAvailable;

  /**
   * Measured height of the scroll root after the possible second measure; used to work out the
   * footer translation.
   */
  private int scrollViewContentHeightUnlimited;

  /**
   * Run on a scrim tap and when scrollOffset reaches dismissLine.
   */
  private Runnable dismissByScrimClickRunnable;

  private boolean isExperimental;

  private boolean isScreenReaderOn;

  private boolean isLandscape;

  private boolean isTablet;

  /**
   * Fed only by onTouchEvent; long press is turned off so holds are not reported as long presses.
   */
  private final GestureDetectorCompat dismissOnScrimTapDetector;

  /** Where the dialog should align horizontally on large screens. */
  private PopoverDialogAlignment largeScreenDialogAlignment;

  /**
   * Reads dimensions and theme attributes (the OrThrow resolvers throw when the theme lacks them),
   * sets up paints, both animators, the outline and the scrim tap detector; child views are found
   * later in onFinishInflate.
   */
  public ExpandableDialogView(Context context, AttributeSet attrs) {
    super(context, attrs);
    elevationOverlayProvider = new ElevationOverlayProvider(context);
    horizontalMargin =
        getResources().getDimensionPixelSize(R.dimen.og_dialog_margin_horizontal);
    tabletBottomMargin =
        getResources().getDimensionPixelSize(R.dimen.og_dialog_tablet_margin_bottom);
    tabletWidth = getResources().getDimensionPixelSize(R.dimen.og_dialog_tablet_width);
    tabletMaxHeight = getResources().getDimensionPixelSize(R.dimen.og_dialog_tablet_max_height);
    tabletMinScroll = getResources().getDimensionPixelSize(R.dimen.og_dialog_tablet_min_scroll);
    cornerRadius =
        AttributeResolverHelper.resolveAttributeToDimensionOrThrow(
            getContext(), R.attr.ogDialogCornerRadius);
    headerElevation = getResources().getDimensionPixelSize(R.dimen.og_dialog_header_elevation);
    // ViewGroups skip onDraw by default, and onDraw is where the rounded background is painted.
    setWillNotDraw(false);
    notificationBarPaint.setStyle(Paint.Style.FILL);
    useElevatedSurfaceBackgroundColor =
        AttributeResolverHelper.resolveAttributeToBooleanOrThrow(
            getContext(), R.attr.ogUseElevatedSurfaceBackgroundColor);
    this.backgroundColor =
        useElevatedSurfaceBackgroundColor
            ? SurfaceColors.SURFACE_2.getColor(getContext())
            : Themes.colorSurface(getContext());
    navigationDividerColor =
        AttributeResolverHelper.resolveAttributeToColorOrThrow(
            getContext(),
            R.attr.ogLightGrey);
    // Styled attributes are recycled in the finally block even if reading throws.
    TypedArray a =
        getContext().obtainStyledAttributes(attrs, R.styleable.ExpandableDialogView, 0, 0);
    try {
      scrollViewWidthAlignedToSystemInsets =
          a.getBoolean(
              R.styleable.ExpandableDialogView_scrollViewWidthAlignedToSystemInsets, false);
      isDialogCentered = a.getBoolean(R.styleable.ExpandableDialogView_dialogCentered, false);
      int defaultTopMargin =
          getResources().getDimensionPixelSize(R.dimen.og_dialog_default_margin_top);
      minTopMargin =
          a.getDimensionPixelSize(
              R.styleable.ExpandableDialogView_ogDialogTopMargin, defaultTopMargin);
    } finally {
      a.recycle();
    }
    backgroundPaint.setColor(backgroundColor);

    // From O on the navigation scrim is the background color at 80% alpha; before that it is
    // google_scrim.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      navigationScrimPaint.setColor(
          ColorUtils.setAlphaComponent(backgroundColor, Math.round(255 * 0.8f)));
    } else {
      navigationScrimPaint.setColor(ContextCompat.getColor(context, R.color.google_scrim));
    }
    navigationDividerPaint.setColor(navigationDividerColor);

    // The target of 0 is a placeholder; onStopNestedScroll sets the real one before every start.
    scrollAnimator = ObjectAnimator.ofInt(this, SCROLL_OFFSET, 0);
    scrollAnimator.setDuration(150);
    scrollAnimator.setInterpolator(new FastOutSlowInInterpolator());
    scrollAnimator.addListener(
        new AnimatorListenerAdapter() {
          @Override
          public void onAnimationEnd(Animator animation) {
            requestLayout();
            setFooterTranslationY(0f);
          }
        });

    // Created with elevation overlay support so the elevation set in setHeaderElevationProgress
    // can tint the fill as the theme requires.
    headerShadowDrawable = MaterialShapeDrawable.createWithElevationOverlay(getContext());
    headerShadowDrawable.setFillColor(ColorStateList.valueOf(backgroundColor));
    headerShadowDrawable.setShapeAppearanceModel(
        ShapeAppearanceModel.builder()
            .setTopLeftCorner(CornerFamily.ROUNDED, cornerRadius)
            .setTopRightCorner(CornerFamily.ROUNDED, cornerRadius)
            .build());

    // The evaluator writes into its own RectF each frame; onLayout replaces the object values with
    // backgroundRect before each start.
    backgroundRectAnimator =
        ObjectAnimator.ofObject(
            this, ANIMATED_BACKGROUND_RECT, new RectFEvaluator(new RectF()), animatedBackgroundRect);
    backgroundRectAnimator.setDuration(300);
    backgroundRectAnimator.setInterpolator(new FastOutSlowInInterpolator());
    backgroundRectAnimator.addListener(
        new AnimatorListenerAdapter() {
          @Override
          public void onAnimationEnd(Animator animation) {
            setFooterTranslationY(0f);
          }
        });

    // Clipping to the outline rounds the view to animatedBackgroundRect, and children may still
    // draw outside their own bounds.
    if (IS_LOLLIPOP_OR_GREATER) {
      // Clip the background to account for corner radius and support shadows where
      // android.util.Outline is supported.
      setClipToOutline(true);
      setOutlineProvider(
          new ViewOutlineProvider() {
            @TargetApi(21)
            @Override
            public void getOutline(View view, Outline outline) {
              // For example, a radius of 16 at progress 0.5 gives an outline radius of 8.
              float outlineCornerRaius = cornerRadius * (1f - getFullScreenProgress());
              outline.setRoundRect(
                  Math.round(animatedBackgroundRect.left),
                  Math.round(animatedBackgroundRect.top),
                  Math.round(animatedBackgroundRect.right),
                  Math.round(animatedBackgroundRect.bottom),
                  outlineCornerRaius);
            }
          });
      setClipChildren(false);
    }

    updateConfiguration(getResources().getConfiguration());

    // onDown returns true only outside bounds, so the detector claims a gesture only when it
    // begins on the scrim; onTouchEvent returns that result.
    GestureDetector.OnGestureListener listener =
        new GestureDetector.SimpleOnGestureListener() {
          private boolean isOnScrim(MotionEvent event) {
            return !bounds.contains(Math.round(event.getX()), Math.round(event.getY()));
          }

          @Override
          public boolean onDown(MotionEvent event) {
            return isOnScrim(event);
          }

          @Override
          public boolean onSingleTapUp(MotionEvent event) {
            boolean isOnScrim = isOnScrim(event);
            if (!isOnScrim || dismissByScrimClickRunnable == null) {
              return isOnScrim;
            }

            // A tap on the scrim dismisses the dialog.
            dismissByScrimClickRunnable.run();
            return isOnScrim;
          }
        };

    dismissOnScrimTapDetector = new GestureDetectorCompat(getContext(), listener);
    dismissOnScrimTapDetector.setIsLongpressEnabled(false);

    // Tablets center the dialog unless setLargeScreenDialogAlignment chooses otherwise.
    largeScreenDialogAlignment = PopoverDialogAlignment.ALIGN_CENTER;
  }

  /**
   * Keeps the current bounds height, last set by onMeasure, and recomputes position and edges from
   * insets, topMargin, scrollOffset and progress; e.g. a margin of 16 at progress 0.25 scales to
   * 12.
   */
  private void calculateBounds(int width) {
    int boundsHeight = this.bounds.height();
    int scaledMargin = Math.round(horizontalMargin * (1f - getFullScreenProgress()));

    // On wide tablets the width is fixed and the top ignores scrollOffset; alignment values other
    // than the two cases leave bounds.left unchanged.
    if (isTablet && width > tabletWidth) {
      bounds.top = topMargin + systemInsets.top;
      switch (largeScreenDialogAlignment) {
        case ALIGN_END:
          // For example, with width 1200, no insets, tabletWidth 600 and margin 24, LTR gives left
          // 576, while RTL gives left 24.
          bounds.left =
              ViewCompat.getLayoutDirection(headerView) == ViewCompat.LAYOUT_DIRECTION_LTR
                  ? width - systemInsets.left - systemInsets.right - tabletWidth - scaledMargin
                  : systemInsets.left + scaledMargin;
          break;
        case ALIGN_CENTER:
          // For example, (1200 - 0 - 0 - 600) / 2 + 0 = 300.
          bounds.left =
              (width - systemInsets.left - systemInsets.right - tabletWidth) / 2
                  + systemInsets.left;
          break;
        default:
          break;
      }

      bounds.right = bounds.left + tabletWidth;
      bounds.bottom = bounds.top + boundsHeight;
      backgroundRect.set(bounds);
      return;
    }

    // The sheet rises as scrollOffset grows: topMargin 400 and offset 100 put the top 300 below
    // the status bar; full screen drops the margin.
    bounds.top = systemInsets.top + (isFullScreen() ? 0 : topMargin - scrollOffset);
    bounds.left = systemInsets.left + scaledMargin;
    bounds.right = width - systemInsets.right - scaledMargin;
    // Tall or forced content keeps the measured height; short content ends right after header plus
    // content, growing toward fullScreenBottom only while scrolled up.
    if (canScrollToFullScreen || isForcedFullScreen()) {
      bounds.bottom = bounds.top + boundsHeight;
    } else {
      if (scrollOffset <= 0) {
        bounds.bottom =
            bounds.top + headerView.getMeasuredHeight() + scrollViewContentHeightLimitedByAvailable;
      } else {
        int contentCollapsedBottom =
            systemInsets.top
                + topMargin
                + headerView.getMeasuredHeight()
                + scrollViewContentHeightLimitedByAvailable;
        // For example, contentCollapsedBottom 1500, fullScreenBottom 2000 and progress 0.5 give a
        // bottom of 1750.
        int expandedOffset =
            Math.round((fullScreenBottom - contentCollapsedBottom) * getFullScreenProgress());
        bounds.bottom = contentCollapsedBottom + expandedOffset;
      }
    }

    if (isFullScreen()) {
      // Full screen covers the whole width, from the top down to the navigation bar inset.
      backgroundRect.set(0, 0, width, fullScreenBottom);
    } else {
      // Zero until progress 0.6, then rising to 1 at progress 1; progress 0.8 feeds 0.5 into the
      // interpolator, lifting the background into the status bar.
      float progressImpact =
          NOTIFICATION_INSET_INTERPOLATOR.getInterpolation(
              Math.max(0f, (getFullScreenProgress() - 0.6f) / (1f - 0.6f)));
      backgroundRect.set(
          bounds.left,
          bounds.top - progressImpact * systemInsets.top, // hide at non-full-screen
          bounds.right,
          bounds.bottom);
    }
  }

  /**
   * Plays the scroll animation together with a fade of the window scrim from google_scrim to the
   * same color fully transparent; the set's 50 ms duration and interpolator apply to every child.
   */
  private AnimatorSet getDismissAnimatorSet(final ObjectAnimator scrollAnimator) {
    AnimatorSet animatorSet = new AnimatorSet();
    animatorSet.setDuration(50);
    animatorSet.setInterpolator(new AccelerateInterpolator());
    if (hostingDialogWindow != null) {
      int scrimStartColor = ContextCompat.getColor(getContext(), R.color.google_scrim);
      animatorSet.playTogether(
          scrollAnimator,
          ObjectAnimator.ofObject(
              hostingDialogWindow.getDecorView(),
              BACKGROUND_SCRIM_COLOR,
              new ArgbEvaluatorCompat(),
              scrimStartColor,
              ColorUtils.setAlphaComponent(scrimStartColor, 0)));
    } else {
      animatorSet.playTogether(scrollAnimator);
    }
    return animatorSet;
  }

  @Override
  public void bind(OneGoogleVisualElements veElements) {
    // Binds the header, close button and scrim to their visual element ids; checkNotNull throws if
    // no scrim view was inflated.
    veElements.bindView(findViewById(R.id.og_container_header), 93522);
    veElements.bindView(findViewById(R.id.og_header_close_button), 93521);
    veElements.bindView(Preconditions.checkNotNull(getScrimView()), 90573);
  }

  @Override
  protected void dispatchDraw(Canvas canvas) {
    // Children are clipped to the (possibly animating) dialog bounds.
    int saveCount = canvas.save();
    // The bottom clip follows animatedBackgroundRect rather than bounds, so children appear in
    // step with the animated background.
    canvas.clipRect(bounds.left, bounds.top, bounds.right, animatedBackgroundRect.bottom);
    super.dispatchDraw(canvas);
    canvas.restoreToCount(saveCount);
    if (SDK_INT < VERSION_CODES.M) {
      // onDrawForeground is only called by the framework from M on, so older versions draw the bar
      // scrims here.
      onDrawForeground(canvas);
    }
  }

  /** Returns the bounds of the dialog within the parent ViewGroup. */
  Rect getBounds() {
    return bounds;
  }

  /** Gets the current full screen progress. */
  private float getFullScreenProgress() {
    // Tablets report 0, forced full screen reports 1, and any other case uses the stored value.
    return isTablet ? 0f : isForcedFullScreen() ? 1f : fullScreenProgress;
  }

  /** Returns the header elevation current progress (0 == no elevation, 1 == max elevation). */
  float getHeaderElevationProgress() {
    return headerElevationProgress;
  }

  @Override
  public int getNestedScrollAxes() {
    return nestedScrollingParentHelper.getNestedScrollAxes();
  }

  @Nullable
  View getScrimView() {
    return scrimVeLoggingView;
  }

  /** Returns whether the dialog has been dragged far enough down to be dismissed. */
  private boolean inDismissZone() {
    // For example, height 2000, top inset 50 and topMargin 400 give minDragScrollOffset -550, but
    // any offset below -290 already counts.
    return (scrollOffset < -290) || (scrollOffset <= minDragScrollOffset);
  }

  boolean isFullScreen() {
    // Exact comparison: holds when forced, or when scrollOffset equals topMargin.
    return getFullScreenProgress() == 1f;
  }

  private boolean isDarkMode() {
    // Before the first layout there is no configuration, so the dialog is treated as light.
    return layoutConfiguration != null
        && (layoutConfiguration.uiMode & Configuration.UI_MODE_NIGHT_MASK)
            == Configuration.UI_MODE_NIGHT_YES;
  }

  private boolean isForcedFullScreen() {
    // Landscape or an active screen reader makes phones full screen; tablets are never forced.
    return (isLandscape || isScreenReaderOn) && !isTablet;
  }

  @Override
  protected boolean fitSystemWindows(Rect insets) {
    // Record the insets instead of applying them as padding.
    systemInsets.set(insets);
    // Returning true marks the insets as consumed, so they are not applied as padding.
    return true;
  }

  @Override
  public WindowInsets onApplyWindowInsets(WindowInsets insets) {
    // Newer path for the same inset recording; consuming keeps the insets from reaching the
    // children.
    systemInsets.set(
        insets.getSystemWindowInsetLeft(),
        insets.getSystemWindowInsetTop(),
        insets.getSystemWindowInsetRight(),
        insets.getSystemWindowInsetBottom());
    return insets.consumeSystemWindowInsets();
  }

  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    if (SDK_INT >= VERSION_CODES.O) {
      // The system UI flags are applied once the view has been attached.
      Runnable postSystemUiFlagUpdate =
          () -> {
            // Starts from the light navigation flag cleared, sets it in light mode, then lets
            // updateSystemUiVisibility adjust it to the current background.
            setSystemUiVisibility(
                getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
            final boolean isDarkMode = isDarkMode();
            // Use dark navigation bar icons in light mode.
            if (!isDarkMode && SDK_INT >= VERSION_CODES.O) {
              setSystemUiVisibility(
                  getSystemUiVisibility()
                      | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
            }
            updateSystemUiVisibility();
          };

      post(postSystemUiFlagUpdate);
    }

    if (hostingDialogWindow != null
        && SDK_INT >= VERSION_CODES.LOLLIPOP
        && SDK_INT < VERSION_CODES.Q) {
      // Captured so updateSystemUiVisibility can restore it when the sheet reaches the navigation
      // bar; otherwise 0, which is transparent.
      defaultNavigationBarColor = hostingDialogWindow.getNavigationBarColor();
    } else {
      defaultNavigationBarColor = 0;
    }
  }

  @Override
  protected void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    // Re-reads tablet, landscape and screen reader state and requests layout, then updates
    // overscroll for the possibly changed full-screen state.
    updateConfiguration(newConfig);
    updateOverScrollAllowed();
  }

  @Override
  protected void onDraw(Canvas canvas) {
    // The background and the header's top corners use the same shrinking radius, so they stay in
    // line on each frame.
    float scaledCornerRadius = cornerRadius * (1f - getFullScreenProgress());
    canvas.drawRoundRect(
        animatedBackgroundRect, scaledCornerRadius, scaledCornerRadius, backgroundPaint);
    headerShadowDrawable.setShapeAppearanceModel(
        ShapeAppearanceModel.builder()
            .setTopLeftCorner(CornerFamily.ROUNDED, scaledCornerRadius)
            .setTopRightCorner(CornerFamily.ROUNDED, scaledCornerRadius)
            .build());

    if (isFullScreen()) {
      float elevation = ViewCompat.getElevation(headerView);
      // With the header raised, the strip takes the overlay-composited color so it matches the
      // elevated header.
      int notificationBarColor =
          (elevation == 0)
              ? backgroundColor
              : elevationOverlayProvider.compositeOverlayIfNeeded(backgroundColor, elevation, this);
      // The notification bar fills the area above the header, hence the -systemInsets.top
      // to reach into the unclipped view coordinates.
      notificationBarPaint.setColor(notificationBarColor);
      canvas.drawRect(
          systemInsets.left,
          -systemInsets.top,
          animatedBackgroundRect.right - systemInsets.right,
          headerView.getTop(),
          notificationBarPaint);
    }
  }

  @Override
  public void onDrawForeground(Canvas canvas) {
    // Draws over the children: the bottom inset gets the scrim, clipped to the inset and shaped by
    // the background rect.
    float scaledCornerRadius = cornerRadius * (1f - getFullScreenProgress());
    canvas.save();
    canvas.clipRect(
        0, getHeight() - systemInsets.bottom, getWidth(), getHeight());
    canvas.drawRoundRect(
        animatedBackgroundRect, scaledCornerRadius, scaledCornerRadius, navigationScrimPaint);

    // Draw the divider line at the top of the clipped area.
    if (SDK_INT >= VERSION_CODES.O) {
      canvas.drawRect(
          0,
          getHeight() - systemInsets.bottom,
          getWidth(),
          getHeight() - systemInsets.bottom + 1,
          navigationDividerPaint);
    }
    canvas.restore();

    // In full screen from O on, one-pixel dividers mark the inner edges of any side insets.
    if (SDK_INT >= VERSION_CODES.O && isFullScreen()) {
      if (systemInsets.left > 0) {
        canvas.drawRect(
            /* left= */ systemInsets.left - 1,
            /* top= */ 0,
            /* right= */ systemInsets.left,
            /* bottom= */ getHeight(),
            navigationDividerPaint);
      }
      if (systemInsets.right > 0) {
        canvas.drawRect(
            /* left= */ getWidth() - systemInsets.right,
            /* top= */ 0,
            /* right= */ getWidth() - systemInsets.right + 1,
            /* bottom= */ getHeight(),
            navigationDividerPaint);
      }
    }

    // Dim the status bar area below M.
    if (SDK_INT < VERSION_CODES.M) {
      canvas.save();
      canvas.clipRect(0, 0, getWidth(), systemInsets.top);
      canvas.drawRoundRect(
          animatedBackgroundRect, scaledCornerRadius, scaledCornerRadius, navigationScrimPaint);
      canvas.restore();
    }

    // Below O, scrim the side insets in full screen.
    if (SDK_INT < VERSION_CODES.O && isFullScreen()) {
      if (systemInsets.left > 0) {
        canvas.drawRect(
            -systemInsets.left, 0, systemInsets.left,
            getHeight(), navigationScrimPaint);
      }
      if (systemInsets.right > 0) {
        canvas.drawRect(
            getWidth() - systemInsets.right, 0, getWidth() + systemInsets.right,
            getHeight(), navigationScrimPaint);
      }
    }
  }

  @Override
  protected void onFinishInflate() {
    super.onFinishInflate();

    // The header must be the first child; the other views are looked up by id and are assumed
    // present, since later methods use them without null checks.
    headerView = getChildAt(0);
    ViewCompat.setBackground(headerView, headerShadowDrawable);
    if (IS_LOLLIPOP_OR_GREATER) {
      // Restores default behavior of using the view's bounds for the outline.
      headerView.setOutlineProvider(ViewOutlineProvider.BOUNDS);
    }

    scrollView = (OverScrollControlledNestedScrollView) findViewById(R.id.og_container_scroll_view);
    footerDividerView = findViewById(R.id.og_container_footer_divider);
    footerView = findViewById(R.id.og_container_footer);
    scrimVeLoggingView = findViewById(R.id.og_dialog_scrim_ve);
    // The divider is hidden when the elevated surface color is used.
    footerDividerView.setVisibility(
        useElevatedSurfaceBackgroundColor ? View.GONE : View.VISIBLE);
    footerDividerView.setBackgroundColor(navigationDividerColor);

    findViewById(R.id.og_container_disable_content_view).setBackgroundColor(backgroundColor);

    // Runs now because scrollView was null at the earlier constructor call.
    updateOverScrollAllowed();
  }

  @Override
  protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
    // The header view is stationary within the bounds.
    headerView.layout(
        bounds.left,
        bounds.top,
        bounds.right,
        bounds.top + headerView.getMeasuredHeight());

    // Phones aligned to insets start the scroll view at the left inset; otherwise it starts at the
    // dialog's left edge.
    int leftInset =
        (!isTablet && scrollViewWidthAlignedToSystemInsets) ? systemInsets.left : bounds.left;
    scrollView.layout(
        leftInset,
        headerView.getBottom(),
        leftInset + scrollView.getMeasuredWidth(),
        bounds.bottom);

    // Reset the scroll view's scroll y on open if no scrolling is offset.
    if (scrollOffset == 0) {
      scrollView.setScrollY(0);
    }
    updateSystemUiVisibility();

    // On the first layout or after a configuration change, the background jumps to its target; the
    // configuration is copied so later comparisons use a snapshot.
    if (!getResources().getConfiguration().equals(layoutConfiguration)) {
      layoutConfiguration = new Configuration(getResources().getConfiguration());
      animatedBackgroundRect.set(backgroundRect);
      if (IS_LOLLIPOP_OR_GREATER) {
        invalidateOutline();
      }
      return;
    }

    // Otherwise any difference is animated; a single object value makes the animator start from
    // the property's current value, animatedBackgroundRect.
    if (!animatedBackgroundRect.equals(backgroundRect)) {
      backgroundRectAnimator.setObjectValues(backgroundRect);
      backgroundRectAnimator.start();
    }
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    // The view always takes the full given size; the dialog is positioned inside it through
    // bounds.
    int width = MeasureSpec.getSize(widthMeasureSpec);
    int height = MeasureSpec.getSize(heightMeasureSpec);
    setMeasuredDimension(width, height);
    // Convenient spot to ensure the bounds are setup as they may be accessed directly by animators.
    calculateBounds(width);

    // Height between the system bars, used as the upper limit for the header.
    int fitToBounds = height - systemInsets.top - systemInsets.bottom;
    headerView.measure(
        MeasureSpec.makeMeasureSpec(bounds.width(), MeasureSpec.EXACTLY),
        MeasureSpec.makeMeasureSpec(fitToBounds, MeasureSpec.AT_MOST));
    int headerHeight = headerView.getMeasuredHeight();

    // Fit the scroll area to the upper most top margin so that we have room to scroll the dialog to
    // full screen without having to shrink the height.
    int widthMeasurement =
        ((isTablet || !scrollViewWidthAlignedToSystemInsets)
            ? bounds.width()
            : width - systemInsets.left - systemInsets.right);
    // Height left for the scroll view below the header.
    int heightMeasurement = height - systemInsets.top - systemInsets.bottom - headerHeight;

    // E.g. heightMeasurement 1800 and minTopMargin 300 give 1500; content at least that tall, plus
    // tabletMinScroll on tablets, can scroll to full screen.
    int topMarginLimit =
        isTablet
            ? heightMeasurement - minTopMargin - tabletBottomMargin
            : heightMeasurement - minTopMargin;
    int minScrollViewableHeight = isTablet ? tabletMinScroll : 0;
    fullScreenBottom = height - systemInsets.bottom;

    View scrollroot = scrollView.findViewById(R.id.og_container_scroll_root);
    // Clears the minimum height from the last pass so the first measure reports the content's
    // natural height.
    scrollroot.setMinimumHeight(0);
    scrollView.measure(
        MeasureSpec.makeMeasureSpec(widthMeasurement, MeasureSpec.EXACTLY),
        MeasureSpec.makeMeasureSpec(heightMeasurement, MeasureSpec.AT_MOST));
    scrollViewContentHeightLimitedByAvailable = scrollView.getMeasuredHeight();
    canScrollToFullScreen =
        scrollView.getMeasuredHeight() - topMarginLimit >= minScrollViewableHeight;

    // Stretches the root to the full available height when full screen, or when tall phone content
    // is still shorter than the space, so the sheet has no gap when expanded.
    if (isFullScreen() || (!isTablet && canScrollToFullScreen && scrollView.getMeasuredHeight() < heightMeasurement)) {
      scrollroot.setMinimumHeight(heightMeasurement);
      scrollView.measure(
          MeasureSpec.makeMeasureSpec(widthMeasurement, MeasureSpec.EXACTLY),
          MeasureSpec.makeMeasureSpec(heightMeasurement, MeasureSpec.EXACTLY));
    }

    // Tablets cap the scroll area at tabletMaxHeight less the header and at topMarginLimit; phones
    // that can expand use the full space; short content keeps its natural height.
    int scrollViewHeight =
        (isFullScreen() || canScrollToFullScreen)
            ? isTablet
                ? Math.min(
                    tabletMaxHeight - headerHeight, topMarginLimit)
                : heightMeasurement
            : scrollView.getMeasuredHeight();
    if (!isFullScreen() && !canScrollToFullScreen) {
      // Short content cannot be partly expanded, so progress returns to half-expanded.
      updateFullScreenProgress(0);
    }

    // For example, heightMeasurement 1800 and scrollViewHeight 600 give max(300, 600) = 600 when
    // centered.
    topMargin =
        (isDialogCentered && !isFullScreen() && !isTablet)
            ? Math.max(minTopMargin, (heightMeasurement - scrollViewHeight) / 2)
            : minTopMargin;

    // For example, height 2000, top inset 50 and topMargin 400 give a dismissLine of -1550 and a
    // minDragScrollOffset of -550.
    dismissLine =
        -height + systemInsets.top + topMargin;
    minDragScrollOffset = -height / 2 + systemInsets.top + topMargin;
    // This height becomes boundsHeight in the next calculateBounds call.
    bounds.bottom = bounds.top + scrollViewHeight + headerHeight;

    backgroundRect.bottom = isFullScreen() ? fullScreenBottom : bounds.bottom;

    // Cache the measured height of the scroll view root, used in updating the footerView's
    // translationY.
    View scrollRoot = scrollView.findViewById(R.id.og_container_scroll_root);
    // Read after the possible second measure, so it includes any forced minimum height.
    scrollViewContentHeightUnlimited = scrollRoot.getMeasuredHeight();
  }

  @Override
  public boolean onNestedFling(
      View target, float velocityX, float velocityY, boolean consumed) {
    // Flings are left to the child.
    return false;
  }

  @Override
  public boolean onNestedPreFling(View target, float velocityX, float velocityY) {
    // Consumes the fling, so the child does not fling, while the sheet is below full screen.
    return scrollOffset < topMargin;
  }

  @Override
  public void onNestedPreScroll(View target, int dx, int dy, int[] consumed, int type) {
    // Capture the portion of the scroll that is meant for scrolling beyond the
    // scrolling we offer in the half-expanded state.
    if (dy > 0 && scrollOffset < topMargin) {
      int maxSlide = (canScrollToFullScreen || nestedScrollStartedOnFullScreen) ? topMargin : 0;
      int slide = Math.min(dy, maxSlide - scrollOffset);
      consumed[1] = slide;
      setScrollOffset(scrollOffset + slide);
    }
  }

  @Override
  public void onNestedScroll(
      View target,
      int dxConsumed,
      int dyConsumed,
      int dxUnconsumed,
      int dyUnconsumed,
      int type) {
    // This is a no-op.
  }

  @Override
  public void onNestedScrollAccepted(View child, View target, int nestedScrollAxes) {
    nestedScrollingParentHelper.onNestedScrollAccepted(child, target, nestedScrollAxes);
  }

  @Override
  protected void onRestoreInstanceState(Parcelable state) {
    State s = (State) state;
    super.onRestoreInstanceState(s.parentState());
    // Only full or half-expanded states are restored; scrollOffset is derived from minTopMargin,
    // so full screen restores an offset equal to it.
    updateFullScreenProgress(s.isPortraitInFullScreen() ? 1f : 0f);
    scrollOffset = Math.round(fullScreenProgress * minTopMargin);
  }

  @Override
  protected Parcelable onSaveInstanceState() {
    // Saves whether progress is exactly 1, so partial positions come back half-expanded.
    return new $AutoValue_ExpandableDialogView_State.Builder()
        .setIsPortraitInFullScreen(fullScreenProgress == 1f)
        .setParentState(super.onSaveInstanceState())
        .build();
  }

  @Override
  public boolean onStartNestedScroll(
      View child, View target, int axes, int type) {
    // While in the dismiss zone, nested scrolls are refused so the dismissal is not interrupted.
    if (inDismissZone()) {
      return false;
    }
    // Stops a running snap so the user's new gesture takes over from the current offset.
    scrollAnimator.cancel();
    // Tablets and forced full screen don't take part in nested scrolling.
    if (isTablet || isForcedFullScreen()) {
      return false;
    }

    // A non-touch nested scroll is a fling.
    if (type == ViewCompat.TYPE_NON_TOUCH) {
      isFlinging = true;
    }
    // Lets onNestedPreScroll expand to topMargin when the drag began at full screen, even if
    // canScrollToFullScreen is now false.
    nestedScrollStartedOnFullScreen = isFullScreen();
    return true;
  }

  @Override
  public void onStopNestedScroll(View target) {
    // This overload only forwards to the helper; snapping lives in the typed overload.
    nestedScrollingParentHelper.onStopNestedScroll(target);
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    // The dialog's own touches go only to the scrim tap detector.
    return dismissOnScrimTapDetector.onTouchEvent(event);
  }

  public void setDismissByScrimClickRunnable(Runnable dismissByScrimClickRunnable) {
    this.dismissByScrimClickRunnable = dismissByScrimClickRunnable;
  }

  private void setFooterTranslationY(float translationY) {
    footerView.setTranslationY(translationY);
    footerDividerView.setTranslationY(translationY);
  }

  /**
   * For example, progress 0.5 with a headerElevation of 8 gives an elevation of 4 on both the
   * drawable and the header view.
   */
  void setHeaderElevationProgress(float headerElevationProgress) {
    this.headerElevationProgress = headerElevationProgress;
    float progressElevation = headerElevationProgress * headerElevation;
    headerShadowDrawable.setElevation(progressElevation);
    ViewCompat.setElevation(headerView, progressElevation);
    invalidate();
  }

  void setHostingDialogWindow(Window hostingDialogWindow) {
    this.hostingDialogWindow = hostingDialogWindow;
  }

  public void setIsExperimental(boolean isExperimental) {
    this.isExperimental = isExperimental;
  }

  /** Sets where the dialog should align horizontally, when shown on a large screen. */
  public void setLargeScreenDialogAlignment(PopoverDialogAlignment largeScreenDialogAlignment) {
    this.largeScreenDialogAlignment = largeScreenDialogAlignment;
  }

  /**
   * Shared by drags and by scrollAnimator; offset 200 with topMargin 400 gives progress 0.5, and
   * negative offsets give 0.
   */
  private void setScrollOffset(int scrollOffset) {
    if (this.scrollOffset == scrollOffset) {
      return;
    }

    // fullScreenProgress is not capped at 1.
    updateFullScreenProgress(Math.max(0f, (float) scrollOffset / this.topMargin));

    // Moving from 100 to 150 gives dy -50, which shifts the scroll view up by 50 before the
    // relayout below.
    int dy = this.scrollOffset - scrollOffset;
    this.scrollView.offsetTopAndBottom(dy);
    this.scrollOffset = scrollOffset;
    // Cancel any animation in progress to prevent it from overwriting our values set from
    // the scroll changes.
    backgroundRectAnimator.cancel();

    calculateBounds(getWidth());
    // With short content, the background and footer follow the new bounds at once instead of
    // waiting for layout.
    if (!canScrollToFullScreen) {
      updateBackgroundWithFooter(backgroundRect);
    }

    // Snapping the drawn rect here keeps the background from lagging behind a drag.
    animatedBackgroundRect.set(backgroundRect);
    updateSystemUiVisibility();
    invalidate();
    if (IS_LOLLIPOP_OR_GREATER) {
      invalidateOutline();
    }

    // The header is placed right away instead of waiting for requestLayout; the scroll view is
    // only placed here when it follows the dialog bounds.
    headerView.measure(
        MeasureSpec.makeMeasureSpec(bounds.width(), MeasureSpec.EXACTLY),
        MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.AT_MOST));
    headerView.layout(
        bounds.left,
        bounds.top,
        bounds.right,
        bounds.top + headerView.getMeasuredHeight());

    if (!scrollViewWidthAlignedToSystemInsets) {
      scrollView.layout(bounds.left, headerView.getBottom(), bounds.right, bounds.bottom);
    }

    // The dismiss animation ends exactly on dismissLine, so its last frame triggers the callback.
    if (scrollOffset <= dismissLine && dismissByScrimClickRunnable != null) {
      dismissByScrimClickRunnable.run();
    }
  }

  @Override
  public void unbind(OneGoogleVisualElements veElements) {
    // Detaches the same three views that bind attached.
    veElements.detach(findViewById(R.id.og_header_close_button));
    veElements.detach(findViewById(R.id.og_container_header));
    veElements.detach(Preconditions.checkNotNull(getScrimView()));
  }

  @Override
  public void onNestedScroll(
      View target,
      int dxConsumed,
      int dyConsumed,
      int dxUnconsumed,
      int dyUnconsumed,
      int type,
      int[] consumed) {
    float unconsumedScrollY = dyUnconsumed;
    // Takes leftover upward scroll the child could not use; touch drags always move the sheet,
    // flings only below full screen. Offset 0 and -40 unconsumed give -40, clamped at
    // minDragScrollOffset.
    if (unconsumedScrollY < 0f && (type == ViewCompat.TYPE_TOUCH || scrollOffset < topMargin)) {
      int newScrollOffset = Math.max(scrollOffset + dyUnconsumed, minDragScrollOffset);
      consumed[1] = newScrollOffset - scrollOffset;
      this.setScrollOffset(newScrollOffset);
    }
  }

  @Override
  public void onNestedScrollAccepted(View child, View target, int axes, int type) {
    nestedScrollingParentHelper.onNestedScrollAccepted(child, target, axes, type);
  }

  @Override
  public void onStopNestedScroll(View target, int type) {
    nestedScrollingParentHelper.onStopNestedScroll(target, type);
    // Only the end of a non-touch scroll clears the fling flag.
    if (type == ViewCompat.TYPE_NON_TOUCH) {
      isFlinging = false;
    }

    // No snapping while a fling runs or at full screen.
    if (isFlinging || isFullScreen()) {
      return;
    }
    if (inDismissZone()) {
      // Animates down to dismissLine, where setScrollOffset runs the dismiss callback.
      scrollAnimator.setIntValues(dismissLine);
      getDismissAnimatorSet(scrollAnimator).start();
    } else if (scrollOffset >= 145) { // Past 145 the dialog snaps to full screen.
      scrollAnimator.setIntValues(topMargin);
      scrollAnimator.start();
    } else { // Otherwise return to the half-expanded position.
      scrollAnimator.setIntValues(0);
      scrollAnimator.start();
    }
  }

  /**
   * The parameter hides the bounds field: it is the rect being applied, which may be an animated
   * frame.
   */
  private void updateBackgroundWithFooter(RectF bounds) {
    animatedBackgroundRect.set(bounds);
    // E.g. bottom 1600 and scroll view top 500 give 1100; against 1400 of content the footer moves
    // up by 300.
    float scrollRootHeightLimitedByBounds = bounds.bottom - scrollView.getTop();
    // The footerView translation moves the footer up to the bottom of the given bounds when they
    // are shorter than the full scroll content.
    setFooterTranslationY(
        scrollRootHeightLimitedByBounds - scrollViewContentHeightUnlimited);
    updateSystemUiVisibility();
    invalidate();
    if (IS_LOLLIPOP_OR_GREATER) {
      invalidateOutline();
    }
  }

  /** Updates the system configuration. */
  private void updateConfiguration(Configuration config) {
    // A smallest width of 600 dp or more is treated as a tablet.
    this.isTablet = config.smallestScreenWidthDp >= 600;
    this.isLandscape = config.orientation == Configuration.ORIENTATION_LANDSCAPE;
    this.isScreenReaderOn = ScreenReaderHelper.isScreenReaderActive(getContext());
    requestLayout();
  }

  private void updateFullScreenProgress(float progress) {
    fullScreenProgress = progress;
    updateOverScrollAllowed();
  }

  private void updateOverScrollAllowed() {
    if (scrollView == null) {
      return;
    }
    // Overscroll is allowed only in full screen or on tablets; the method returns early before
    // inflation, while scrollView is null.
    boolean isFullScreen = isFullScreen() || isTablet;
    scrollView.setOverScrolledAllowed(isFullScreen);
  }

  private void updateSystemUiVisibility() {
    final boolean isDarkMode = isDarkMode();
    // Set the status bar icons to the dark or light variant based on the dialog's topmost
    // bounds.
    if (SDK_INT >= VERSION_CODES.M) {
      // The background counts as reaching the status bar when its top is above half the inset; a
      // top inset of 48 gives a threshold of 24.
      if (animatedBackgroundRect.top < systemInsets.top / 2f) {
        setSystemUiVisibility(
            getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        if (!isDarkMode) {
          setSystemUiVisibility(
              getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
      } else {
        setSystemUiVisibility(
            getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
      }
    }

    // True when the drawn background reaches the top of the bottom inset.
    boolean expandsToNavigationBar =
        animatedBackgroundRect.bottom >= (getHeight() - systemInsets.bottom);

    if (SDK_INT >= VERSION_CODES.LOLLIPOP && hostingDialogWindow != null) {
      // In landscape, or when the background stops above the bar, the bar is transparent;
      // otherwise it gets the color captured on attach.
      if (isLandscape || !expandsToNavigationBar) {
        hostingDialogWindow.setNavigationBarColor(Color.TRANSPARENT);
      } else {
        hostingDialogWindow.setNavigationBarColor(defaultNavigationBarColor);
      }
    }

    // Flag and divider handling below applies from O on, and not in phone landscape.
    if (SDK_INT < VERSION_CODES.O || (isLandscape && !isTablet)) {
      return;
    }

    // Ensures the navigation bar contrast is in place when overlapping where the colored footer
    // bounds are.
    if (!expandsToNavigationBar) {
      setSystemUiVisibility(getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
    } else if (SDK_INT > VERSION_CODES.O
        && SDK_INT < VERSION_CODES.Q
        && ! isDarkMode) {
      // Light navigation bar icons are only set between O and Q in light mode.
      setSystemUiVisibility(getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
    }

    if (SDK_INT >= VERSION_CODES.P) {
      // From P on, the window's navigation divider shows only when the sheet reaches the bar.
      if (hostingDialogWindow != null) {
        hostingDialogWindow.setNavigationBarDividerColor(
            expandsToNavigationBar ? navigationDividerColor : Color.TRANSPARENT);
      }
    }
  }

  /** Saved state of whether the dialog is in full screen. */
  @AutoValue
  abstract static class State implements Parcelable {
    /**
     * State saved by the superclass, handed back in onRestoreInstanceState.
     */
    abstract Parcelable parentState();

    /**
     * True when fullScreenProgress was exactly 1 at save time.
     */
    abstract boolean isPortraitInFullScreen();

    /**
     * The builder that onSaveInstanceState fills with both values.
     */
    @AutoValue.Builder
    abstract static class Builder {
      abstract Builder setParentState(Parcelable parentState);

      abstract Builder setIsPortraitInFullScreen(boolean fullScreenPortrait);

      abstract State build();
    }
  }
}
