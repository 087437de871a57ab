/*
 * Drives the lesson-complete illustration: stacked circle views, a cover image, an optional
 * minicourse title and a recap label that play a timed reveal. populate() fills in the text and
 * cover image and waits until the text views have real heights. It then runs calculateMetrics(),
 * which sets the y positions and radii that both show methods read, so either show method should
 * be called only after populate's listener fires. showWithAnimation() schedules each step at a
 * fixed offset and reports milestones to an AnimDelegate; showWithoutAnimation() jumps straight to
 * the same end layout. Tapping the recap area posts a RecapButtonClickEvent on the global bus.
 */
package com.google.android.apps.primer.lesson.ending;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.content.Context;
import android.graphics.Paint;
import android.media.AudioManager;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.view.animation.PathInterpolatorCompat;

import com.google.android.apps.primer.R;
import com.google.android.apps.primer.base.OnCompleteListener;
import com.google.android.apps.primer.core.App;
import com.google.android.apps.primer.core.Constants;
import com.google.android.apps.primer.core.Env;
import com.google.android.apps.primer.core.Global;
import com.google.android.apps.primer.core.Lang;
import com.google.android.apps.primer.lesson.LessonCompleteVo;
import com.google.android.apps.primer.util.AnimUtil;
import com.google.android.apps.primer.util.AssetUtil;
import com.google.android.apps.primer.util.ViewUtil;
import com.google.android.apps.primer.util.app.AppUtil;
import com.google.android.apps.primer.util.general.AutoShrinker;
import com.google.android.apps.primer.util.general.StringUtil;
import com.google.android.apps.primer.util.general.Terps;

import java.util.ArrayList;
import java.util.List;

public class LessonCompleteIllustrationView extends FrameLayout {
    /**
     * The cover image grows to this scale when it appears (offset 1415) and scales back to 1 from
     * offset 2216.
     */
    private static final float TEMPORARY_LARGE_SCALE = 1.2f;

    private LessonCompleteVo vo;
    private SolidCircleView colorCircle;
    private WedgeCircleView wedgeCircle;
    private SolidCircleView lightBlueCircle;
    private SolidCircleView bgCircle;
    private ImageView coverImage;
    private TextView minicourseTitle;
    private View recapHitButton;
    private TextView recapLabel;
    private float wedgeCircleEndRadius;
    private float wedgeCircleStartRadius;
    private float fullDiagonalRadius;
    /**
     * Half the color circle's height; the cover image starts translated by this minus half its own
     * height.
     */
    private float circleStartY;
    private float circleEndY; // y location of center of minicourse cover image
    /**
     * circleEndY minus circleStartY: how far the cover image, and in the lesson layout the wedge
     * circle, move in the settle step.
     */
    private float circleDeltaY;
    /**
     * topBoundary and bottomBoundary come from populate; calculateMetrics centers the final circle
     * between them.
     */
    private float topBoundary;
    private float bottomBoundary;
    private float recapLabelY;
    private float minicourseTitleY;

    private final int colorWhite;
    private final int colorBlue;
    private final int colorBackground;

    /**
     * showWithAnimation raises these with offsets: BG_CIRCLE_START at once,
     * MINICOURSE_COMPLETE_WEDGE_CIRCLE_START at 1415 (minicourse only), SHOW_HEADER 1965,
     * PRETTY_MUCH_DONE and SHOW_SENTIMENT_VIEW 2215, SHOW_NEXT_VIEW 2815,
     * FADE_IN_MINICOURSE_SEGMENT 3415, SHOW_SENTIMENT_VIEW_BUTTONS 4215.
     */
    public interface AnimDelegate {
        void onAnimTrigger(Trigger trigger);

        enum Trigger {
            BG_CIRCLE_START,
            MINICOURSE_COMPLETE_WEDGE_CIRCLE_START,
            SHOW_HEADER,
            SHOW_SENTIMENT_VIEW,
            SHOW_NEXT_VIEW,
            PRETTY_MUCH_DONE,
            FADE_IN_MINICOURSE_SEGMENT,
            SHOW_SENTIMENT_VIEW_BUTTONS
        }
    }

