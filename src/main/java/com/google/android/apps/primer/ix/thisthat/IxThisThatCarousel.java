/*
 * A two-image "this or that" picker driven by one float value: -1 selects the left image, 1 the
 * right, and 0 leaves both in between. Drags and taps change the value, and on release it animates
 * to the side it leans toward. setValue derives each image's scale, x, y and alpha from the value
 * and notifies the delegate when it crosses either ±0.75 threshold. populate adds the views and
 * touch listener; layout, run once the view has a size, sets imageWidth and imageHeight, which
 * every position depends on. With touch exploration on, a tap on an image reports a direct choice
 * instead of moving the carousel.
 */
package com.google.android.apps.primer.ix.thisthat;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;

import com.google.android.apps.primer.R;
import com.google.android.apps.primer.core.Constants;
import com.google.android.apps.primer.core.Env;
import com.google.android.apps.primer.ix.vos.IxThisThatImageVo;
import com.google.android.apps.primer.ix.vos.IxThisThatVo;
import com.google.android.apps.primer.util.AnimUtil;
import com.google.android.apps.primer.util.AssetUtil;
import com.google.android.apps.primer.util.ViewUtil;
import com.google.android.apps.primer.util.general.L;
import com.google.android.apps.primer.util.general.MathUtil;
import com.google.android.apps.primer.util.general.StringUtil;
import com.google.android.apps.primer.util.general.Terps;

public class IxThisThatCarousel extends FrameLayout {
  /**
   * Scale of the unselected image when the value sits at either end.
   */
  private static final float SCALE_MIN = 0.85f;
  private static final float THRESH_LEFT = -0.75f;
  private static final float THRESH_RIGHT = 0.75f;
  private ImageView leftImage;
  private ImageView rightImage;
  private ImageView overImage;
  private int imageWidth;
  private int imageHeight;
  private IxThisThatVo vo;
  /**
   * Drags clamp the value to [-1.25, 1.25]; overshoot animations can also carry it briefly past
   * ±1.
   */
  private float value = 0;

