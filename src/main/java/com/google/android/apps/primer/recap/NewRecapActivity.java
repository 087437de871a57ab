/*
 * Shows the recap screen for one lesson. It loads the lesson named by the intent extras, fills a
 * collapsing header and a scrollable list of cards, and handles card taps, modal menu actions,
 * shares, replay and bonus links through the shared event bus. The activity registers on that bus
 * in onStart and unregisters in onStop. Tapping a card scrolls the list back to its top, then
 * inflates a copy of the card on the root and animates it from the tapped card's place and scale
 * to a centered, larger one; hiding runs the same update listener backwards. The
 * isModalInTransition flag blocks overlapping show and hide runs, and currentAnim holds the latest
 * animator so onStop and onDestroy can stop it.
 */
package com.google.android.apps.primer.recap;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.google.android.apps.primer.R;
import com.google.android.apps.primer.base.LockableScrollView;
import com.google.android.apps.primer.base.OnCompleteListener;
import com.google.android.apps.primer.core.Constants;
import com.google.android.apps.primer.core.Fa;
import com.google.android.apps.primer.core.Global;
import com.google.android.apps.primer.core.LessonCardMetrics;
import com.google.android.apps.primer.core.PrimerActivity;
import com.google.android.apps.primer.core.ServiceScheduler;
import com.google.android.apps.primer.events.ShareInfo;
import com.google.android.apps.primer.lesson.LessonActivity;
import com.google.android.apps.primer.lesson.card.LessonCard;
import com.google.android.apps.primer.lesson.vos.LessonCardVo;
import com.google.android.apps.primer.lesson.vos.LessonVo;
import com.google.android.apps.primer.recap.cards.RecapCardClickEvent;
import com.google.android.apps.primer.recap.cards.RecapMenuEvent;
import com.google.android.apps.primer.recap.cards.RecapOverlay;
import com.google.android.apps.primer.util.AnimUtil;
import com.google.android.apps.primer.util.ImageShareUtil;
import com.google.android.apps.primer.util.TextShareUtil;
import com.google.android.apps.primer.util.ViewUtil;
import com.google.android.apps.primer.util.app.AppUtil;
import com.google.android.apps.primer.util.app.TextViewUtil;
import com.google.android.apps.primer.util.app.VersionService;
import com.google.android.apps.primer.util.general.L;
import com.google.android.apps.primer.util.general.MathUtil;
import com.google.android.apps.primer.util.general.NewRectFillAnim;
import com.google.android.apps.primer.util.general.Terps;
import com.google.android.apps.primer.vos.ColorwayVo;
import com.squareup.otto.Subscribe;

public class NewRecapActivity extends PrimerActivity {

    /**
     * Both durations are derived from the shared base duration and truncated to int: the show
     * animation takes 1.5 times the base and the exit fades take 0.75 times the base.
     */
    public static final int MODAL_SHOW_DURATION = (int) (Constants.baseDuration * 1.5);
    public static final int MODAL_HIDE_DURATION = (int) (Constants.baseDuration * .75);

