/*
 * Shows a tap-find intro card with an image and a label. A tap plays a circle-fill animation from
 * the last touch-up point, then the card fades out and posts IxTapFindIntroCardClickedEvent on the
 * bus. populate needs the card's child views to exist already, and size needs the card attached to
 * a parent.
 */
package com.google.android.apps.primer.ix.tapfind;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.google.android.apps.primer.R;
import com.google.android.apps.primer.base.OnCompleteListener;
import com.google.android.apps.primer.core.Constants;
import com.google.android.apps.primer.core.Global;
import com.google.android.apps.primer.util.AssetUtil;
import com.google.android.apps.primer.util.ViewUtil;
import com.google.android.apps.primer.util.app.TextViewUtil;
import com.google.android.apps.primer.util.general.CircleFillLinearAnim;
import com.google.android.apps.primer.util.general.Terps;

public class IxTapFindIntroCard extends CardView {
    private ImageView image;
    private TextView label;

    public IxTapFindIntroCard(Context context) {
        super(context);
        init();
    }

    public IxTapFindIntroCard(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public IxTapFindIntroCard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Every constructor ends here: it registers the card on the bus and attaches both listeners.
     */
    private void init() {
        Global.get().bus().register(this);
        setOnClickListener(onClick);
        setOnTouchListener(onTouch);
    }

    /**
     * The children are looked up on each call, so the layout's image and label views must already
     * be inflated.
     */
    public void populate(String imagePath, String labelText) {
        image = (ImageView) findViewById(R.id.image);
        AssetUtil.loadAndApplyAsset(image, imagePath);
        label = (TextView) findViewById(R.id.label);
        label.setText(labelText);
        TextViewUtil.applyTextViewStyles(this);
    }

    /**
     * The image bitmap is released before the image and then the card are removed from the
     * hierarchy.
     */
    public void kill() {
        ViewUtil.killImageViewBitmap(image);
        ViewUtil.removeView(image);
        ViewUtil.removeView(this);
    }

    /**
     * Last ACTION_UP position in card coordinates, used as the fill origin because the click
     * listener gets no coordinates; the touch listener returns false so that the click still
     * fires.
     */
    private PointF touchUpPos = new PointF();
    private View.OnTouchListener onTouch = new View.OnTouchListener() {
        public boolean onTouch(View v, MotionEvent e) {
            if (e.getAction() == MotionEvent.ACTION_UP) {
                touchUpPos.x = e.getX();
                touchUpPos.y = e.getY();
            }
            return false;
        }
    };

    /**
     * Tracks the fill and then the fade, so a click is ignored while either one is running.
     */
    private Animator currentAnim;
    private View.OnClickListener onClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (currentAnim == null || !currentAnim.isRunning()) {
                OnCompleteListener wrapUp = new OnCompleteListener() {
                    public void onComplete() {
                        // Once the fill completes, the card fades out; at the end, the fill is
                        // removed and the clicked event is posted.
                        ObjectAnimator a = ObjectAnimator.ofFloat(IxTapFindIntroCard.this, "alpha", 1, 0);
                        a.setDuration(Constants.baseDuration);
                        a.setInterpolator(Terps.decelerate());
                        a.start();
                        a.addListener(new Animator.AnimatorListener() {
                            public void onAnimationStart(Animator animation) {
                            }

                            public void onAnimationEnd(Animator animation) {
                                CircleFillLinearAnim.removeIfExists(IxTapFindIntroCard.this);
                                Global.get().bus().post(new IxTapFindIntroCardClickedEvent());
                            }

                            public void onAnimationCancel(Animator animation) {
                            }

                            public void onAnimationRepeat(Animator animation) {
                            }
                        });
                        currentAnim = a;
                    }
                };

                // The fill starts at the recorded touch-up point, and wrapUp runs as its
                // completion.
                currentAnim = CircleFillLinearAnim.forward(
                        IxTapFindIntroCard.this, touchUpPos.x, touchUpPos.y,
                        0x80009AA8, 0x80009AA8,
                        wrapUp);
            }
        }
    };

    // fits the card to a share of the parent's width, keeping the image's aspect ratio
    public void size() {
        ViewGroup parent = (ViewGroup) getParent();
        // Without a parent there is no width to size from, so the call does nothing.
        if (parent == null) return;

        float parentAspect = 0.8604651f;
        // For example, a 1000px parent gives 860.4px; with the 1.33 default ratio the height is
        // about 646.9, which truncates to 646.
        float w = parent.getWidth() * parentAspect;

        float imageAspect = 1.33f; // default
        if (image.getDrawable() != null) {
            imageAspect = image.getDrawable().getIntrinsicWidth() /
                (float) image.getDrawable().getIntrinsicHeight();
        }

        float h = w / imageAspect;

        // The existing layout params are reused, because the card is already attached to a parent.
        ViewGroup.LayoutParams lp = getLayoutParams();
        lp.width = (int) w;
        lp.height = (int) h;
        setLayoutParams(lp);
    }
}
