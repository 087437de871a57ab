/*
 * Runs a tap-to-find exercise. It first shows an intro caption and card. When the intro card's
 * click event arrives over the Otto bus, it slides in page images one at a time and hit-tests each
 * tap against the page's click area. A wrong tap flashes a tint over the image and re-arms
 * tapping. A right tap fades in an overlay and tint and bounces a check mark. It then swaps the
 * two reused image views, shrinks and drops the finished one, and shows the next page, or posts
 * IxViewCompleteEvent after the last page.
 */
package com.google.android.apps.primer.ix.tapfind;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.apps.primer.R;
import com.google.android.apps.primer.core.Constants;
import com.google.android.apps.primer.core.Env;
import com.google.android.apps.primer.core.Global;
import com.google.android.apps.primer.ix.IxView;
import com.google.android.apps.primer.ix.IxViewCompleteEvent;
import com.google.android.apps.primer.ix.vos.IxTapFindPageVo;
import com.google.android.apps.primer.ix.vos.IxTapFindVo;
import com.google.android.apps.primer.util.AssetUtil;
import com.google.android.apps.primer.util.ViewUtil;
import com.google.android.apps.primer.util.app.TextViewUtil;
import com.google.android.apps.primer.util.general.L;
import com.google.android.apps.primer.util.general.Terps;
import com.squareup.otto.Subscribe;

public class IxTapFindView extends IxView {
  private IxTapFindVo tapFindVo;
  private TextView introSubcaption;
  private IxTapFindIntroCard introCard;
  private ViewGroup holder;
  /**
   * currentImage and oldImage trade places after each correct answer, so only two views ever hold
   * page images.
   */
  private ImageView currentImage;
  private ImageView oldImage;
  private ImageView check;
  /**
   * Index into tapFindVo.pageVos() of the page now shown; showImage sets it and the click listener
   * reads it.
   */
  private int imageNum;
  private ImageView overlayImage;
  /**
   * Plain view sized and placed over currentImage to flash a colour after each answer.
   */
  private View tinter;

  public IxTapFindView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override
  protected void onFinishInflate() {
    super.onFinishInflate();
    // In the layout editor this returns before Global is read, so none of the views below exist
    // there.
    if ( isInEditMode() ) return;

    // The cast throws ClassCastException unless the current vo is an IxTapFindVo.
    tapFindVo = (IxTapFindVo) Global.get().currentIxVo();
    introSubcaption = (TextView) findViewById(R.id.intro_subcaption);
    introSubcaption.setText( tapFindVo.introVo().bodyText() );
    introCard = (IxTapFindIntroCard) findViewById(R.id.intro_card);
    introCard.populate( tapFindVo.introVo().buttonImagePath(), tapFindVo.introVo().buttonText() );
    holder = (ViewGroup) findViewById(R.id.holder);

    // The order of these addView calls sets the first stacking order; later bringToFront calls
    // change it per answer.
    oldImage = new ImageView( getContext() );
    oldImage.setVisibility( INVISIBLE );
    holder.addView( oldImage );

    currentImage = new ImageView( getContext() );
    currentImage.setVisibility( INVISIBLE );
    holder.addView( currentImage );

    overlayImage = new ImageView( getContext() );
    overlayImage.setVisibility( INVISIBLE );
    holder.addView( overlayImage );

    tinter = new View( getContext() );
    tinter.setVisibility( INVISIBLE );
    holder.addView( tinter );

    check = (ImageView) findViewById( R.id.check );
    check.setVisibility( INVISIBLE );

    TextViewUtil.applyTextViewStyles(this);
  }

  @Override
  public void onActivityLaidOut() {
    introCard.size();
  }

  @Override
  public Animator animateIn() {
    Animator a = super.animateIn();

    // Resets to the intro state so replay starts from the intro card, whatever page was reached.
    subcaption.setVisibility( INVISIBLE );
    introSubcaption.setVisibility( VISIBLE );
    introCard.setVisibility( VISIBLE );
    introCard.setAlpha( 1 );
    currentImage.setVisibility( INVISIBLE );
    if ( null != oldImage ) oldImage.setVisibility( INVISIBLE );
    tinter.setVisibility( INVISIBLE );
    check.setVisibility( INVISIBLE );

    return a;
  }