    public static class RecapButtonClickEvent {
        public final LessonCompleteVo vo;

        public RecapButtonClickEvent(LessonCompleteVo vo) { this.vo = vo; }
    }

    public LessonCompleteIllustrationView(Context ctx, AttributeSet attrs) {
        super(ctx, attrs);
        colorWhite = ContextCompat.getColor(getContext(), R.color.white);
        colorBlue = ContextCompat.getColor(getContext(), R.color.blue);
        colorBackground = ContextCompat.getColor(getContext(), R.color.background);
    }

    /**
     * Haptic tap timed with the cover image's pop-in. It does nothing when the ringer is silent or
     * there is no vibrator. API 29+ uses the predefined heavy click, API 26–28 a 100 ms one-shot.
     * Older devices get a pattern of no wait then 75 ms, with repeat index -1 so it plays once.
     */
    private void doVibrate() {
        AudioManager am = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        if (null == am || AudioManager.RINGER_MODE_SILENT == am.getRingerMode()) {
            return;
        }

        Vibrator v = (Vibrator) App.get().getSystemService(Context.VIBRATOR_SERVICE);
        if (null == v || !v.hasVibrator()) {
            return;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            v.vibrate(VibrationEffect.createPredefined(VibrationEffect.EFFECT_HEAVY_CLICK));
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            v.vibrate(VibrationEffect.createOneShot(100, VibrationEffect.DEFAULT_AMPLITUDE));
        } else {
            v.vibrate(new long[]{0, 75}, -1);
        }
    }

    /**
     * calculateMetrics needs real text heights. While the recap label, or in the minicourse layout
     * the title, still reports zero height, this re-registers itself for the next layout pass and
     * returns. Once the heights are set it computes the metrics and then calls the listener.
     */
    private void populateContinued(final OnCompleteListener completeListener) {
        boolean didSomethingAbort = false;
        if (0 == recapLabel.getHeight()
                || (vo.isMinicourseLayout() && 0 == minicourseTitle.getHeight())) {
            didSomethingAbort = true;
        }

        if (didSomethingAbort) {
            ViewUtil.onLayout(this, () -> populateContinued(completeListener));
            return;
        }

        calculateMetrics();

        completeListener.onComplete();
    }

    /**
     * Places the recap touch target from dy above the final circle's top to dy below the recap
     * label. y = circleEndY - r - dy, and height = (recapLabelY - circleEndY) + labelHeight + r +
     * 2dy, so its bottom lands at recapLabelY + labelHeight + dy. In the lesson layout the width
     * is the circle's diameter plus 24dp on each side, centered. For example, r = 60 px and 24dp =
     * 72 px give width 264, starting at width/2 - 132.
     */
    private void showRecapHitButton() {
        float leftXOffset = Env.dpToPx(24);
        float buttonWidth;
        float x;
        if (vo.isMinicourseLayout()) {
            buttonWidth = getWidth() - leftXOffset - leftXOffset;
            x = leftXOffset;
        } else {
            buttonWidth = wedgeCircleEndRadius + wedgeCircleEndRadius + leftXOffset + leftXOffset;
            x = getWidth() / 2f - wedgeCircleEndRadius - leftXOffset;
        }
        float dy = Env.dpToPx(12);
        float buttonHeight = (recapLabelY - circleEndY) + recapLabel.getHeight() + wedgeCircleEndRadius + dy + dy;
        float y = circleEndY - wedgeCircleEndRadius - dy;

        ViewUtil.setDimensions(recapHitButton, buttonWidth, buttonHeight);
        recapHitButton.setX(x);
        recapHitButton.setY(y);
        recapHitButton.setVisibility(VISIBLE);
        recapHitButton.setOnClickListener(v -> Global.get().bus().post(new RecapButtonClickEvent(vo)));
        recapHitButton.setOnTouchListener((v, e) -> {
            if (e.getAction() == MotionEvent.ACTION_DOWN) {
                // On press the cover image shrinks to 0.86, starting from at most 0.93 even if it
                // is still at its larger scale. On release it grows back to 1 from its current
                // scale.
                AnimUtil.animateScale(coverImage, Math.min(coverImage.getScaleX(), 0.93f), 0.86f, Constants.baseDuration50Percent, 0, Terps.decelerate());
            } else if (e.getAction() == MotionEvent.ACTION_UP) {
                AnimUtil.animateScale(coverImage, coverImage.getScaleX(), 1f, Constants.baseDuration, 0, Terps.decelerate());
            }
            // only animates the cover image; the click listener still handles the tap
            return false;
        });
    }

