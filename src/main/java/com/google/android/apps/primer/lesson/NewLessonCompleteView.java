/*
 * Shows the end-of-lesson screen. Call populate() with a LessonCompleteVo first, because every
 * animation method reads its type. animateIn() plays the check view's intro and then fades and
 * raises the title, the recap button and, unless the type is SHOW_NONE, the next-item panel.
 * showNow() jumps straight to that final state. animateOut() and animateInAfterRecap() hide the
 * screen and bring it back around a recap. Button taps are posted on the shared bus as
 * RecapButtonClickEvent or NextButtonClickEvent for other code to handle.
 */
package com.google.android.apps.primer.lesson;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.apps.primer.R;
import com.google.android.apps.primer.base.OnCompleteListener;
import com.google.android.apps.primer.core.Constants;
import com.google.android.apps.primer.core.Env;
import com.google.android.apps.primer.core.Global;
import com.google.android.apps.primer.util.AnimUtil;
import com.google.android.apps.primer.util.ViewUtil;
import com.google.android.apps.primer.util.app.TextViewUtil;
import com.google.android.apps.primer.util.general.StringUtil;
import com.google.android.apps.primer.util.general.Terps;

public class NewLessonCompleteView extends FrameLayout {

    /**
     * Posted when the recap hit area is tapped. It carries no data.
     */
    public static class RecapButtonClickEvent {}

    /**
     * Posted from both the next-item button and its larger hit area.
     */
    public static class NextButtonClickEvent {}

    private LessonCompleteCheckView checkView;

    private TextView titleText;

    private ViewGroup nextItemHolder;
    private TextView nextItemTitle;
    private TextView nextItemCaption;
    private TextView nextLessonDurationText;
    private View nextItemButton;
    /**
     * The hit views are separate from the visible buttons. Their visibility is what turns tapping
     * on or off during animations.
     */
    private View nextItemHitButton;

    private View recapButton;
    private View recapHitButton;

    private Animator currentAnim;
    /**
     * Set by populate(). Every later method reads its type and would fail before it is set.
     */
    private LessonCompleteVo vo;

    private final OnClickListener onNextClick = new OnClickListener() {
        @Override
        public void onClick(View view) {
            Global.get().bus().post(new NextButtonClickEvent());
        }
    };

    public NewLessonCompleteView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (isInEditMode()) {
            return;
        }

        titleText = (TextView) findViewById(R.id.lesson_end_title_text);
        recapButton = findViewById(R.id.recap_button);
        recapHitButton = findViewById(R.id.recap_hit_button);
        checkView = (LessonCompleteCheckView) findViewById(R.id.check_view);
        nextItemHolder = (ViewGroup) findViewById(R.id.next_lesson_holder);

        // Pads the bottom by the navigation bar height so the next-item panel stays above the
        // system bar.
        ViewUtil.setBottomPadding(nextItemHolder, ViewUtil.getNavBarHeight());

