/*
 * Shows one row of up to two image answer cards for a multiple-choice question. populate stores
 * the left card's answer index and loads each image asynchronously, hiding the right card when
 * there is no second image. A tap posts a SelectEvent on the bus carrying the tapped card's
 * overall answer index. After the first layout each card's height is set to its width so the cards
 * are square. fadeOut dims the chosen cards to half opacity, flashFeedback shows a check or cross
 * overlay and announces the verdict, and kill stops the fade and detaches the click listeners.
 */
package com.google.android.apps.primer.ix;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import com.google.android.apps.primer.R;
import com.google.android.apps.primer.core.Constants;
import com.google.android.apps.primer.core.Global;
import com.google.android.apps.primer.core.Lang;
import com.google.android.apps.primer.ix.vos.IxMultipleChoiceQuestionVo;
import com.google.android.apps.primer.util.AnimUtil;
import com.google.android.apps.primer.util.AssetUtil;
import com.google.android.apps.primer.util.ViewUtil;
import com.google.android.apps.primer.util.general.StringUtil;
import com.google.android.apps.primer.util.general.Terps;

import java.util.ArrayList;
import java.util.List;

public class IxQuestionImageCardRow extends LinearLayout {

  /**
   * index is the overall answer index, not 0 or 1 within the row; the constructor is private, so
   * only this class creates the event.
   */
  public static class SelectEvent {
    public int index;
    private SelectEvent(int index) {
      this.index = index;
    }
  }

  private CardView leftCard;
  private ImageView leftImage;
  private FrameLayout leftFlash;
  private ImageView leftFlashImage;
  private CardView rightCard;
  private ImageView rightImage;
  private FrameLayout rightFlash;
  private ImageView rightFlashImage;
  /**
   * The right card's index is leftIndex + 1; for example a row populated with 2 posts 2 for the
   * left tap and 3 for the right.
   */
  private int leftIndex;
  /**
   * Only fadeOut stores its animation here; flashFeedback returns its set to the caller instead,
   * so kill does not stop it.
   */
  private Animator currentAnim;

  private final ViewTreeObserver.OnGlobalLayoutListener onLayout = new ViewTreeObserver.OnGlobalLayoutListener() {
    @Override
    public void onGlobalLayout() {
      // Removed on the first callback so the square sizing runs once, not on every layout pass.
      ViewUtil.removeOnGlobalLayoutListener(IxQuestionImageCardRow.this, onLayout);
      ViewUtil.setHeight(leftCard, leftCard.getWidth());
      ViewUtil.setHeight(rightCard, rightCard.getWidth());
    }
  };

  private final View.OnClickListener onCardClick = new View.OnClickListener() {
    @Override
    public void onClick(View view) {
      int selectedIndex = view == leftCard ? leftIndex : leftIndex + 1;
      Global.get().bus().post(new SelectEvent(selectedIndex));
    }
  };

  public void fadeOut(boolean left, boolean right) {
    List<Animator> anims = new ArrayList<>();
    if (left) {
      // Fades from 1 to 0.5 linearly over baseDuration, starting at 1 whatever the current alpha
      // is.
      ObjectAnimator leftAnim = ObjectAnimator.ofFloat(leftCard, "alpha", 1, 0.5f);
      leftAnim.setDuration(Constants.baseDuration);
      leftAnim.setInterpolator(Terps.linear());
      anims.add(leftAnim);
    }
    if (right) {
      ObjectAnimator rightAnim = ObjectAnimator.ofFloat(rightCard, "alpha", 1, 0.5f);
      rightAnim.setDuration(Constants.baseDuration);
      rightAnim.setInterpolator(Terps.linear());
      anims.add(rightAnim);
    }

    // With both flags false the set has no children and nothing to animate.
    AnimatorSet animSet = new AnimatorSet();
    animSet.playTogether(anims);
    animSet.start();
    currentAnim = animSet;
  }

