/*
 * A list host view that plays rectangle-fill animations when a lesson, recap or minicourse is
 * opened from the list, and again when returning to it. Each transition adds one to the inherited
 * touch-block count, and its completion removes that count, so taps cannot land mid-animation.
 * currentAnim holds the running animator for isAnimating and onFinish. Returning shrinks a
 * rectangle onto the list item's bounds; it falls back to a full-display zoom when the subclass
 * cannot supply the item or the item is too far off screen.
 */
package com.google.android.apps.primer.base;

import android.animation.Animator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.ColorInt;
import androidx.core.content.ContextCompat;

import com.google.android.apps.primer.R;
import com.google.android.apps.primer.core.App;
import com.google.android.apps.primer.core.Env;
import com.google.android.apps.primer.core.Global;
import com.google.android.apps.primer.dashboard.ContentListItem;
import com.google.android.apps.primer.dashboard.LessonAndRecapTransitionUtil;
import com.google.android.apps.primer.dashboard.LessonListItem;
import com.google.android.apps.primer.lesson.LessonLaunchSpecs;
import com.google.android.apps.primer.util.AnimUtil;
import com.google.android.apps.primer.util.app.AppUtil;
import com.google.android.apps.primer.util.general.NewRectFillAnim;

public abstract class ListLauncherView extends BlockableFrameLayout {
    protected ViewGroup rectAnimHolder;
    protected Animator currentAnim;
    /**
     * Shared completion callback that removes the touch block a transition added.
     */
    protected final OnCompleteListener onCompleteInternal = new OnCompleteListener() {
        @Override
        public void onComplete() {
            setInterceptTouchEvents(false);
        }
    };

    public ListLauncherView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRectAnimHolder(ViewGroup rectAnimHolder) {
        this.rectAnimHolder = rectAnimHolder;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // This runs at inflation, so a holder passed to setRectAnimHolder before then is replaced
        // by this view.
        rectAnimHolder = this;
    }

    public void transitionToRecap(LessonListItem lessonItem, String source) {
        setInterceptTouchEvents(true);

        // The start rectangle and color come from the tapped lesson item, and its lesson id
        // selects the recap.
        currentAnim = LessonAndRecapTransitionUtil.transitionToRecap(rectAnimHolder, AppUtil.getSRect(lessonItem), lessonItem.backgroundColor(),
                lessonItem.vo().metaVo.id(), source, false, onCompleteInternal);
    }

    public void transitionToMinicourseDetail(SRect fromRect, final OnCompleteListener listener) {
        setInterceptTouchEvents(true);

        @ColorInt int fromColor = ContextCompat.getColor(App.get(), R.color.minicourse_listitem_bg);
        @ColorInt int toColor = ContextCompat.getColor(App.get(), R.color.minicourse_detail_bg);

        // Fills from the list item color to the detail color. listener must not be null; it runs
        // after the touch block is released.
        currentAnim = NewRectFillAnim.go(rectAnimHolder, fromRect, fromColor, toColor, false, new OnCompleteListener() {
            @Override
            public void onComplete() {
                setInterceptTouchEvents(false);
                listener.onComplete();
            }
        });
    }

    public void transitionToLesson(SRect fromRect, @ColorInt int color, LessonLaunchSpecs specs) {
        setInterceptTouchEvents(true);
        currentAnim = LessonAndRecapTransitionUtil.transitionToLesson(rectAnimHolder, fromRect, color, specs,
                onCompleteInternal);
    }

    public void transitionBackToList(@ColorInt int fromColor, @ColorInt int toColor, SRect toRect,
                                     int toRectMinY, OnCompleteListener onComplete) {
        boolean zoomOut = false;

        if (toRect != null) {
            float toRectMinHeight = toRect.height / 2f;
            float height = getHeight();
            // The target must keep at least half its height between toRectMinY and this view's
            // height. Example: rect height 100, toRectMinY 0 and view height 1000 cause a zoom-out
            // when y is below -50 or above 950.
            if (toRect.y < toRectMinY + -toRectMinHeight || toRect.y > height - toRectMinHeight) {

                // we're going to Not be able to make this destination into a rect,
                // so we're going to instead zoom out from center

                zoomOut = true;
            }
        } else {
            zoomOut = true;
        }

        if (zoomOut) {
            // The target becomes the full display, and setting toColor to fromColor keeps the
            // color constant during the zoom.
            toRect = new SRect(0, 0, Env.displayWidth(), Env.displayHeight());
            toColor = fromColor;
        }

        // Releases the touch block before running the caller's optional callback.
        final OnCompleteListener onCompleteWrapper = new OnCompleteListener() {
            @Override
            public void onComplete() {
                onCompleteInternal.onComplete();
                if (onComplete != null) {
                    onComplete.onComplete();
                }
            }
        };
        setInterceptTouchEvents(true);
        // The colors go in the opposite order to transitionToMinicourseDetail, and the boolean
        // argument is true.
        currentAnim = NewRectFillAnim.go(rectAnimHolder, toRect, toColor, fromColor,
                true, onCompleteWrapper);
    }

    public void removeAnyTransitionOverlays() {
        NewRectFillAnim.removeOverlayIfExists(this);
    }

    public boolean isAnimating() {
        return AnimUtil.isRunning(currentAnim);
    }

    public void onFinish() {
        AnimUtil.kill(currentAnim);
    }

    protected abstract View findListItemById(String id);


    public enum FromType {
        LESSON,
        BUNDLE_DETAIL,
        RECAP
    }

    protected @ColorInt
    int getBigRectColor(String headerLessonId, FromType fromType) {
        @ColorInt int bigRectColor;
        if (fromType != null) {
            switch (fromType) {
                case RECAP:
                    bigRectColor = ContextCompat.getColor(App.get(), R.color.gray_lightest);
                    break;
                case BUNDLE_DETAIL:
                    bigRectColor = ContextCompat.getColor(getContext(), R.color.minicourse_listitem_bg);
                    break;
                case LESSON:
                    bigRectColor = Global.get().lessonsVo().getLessonColorway(headerLessonId).dark;
                    break;
                default:
                    bigRectColor = ContextCompat.getColor(App.get(), R.color.white);
                    break;
            }
        } else {
            bigRectColor = ContextCompat.getColor(App.get(), R.color.white);
        }
        return bigRectColor;
    }

    public void transitionBackToList(String headerLessonId, FromType fromType) {
        @ColorInt int bigRectColor = getBigRectColor(headerLessonId, fromType);

        View v = findListItemById(headerLessonId);
        ContentListItem contentListItem = null;
        // If the lesson's view is missing or is not a ContentListItem, r stays null and the
        // transition zooms out.
        if (v instanceof ContentListItem) {
            contentListItem = (ContentListItem) v;
        }
        @ColorInt int toColor = ContextCompat.getColor(getContext(), R.color.white);
        SRect r = null;

        if (contentListItem != null) {
            r = AppUtil.getSRect(contentListItem);
        }

        // Ends on white, with a minimum y of 0 and no extra callback.
        transitionBackToList(bigRectColor, toColor, r, 0, null);
    }

}