    public int minicourseTitleLineCount() {
        return minicourseTitle.getLineCount();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Skips view lookups and paint setup in the layout editor; every other method assumes
        // these fields are set.
        if (isInEditMode()) {
            return;
        }

        coverImage = findViewById(R.id.image);
        minicourseTitle = findViewById(R.id.minicourse_title);
        recapLabel = findViewById(R.id.recap_label);
        recapHitButton = findViewById(R.id.recap_hit_button);

        bgCircle = findViewById(R.id.bg_circle);
        Paint bgCirclePaint = new Paint();
        bgCirclePaint.setColor(colorBackground);
        bgCirclePaint.setStyle(Paint.Style.FILL);
        bgCircle.setPaint(bgCirclePaint);

        colorCircle = findViewById(R.id.color_circle);
        Paint colorPaint = new Paint();
        colorPaint.setStyle(Paint.Style.FILL);
        // Color is read from the current colorway once, at inflation.
        colorPaint.setColor(Global.get().currentColorway().primary);
        colorCircle.setPaint(colorPaint);

        wedgeCircle = findViewById(R.id.wedge_circle);
        Paint blueCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        blueCirclePaint.setColor(colorBlue);
        blueCirclePaint.setStyle(Paint.Style.FILL);
        wedgeCircle.setPaint(blueCirclePaint);

        lightBlueCircle = findViewById(R.id.light_circle);
        Paint lightBlueCirclePaint = new Paint();
        // Keeps the blue's RGB and sets its alpha byte to 0x40. Masking with 0xffffff clears the
        // alpha first, so the addition cannot carry into the color bits.
        lightBlueCirclePaint.setColor((0xffffff & colorBlue) + 0x40000000);
        lightBlueCirclePaint.setStyle(Paint.Style.FILL);
        lightBlueCircle.setPaint(lightBlueCirclePaint);
    }

    /**
     * Must run after inflation and before either show method. completeListener is deferred until
     * the text views have been laid out and calculateMetrics has run.
     */
    public void populate(LessonCompleteVo vo,
                         float topBoundary,
                         float bottomBoundary,
                         final OnCompleteListener completeListener) {
        this.vo = vo;
        this.topBoundary = topBoundary;
        this.bottomBoundary = bottomBoundary;

        // The title stays invisible here; the show methods set its alpha and position.
        if (vo.isMinicourseLayout()) {
            minicourseTitle.setVisibility(INVISIBLE);
            CharSequence title = StringUtil.replaceLastSpaceWithNbsp(vo.currentMinicourseVo() != null ? vo.currentMinicourseVo().title : "");
            minicourseTitle.setText(title);
        }

        String recapText = "";
        // When the user came from the recap, the label text and the hit button's content
        // description stay empty.
        if (!vo.didUserComeFromRecap()) {
            if (vo.isMinicourseLayout()) {
                recapText = Lang.getString(R.string.minicourse_recap_button);
                recapLabel.setTextColor(colorWhite);
            } else {
                recapText = Lang.getString(R.string.lesson_end_recap_button);
            }
        }
        recapLabel.setVisibility(INVISIBLE);
        recapLabel.setText(recapText);
        recapHitButton.setContentDescription(recapText);

        // The minicourse layout uses its first lesson's feature image; the lesson layout uses the
        // current lesson's.
        String featureImagePath = AppUtil.getFeatureImagePath(
                vo.isMinicourseLayout() ? vo.currentMinicourseVo().lessonIds.get(0) : vo.currentMetaVo().id());
        AssetUtil.loadAndApplyAssetAsync(coverImage, featureImagePath, coverImage.getWidth(), null);

        if (vo.isMinicourseLayout()) {
            // The minicourse title goes through AutoShrinker before continuing; the lesson layout
            // only waits for the next layout pass.
            new AutoShrinker(minicourseTitle, 3, () -> populateContinued(completeListener));
        } else {
            ViewUtil.onLayout(this, () -> populateContinued(completeListener));
        }
    }