    private LessonVo lessonVo;
    private FrameLayout root;
    private OverlayHeader header;
    private View background;
    private LockableScrollView scrollView;
    private RecapContent content;
    private RecapOverlay overlay;
    private ImageShareUtil imageShareUtil;
    private View animOutOverlay;
    private Animator currentAnim;
    /**
     * Read from the intent. When true, entry and exit use a full-size colored rectangle; when
     * false they fade the header and scroll view.
     */
    private boolean isFromLesson;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_recap_activity);

        // If there is no lesson id, or the lesson cannot be loaded, the activity finishes before
        // any view is looked up. That is why onDestroy null-checks every view field.
        String lessonId = null;
        if (getIntent() != null) {
            lessonId = getIntent().getStringExtra("lessonId");
            isFromLesson = getIntent().getBooleanExtra("isFromLesson", false);
        }
        if (lessonId == null) {
            finish();
            return;
        }
        lessonVo = LessonVo.load(lessonId);
        if (lessonVo == null) {
            finish();
            return;
        }

        final ColorwayVo colorway = Global.get().lessonsVo().getLessonColorway(lessonId);

        // The colorway must be stored globally before the lines below read currentColorway() to
        // color the background and the exit overlay.
        Global.get().setCurrentColorway(colorway);

        root = (FrameLayout) findViewById(R.id.root);
        root.setClipChildren(false);

        header = (OverlayHeader) findViewById(R.id.header);
        background = findViewById(R.id.background);
        scrollView = (LockableScrollView) findViewById(R.id.scroll_view);
        content = (RecapContent) findViewById(R.id.content);
        overlay = (RecapOverlay) findViewById(R.id.overlay);
        animOutOverlay = findViewById(R.id.anim_out_overlay);

        TextViewUtil.applyTextViewStyles(root);

        imageShareUtil = new ImageShareUtil(root);
        header.populate(OverlayHeader.Type.RECAP, lessonVo.properties());
        content.populate(lessonVo);

        background.setBackgroundColor(Global.get().currentColorway().primary);
        animOutOverlay.setBackgroundColor(Global.get().currentColorway().primary);

        Global.get().setCurrentLessonVo(lessonVo);

        // Opening the recap clears the lesson's id from the saved set of new profile ids, so the
        // lesson is no longer flagged as new there.
        if (Global.get().newIds().profileIds() != null && lessonId != null
                && Global.get().newIds().profileIds().contains(lessonId)) {
            L.v("removing id from newIds.profileIds " + lessonId);
            Global.get().newIds().profileIds().remove(lessonId);
            Global.get().newIds().save();
        }

        // Scrolling and the entry animation need measured sizes, so both wait for the first global
        // layout.
        root.getViewTreeObserver().addOnGlobalLayoutListener(onLayout);
        // Logs the view only on a fresh create, not when the activity is recreated from saved
        // state.
        if (savedInstanceState == null) {
            Fa.get().send("LessonRecapView",
                    "lessonId", lessonId);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Bus events (card clicks, menu actions, shares) reach this activity only between onStart
        // and onStop.
        Global.get().bus().register(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Pings the asset scheduler and the version service on every resume.
        Global.get().assetScheduler().ping();
        VersionService.ping();
    }

    @Subscribe
    public void onRecapHeaderReady(RecapHeaderReadyEvent event) {
        // Only the header owned by this activity is handled. Padding the content by the expanded
        // header height puts the first card below the header. The header starts fully expanded
        // (value 1), and the scroll listener is attached only once the header heights are known.
        if (header == event.header) {
            content.setPadding(0, (int) header.expandedHeight(), 0, 0);
            header.setTransitionValue(1);
            scrollView.setOnScrollListener(onScrollListener);
            header.closeButton().setOnLongClickListener(onButtonLongClick);
            header.closeButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    animateOutAndFinish();
                }
            });
        }
    }

    private ViewTreeObserver.OnGlobalLayoutListener onLayout = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            // Runs once: the listener removes itself, then hides the background above the top of
            // the scroll view and animates in, now that the root has its full size.
            ViewUtil.removeOnGlobalLayoutListener(root, onLayout);
            scrollView.scrollTo(0, background.getHeight());
            animateIn();
        }
    };

    private void animateIn() {
        // Coming from a lesson, a full-size rectangle in the lesson color is shown and then faded
        // out to reveal the screen. Otherwise the header and the scroll view fade in from alpha 0.
        if (isFromLesson) {
            NewRectFillAnim.showFullSizeRectAndFadeOut(root, Global.get().currentColorway().primary);
        } else {
            header.setAlpha(0);
            AnimUtil.fadeIn(header);

            scrollView.setAlpha(0);
            AnimUtil.fadeIn(scrollView);
        }
    }

    /**
     * The background view sits above the content inside the scroll view, so the visible top of the
     * list is at a scroll offset equal to the background's height, not at 0.
     */
    private void scrollToTop() {
        scrollView.scrollTo(0, background.getHeight());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Returning from any activity other than the share flow logs the recap view again.
        if (requestCode != Constants.REQUEST_CODE_LAUNCH_SHARE) {
            Fa.get().send("LessonRecapView",
                    "lessonId", lessonVo.properties().id());
        }
        // Returning from a lesson resets the scroll, repopulates the content, and fades out the
        // opaque overlay that animateToLesson faded in.
        if (requestCode == Constants.REQUEST_CODE_LAUNCH_LESSON) {
            scrollToTop();
            content.populate(lessonVo);
            animOutOverlay.setVisibility(View.VISIBLE);
            currentAnim = AnimUtil.fadeOut(animOutOverlay);
        }
    }

    private boolean hasScrolled;
    private RecapCardClickEvent clickedCardEvent;

    private LockableScrollView.OnScrollListener onScrollListener =
            new LockableScrollView.OnScrollListener() {
                @Override
                public void onScrollChanged(LockableScrollView v,
                                            int l, int t,
                                            int oldl,
                                            int oldt,
                                            boolean userScrolling) {
                    // Any offset above the background's height is pushed back, so the user can
                    // never scroll the background area into view.
                    if (t < background.getHeight()) { // keep the background area out of view
                        v.scrollTo(0, background.getHeight());
                    } else {
                        // t becomes the offset from the content's top. The range is passed
                        // reversed, from the header's height difference down to 0, and then
                        // clamped. At offset 0 this lines up with the fully expanded value 1 set
                        // in onRecapHeaderReady.
                        t -= background.getHeight();
                        float f = MathUtil.normalize(t,
                                header.expandedHeight() - header.collapsedHeight(),
                                0);
                        f = MathUtil.clamp(f, 0, 1);
                        header.setTransitionValue(f);
                    }
                    // hasScrolled makes the scroll analytics event fire at most once per activity
                    // instance.
                    if (t > 0 && !hasScrolled) {
                        hasScrolled = true;
                        Fa.get().send("LessonRecapScroll");
                    }
                }
            };

    /**
     * True from the start of a show or hide until its animation ends. While true, card taps and
     * further hide requests are ignored.
     */
    private boolean isModalInTransition;

    @Override
    public void onBackPressed() {
        // make it so back closes modal, if visible
        if (overlay.getVisibility() == View.VISIBLE) {
            // With the modal up, back only closes it. A second back press then animates out and
            // finishes.
            hideModal(false, false);
        } else {
            animateOutAndFinish();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Both branches end in finishWithResult: one after the color rectangle finishes fading in, the
     * other after the scroll view fade ends.
     */
    private void animateOutAndFinish() {
        if (isFromLesson) {
            int bgColor = Global.get().currentColorway().primary;
            NewRectFillAnim.fadeInFullSizeRect(root, bgColor, new OnCompleteListener() {
                @Override
                public void onComplete() {
                    finishWithResult();
                }
            });
        } else {
            AnimUtil.fadeOut(header, MODAL_HIDE_DURATION);
            currentAnim = AnimUtil.fadeOut(scrollView, MODAL_HIDE_DURATION);
            currentAnim.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    finishWithResult();
                }
            });
        }
    }

    /**
     * Returns the lesson id and a white background color to the caller. The
     * overridePendingTransition(0, 0) call runs after finish(), so it replaces the slide
     * transition that finish() sets.
     */
    private void finishWithResult() {
        Intent intent = new Intent();
        intent.putExtra("lessonId", lessonVo.properties().id());
        intent.putExtra("resultBgColor", Color.WHITE);
        setResult(RESULT_OK, intent);
        finish();
        overridePendingTransition(0, 0);
    }

    @Subscribe
    public void onUserNotFound(ServiceScheduler.UserNotFoundEvent e) {
        // A user-not-found event from the service scheduler signs the user out.
        AppUtil.doSignOut(this, true);
    }

    @Override
    protected void onStop() {
        super.onStop();
        Global.get().bus().unregister(this);
        // Stops any running animation so its listeners don't fire while the activity is stopped.
        // It also hides the fade overlay so the screen isn't left covered when it comes back.
        AnimUtil.kill(currentAnim);
        if (animOutOverlay.getVisibility() == View.VISIBLE) {
            animOutOverlay.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Sets the slide-right exit transition. Removing the layout listener covers a finish that
        // happens before the first layout has run.
        overridePendingTransition(R.anim.slide_right_in_faster,
                R.anim.slide_right_out_slower);
        ViewUtil.removeOnGlobalLayoutListener(root, onLayout);
    }

    // /////////////////
    // card/modal

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Each resource is released and its field nulled. The null checks cover an early finish in
        // onCreate, where the views were never looked up.
        AnimUtil.kill(currentAnim);

        if (imageShareUtil != null) {
            imageShareUtil.kill();
            imageShareUtil = null;
        }

        if (overlay != null) {
            overlay.kill();
            overlay = null;
        }

        if (content != null) {
            content.kill();
            content = null;
        }

        if (scrollView != null) {
            scrollView.setOnScrollListener(null);
            scrollView = null;
        }

        if (modalCard != null) {
            modalCard.kill();
            modalCard = null;
        }

        clickedCardEvent = null;
    }

    @Subscribe
    public void onCardClick(RecapCardClickEvent e) {
        // Taps during a show or hide are dropped. A tap while the modal is up closes the modal
        // instead of opening another one.
        if (isModalInTransition) {
            L.v("aborting; modal is in transition");
            return;
        }
        if (overlay.getVisibility() == View.VISIBLE) {
            // tapped a card, but modal was up: close modal
            hideModal(false, false);
            return;
        }

        // The event is kept so that showModalState, showModalCard, hideModal and launchLesson can
        // reach the tapped card's holder, index and data.
        clickedCardEvent = e;

        isModalInTransition = true;
        // Scrolling is locked so the user cannot fight the scroll-back animation.
        scrollView.setScrollingEnabled(false);

        // 1. scroll scrollview back to the top
        // 2. then show the clicked card as a modal

        int scrollDuration = 0;
        // The scroll-back duration grows with the distance scrolled, mapped from [background
        // height, root height] onto [0, 6.75 × base], with a floor of 0.75 × base. For example,
        // with a background 1000 and a root 2000 tall, a scroll of 1500 maps to 3.375 × base. When
        // the list is already at its top, the duration stays 0.
        if (scrollView.getScrollY() > background.getHeight()) {
            scrollDuration = (int) MathUtil.map(scrollView.getScrollY(), background.getHeight(), root.getHeight(), 0, Constants.baseDuration * 6.75f);
            scrollDuration = Math.max(scrollDuration, (int) (Constants.baseDuration * .75));
        }

        // Animates the scroll offset from where it is now down to the content top, at the
        // background's height.
        ValueAnimator va = ValueAnimator.ofFloat(scrollView.getScrollY(),
                background.getHeight());
        va.setDuration(scrollDuration);
        va.setInterpolator(Terps.accelerateDecelerate());
        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float f = (float) animation.getAnimatedValue();
                scrollView.scrollTo(0, (int) f);
            }
        });
        va.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // set to false so no downward scrolling can happen
                scrollView.setScrollingEnabled(false);
                // Opening the modal always follows the scroll-back, so the tapped holder's
                // position is measured with the list at its top.
                showModalState();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        va.start();
        currentAnim = va;

    }

    /**
     * Start state (1) and end state (2) of the modal card: the scale and top-left corner in root
     * coordinates. cardAnimListener interpolates between them.
     */
    private float modalCardScale1;
    private Point modalCardPt1;
    private float modalCardScale2;
    private Point modalCardPt2;
    private LessonCard modalCard;
    private int modalCardIndex;

    /**
     * The start point is the tapped holder's position converted into root coordinates, with the
     * holder's current scale.
     */
    private void showModalState() {
        modalCardScale1 = clickedCardEvent.holder.getScaleX();
        modalCardPt1 = ViewUtil.localToLocal(clickedCardEvent.holder, root);

        float menuHeight = overlay.menuHeight();
        // The target height is 95.1% of the root height left above the overlay menu. For example,
        // a root 1800 tall with a 200 menu gives 1600 available and a target of 1521.6; for a
        // holder 400 tall, scale2 is 3.804 before both scales are multiplied by the cards' card
        // scale.
        float availableHeight = root.getHeight() - menuHeight;
        float targetCardHeight = .951f * availableHeight;
        modalCardScale2 = targetCardHeight / clickedCardEvent.holder.getHeight();
        modalCardScale1 *= content.cards().cardScale();
        modalCardScale2 *= content.cards().cardScale();

        // set pt2 to the center
        float targetCardWidth = LessonCardMetrics.ASPECT_RATIO * targetCardHeight;
        // x centers the card across the root's width using the card aspect ratio. y centers it
        // within the area above the menu.
        float x = (root.getWidth() - targetCardWidth) / 2f;
        float y = (availableHeight - targetCardHeight) / 2f;
        modalCardPt2 = new Point((int) x, (int) y);

        // inflate and attach a new card
        modalCardIndex = clickedCardEvent.absoluteIndex;

        // The absolute card index is converted into a [stack, card] index pair to look up the card
        // data in the lesson.
        int[] values = lessonVo.absoluteIndexToStackAndCard(modalCardIndex);
        LessonCardVo cardVo = lessonVo.stacks()
                .get(values[0])
                .cardVos()
                .get(values[1]);
        modalCard = LessonCard.inflateAndAdd(cardVo, root);
        modalCard.populate();
        // A top-left pivot keeps setX and setY as the card's top-left corner while it scales,
        // which matches the way the start and end points are measured.
        modalCard.setPivotX(0);
        modalCard.setPivotY(0);
        // The card stays hidden until the animation has placed it, so it never flashes at its
        // default position.
        modalCard.setVisibility(View.INVISIBLE);

        // Both paths end in showModalCard: one when the card reports it is ready, the other one
        // frame later.
        if (!modalCard.isReady()) {
            // wait for the card to be ready before animating
            modalCard.setOnReadyListener(onModalCardReadyListener);
        } else {
            // delay anim by one frame
            currentAnim = AnimUtil.animateDummy(1, new OnCompleteListener() {
                @Override
                public void onComplete() {
                    showModalCard();
                }
            });
        }

        Fa.get().send("LessonRecapPinnedCardExpand",
                "lessonId", lessonVo.properties().id());
    }

    private LessonCard.OnReadyListener onModalCardReadyListener
            = new LessonCard.OnReadyListener() {
        @Override
        public void onReady() {
            // The card may have been killed and nulled (by hideModal or onDestroy) before it
            // became ready, so the callback is ignored then.
            if (modalCard != null) {
                showModalCard();
            }
        }
    };

    private ValueAnimator.AnimatorUpdateListener cardAnimListener
            = new ValueAnimator.AnimatorUpdateListener() {
        // Shared by the show animator (0 to 1) and the hide animator (1 to 0). Position and scale
        // are lerped between the start and end states; missing points fall back to the origin.
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            if (modalCard == null) {
                return;
            }

            float f = (float) animation.getAnimatedValue();

            if (modalCardPt1 == null) {
                L.w("clickedItemPt1 was null");
                modalCardPt1 = new Point();
            }
            if (modalCardPt2 == null) {
                L.w("clickedItemPt2 was null");
                modalCardPt2 = new Point();
            }
            float x = MathUtil.lerp(f, modalCardPt1.x, modalCardPt2.x);
            float y = MathUtil.lerp(f, modalCardPt1.y, modalCardPt2.y);
            float sc = MathUtil.lerp(f, modalCardScale1, modalCardScale2);
            modalCard.setX(x);
            modalCard.setY(y);
            modalCard.setScaleX(sc);
            modalCard.setScaleY(sc);

            if (modalCard.getVisibility() == View.INVISIBLE) {
                modalCard.setVisibility(View.VISIBLE);
            }
        }
    };

    /**
     * The card starts at the tapped holder's position. Hiding the holder leaves only the moving
     * copy visible, and the overlay menu animates in at the same time. The transition flag is
     * cleared only when the card reaches the center.
     */
    private void showModalCard() {
        modalCard.setVisibility(View.VISIBLE);
        modalCard.setX(modalCardPt1.x);
        modalCard.setY(modalCardPt1.y);
        ValueAnimator va = ValueAnimator.ofFloat(0, 1);
        va.setDuration(MODAL_SHOW_DURATION);
        va.setInterpolator(Terps.fastOutSlowIn());
        va.addUpdateListener(cardAnimListener);
        va.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                isModalInTransition = false;
            }
        });
        va.start();
        currentAnim = va;
        if (clickedCardEvent != null) {
            clickedCardEvent.holder.setVisibility(View.INVISIBLE);
        }

        overlay.animateIn();
    }

    public void hideModal(boolean immediate, boolean andRemoveItem) {
        hideModal(immediate, andRemoveItem, null);
    }

    public void hideModal(boolean immediate,
                          final boolean andRemoveItem,
                          final OnCompleteListener postAction) {
        // A hide that arrives mid-transition is dropped. Callers such as the menu's lesson action
        // then lose their follow-up action.
        if (isModalInTransition) {
            L.v("no2");
            return;
        }
        isModalInTransition = true;
        overlay.animateOut();
        ValueAnimator va = ValueAnimator.ofFloat(1, 0);
        // Passing immediate gives a zero duration, so the card snaps back at once and the end
        // listener still runs.
        va.setDuration(immediate ? 0 : (int) (Constants.baseDuration * 1f));
        va.setInterpolator(Terps.fastOutSlowIn());
        va.addUpdateListener(cardAnimListener);
        va.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Cleanup happens when the card is back: the holder is shown again, scrolling is
                // re-enabled, the card is optionally removed from the list, and postAction runs.
                // Only after that is the flag cleared and the modal card killed.
                if (clickedCardEvent != null && clickedCardEvent.holder != null) {
                    clickedCardEvent.holder.setVisibility(View.VISIBLE);
                    if (scrollView != null) {
                        scrollView.setScrollingEnabled(true);
                    }
                    if (andRemoveItem
                            && content != null
                            && content.cards() != null) {
                        content.cards().removeItem(clickedCardEvent.card.vo());
                    }
                    if (postAction != null) {
                        postAction.onComplete();
                    }
                    isModalInTransition = false;
                    if (modalCard != null) {
                        modalCard.kill();
                    }
                    modalCard = null;
                }
            }
        });
        va.start();
        currentAnim = va;

        Fa.get().send("LessonRecapPinnedCardCollapse",
                "lessonId", lessonVo.properties().id());
    }

    // //////////
    // lesson

    private void animateToLesson() {
        // Fades a full-screen overlay in the lesson color from transparent to opaque, then
        // launches the lesson underneath it. onActivityResult later fades the overlay back out.
        animOutOverlay.setVisibility(View.VISIBLE);
        animOutOverlay.setAlpha(0);
        currentAnim = AnimUtil.makeAnim(animOutOverlay,
                "alpha",
                0,
                1,
                Constants.baseDuration,
                Terps.linear(),
                new OnCompleteListener() {
                    @Override
                    public void onComplete() {
                        launchLesson();
                    }
                });
        currentAnim.start();
    }

    private void launchLesson() {
        // Replay clears clickedCardEvent, so the lesson starts at card 0. The menu's lesson action
        // keeps it, so the lesson opens at the card that was shown as the modal.
        int index = clickedCardEvent != null ? clickedCardEvent.absoluteIndex : 0;
        Intent intent = new Intent(this, LessonActivity.class);
        intent.putExtra("lessonId", lessonVo.properties().id());
        intent.putExtra("index", index);
        intent.putExtra("run_interaction", false);
        // CLEAR_TOP brings back an existing lesson activity in this task instead of stacking a
        // second one. The result comes back through onActivityResult with the lesson request code.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivityForResult(intent, Constants.REQUEST_CODE_LAUNCH_LESSON);
        overridePendingTransition(0, 0);
    }

    @Subscribe
    public void onRecapReplayClicked(RecapReplayClickedEvent e) {
        Fa.get().send("LessonRecapReplay",
                "lessonId", lessonVo.properties().id());
        clickedCardEvent = null;
        animateToLesson();
    }

    @Subscribe
    public void onShareInfo(ShareInfo info) {
        // Bonus shares go through the text share path after logging; every other type goes to the
        // image share path.
        if (info.type == ShareInfo.Type.BONUS) {
            String key = "type";
            String value = "Bonus";
            Fa.get().send("LessonRecapShareOpen",
                    "lessonId", lessonVo.properties().id(), key, value);

            info.lessonId = lessonVo.properties().id();

            TextShareUtil.doBonusShare(this, info);
        } else {
            doImageShare(info);
        }
    }

    private void doImageShare(ShareInfo info) {
        // Shares are ignored without a share info or a full lesson id, since the id is both logged
        // and stored on the info.
        if (info == null
                || lessonVo == null
                || lessonVo.properties() == null
                || lessonVo.properties().id() == null) {
            return;
        }

        // Card, do-this-now and key-takeaway shares each log their own type label, stamp the
        // lesson id and share an image of the info's content view. Any other type is only logged
        // as an error.
        switch (info.type) {
            case CARD_FROM_RECAP: {
                String key = "type";
                String value = "Card";
                Fa.get().send("LessonRecapShareOpen",
                        "lessonId", lessonVo.properties().id(), key, value);

                info.lessonId = lessonVo.properties().id();

                imageShareUtil.doShare(info);
                break;
            }
            case DTN_TEXT_BASED:
            case DTN_WEBVIEW:
            case KEYTAKEAWAY: {
                String key = "type";
                String value = info.type == ShareInfo.Type.KEYTAKEAWAY
                        ? "KeyTakeAway" : "DoThisNow";
                Fa.get().send("LessonRecapShareOpen",
                        "lessonId", lessonVo.properties().id(), key, value);

                info.lessonId = lessonVo.properties().id();

                imageShareUtil.doShare(info);
                break;
            }
            default:
                L.e("logic error?");
                break;
        }
    }

    @Subscribe
    public void onMenuEvent(RecapMenuEvent e) {
        // Menu codes as the code handles them: 0 closes the modal; 1 shares an image of the modal
        // card with its absolute index; 2 closes the modal and then opens the lesson; 3 closes the
        // modal and removes the card from the recap list.
        switch (e.type) {
            case 0:
                hideModal(false, false);
                break;
            case 1:
                ShareInfo info = new ShareInfo(ShareInfo.Type.CARD_FROM_RECAP);
                info.contentView = modalCard;
                info.lessonCardIndex = modalCardIndex;
                onShareInfo(info);
                break;
            case 2:
                hideModal(false, false, new OnCompleteListener() {
                    @Override
                    public void onComplete() {
                        animateToLesson();
                    }
                });
                break;
            case 3:
                hideModal(false, true);
                break;
        }
    }

    /**
     * A long press on the close button shows its content description as a tooltip toast. Returning
     * true consumes the press, so no click follows it.
     */
    private View.OnLongClickListener onButtonLongClick = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            if (v.getContentDescription() != null) {
                ViewUtil.showToolTipToast(v, v.getContentDescription().toString());
            }
            return true;
        }
    };

    @Subscribe
    public void onBonusLinkClicked(RecapBonusLinkClicked e) {
        // Logs the event and opens the bonus URL with an ACTION_VIEW intent, which lets the system
        // pick the app that handles it.
        Fa.get().send("LessonRecapOpenBonus",
                "lessonId", lessonVo.properties().id());
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(e.vo.url()));
        startActivity(intent);
    }

}
