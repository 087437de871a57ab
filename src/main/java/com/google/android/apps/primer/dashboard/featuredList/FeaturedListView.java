/*
 * Ties a floating action button and an optional highlight, both supplied from outside, to
 * whichever featured lesson sits at the top of the list. The base list calls hooks for offset
 * animations, accordion drags, collapse, expand and scroll bounds. These hide the button while the
 * list moves and show it again, tinted and iconed for the item at the settled offset. Clicking the
 * button, or an item already at the top, posts a launch request on the shared bus for the item at
 * fabItemIndex. setFab must be called before the first layout pass and before any show or collapse
 * call, since those use the button without a null check. autoAdvance chains a splash, a scroll to
 * the next item, a pause and a completion event.
 */
package com.google.android.apps.primer.dashboard.featuredList;

import android.animation.Animator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Interpolator;

import com.google.android.apps.primer.R;
import com.google.android.apps.primer.base.ArcFab;
import com.google.android.apps.primer.base.FabHighlightView;
import com.google.android.apps.primer.base.OnCompleteListener;
import com.google.android.apps.primer.base.listview.PrimerListView;
import com.google.android.apps.primer.core.AppColorways;
import com.google.android.apps.primer.core.Bitmaps;
import com.google.android.apps.primer.core.Constants;
import com.google.android.apps.primer.core.Env;
import com.google.android.apps.primer.core.Fa;
import com.google.android.apps.primer.core.Global;
import com.google.android.apps.primer.dashboard.FeaturedFinishedDialog;
import com.google.android.apps.primer.dashboard.LessonLaunchInfo;
import com.google.android.apps.primer.events.NewLessonUnzippedEvent;
import com.google.android.apps.primer.events.PrimerEvent;
import com.google.android.apps.primer.util.AnimUtil;
import com.google.android.apps.primer.util.ViewUtil;
import com.google.android.apps.primer.util.general.CircleSplashAnim;
import com.google.android.apps.primer.util.general.L;
import com.google.android.apps.primer.util.general.Terps;
import com.google.android.apps.primer.vos.ColorwayVo;
import com.squareup.otto.Subscribe;

public class FeaturedListView extends PrimerListView {

    /**
     * Posted on the bus once the auto-advance pause has finished.
     */
    public static class AutoAdvanceCompleteEvent extends PrimerEvent {}

    /**
     * The show length is also subtracted from offset-animation durations so that the scale-up ends
     * as the list settles.
     */
    private static final int FAB_SHOW_DURATION = Constants.baseDuration / 2;
    private static final int FAB_HIDE_DURATION = Constants.baseDuration / 4;

    private ArcFab fab;
    private FabHighlightView highlight;
    private Animator showFabAnim, hideFabAnim;
    /**
     * True while a hide animation runs. It keeps hideFab from restarting and lengthens the delay
     * before showing in setOffsetAnimated.
     */
    private boolean isFabHiding;
    /**
     * Data index the button currently represents; sendLaunchEvent and the no-argument updateFab
     * read it.
     */
    private int fabItemIndex;
    /**
     * Set when the auto-advance splash starts; cleared, and the list re-enabled, by
     * autoAdvanceDone or the no-argument collapse.
     */
    private boolean isAutoAdvanceAnimating;