    /**
     * Reads the radii and positions from calculateMetrics, so populate must have completed. All
     * steps are started here at once; their order comes only from each step's start offset.
     */
    public void showWithAnimation(final AnimDelegate delegate) {
        final Interpolator bouncyInterpolator = PathInterpolatorCompat.create(0.17f, 0.89f, 0.32f, 1.27f);
        delegate.onAnimTrigger(AnimDelegate.Trigger.BG_CIRCLE_START);

        final Interpolator easeInOutInterpolator = PathInterpolatorCompat.create(0.88f, 0f, 0.12f, 1f);
        final int bgColor = vo.isMinicourseLayout() ? colorWhite : colorBackground;

        bgCircle.paint().setColor(bgColor);
        // Over 500 ms the background circle grows to the screen diagonal, far enough to cover the
        // view. When it ends, the circle is removed and the view's own background takes the same
        // color.
        bgCircle.animate(0, fullDiagonalRadius, 500, 0, easeInOutInterpolator, () -> {
            ViewUtil.removeView(bgCircle);
            setBackgroundColor(bgColor);
        });

        float colorCircleRadius = getResources().getDimension(R.dimen.lessoncomplete_smallcircle_radius);
        List<Animator> anims = new ArrayList<>();
        float upScale = 1.35f;
        float downScale = 1.10f;
        float settleScale = 1.15f;
        int upDuration = 415;
        int bounceDuration = 85;

        // grow, then bounce down, up a little and back down
        anims.add(colorCircle.makeAnim(0, colorCircleRadius * upScale, upDuration, 85, easeInOutInterpolator, null));

        Interpolator interpolatorUp = PathInterpolatorCompat.create(0.5f, 0f, 0.5f, 1f);
        Interpolator interpolatorDown = PathInterpolatorCompat.create(0.5f, 0f, 1f, 1f);
        anims.add(colorCircle.makeAnim(colorCircleRadius * upScale, colorCircleRadius * downScale, bounceDuration, 0, interpolatorDown, null));
        anims.add(colorCircle.makeAnim(colorCircleRadius * downScale, colorCircleRadius * settleScale, bounceDuration, 0, interpolatorUp, null));
        anims.add(colorCircle.makeAnim(colorCircleRadius * settleScale, colorCircleRadius * downScale, bounceDuration, 0, interpolatorDown, null));

        // The four steps run back to back: 85 delay + 415 grow + three 85 ms bounces, so the color
        // circle comes to rest at 1.10 times its base radius at 755 ms.
        AnimatorSet colorCircleAnims = new AnimatorSet();
        colorCircleAnims.playSequentially(anims);
        colorCircleAnims.start();

        // The wedge starts 20% larger than its final radius. The color circle is hidden when the
        // wedge's angle animation completes.
        wedgeCircle.setRadius(wedgeCircleStartRadius);
        Interpolator interpolator = PathInterpolatorCompat.create(0.5f, 0f, 0.12f, 1f);
        wedgeCircle.animate(180, 270, 500, 750, interpolator, 0, 360, 585, 750, interpolator, () -> {
            colorCircle.setVisibility(GONE);
        });
        wedgeCircle.setAlpha(0);
        AnimUtil.fadeIn(wedgeCircle, 1, 751);

        // The starting translation is circleStartY minus half the image height. Adding
        // circleDeltaY later gives circleEndY minus half the height, the value
        // showWithoutAnimation sets directly.
        float startTranslationY = circleStartY - (coverImage.getHeight() / 2f);
        coverImage.setTranslationY((int) startTranslationY);
        AnimUtil.animateScale(coverImage, 0, TEMPORARY_LARGE_SCALE, 250, 1415, bouncyInterpolator);
        coverImage.setAlpha(0);
        AnimUtil.fadeIn(coverImage, 100, 1415);

        // In the minicourse layout the wedge expands to the diagonal radius, and the background
        // turns blue at 2465. In the lesson layout a translucent light-blue circle expands and
        // fades out, while the wedge later shrinks to its end radius.
        if (vo.isMinicourseLayout()) {
            AnimUtil.animateDummy(1415, () -> delegate.onAnimTrigger(AnimDelegate.Trigger.MINICOURSE_COMPLETE_WEDGE_CIRCLE_START));
            Interpolator wedgeInterpolator = PathInterpolatorCompat.create(0.5f, 0f, 1f, 1f);
            wedgeCircle.animate(wedgeCircleStartRadius, fullDiagonalRadius, 250, 1415, wedgeInterpolator, null);
        } else {
            Interpolator bigBlueCircleInterpolator = PathInterpolatorCompat.create(0.5f, 0f, 1f, 1f);
            lightBlueCircle.animate(wedgeCircleStartRadius, fullDiagonalRadius, 250, 1415, bigBlueCircleInterpolator, null);
            AnimUtil.fadeOut(lightBlueCircle, 250, 1415);
        }

        AnimUtil.animateDummy(1415, this::doVibrate);

        AnimUtil.animateDummy(1965, () -> delegate.onAnimTrigger(AnimDelegate.Trigger.SHOW_HEADER));

        AnimUtil.animateProperty(coverImage, "translationY",
                coverImage.getTranslationY(), coverImage.getTranslationY() + circleDeltaY,
                250,
                2215,
                bouncyInterpolator,
                null);

        // In the lesson layout the wedge moves the same distance as the cover image, with the same
        // offset and interpolator.
        if (!vo.isMinicourseLayout()) {
            AnimUtil.animateProperty(wedgeCircle, "translationY",
                    0f, circleDeltaY,
                    250,
                    2215,
                    bouncyInterpolator,
                    null);
        }

        AnimUtil.animateScale(coverImage, TEMPORARY_LARGE_SCALE, 1, 250, 2216, bouncyInterpolator);

        if (vo.isMinicourseLayout()) {
            AnimUtil.animateDummy(2465, () -> {
                wedgeCircle.setVisibility(GONE);
                setBackgroundColor(colorBlue);
            });
        } else {
            wedgeCircle.animate(wedgeCircleStartRadius, wedgeCircleEndRadius, 250, 2215, bouncyInterpolator, null);
        }

        // The text views are placed at their final y with zero alpha, so the fade at 2215 needs no
        // movement.
        minicourseTitle.setAlpha(0);
        minicourseTitle.setY(minicourseTitleY);
        recapLabel.setAlpha(0);
        recapLabel.setY(recapLabelY);

        AnimUtil.animateDummy(2215, () -> {
            if (vo.isMinicourseLayout()) {
                AnimUtil.fadeIn(minicourseTitle, Constants.baseDuration, 0, Terps.decelerate(), null);
            }

            if (!vo.didUserComeFromRecap()) {
                AnimUtil.fadeIn(recapLabel, Constants.baseDuration, 0, Terps.decelerate(), null);
                showRecapHitButton();
            }

            bgCircle.setVisibility(GONE);
            delegate.onAnimTrigger(AnimDelegate.Trigger.PRETTY_MUCH_DONE);
        });

        AnimUtil.animateDummy(2215, () -> {
            delegate.onAnimTrigger(AnimDelegate.Trigger.SHOW_SENTIMENT_VIEW);
        });

        AnimUtil.animateDummy(2815, () -> {
            delegate.onAnimTrigger(AnimDelegate.Trigger.SHOW_NEXT_VIEW);
        });

        AnimUtil.animateDummy(3415, () -> {
            delegate.onAnimTrigger(AnimDelegate.Trigger.FADE_IN_MINICOURSE_SEGMENT);
        });

        AnimUtil.animateDummy(4215, () -> {
            delegate.onAnimTrigger(AnimDelegate.Trigger.SHOW_SENTIMENT_VIEW_BUTTONS);
        });
    }