  public Animator flashFeedback(boolean left, final boolean isCorrect) {
    FrameLayout flashView = left ? leftFlash : rightFlash;
    // The overlay is made visible here and its alpha animated from 0; after the sequence it stays
    // visible at alpha 0.
    flashView.setVisibility(VISIBLE);

    ImageView flashImage = left ? leftFlashImage : rightFlashImage;
    flashImage.setImageResource(isCorrect ? R.drawable.check_circle : R.drawable.ex_circle);
    int colorResId = isCorrect ? R.color.feedback_correct_60 : R.color.feedback_incorrect_60;
    flashImage.setBackgroundColor(ContextCompat.getColor(getContext(), colorResId));

    Animator in = AnimUtil.makeAnim(flashView, "alpha", 0, 1, Constants.baseDuration, Terps.decelerate());
    // The verdict is announced only when the fade-in ends, so the spoken result matches what is on
    // screen.
    in.addListener(new AnimatorListenerAdapter() {
        @Override
        public void onAnimationEnd(Animator animator) {
          String msg = isCorrect ? Lang.getString(R.string.generic_correct) :
            Lang.getString(R.string.generic_incorrect);
          ViewUtil.announce(IxQuestionImageCardRow.this, msg);
        }
    });

    Animator out = AnimUtil.makeAnim(flashView, "alpha", 1, 0, Constants.baseDuration, Terps.linear());
    // In the sequence this delay counts from the end of the fade-in, so the overlay stays fully
    // shown for baseDuration150Percent before fading over baseDuration.
    out.setStartDelay(Constants.baseDuration150Percent);

    AnimatorSet set = new AnimatorSet();
    set.playSequentially(in, out);
    set.start();
    return set;
  }

  public void kill() {
    AnimUtil.kill(currentAnim);
    leftCard.setOnClickListener(null);
    rightCard.setOnClickListener(null);
  }

  public IxQuestionImageCardRow(Context context) {
    super(context);
  }

  public IxQuestionImageCardRow(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override
  protected void onFinishInflate() {
    super.onFinishInflate();

    // In the layout editor the method returns before any views are looked up or listeners
    // attached.
    if (isInEditMode()) {
      return;
    }

    leftCard = findViewById(R.id.left_card);
    leftImage = findViewById(R.id.left_image);
    leftFlash = findViewById(R.id.left_flash);
    leftFlashImage = findViewById(R.id.left_flash_image);
    rightCard = findViewById(R.id.right_card);
    rightImage = findViewById(R.id.right_image);
    rightFlash = findViewById(R.id.right_flash);
    rightFlashImage = findViewById(R.id.right_flash_image);

    leftCard.setOnClickListener(onCardClick);
    rightCard.setOnClickListener(onCardClick);

    // Added here and removed by onLayout on its first call.
    getViewTreeObserver().addOnGlobalLayoutListener(onLayout);
  }

  /**
   * leftVo must be non-null; rightVo may be null for a row with a single image.
   */
  public void populate(int leftIndex, IxMultipleChoiceQuestionVo.Image leftVo, IxMultipleChoiceQuestionVo.Image rightVo) {
    this.leftIndex = leftIndex;

    AssetUtil.loadAndApplyAssetAsync(leftImage, leftVo.url(), AssetUtil.CacheSvgType.NONE, false, null);

    String leftDescription = leftVo.accessibilityDescription();
    // A missing or empty description falls back to a generic image label, so screen readers always
    // have text to read.
    if (!StringUtil.hasContent(leftDescription)) {
      leftDescription = Lang.getString(R.string.generic_image);
    }
    leftImage.setContentDescription(leftDescription);

    if (rightVo != null) {
      AssetUtil.loadAndApplyAssetAsync(rightImage, rightVo.url(), AssetUtil.CacheSvgType.NONE, false, null);

      String rightDescription = rightVo.accessibilityDescription();
      if (!StringUtil.hasContent(rightDescription)) {
        rightDescription = Lang.getString(R.string.generic_image);
      }
      rightImage.setContentDescription(rightDescription);
    } else {
      // INVISIBLE rather than GONE keeps the right card's layout space in the row.
      rightCard.setVisibility(INVISIBLE);
    }
  }
}