    private View.OnClickListener onFabClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (highlight != null) {
                highlight.close();
            }
            sendLaunchEvent();
        }
    };

    public FeaturedListView(Context c) {
        super(c);
        // Matched by the unregister in kill; until then the bus holds this view and delivers item
        // clicks and unzip events to it.
        Global.get().bus().register(this);
    }


    public void setFab(ArcFab fab, FabHighlightView highlight) {
        this.fab = fab;
        this.highlight = highlight;
    }

    @Override
    public void kill() {
        super.kill();
        Global.get().bus().unregister(this);
        AnimUtil.kill(showFabAnim);
        // After this, methods that use fab without a check, such as hideFab and collapse, must not
        // be called.
        fab.setOnClickListener(null);
        fab = null;
    }

    @Override
    protected void init() {
        super.init();
        singleItemLimit = true;
        singleItemTweenDuration = (int) (Constants.baseDuration * 0.75);
        invalidate();

        // Children and sizes exist only after layout, so placement waits for it; the listener
        // removes itself so placement runs once.
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                ViewUtil.removeOnGlobalLayoutListener(FeaturedListView.this, this);
                initFab();
            }
        });
    }

    /**
     * Puts the button 16dp from the right edge, centred vertically on the top edge of the first
     * child's gray screen, for example x = 1080 - 168 - 48 = 864 with a 168px button at 3px per
     * dp. It pivots on its centre and starts at scale 0 until showFab grows it. It does nothing
     * without children or that view.
     */
    private void initFab() {
        // place FAB
        if (getChildCount() > 0) {
            View grayScreenOrig = getChildAt(0).findViewById(R.id.gray_screen_orig);
            if (grayScreenOrig != null) {
                float x, y;
                x = getWidth() - fab.getWidth() - Env.dpToPx() * 16;
                y = defaultY + grayScreenOrig.getY() - fab.getWidth() * 0.5f;
                float px = fab.getWidth() * 0.5f;
                float py = fab.getHeight() * 0.5f;

                if (Env.isLtLollipop()) {
                    x += Env.dpToPx() * 16;
                    y -= Env.dpToPx() * 8;
                }

                fab.setY(y);
                fab.setX(x);
                L.v("c " + y);
                fab.setPivotX(px);
                fab.setPivotY(py);
                fab.setScaleX(0);
                fab.setScaleY(0);
            }
        }
    }

    @Override
    public void showHomeStateSlideUp(int slideInDuration,
                                     int slideInOffsetY,
                                     OnCompleteListener onComplete) {
        super.showHomeStateSlideUp(slideInDuration, slideInOffsetY, onComplete);
        if (highlight != null) {
            highlight.bringToFront();
        }
        fab.bringToFront();
        fab.setAlpha(1);
        // Left invisible but clickable; a later showFab makes it visible and scales it up.
        fab.setVisibility(INVISIBLE);
        fab.setOnClickListener(onFabClick);
    }

    @Override
    public void showHomeStateSynchronous() {
        super.showHomeStateSynchronous();
        if (highlight != null) {
            highlight.bringToFront();
        }
        fab.bringToFront();
        fab.setOnClickListener(onFabClick);
        updateFab(0);
        fab.setAlpha(1);
        fab.setVisibility(VISIBLE);
        fab.setScaleX(1);
        fab.setScaleY(1);
    }

    @Override
    public void collapse() {
        super.collapse();
        fab.setOnClickListener(null);
        hideFab();
        // Only this overload ends an auto-advance in progress and re-enables the list.
        if (isAutoAdvanceAnimating) {
            isAutoAdvanceAnimating = false;
            setEnabled(true);
        }
    }

    @Override
    public void collapse(int duration, boolean fade) {
        super.collapse(duration, fade);
        fab.setOnClickListener(null);
        hideFab();
    }

    @Override
    public void expand() {
        super.expand();
        fab.setOnClickListener(onFabClick);
    }

    @Override
    protected Animator setOffsetAnimated(float offset, int duration, Interpolator interpolator, OnCompleteListener onComplete) {
        Animator anim = super.setOffsetAnimated(offset, duration, interpolator, onComplete);
        // Targets at or above the home offset schedule a show for the item at round(|offset /
        // itemHeight|). The delay is the duration minus the show length, never below 0, and at
        // least baseDuration if a hide is still running. If baseDuration is 400, a 400ms scroll to
        // -2 * itemHeight shows item 2 after 200ms.
        if (offset <= homeOffset) {
            duration = Math.max(duration - FAB_SHOW_DURATION, 0);
            if (isFabHiding) {
                duration = Math.max(duration, Constants.baseDuration);
            }
            showFab(Math.round(Math.abs(offset / itemHeight)), duration);
        }
        return anim;
    }

    @Override
    public boolean scrollTopByIdSync(String id) {
        boolean result = super.scrollTopByIdSync(id);
        if (result) {
            // update fab, then show it on the next tick
            updateFab(Math.abs(Math.round(offset / itemHeight)));
            AnimUtil.animateDummy(1, new OnCompleteListener() {
                @Override
                public void onComplete() {
                    if (fab == null || data == null || data.size() == 0) {
                        return;
                    }
                    fab.setVisibility(VISIBLE);
                    fab.setAlpha(1);
                    fab.setScaleX(1);
                    fab.setScaleY(1);
                }
            });
        }
        return result;
    }

    @Override
    protected void onScrollAnimReachedBounds(int position) {
        super.onScrollAnimReachedBounds(position);
        // Reaching a bound shows the button with no delay.
        showFab(position, 0);
    }

    @Override
    protected void onAccordionDragFromHomeStart() {
        super.onAccordionDragFromHomeStart();
        hideFab();
    }

    @Override
    protected void onAccordionCollapseStart() {
        super.onAccordionCollapseStart();
        hideFab();
    }

    @Override
    protected void onFirstOffsetChange() {
        // Skips the hide if the button is already hidden or a hide is running.
        if (fab.getVisibility() == VISIBLE && (hideFabAnim == null || !hideFabAnim.isRunning())) {
            hideFab();
        }
    }

    private void showFab(final int topItemPosition, int time) {
        // Drops any pending or running show so that only the latest position is shown; a time of 0
        // shows at once.
        AnimUtil.kill(showFabAnim);

        if (time > 0) {
            showFabAnim = AnimUtil.animateDummy(time);
            showFabAnim.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {

                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    showFab_2(topItemPosition);
                }

                @Override
                public void onAnimationCancel(Animator animator) {

                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            });

        } else {
            showFab_2(topItemPosition);
        }
    }

    private void showFab_2(int topItemPosition) {
        // Stops any hide so the scale-up starts from the current partial scale.
        AnimUtil.kill(hideFabAnim);
        updateFab(topItemPosition);
        // While the finished dialog is visible, the look is updated but the button stays as it is.
        if (!FeaturedFinishedDialog.isVisible()) {
            fab.setVisibility(VISIBLE);
            fab.setAlpha(1);
            if (fab.getScaleX() != 1) {
                showFabAnim = AnimUtil.animateScale(fab, fab.getScaleX(), 1, FAB_SHOW_DURATION, 0, Terps.overshoot(), true);
                showFabAnim.start();
            }
        }
    }

    /**
     * Quietly returns without a button or data; otherwise listItemPosition must be a valid data
     * index. A finished item (apparentPercent >= 1) gets the extra-light category colour and a
     * check icon; any other item gets the primary colour and a play icon. At 0.4 it shows primary,
     * play, and a stroke at 0.4.
     */
    public void updateFab(int listItemPosition) {
        if (fab == null || data == null || data.size() == 0) {
            return;
        }

        fab.dontShowSequence();

        fabItemIndex = listItemPosition;
        FeaturedListItem.Vo d = (FeaturedListItem.Vo) data.get(fabItemIndex);
        int color;
        if (d.apparentPercent >= 1) {
            color = AppColorways.byCategoryId(d.metaVo.categoryId()).primaryExtraLight();
        } else {
            color = AppColorways.byCategoryId(d.metaVo.categoryId()).primary();
        }

        fab.setBackgroundTintList(ColorStateList.valueOf(color));

        Bitmap icon;
        if (d.apparentPercent >= 1) {
            icon = Bitmaps.fabCheckBitmap();
        } else {
            icon = Bitmaps.fabPlayBitmap();
        }

        fab.setImageBitmap(icon);
        fab.setStrokePercent(d.apparentPercent);
    }

    /**
     * Reapplies the look for the current index, e.g. after an item's progress changes.
     */
    public void updateFab() {
        updateFab(fabItemIndex);
    }


    /**
     * Does nothing while a hide is running. The button scales from its current scale to 0 and
     * becomes invisible when the animation ends. A cancel only clears the flag, leaving the button
     * visible at partial scale for a later show.
     */
    public void hideFab() {
        if (!isFabHiding) {
            AnimUtil.kill(showFabAnim);
            AnimUtil.kill(hideFabAnim);
            isFabHiding = true;

            hideFabAnim = AnimUtil.animateScale(fab, fab.getScaleX(), 0, FAB_HIDE_DURATION, 0, Terps.decelerate());
            hideFabAnim.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {

                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    isFabHiding = false;
                    if (fab != null) {
                        fab.setVisibility(INVISIBLE);
                    }
                }

                @Override
                public void onAnimationCancel(Animator animator) {
                    isFabHiding = false;
                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            });
        }
    }

    /*-----------*
     * LISTENERS *
     *-----------*/

    @Subscribe
    public void onFeaturedItemClick(FeaturedListItem.ClickEvent e) {
        // Ignored while the list is disabled or animating. An item less than half an item from the
        // top launches directly. Otherwise the list moves exactly one item past the current top
        // index: at offset -2 * itemHeight it animates to -3 * itemHeight.
        if (isEnabled() && (currentAnim == null || !currentAnim.isRunning())) {
            // move the clicked item to the top
            int itemOffetY = getItemOffset(e.item);

            if (itemOffetY < itemHeight / 2) {
                sendLaunchEvent();
            } else {
                hideFab();
                currentAnim = setOffsetAnimated(-1
                                * (Math.abs(Math.round(offset / itemHeight)) + 1) * itemHeight,
                        (int) (Constants.baseDuration * 1.0f), Terps.accelerateDecelerate());
            }
        }
    }

    @Subscribe
    public void onLessonReadyEvent(NewLessonUnzippedEvent e) {
        // Reloads images only for attached children whose id matches the unzipped lesson; every
        // child is cast to FeaturedListItem.
        for (int i = 0; i < getChildCount(); i++) {
            FeaturedListItem c = (FeaturedListItem) getChildAt(i);
            if (e.id.equals(c.id())) {
                L.v("will load image: " + c.id());
                c.loadImage();
            }
        }
    }

    private void sendLaunchEvent() {
        LessonLaunchInfo launchInfo = new LessonLaunchInfo();

        // The circle fill starts at the button centre in the parent's coordinates. The launch is
        // also reported under FeaturedOpenLesson with the lesson id.
        FeaturedListItem.Vo d = (FeaturedListItem.Vo) data().get(fabItemIndex);
        launchInfo.lessonId = d.metaVo.id();
        launchInfo.isFromFeatured = true;
        launchInfo.isFromCategoryId = null;
        launchInfo.circleFillRawX = fab.getX() + fab.getWidth() / 2;
        launchInfo.circleFillRawY = fab.getY() + fab.getHeight() / 2;
        Global.get().bus().post(launchInfo);

        Fa.get().send("FeaturedOpenLesson", "lessonId", d.metaVo.id());
    }


    public void autoAdvance(boolean animateForFirstTime) {
        // With no children nothing runs and AutoAdvanceCompleteEvent is never posted.
        if (getChildCount() == 0) {
            return;
        }

        if (animateForFirstTime) {
            // The splash starts at the button centre, shifted by this view's own Y, and uses the
            // top item's category colour. If that colourway is missing, the chain stops here.
            FeaturedListItem top = (FeaturedListItem) getChildAt(0);
            FeaturedListItem.Vo vo = (FeaturedListItem.Vo) top.data();
            ColorwayVo colorway = AppColorways.byCategoryId(vo.metaVo.categoryId());
            if (colorway != null) {
                isAutoAdvanceAnimating = true;
                currentAnim = CircleSplashAnim.go(top,
                        fab.getX() + fab.getWidth() / 2,
                        fab.getY() + fab.getHeight() / 2
                                - getY(),
                        colorway.primary(),
                        autoAdvanceScroll);
            }

        } else {
            autoAdvanceScroll.onComplete();
        }
    }

    private OnCompleteListener autoAdvanceScroll = new OnCompleteListener() {
        @Override
        public void onComplete() {
            hideFab();
            // scroll to the next item, wrapping around to the first
            int n = Math.abs(Math.round(offset / itemHeight)) + 1;
            if (n >= data.size()) {
                n = 0;
            }
            float dy = -1 * n * itemHeight;

            currentAnim = setOffsetAnimated(dy, (int) (Constants.baseDuration * 2f),
                    Terps.accelerateDecelerate(), autoAdvancePause);
        }
    };

    private OnCompleteListener autoAdvancePause = new OnCompleteListener() {
        @Override
        public void onComplete() {
            // Kept in currentAnim so that item clicks are ignored during the pause.
            currentAnim = AnimUtil.animateDummy(Constants.baseDuration * 2, autoAdvanceDone);
        }
    };

    private OnCompleteListener autoAdvanceDone = new OnCompleteListener() {
        @Override
        public void onComplete() {
            // Re-enables the list and clears the flag before telling subscribers the sequence has
            // finished.
            isAutoAdvanceAnimating = false;
            setEnabled(true);
            Global.get().bus().post(new AutoAdvanceCompleteEvent());
        }
    };

}