    /**
     * Sets the end state of showWithAnimation directly, so it also requires populate to have
     * completed. The minicourse layout ends on a blue background with no wedge. The lesson layout
     * shows the full wedge at its end radius, moved down by circleDeltaY.
     */
    public void showWithoutAnimation() {
        final int bgColor = vo.isMinicourseLayout() ? colorBlue : colorBackground;
        setBackgroundColor(bgColor);
        bgCircle.setVisibility(GONE);
        lightBlueCircle.setVisibility(GONE);
        colorCircle.setVisibility(GONE);
        if (vo.isMinicourseLayout()) {
            wedgeCircle.setVisibility(GONE);
        } else {
            wedgeCircle.setVisibility(VISIBLE);
            wedgeCircle.setAlpha(1);
            wedgeCircle.setRadius(wedgeCircleEndRadius);
            wedgeCircle.setStartAngle(0);
            wedgeCircle.setSweepAngle(360);
            wedgeCircle.setTranslationY(circleDeltaY);
        }

        coverImage.setVisibility(VISIBLE);
        coverImage.setAlpha(1);
        float y = circleEndY - (coverImage.getHeight() / 2f);
        coverImage.setTranslationY((int) y);

        if (vo.isMinicourseLayout()) {
            minicourseTitle.setVisibility(VISIBLE);
            minicourseTitle.setAlpha(1);
            minicourseTitle.setY(minicourseTitleY);
        } else {
            minicourseTitle.setVisibility(GONE);
        }

        if (vo.didUserComeFromRecap()) {
            recapLabel.setVisibility(GONE);
            recapHitButton.setVisibility(GONE);
        } else {
            recapLabel.setVisibility(VISIBLE);
            recapLabel.setAlpha(1);
            recapLabel.setY(recapLabelY);
            showRecapHitButton();
        }
    }