  @Override
  protected Animator animateInAndReplay() {
    return animateIn();
  }

  @Subscribe
  public void onIxIntroCardClicked(IxTapFindIntroCardClickedEvent e) {
    animateFromIntroToPage();
  }

  private void animateFromIntroToPage() {
    introSubcaption.setVisibility( INVISIBLE );
    introCard.setVisibility( INVISIBLE );
    introCard.kill();
    subcaption.setVisibility( VISIBLE );
    showImage(0);
  }

  // Remembers the last touch position so the click handler can hit-test it
  private PointF imageTouchPoint = new PointF();
  /**
   * Returns false, so the touch is not consumed and the click listener still fires. The
   * coordinates are local to the touched image.
   */
  private View.OnTouchListener onImageTouch = new View.OnTouchListener() {
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
      imageTouchPoint.x = motionEvent.getX();
      imageTouchPoint.y = motionEvent.getY();
      return false;
    }
  };

  /**
   * Listeners are removed first so taps are ignored while the feedback animation runs. The touch
   * is normalised to 0..1, e.g. a tap at (300,150) on a 600x400 image tests (0.5, 0.375).
   */
  private View.OnClickListener onImageClick = new View.OnClickListener() {
    @Override
    public void onClick(View view) {
      currentImage.setOnTouchListener( null );
      currentImage.setOnClickListener( null );
      float x = imageTouchPoint.x / currentImage.getWidth();
      float y = imageTouchPoint.y / currentImage.getHeight();
      if ( !tapFindVo.pageVos().get(imageNum).isInsideClickArea(x, y) ) {
        playIncorrectAnim();
      } else {
        playCorrectAnim();
      }
    }
  };

  /**
   * Loads the page image into currentImage, sizes it to full width at its intrinsic aspect,
   * bottom-aligns it, and slides it up from below the view.
   */
  private void showImage(int which) {
    imageNum = which;
    IxTapFindPageVo vo = tapFindVo.pageVos().get(imageNum);
    AssetUtil.loadAndApplyAsset(currentImage, vo.imagePath(), true);

    // Falls back to square when no drawable is set yet after the load call.
    float imageAspect = 1;
    if ( null != currentImage.getDrawable() ) {
      imageAspect = (float) currentImage.getDrawable().getIntrinsicWidth()
              / currentImage.getDrawable().getIntrinsicHeight();
    }
    // Example: width 1080 with a 1600x1200 drawable gives aspect 1.333 and h 810. In a 1920-high
    // view that puts finalY at 1110, unless this would overlap the subcaption plus 32dp, in which
    // case finalY is clamped down.
    float w = getWidth();
    float h = w / imageAspect;
    float finalY = getHeight() - h;
    float minY = subcaption.getY()+subcaption.getHeight()+32 * Env.dpToPx();
    if ( finalY < minY ) {
      L.v("adjusting y below text bottom " + finalY + " " + minY);
      finalY = minY;
    }
    ViewUtil.setDimensions(currentImage, w, h);
    currentImage.setVisibility( VISIBLE );
    currentImage.bringToFront();
    currentImage.setAlpha( 1 );
    currentImage.setScaleX( 1 );
    currentImage.setScaleY( 1 );
    currentImage.setOnTouchListener( onImageTouch );
    currentImage.setOnClickListener( onImageClick );
    // a1 moves the image only one pixel over a full duration, so the image waits at the bottom
    // edge before a2 slides it to finalY.
    ObjectAnimator a1 = ObjectAnimator.ofFloat(currentImage, "y", getHeight(), getHeight()-1 );
    a1.setDuration( (int) (Constants.baseDuration * 1.0) );
    a1.setInterpolator( Terps.decelerate() );
    ObjectAnimator a2 = ObjectAnimator.ofFloat(currentImage, "y", getHeight(), finalY );
    a2.setDuration( (int) (Constants.baseDuration * 1.0) );
    a2.setInterpolator( Terps.decelerate() );
    AnimatorSet a = new AnimatorSet();
    a.playSequentially(a1, a2);
    a.start();
    currentAnim = a;
  }

  /**
   * Incorrect feedback: the tint covers the image, fades in, and fades out; tapping is re-armed
   * only once the set ends.
   */
  private void playIncorrectAnim() {
    tinter.bringToFront();
    tinter.setBackgroundColor(0x80E53935);
    tinter.setVisibility( VISIBLE );
    ViewUtil.setDimensions(tinter, currentImage.getWidth(), currentImage.getHeight() );
    tinter.setX( currentImage.getX() );
    tinter.setY(currentImage.getY());

    ObjectAnimator fadeInAnim = ObjectAnimator.ofFloat(tinter, "alpha", 0, 1);
    fadeInAnim.setDuration( (int) ( Constants.baseDuration * 0.66f) );
    fadeInAnim.setInterpolator( Terps.decelerate() );

    ObjectAnimator fadeOutAnim = ObjectAnimator.ofFloat(tinter, "alpha", 1, 0);
    // The start delay counts from the end of fadeIn because of before(), so the tint holds fully
    // on for 0.66 durations. The whole flash takes about 2 base durations.
    fadeOutAnim.setStartDelay( (int) ( Constants.baseDuration * 0.66f) );
    fadeOutAnim.setDuration( (int) (Constants.baseDuration * 0.66f) );
    fadeOutAnim.setInterpolator( Terps.decelerate() );

    AnimatorSet a = new AnimatorSet();
    a.play(fadeInAnim).before(fadeOutAnim);
    a.addListener(new Animator.AnimatorListener() {
      @Override
      public void onAnimationStart(Animator animator) {}

      @Override
      public void onAnimationEnd(Animator animator) {
        tinter.setVisibility( INVISIBLE );
        currentImage.setOnTouchListener( onImageTouch );
        currentImage.setOnClickListener( onImageClick );
      }

      @Override
      public void onAnimationCancel(Animator animator) {}

      @Override
      public void onAnimationRepeat(Animator animator) {}
    });

    a.start();
    currentAnim = a;
  }

  /**
   * Correct feedback in sequence: the overlay fades in, then the tint, then the check rises with
   * overshoot. After a 1.5-duration pause, the check falls while the overlay and tint fade out
   * together.
   */
  private void playCorrectAnim() {
    tinter.bringToFront();
    tinter.setBackgroundColor(0x80009AA8);
    tinter.setVisibility( VISIBLE );
    tinter.setAlpha( 0 );
    ViewUtil.setDimensions(tinter, currentImage.getWidth(), currentImage.getHeight() );
    tinter.setX( currentImage.getX() );
    tinter.setY(currentImage.getY());

    IxTapFindPageVo vo = tapFindVo.pageVos().get(imageNum);
    AssetUtil.loadAndApplyAsset(overlayImage, vo.overlayImagePath(), true);
    ViewUtil.setDimensions(overlayImage, currentImage.getWidth(), currentImage.getHeight() );
    overlayImage.bringToFront();
    overlayImage.setY(currentImage.getY());
    overlayImage.setVisibility( VISIBLE );
    overlayImage.setAlpha( 0 );

    check.bringToFront();
    check.setVisibility( VISIBLE );
    check.setY( getHeight() );

    ObjectAnimator fadeInA = ObjectAnimator.ofFloat(overlayImage, "alpha", 0, 1);
    fadeInA.setDuration( (int) (Constants.baseDuration * 1f) );
    fadeInA.setInterpolator( Terps.linear() );

    ObjectAnimator fadeInBgColor = ObjectAnimator.ofFloat(tinter, "alpha", 0, 1);
    fadeInBgColor.setDuration( (int) (Constants.baseDuration * 1f) );
    fadeInBgColor.setInterpolator( Terps.linear() );

    // a is the height from the image top to the view bottom; the check stops 40% of the way down
    // that span less its own height. Example: view 1920, image Y 1110, check 100 gives a=810 and
    // b=1110+710*0.4=1394.
    float a = getHeight() - currentImage.getY();
    float b = currentImage.getY() + (a - check.getHeight() ) * 0.4f;

    ObjectAnimator f = ObjectAnimator.ofFloat(check, "y", getHeight(), b);
    f.setDuration((int) (Constants.baseDuration * 1f) );
    f.setInterpolator( Terps.overshoot() );

    ObjectAnimator g = ObjectAnimator.ofFloat(check, "y", b, getHeight() ); // fall
    g.setDuration((int) (Constants.baseDuration * 0.66f) );
    g.setInterpolator( Terps.accelerate() );

    ObjectAnimator fadeOutA = ObjectAnimator.ofFloat(overlayImage, "alpha", 1, 0);
    fadeOutA.setDuration( (int) (Constants.baseDuration * 0.66f) );
    fadeOutA.setInterpolator( Terps.accelerate() );

    ObjectAnimator fadeOutBgColor = ObjectAnimator.ofFloat(tinter, "alpha", 1, 0);
    fadeOutBgColor.setDuration( (int) (Constants.baseDuration * 0.66f) );
    fadeOutBgColor.setInterpolator( Terps.accelerate() );

    AnimatorSet b3 = new AnimatorSet();
    b3.setStartDelay((int) (Constants.baseDuration * 1.5f) );
    b3.playTogether(g, fadeOutA, fadeOutBgColor);

    AnimatorSet b2 = new AnimatorSet();
    b2.playSequentially(fadeInA, fadeInBgColor, f, b3);

    b2.start();
    // The listener is added right after start, but on the same thread before any frame, so
    // onAnimationEnd still fires when b3 finishes.
    b2.addListener(new Animator.AnimatorListener() {
      @Override
      public void onAnimationStart(Animator animator) {}

      @Override
      public void onAnimationEnd(Animator animator) {
        tinter.setVisibility( INVISIBLE );
        // After the swap, the next page loads into the former old view. The answered image becomes
        // oldImage with its listeners cleared, and animOutOldImage then moves it out and frees its
        // bitmap.
        ImageView temp = oldImage;
        oldImage = currentImage;
        oldImage.setOnClickListener( null );
        oldImage.setOnTouchListener( null );
        currentImage = temp;
        ViewUtil.killImageViewBitmap( overlayImage );
        // pageVos size minus one is the last index; only after it does the view post completion
        // with a null payload.
        if ( imageNum < tapFindVo.pageVos().size()-1 ) {
          animOutOldImage();
          showImage(imageNum+1);
        } else {
          Global.get().bus().post(new IxViewCompleteEvent(null));
        }
      }

      @Override
      public void onAnimationCancel(Animator animator) {}

      @Override
      public void onAnimationRepeat(Animator animator) {}
    });

    currentAnim = b2;
  }

  /**
   * Shrinks oldImage to 88% on both axes, then drops it by its own height, and frees its bitmap at
   * the end.
   */
  private void animOutOldImage() {
    ObjectAnimator shrinkA = ObjectAnimator.ofFloat(oldImage, "scaleX", 1, 0.88f);
    shrinkA.setInterpolator(Terps.decelerate());
    shrinkA.setDuration(Constants.baseDuration);
    ObjectAnimator shrinkB = ObjectAnimator.ofFloat(oldImage, "scaleY", 1, 0.88f);
    shrinkB.setInterpolator(Terps.decelerate());
    shrinkB.setDuration(Constants.baseDuration);
    AnimatorSet f = new AnimatorSet();
    f.playTogether(shrinkA, shrinkB);

    // The drop's start and end Y are captured now, from oldImage's position before shrinking.
    ObjectAnimator dropA = ObjectAnimator.ofFloat(oldImage, "y", oldImage.getY(), oldImage.getY()+oldImage.getHeight());
    dropA.setInterpolator(Terps.decelerate());
    dropA.setDuration(Constants.baseDuration);

    AnimatorSet a = new AnimatorSet();
    a.playSequentially(f, dropA);

    a.start();
    a.addListener(new Animator.AnimatorListener() {
      @Override
      public void onAnimationStart(Animator animator) {}

      @Override
      public void onAnimationEnd(Animator animator) {
        ViewUtil.killImageViewBitmap(oldImage);
      }

      @Override
      public void onAnimationCancel(Animator animator) {}

      @Override
      public void onAnimationRepeat(Animator animator) {}
    });
    currentAnim = a;
  }

  @Override
  public void kill() {
    super.kill();
    if ( null != currentImage ) {
      currentImage.setOnTouchListener( null );
      currentImage.setOnClickListener( null );
      ViewUtil.killImageViewBitmap( currentImage );
    }
    if ( null != oldImage ) {
      oldImage.setOnClickListener( null );
      oldImage.setOnTouchListener( null );
      ViewUtil.killImageViewBitmap( oldImage );
    }
    if ( null != overlayImage ) {
      ViewUtil.killImageViewBitmap( overlayImage );
    }
  }
}
