/*
 * Hosts the carousel for a this-or-that item taken from the global current item, and turns the
 * chosen side into a ThisThatAnswerVo posted as the completion event. The confirm button area
 * fades in when the carousel first crosses a threshold to a side while the area isn't visible. The
 * button then completes with the current side and does nothing while the carousel is in between.
 * Under touch exploration, a tap on an image completes at once through the delegate. Carousel
 * sizing waits for onActivityLaidOut.
 */
package com.google.android.apps.primer.ix.thisthat;

import android.animation.Animator;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.apps.primer.R;
import com.google.android.apps.primer.core.Constants;
import com.google.android.apps.primer.core.Global;
import com.google.android.apps.primer.ix.IxView;
import com.google.android.apps.primer.ix.IxViewCompleteEvent;
import com.google.android.apps.primer.ix.vos.IxThisThatImageVo;
import com.google.android.apps.primer.ix.vos.IxThisThatVo;
import com.google.android.apps.primer.ix.vos.answer.ThisThatAnswerVo;
import com.google.android.apps.primer.util.AnimUtil;

public class IxThisThatView extends IxView {
  private ViewGroup buttonArea;
  private IxThisThatCarousel carousel;
  private IxThisThatVo thisThatVo;

  public IxThisThatView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override
  protected void onFinishInflate() {
    super.onFinishInflate();

    if (isInEditMode()) {
      return;
    }

    thisThatVo = (IxThisThatVo) Global.get().currentIxVo();

    carousel = (IxThisThatCarousel) findViewById(R.id.carousel);
    carousel.populate(thisThatVo);
    carousel.setDelegate(carouselDelegate);

    buttonArea = (ViewGroup) findViewById(R.id.button_area);

    TextView button = (TextView) findViewById(R.id.button);
    button.setText(thisThatVo.confirmButtonText());
    button.setOnClickListener(onButtonClick);

    int lessonBackground = Global.get().currentColorway().lessonBackground();
    buttonArea.setBackgroundColor(lessonBackground);
  }

  @Override
  protected Animator animateInAndReplay() {
    // Half a second after entering, the carousel animates to the middle position.
    new Handler().postDelayed(new Runnable() {
      @Override
      public void run() {
        if (carousel != null) {
          carousel.setItemAnimated(IxThisThatCarousel.Item.INBETWEEN, Constants.baseDuration);
        }
      }
    }, 500);
    // The entrance animation is super.animateIn rather than the replay variant.
    return super.animateIn();
  }

  @Override
  public void onActivityLaidOut() {
    carousel.layout();
  }

  private final IxThisThatCarousel.Delegate carouselDelegate = new IxThisThatCarousel.Delegate() {
    @Override
    public void onItemChange(float v) {
      // ignore v, rely on enum since we don't care about value here
      boolean toStage2 = (buttonArea.getVisibility() != VISIBLE) && (carousel.currentItem() != IxThisThatCarousel.Item.INBETWEEN);
      if (toStage2) {
        AnimUtil.fadeIn(buttonArea);
      }
    }

    @Override
    public void onTouchExplorationClick(boolean right) {
        handleSelection(right);
    }
  };

  private void handleSelection(boolean right) {
    // Index 0 is the left image and 1 the right, so images() needs both entries for a right
    // choice.
    int index = right ? 1 : 0;
    IxThisThatImageVo img = thisThatVo.images().get(index);
    final ThisThatAnswerVo answer = new ThisThatAnswerVo(img.resultKey());
    Global.get().bus().post(new IxViewCompleteEvent(answer));
  }

  private View.OnClickListener onButtonClick = new View.OnClickListener() {
    @Override
    public void onClick(View view) {
      switch (carousel.currentItem()) {
        case LEFT:
          handleSelection(false);
          break;
        case RIGHT:
          handleSelection(true);
          break;
        // Confirming while between the two images is ignored, and the view stays open.
        case INBETWEEN:
          break;
      }
    }
  };
}