    /**
     * Example: topBoundary 200 and bottomBoundary 1000 give a midpoint of 600, then 10dp comes
     * off. A 48 px recap label with a 16 px margin (64 in total) lifts it a further 32. On a
     * 1080×1920 display, fullDiagonalRadius = hypot(1080, 1920) ≈ 2203, and a 60 px end radius
     * gives a 72 px start radius.
     */
    private void calculateMetrics() {
        float minicourseTitleMarginTop = getResources().getDimension(R.dimen.lessoncomplete_minicourse_title_margin_top);
        float recapLabelMarginTop = getResources().getDimension(R.dimen.lessoncomplete_lesson_recap_label_margin_top);

        circleStartY = colorCircle.getHeight() / 2f;

        // Center between the boundaries, nudged up, then shifted up by half the height of the text below it
        circleEndY = topBoundary + ((bottomBoundary - topBoundary) * .5f);
        circleEndY -= Env.dpToPx(10);
        // The recap label's height counts only when it is shown, plus the title's in the
        // minicourse layout, so the circle and its text are centered as a group.
        if (!vo.didUserComeFromRecap()) {
            float recapTotalHeight = recapLabel.getHeight() + recapLabelMarginTop;
            if (vo.isMinicourseLayout()) {
                recapTotalHeight += minicourseTitle.getHeight() + minicourseTitleMarginTop;
            }
            circleEndY -= (recapTotalHeight * .5f);
        }
        circleDeltaY = circleEndY - circleStartY;

        wedgeCircleEndRadius = getResources().getDimensionPixelOffset(R.dimen.lessoncomplete_bluecircle_radius);
        wedgeCircleStartRadius = wedgeCircleEndRadius * 1.2f;
        fullDiagonalRadius = (float) Math.hypot(Env.displayWidth(), Env.displayHeight());

        // The minicourse layout stacks the title under the cover image and the recap label under
        // the title. The lesson layout puts the label just below the wedge's final edge. Each y is
        // truncated to whole pixels.
        if (vo.isMinicourseLayout()) {
            minicourseTitleY = (int) (circleEndY + (coverImage.getHeight() / 2f) + minicourseTitleMarginTop);
            recapLabelY = (int) (minicourseTitleY + minicourseTitle.getHeight() + recapLabelMarginTop);
        } else {
            recapLabelY = (int) (circleEndY + wedgeCircleEndRadius + recapLabelMarginTop);
        }
    }
}