        nextItemCaption = (TextView) findViewById(R.id.next_lesson_caption);
        nextItemTitle = (TextView) findViewById(R.id.next_lesson_title);
        nextLessonDurationText = (TextView) findViewById(R.id.next_lesson_duration);
        nextItemButton = findViewById(R.id.next_lesson_button);
        nextItemHitButton = findViewById(R.id.next_hit_button);
        recapHitButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Global.get().bus().post(new RecapButtonClickEvent());
            }
        });

        nextItemHitButton.setOnClickListener(onNextClick);
        nextItemButton.setOnClickListener(onNextClick);

        // After the first layout, the check view becomes a square sized to the smaller side. For
        // example, a 1080x1920 view gives a 1080x1080 check view.
        ViewUtil.onGlobalLayout(this, new OnCompleteListener() {
            @Override
            public void onComplete() {
                int small = Math.min(getWidth(), getHeight());
                ViewUtil.setDimensions(checkView, small, small);
            }
        });
    }

    public void populate(LessonCompleteVo vo) {
        this.vo = vo;
        TextViewUtil.applyTextViewStyles(this);
        // SHOW_NONE hides the panel and its hit area but keeps their space in the layout.
        if (vo.type() == LessonCompleteVo.Type.SHOW_NONE) {
            nextItemHolder.setVisibility(INVISIBLE);
            nextItemHitButton.setVisibility(INVISIBLE);
        } else {
            String caption;
            String title;
            switch (vo.type()) {
                case SHOW_NEXT_LESSON_IN_BUNDLE:
                    // The caption counts from one. For example, if the next lesson is the second
                    // of three ids in the bundle, indexOf gives 1, and the caption shows 2 and 3.
                    int nextIndex = vo.currentBundleVo().lessonIds.indexOf(vo.nextMetaVo().id());
                    caption = StringUtil.interpolate(R.string.lesson_end_next_lesson_in_bundle,
                                                     "[PMRNEXT]",
                                                     "[PMRTOTAL]",
                                                     Integer.toString(nextIndex + 1),
                                                     Integer.toString(vo.currentBundleVo().lessonIds.size()));
                    title = vo.nextMetaVo().title();
                    break;
                case SHOW_NEXT_BUNDLE:
                    caption = getResources().getString(R.string.lesson_end_suggested_lesson_set);
                    title = vo.nextBundleVo().title;
                    break;
                default:
                    caption = getResources().getString(R.string.lesson_end_suggested_lesson);
                    title = vo.nextMetaVo().title();
                    break;
            }
            nextItemCaption.setText(caption);
            nextItemTitle.setText(title);
            TextViewUtil.applyTextViewStyle(nextItemCaption);
            // Only a next lesson has a duration. Without one, the duration text is hidden.
            if (vo.nextMetaVo() != null) {
                String durationText = StringUtil.interpolate(R.string.dashboard_featured_minutes, "[PMRDURATION]", Integer.toString(vo
                        .nextMetaVo()
                        .duration()));
                nextLessonDurationText.setText(durationText);
            } else {
                nextLessonDurationText.setVisibility(INVISIBLE);
            }
        }
    }

    /**
     * The caller's listener runs as soon as the check intro ends, before the remaining views start
     * animating in.
     */
    public void animateIn(final OnCompleteListener onCheckAnimCompleteListener) {
        boolean bundle = vo.type() == LessonCompleteVo.Type.SHOW_NEXT_BUNDLE;
        checkView.playIntro(Global.get().currentColorway(), bundle, new OnCompleteListener() {
            @Override
            public void onComplete() {
                onCheckAnimCompleteListener.onComplete();
                continueAnimateIn();
            }
        });
    }

    private void continueAnimateIn() {
        View[] views;
        if (vo.type() != LessonCompleteVo.Type.SHOW_NONE) {
            views = new View[]{titleText, recapButton, nextItemHolder};
        } else {
            views = new View[]{titleText, recapButton};
        }

        // fade and rise them in
        Animator[] animators = new Animator[views.length * 2 + 1];
        for (int i = 0; i < views.length; ++i) {
            View v = views[i];
            v.setVisibility(VISIBLE);
            v.setAlpha(0);
            ObjectAnimator fade = ObjectAnimator.ofFloat(v, "alpha", 0, 1);
            fade.setDuration((long) (2.5 * Constants.baseDuration));
            fade.setInterpolator(Terps.linear());
            // Only the first view starts at once. All later views share the same 1.5 ×
            // baseDuration delay rather than a stagger.
            if (i > 0) {
                fade.setStartDelay((long) (1.5 * Constants.baseDuration));
            }
            animators[i * 2] = fade;

            // Rises from 24dp below the resting position up to 0, and finishes before the fade,
            // which runs 2.5 × baseDuration.
            ObjectAnimator rise = ObjectAnimator.ofFloat(v, "translationY", Env.dpToPx(24), 0);
            if (i > 0) {
                rise.setStartDelay((long) (1.5 * Constants.baseDuration));
            }
            rise.setDuration((long) (1.5 * Constants.baseDuration));
            rise.setInterpolator(Terps.linear());
            animators[i * 2 + 1] = rise;
        }

        // move the check up
        ObjectAnimator moveTrophyUp = ObjectAnimator.ofFloat(checkView, "translationY", 0, -Env.dpToPx(35));
        moveTrophyUp.setDuration((int) (2.5 * Constants.baseDuration));
        moveTrophyUp.setInterpolator(Terps.fastOutSlowIn());
        animators[views.length * 2] = moveTrophyUp;

        // run them
        AnimatorSet set = new AnimatorSet();
        set.playTogether(animators);
        set.start();
        // The hit areas appear only when the whole set ends, so taps during the entrance do
        // nothing. The next hit area stays hidden for SHOW_NONE.
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                recapHitButton.setVisibility(VISIBLE);
                nextItemHitButton.setVisibility(vo.type() == LessonCompleteVo.Type.SHOW_NONE ? INVISIBLE : VISIBLE);
            }
        });
        // Kept so that kill() can cancel the entrance.
        currentAnim = set;
    }

    /**
     * Shows the final state of animateIn() with no entrance. The check intro is played with a null
     * listener, so continueAnimateIn() does not run here.
     */
    public void showNow() {
        titleText.setVisibility(VISIBLE);
        titleText.setAlpha(1);
        recapButton.setVisibility(VISIBLE);
        recapButton.setAlpha(1);
        recapHitButton.setVisibility(VISIBLE);

        int visibility = (vo.type() != LessonCompleteVo.Type.SHOW_NONE) ? VISIBLE : INVISIBLE;
        nextItemHolder.setVisibility(visibility);
        nextItemHolder.setAlpha(1);
        nextItemHitButton.setVisibility(visibility);

        checkView.setVisibility(VISIBLE);
        checkView.setAlpha(1);
        checkView.setTranslationY(-Env.dpToPx(35));
        boolean bundle = vo.type() == LessonCompleteVo.Type.SHOW_NEXT_BUNDLE;
        checkView.playIntro(Global.get().currentColorway(), bundle, null);
    }

    /**
     * Hit areas are hidden first so no taps register during the exit. The listener may be null and
     * fires when the check outro ends.
     */
    public void animateOut(final OnCompleteListener listener) {
        recapHitButton.setVisibility(INVISIBLE);
        nextItemHitButton.setVisibility(INVISIBLE);

        int duration = Constants.baseDuration;
        AnimUtil.fadeOut(titleText, duration);
        AnimUtil.fadeOut(recapButton, duration);
        AnimUtil.fadeOut(nextItemHolder, duration);

        checkView.setVisibility(VISIBLE);
        checkView.setAlpha(1);
        boolean bundle = vo.type() == LessonCompleteVo.Type.SHOW_NEXT_BUNDLE;
        checkView.playOutro(Global.get().currentColorway(), bundle, new OnCompleteListener() {
            @Override
            public void onComplete() {
                if (listener != null) {
                    listener.onComplete();
                }
            }
        });
    }

    /**
     * The listener is called with no null check, so it must be non-null. It fires when the title
     * fade-in ends. The check view is set to its intro-finished state and faded in rather than
     * replayed.
     */
    public void animateInAfterRecap(final OnCompleteListener listener) {
        boolean hasLesson = vo.type() != LessonCompleteVo.Type.SHOW_NONE;

        titleText.setAlpha(0);
        AnimUtil.fadeIn(titleText).addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                listener.onComplete();
            }
        });
        recapButton.setAlpha(0);
        AnimUtil.fadeIn(recapButton);
        recapHitButton.setVisibility(VISIBLE);

        checkView.setAlpha(0);
        checkView.setIntroVisible();
        AnimUtil.fadeIn(checkView);

        if (hasLesson) {
            nextItemHolder.setAlpha(0);
            AnimUtil.fadeIn(nextItemHolder);
            nextItemHitButton.setVisibility(VISIBLE);
        } else {
            nextItemHitButton.setVisibility(INVISIBLE);
        }
    }

    /**
     * Stops the check view's own animations as well as the last entrance set.
     */
    public void kill() {
        checkView.kill();
        AnimUtil.kill(currentAnim);
    }
}