  public IxThisThatCarousel(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public void populate(IxThisThatVo vo) {
    this.vo = vo;

    leftImage = new ImageView(getContext());
    leftImage.setId(View.generateViewId());
    rightImage = new ImageView(getContext());
    // Accessibility traversal visits leftImage before rightImage.
    ViewUtil.setTraversalAfter(new View[]{leftImage, rightImage});

    if (this.vo.images() != null) {
      if (this.vo.images().size() > 0) {
        IxThisThatImageVo img = this.vo.images().get(0);
        if (StringUtil.hasContent(img.path())) {
          AssetUtil.loadAndApplyAsset(leftImage, img.path());
        }
        ViewCompat.setImportantForAccessibility(leftImage, ViewCompat.IMPORTANT_FOR_ACCESSIBILITY_YES);
        leftImage.setContentDescription(img.accessibilityDescription());
        addView(leftImage);
      }
      if (this.vo.images().size() >= 2) {
        IxThisThatImageVo img = this.vo.images().get(1);
        if (StringUtil.hasContent(img.path())) {
          AssetUtil.loadAndApplyAsset(rightImage, img.path());
        }
        ViewCompat.setImportantForAccessibility(rightImage, ViewCompat.IMPORTANT_FOR_ACCESSIBILITY_YES);
        rightImage.setContentDescription(img.accessibilityDescription());
        addView(rightImage);
      }
    }

    // overImage is added after both images, so it draws above them; it is not clickable, so
    // touches reach this layout's listener.
    overImage = new ImageView(getContext());
    overImage.setClickable(false);
    addView(overImage);
    if (StringUtil.hasContent(vo.coverImage())) {
      // A bundled drawable is set first and the cover asset is then applied; layout() needs this
      // drawable to be a BitmapDrawable.
      Drawable d = ContextCompat.getDrawable(getContext(), R.drawable.ix_this_or_that_cell_phone_rebrand);
      overImage.setImageDrawable(d);
      AssetUtil.loadAndApplyAsset(overImage, vo.coverImage());
    }

    setOnTouchListener(onTouch);
  }

  private class TapGestureListener extends GestureDetector.SimpleOnGestureListener {
    @Override
    public boolean onSingleTapUp(MotionEvent e) {
      return true;
    }
  }

  public enum Item {LEFT, RIGHT, INBETWEEN}

  private GestureDetector tapGestureDetector = new GestureDetector(getContext(), new TapGestureListener());
  private float touchDownRawX;
  private float touchDownValue;
  private final OnTouchListener onTouch = new OnTouchListener() {
    @Override
    public boolean onTouch(View view, MotionEvent e) {
      // A single tap is consumed by handleTap and skips drag handling entirely.
      if (tapGestureDetector.onTouchEvent(e)) {
        handleTap(e);
        return true;
      }
      // Under touch exploration, every non-tap event is swallowed so the carousel never moves by
      // dragging.
      if(Env.isTouchExplorationEnabled()){
        return true;
      }

      switch (e.getAction()) {
        case MotionEvent.ACTION_DOWN: {
          // Stopping the running animation lets the drag continue from the value currently on
          // screen.
          AnimUtil.kill(currentAnim);
          touchDownRawX = e.getRawX();
          touchDownValue = value;
          break;
        }
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL: {
          // Release snaps to the side the value leans toward; exactly 0 goes to -1, the left
          // image.
          float toValue = value > 0 ? 1 : -1;
          setValueAnimated(toValue);
          break;
        }
        case MotionEvent.ACTION_MOVE: {
          float diff = e.getRawX() - touchDownRawX;
          // The drag distance counts twice and is negated, so dragging right moves toward the left
          // image: with imageWidth 400, a +100 px drag from 0 gives -200 / 400 = -0.5.
          float v = touchDownValue + (-diff - diff) / imageWidth;
          v = MathUtil.clamp(v, THRESH_LEFT - .5f, THRESH_RIGHT + .5f);
          setValue(v);
          break;
        }
      }
      return true;
    }
  };

  /**
   * Under touch exploration, reports which image's hit rect contains the tap, in this layout's
   * coordinates. Otherwise, a tap outside a centred band one image wide animates toward that side:
   * with width 1000 and imageWidth 400, raw x below 300 goes to -1 and above 700 goes to 1.
   */
  private void handleTap(MotionEvent e) {
    if(Env.isTouchExplorationEnabled()){
      Rect hitRect = new Rect();
      leftImage.getHitRect(hitRect);
      boolean leftTap = hitRect.contains((int) e.getX(), (int) e.getY());
      rightImage.getHitRect(hitRect);
      boolean rightTap = hitRect.contains((int) e.getX(), (int) e.getY());

      if(leftTap){
        delegate.onTouchExplorationClick(false);
      }else if(rightTap){
        delegate.onTouchExplorationClick(true);
      }
      return;
    }

    int cx = getWidth() / 2;
    if (e.getRawX() < cx - imageWidth / 2) {
      if (value > -1) {
        setValueAnimated(-1);
      }
    } else if (e.getRawX() > cx + imageWidth / 2) {
      if (value < 1) {
        setValueAnimated(1);
      }
    }
  }

  /**
   * Values strictly between -0.75 and 0.75 count as in between.
   */
  public Item currentItem() {
    if (value <= THRESH_LEFT) {
      return Item.LEFT;
    } else if (value >= THRESH_RIGHT) {
      return Item.RIGHT;
    } else {
      return Item.INBETWEEN;
    }
  }

  private void setValue(float newValue) {
    float oldValue = value;
    value = newValue;

    // scale
    float leftScale = MathUtil.map(value, -1, 1, 1, SCALE_MIN);
    leftImage.setScaleX(leftScale);
    leftImage.setScaleY(leftScale);

    float rightScale = 1 - (leftScale - SCALE_MIN);
    rightImage.setScaleX(rightScale);
    rightImage.setScaleY(rightScale);

    // x
    float leftCarouselExtraOffsetX = -MathUtil.map(value, 0, 1, imageWidth, imageWidth * .95f, true);
    float leftBasicX = MathUtil.map(value, -1, 1,0, leftCarouselExtraOffsetX) - imageWidth * .5f;
    leftImage.setX(.5f * getWidth() + leftBasicX);

    float rightCarouselExtraOffsetX = MathUtil.map(value, 0, -1, imageWidth, imageWidth * .95f, true);
    float rightBasicX = MathUtil.map(value, 1, -1,0, rightCarouselExtraOffsetX) - imageWidth * .5f;
    rightImage.setX(.5f * getWidth() + rightBasicX);

    // y
    float startY = (float) vo.imageStartY() * getHeight();
    float leftSelectedStartYFactor = MathUtil.map(value, 0, 1, .3f, .45f, true);
    leftImage.setY(startY + imageHeight * (1 - leftScale) * leftSelectedStartYFactor);
    float rightSelectedStartYFactor = MathUtil.map(value, 0, -1, .30f, .45f, true);
    rightImage.setY(startY + imageHeight * (1 - rightScale) * rightSelectedStartYFactor);

    // alphas
    float leftPickedAlpha = MathUtil.map(value, -1, 0, 1, .6f, true);
    float rightPickedAlpha = MathUtil.map(value, 1, 0, 1, .6f, true);
    float leftAlpha = leftPickedAlpha;
    float rightAlpha = rightPickedAlpha;
    leftImage.setAlpha(leftAlpha);
    rightImage.setAlpha(rightAlpha);

    // A crossing counts when the value reaches or passes a threshold from either direction: 0.7 to
    // 0.8 crosses the right one, but 0.8 to 0.9 does not.
    boolean crossedThreshLeft =
        oldValue > THRESH_LEFT && value <= THRESH_LEFT ||
            oldValue < THRESH_LEFT && value >= THRESH_LEFT;

    boolean crossedThreshRight =
        oldValue > THRESH_RIGHT && value <= THRESH_RIGHT ||
            oldValue < THRESH_RIGHT && value >= THRESH_RIGHT;

    if (delegate != null && (crossedThreshLeft || crossedThreshRight)) {
      delegate.onItemChange(value);
    }
  }

  /**
   * The overlay is scaled to the full height at its own aspect ratio and centred. Both images get
   * the size of the band from imageStartY to imageEndY at the left bitmap's aspect ratio: with h
   * 1000, band 0.2 to 0.7 and a 300x600 bitmap, they are 250x500. If either drawable isn't a
   * bitmap, layout logs and stops early.
   */
  public void layout() {
    Bitmap overBm;
    try {
      BitmapDrawable drawable = ((BitmapDrawable) overImage.getDrawable());
      overBm = drawable.getBitmap();
    } catch (Exception e) {
      L.e("no overlay bitmap");
      return;
    }
    int h = getHeight();
    float whRatio = (float) overBm.getWidth() / overBm.getHeight();
    int overImageWidth = Math.round(h * whRatio);
    ViewUtil.setDimensions(overImage, overImageWidth, h);
    overImage.setY(0);
    overImage.setX((getWidth() - overImageWidth) / 2);

    Bitmap leftBm;
    try {
      BitmapDrawable drawable = ((BitmapDrawable) leftImage.getDrawable());
      leftBm = drawable.getBitmap();
    } catch (Exception e) {
      L.e("no left bitmap");
      return;
    }
    float vh = (float) h * (float) (vo.imageEndY() - vo.imageStartY());
    imageHeight = Math.round(vh);
    float leftWhRatio = (float) leftBm.getWidth() / leftBm.getHeight();
    imageWidth = Math.round(imageHeight * leftWhRatio);

    ViewUtil.setDimensions(leftImage, imageWidth, imageHeight);
    ViewUtil.setDimensions(rightImage, imageWidth, imageHeight);

    // The top-centre pivot matches the vertical offsets computed in setValue.
    leftImage.setPivotX(imageWidth / 2f);
    rightImage.setPivotX(imageWidth / 2f);
    leftImage.setPivotY(0);
    rightImage.setPivotY(0);

    // Reapplying the current value places the images using the new sizes.
    setValue(value);
  }

  private ValueAnimator currentAnim;

  /**
   * INBETWEEN maps to 0, the default of to.
   */
  public void setItemAnimated(Item item, int duration) {
    float to = 0;
    switch (item) {
      case LEFT:
        to = -1;
        break;
      case RIGHT:
        to = 1;
        break;
    }
    setValueAnimated(to, duration);
  }

  public void setValueAnimated(float to) {
    setValueAnimated(to, (int) (1.25 * Constants.baseDuration));
  }

  private void setValueAnimated(float to, int duration) {
    AnimUtil.kill(currentAnim);
    currentAnim = ValueAnimator.ofFloat(value, to);
    currentAnim.setDuration(duration);
    // Moves to the middle decelerate; moves to an end overshoot, so the value briefly passes ±1.
    if (to == 0) {
      currentAnim.setInterpolator(Terps.decelerate());
    } else {
      currentAnim.setInterpolator(Terps.overshoot());
    }
    currentAnim.start();
    currentAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
      @Override
      public void onAnimationUpdate(ValueAnimator animation) {
        setValue((float) animation.getAnimatedValue());
      }
    });
  }

  public interface Delegate {
    void onItemChange(float v);
    void onTouchExplorationClick(boolean right);
  }

  private Delegate delegate;

  public void setDelegate(Delegate delegate) {
    this.delegate = delegate;
  }

  /**
   * Only the delegate is released; a running animation is left to finish.
   */
  public void kill() {
    delegate = null;
  }
}
