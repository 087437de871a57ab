/*
 * Onboarding page view that loads three feature card drawables into the inherited bitmaps list and
 * installs a transformer that tilts and shifts the canvas as the page position moves from 0 to 1.
 * The bitmaps list and transformer field come from the parent class, and this view only fills
 * them. The tilt and the offset both shrink as the page offset delta grows.
 */
package com.google.android.apps.primer.onboard;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Interpolator;

import com.google.android.apps.primer.R;
import com.google.android.apps.primer.util.MathUtils;
import com.google.android.apps.primer.util.Util;

public class FeatureCardsPageView extends NewOnboardPageView {

    public FeatureCardsPageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    @Override
    protected void init() {
        super.init();

        // Cards are added C, then B, then A, so card C sits at index 0 of the list.
        Bitmap featureC = BitmapFactory.decodeResource(getResources(), R.drawable.onboard_feature_card_c_updated);
        bitmaps.add(featureC);

        Bitmap featureB = BitmapFactory.decodeResource(getResources(), R.drawable.onboard_feature_card_b_updated);
        bitmaps.add(featureB);

        Bitmap featureA = BitmapFactory.decodeResource(getResources(), R.drawable.onboard_feature_card_a_updated);
        bitmaps.add(featureA);

        transformer = new Transformer() {
            final float rotateDX = Util.dipToPixels(getContext(), -43);
            final float rotateDY = Util.dipToPixels(getContext(), -43);
            final float rotateOX = Util.dipToPixels(getContext(), 33);
            final float rotateOY = Util.dipToPixels(getContext(), 25);
            final Interpolator interpolator = new AccelerateInterpolator();

            @Override
            public void doTransform(Canvas c, float position,
                                    int pageOffsetPixelsDelta) {
                // The int subtraction happens before the float division: a delta of 0 gives a gain
                // of 1, 1 gives 0.5 and 2 gives 0.
                float gain = (2 - pageOffsetPixelsDelta) / 2f;
                // At position 1 the angle reaches -gain * 10 degrees, for example -10 at gain 1
                // and -5 at gain 0.5, with the accelerate curve keeping early positions near 0.
                float degrees = MathUtils.map(position, 0, 1f, 0, -gain * 10, interpolator);
                // The end offset mixes a gain-scaled part with a fixed part: at gain 1 it is -43 +
                // 33 = -10 dp in x, and at gain 0 it is +33 dp.
                float dx = MathUtils.map(position, 0, 1f, 0, rotateDX * gain + rotateOX,
                        interpolator);
                float dy = MathUtils.map(position, 0, 1f, 0, rotateDY * gain + rotateOY,
                        interpolator);
                // Rotating before translating makes the shift run along the rotated axes.
                c.rotate(degrees);
                c.translate(dx, dy);
            }
        };
    }
}
