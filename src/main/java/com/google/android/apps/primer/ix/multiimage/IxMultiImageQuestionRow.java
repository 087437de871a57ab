/*
 * One row of the image-choice grid, holding up to two image cards that are made square. The left
 * card stands for image leftIndex and the right card for leftIndex + 1. Tapping either card posts
 * a SelectEvent with that index on the shared event bus. The question view that owns the rows then
 * asks each row to dim its cards and, for flash feedback, to flash the chosen card. currentAnim
 * holds the row's latest stored animator so kill can stop it while also detaching the click
 * listeners.
 */
package com.google.android.apps.primer.ix.multiimage;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import androidx.cardview.widget.CardView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.android.apps.primer.R;
import com.google.android.apps.primer.base.OnCompleteListener;
import com.google.android.apps.primer.core.Constants;
import com.google.android.apps.primer.core.Global;
import com.google.android.apps.primer.ix.vos.IxMultiImageQuestionVo;
import com.google.android.apps.primer.util.AnimUtil;
import com.google.android.apps.primer.util.AssetUtil;
import com.google.android.apps.primer.util.ViewUtil;
import com.google.android.apps.primer.util.general.Terps;

import java.util.ArrayList;
import java.util.List;

public class IxMultiImageQuestionRow extends LinearLayout {

    private CardView leftCard;
    private ImageView leftImage;
    private FrameLayout leftFlash;
    private ImageView leftFlashImage;
    private CardView rightCard;
    private ImageView rightImage;
    private FrameLayout rightFlash;
    private ImageView rightFlashImage;
    /**
     * Holds the layout-deferred sizing and later the dim set; flashCard's animator is returned to
     * the caller and is not kept here.
     */
    private Animator currentAnim;
    /**
     * Position of the left card's image in the question's full image list;
     * IxMultiImageQuestionView passes i * 2, so it is even.
     */
    private int leftIndex;

    /**
     * Both cards share this listener; any view other than leftCard maps to the right card's index,
     * so with leftIndex 4 the right card posts 5.
     */
    private OnClickListener onCardClick = new View.OnClickListener() {
        public void onClick(View view) {
            int index = view == leftCard ? leftIndex : leftIndex + 1;
            Global.get().bus().post(new SelectEvent(index));
        }
    };

    public IxMultiImageQuestionRow(Context context) {
        super(context);
    }

    public IxMultiImageQuestionRow(Context context, AttributeSet attrib) {
        super(context, attrib);
    }

    protected void onFinishInflate() {
        super.onFinishInflate();

        // Returning here leaves every card field null in a layout-editor preview.
        if (isInEditMode())
            return;

        leftCard = (CardView) findViewById(R.id.left_card);
        leftImage = (ImageView) findViewById(R.id.left_image);
        leftFlash = (FrameLayout) findViewById(R.id.left_flash);
        leftFlashImage = (ImageView) findViewById(R.id.left_flash_image);
        rightCard = (CardView) findViewById(R.id.right_card);
        rightImage = (ImageView) findViewById(R.id.right_image);
        rightFlash = (FrameLayout) findViewById(R.id.right_flash);
        rightFlashImage = (ImageView) findViewById(R.id.right_flash_image);

        leftCard.setOnClickListener(onCardClick);
        rightCard.setOnClickListener(onCardClick);

        // The sizing runs on completion of a dummy animation rather than directly here. Storing it
        // in currentAnim lets kill stop it if the row is torn down before it fires.
        currentAnim = AnimUtil.animateDummy(1, new OnCompleteListener() {
            public void onComplete() {
                // Make the cards square, once their widths are known.
                ViewUtil.setHeight(leftCard, leftCard.getWidth());
                ViewUtil.setHeight(rightCard, rightCard.getWidth());
            }
        });
    }

    public void populate(
            int pLeftIndex, IxMultiImageQuestionVo.Image left, IxMultiImageQuestionVo.Image right) {
        leftIndex = pLeftIndex;
        AssetUtil.loadAndApplyAssetAsync(leftImage, left.url(), AssetUtil.CacheSvgType.NONE, false, null);
        // With an odd image count the last row gets null here. The right card is hidden with
        // INVISIBLE rather than GONE so it still occupies its space in the layout.
        if (right != null)
            AssetUtil.loadAndApplyAssetAsync(rightImage, right.url(), AssetUtil.CacheSvgType.NONE, false, null);
        else
            rightCard.setVisibility(INVISIBLE);
    }

    /**
     * Dims each flagged card to half opacity. The caller flags the cards that were not picked, so
     * the picked card stays at full opacity. If both flags are false, the set holds no animators.
     */
    public void fadeOut(boolean left, boolean right) {
        List<Animator> anims = new ArrayList<>();
        if (left) {
            ObjectAnimator anim = ObjectAnimator.ofFloat(leftCard, "alpha", 1, 0.5f);
            anim.setDuration(Constants.baseDuration);
            anim.setInterpolator(Terps.linear());
            anims.add(anim);
        }
        if (right) {
            ObjectAnimator anim = ObjectAnimator.ofFloat(rightCard, "alpha", 1, 0.5f);
            anim.setDuration(Constants.baseDuration);
            anim.setInterpolator(Terps.linear());
            anims.add(anim);
        }
        AnimatorSet set = new AnimatorSet();
        set.playTogether(anims);
        set.start();
        // Kept so kill can stop the dim if the row is torn down mid-fade.
        currentAnim = set;
    }

    /**
     * Overlays a tinted layer and a check or cross icon on one card, fading it in to 0.66 alpha
     * and back to 0. The total length is baseDuration in, a 1.5 × baseDuration hold, then
     * baseDuration out, so 3.5 × baseDuration; a 300 ms base gives 1050 ms. The caller attaches
     * its end listener to the returned set.
     */
    public Animator flashCard(boolean isLeftCard, boolean isCorrect) {
        View flash = isLeftCard ? leftFlash : rightFlash;
        flash.setVisibility(VISIBLE);
        int col;
        if (isCorrect)
            col = getResources().getColor(R.color.correct_blue_24);
        else
            col = getResources().getColor(R.color.incorrect_red_24);
        flash.setBackgroundColor(col);
        ImageView flashImage = isLeftCard ? leftFlashImage : rightFlashImage;
        flashImage.setImageResource(isCorrect ? R.drawable.check_circle : R.drawable.ex_circle);

        Animator inAnim = AnimUtil.makeAnim(
                flash, "alpha", 0, 0.66f, Constants.baseDuration, Terps.decelerate());
        Animator outAnim = AnimUtil.makeAnim(
                flash, "alpha", 0.66f, 0, Constants.baseDuration, Terps.linear());
        // With playSequentially, this delay counts from the end of the fade-in, so it acts as a
        // hold at 0.66 alpha.
        outAnim.setStartDelay((int)(Constants.baseDuration * 1.5));
        AnimatorSet set = new AnimatorSet();
        set.playSequentially(inAnim, outAnim);
        set.start();
        return set;
    }

    /**
     * Detaching the click listeners keeps a torn-down row from posting further SelectEvents.
     */
    public void kill() {
        AnimUtil.kill(currentAnim);
        leftCard.setOnClickListener(null);
        rightCard.setOnClickListener(null);
    }

    /**
     * index is the image's position in the question's image list, the same numbering the
     * question's answerIndex is compared against.
     */
    public static class SelectEvent {
        public int index;

        public SelectEvent(int index) {
            this.index = index;
        }
    }
}
