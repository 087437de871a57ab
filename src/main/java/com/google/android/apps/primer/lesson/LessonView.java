/*
 * Hosts a lesson's card deck and the chrome around it: the top nav with its overlay "ghost"
 * buttons, the bottom previous/next buttons, the share menu, the image gallery, the exit dialog
 * and the lesson-complete screen. After inflation, onFinishInflate wires the child views.
 * setLessonVo and setUserLessonVo then hand the models to the cards, and onApplyInsets positions
 * everything and sizes the card area. Methods such as transitionInToCards, the interaction
 * transitions and transitionToComplete then move between states. Bus events come in through the
 * @Subscribe handlers and go out as DoCloseEvent or DoLessonCompleteEvent. The currentAnim field
 * is shared by the transitions so that onBack can ignore presses while one runs.
 */
package com.google.android.apps.primer.lesson;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.animation.PathInterpolatorCompat;

import com.google.android.apps.primer.R;
import com.google.android.apps.primer.base.BlockableRelativeLayout;
import com.google.android.apps.primer.base.OnCompleteListener;
import com.google.android.apps.primer.base.PrimerDialog;
import com.google.android.apps.primer.core.Constants;
import com.google.android.apps.primer.core.Env;
import com.google.android.apps.primer.core.Fa;
import com.google.android.apps.primer.core.Global;
import com.google.android.apps.primer.core.Lang;
import com.google.android.apps.primer.core.LessonCardMetrics;
import com.google.android.apps.primer.core.Prefs;
import com.google.android.apps.primer.core.model.CustomLessonSetVo;
import com.google.android.apps.primer.core.model.UserLessonVo;
import com.google.android.apps.primer.events.LessonCardShareInfo;
import com.google.android.apps.primer.lesson.card.LessonIxCard;
import com.google.android.apps.primer.lesson.ending.LessonCompleteView;
import com.google.android.apps.primer.lesson.gallery.Gallery;
import com.google.android.apps.primer.lesson.gallery.GalleryClosedEvent;
import com.google.android.apps.primer.lesson.gallery.GalleryThumbClickEvent;
import com.google.android.apps.primer.lesson.vos.LessonCardVo;
import com.google.android.apps.primer.lesson.vos.LessonIxCardVo;
import com.google.android.apps.primer.lesson.vos.LessonStackVo;
import com.google.android.apps.primer.lesson.vos.LessonVo;
import com.google.android.apps.primer.util.AnimUtil;
import com.google.android.apps.primer.util.LessonCardShareUtil;
import com.google.android.apps.primer.util.TextShareUtil;
import com.google.android.apps.primer.util.Util;
import com.google.android.apps.primer.util.ViewUtil;
import com.google.android.apps.primer.util.app.AppUtil;
import com.google.android.apps.primer.util.general.L;
import com.google.android.apps.primer.util.general.NewRectFillAnim;
import com.google.android.apps.primer.util.general.Terps;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

/**
 * Extends BlockableRelativeLayout, whose setInterceptTouchEvents is switched on around the
 * full-screen rect fills so that taps are held off until the fill's callback switches it back off.
 */
public class LessonView extends BlockableRelativeLayout {

  /**
   * The card deck; its cursor() is the absolute card index across all stacks, and it is compared
   * with lessonVo.totalCards() and fed to the progress view.
   */
  private LessonCards cards;
  /**
   * Holds the previous/next buttons; hidden until cards are shown, and placed above the bottom
   * inset in onApplyInsets.
   */
  private ViewGroup cardNav;
  private View previousCardButton;
  private View nextCardButton;

  private LessonNav nav;
  private ShareMenu shareMenu;
  /**
   * The ghost buttons and progress bar sit at topInset with the nav; the progress one only carries
   * a spoken percentage set in updateProgressGhostButton.
   */
  private ImageView ghostCloseButton;
  private ImageView ghostShareButton;
  private View ghostProgressBar;
  private ProgressBar spinner;

  /**
   * Null until transitionToComplete runs, so many methods use a null check here to tell whether
   * the lesson has ended.
   */
  private LessonCompleteView completeView;
  private View dummySnackbarAnchor;

  /**
   * Set on the first showAlmostDoneDialog and not cleared in this class, so onBack also checks its
   * visibility.
   */
  private PrimerDialog almostDoneDialog;
  /**
   * Non-null only between a gallery thumb click and the gallery closing.
   */
  private Gallery gallery;


  private LessonVo lessonVo;
  private UserLessonVo userLessonVo;

  /**
   * Insets are kept so that views created later, such as the gallery and the complete view, can be
   * laid out with them.
   */
  private int topInset;
  private int bottomInset;

  /**
   * Created lazily on the first card share and killed with the view.
   */
  private LessonCardShareUtil lessonCardShareUtil;
  /**
   * The latest animation started here; onBack swallows presses while it runs, and kill passes it
   * to AnimUtil.kill.
   */
  Animator currentAnim;

  /**
   * Makes kill idempotent, so the bus is unregistered only once.
   */
  private boolean isKilled;

  /**
   * One listener serves both card buttons and tells them apart by view identity.
   */
  private final OnClickListener onCardNavButton = new OnClickListener() {
    @Override
    public void onClick(View v) {
      // ignore clicks while the cards are animating
      if(cards.isAnimating()) {
        return;
      }

      // The analytics event is sent before the deck moves; previous recalls the last card or
      // stack, next dismisses the top card.
      if(v == previousCardButton) {
        cards.sendCardChangeEvent("LessonButtonPrevious");
        cards.recallCardOrStack();
      }
      else {
        cards.sendCardChangeEvent("LessonButtonNext");
        cards.dismissTopCard();
      }
    }
  };

  /**
   * Once the complete screen is showing, the ghost share button shares the whole lesson; before
   * that it opens the share menu.
   */
  private final OnClickListener onShareButtonClick = v -> {
    if (completeView != null && completeView.getVisibility() == View.VISIBLE) {
        doLessonShare();
    } else {
      Fa.get().send("LessonShareMenu", "lessonId", lessonVo.properties().id());
      showShareMenu();
    }
  };

  /**
   * Closing is not done here; a DoCloseEvent is posted for a bus subscriber to act on.
   */
  private final OnClickListener onGhostCloseButton = v -> {
    Fa.get().send("LessonHitHome", "lessonId", lessonVo.properties().id());
    Global.get().bus().post(new DoCloseEvent());
  };


  /**
   * Registers for bus events on construction; kill is the place that unregisters, so each instance
   * needs kill called on it.
   */
  public LessonView(Context context, AttributeSet attrs) {
    super(context, attrs);
    Global.get().bus().register(this);
  }

  /**
   * Copies the sentiment picked on the complete screen into the stored minicourse or the user
   * lesson, and logs it. This happens only when it differs from the value the screen was shown
   * with. If the minicourse is missing from the user model, nothing is stored or logged. Both
   * transitions out of the complete screen call this first, so completeView must be non-null.
   */
  private void applyLessonCompleteSentimentIfNecessary() {
    LessonCompleteVo vo = completeView.vo();
    if (vo.isMinicourseLayout()) {
      if (vo.currentMinicourseSentiment() == completeView.getSentiment()) {
        return;
      }
      CustomLessonSetVo minicourseVo = Global.get().model().user().getMinicourseById(vo.currentMinicourseVo().id);
      if (minicourseVo == null) {
        return;
      }
      minicourseVo.sentiment = completeView.getSentiment();

      Bundle b = new Bundle();
      b.putString("setId", vo.currentMinicourseVo().id);
      b.putString("sentiment", Integer.toString(minicourseVo.sentiment));
      Fa.get().send("SetSentimentChange", b);
    } else {
      if (completeView.vo().currentLessonSentiment() == completeView.getSentiment()) {
        return;
      }
      userLessonVo.setSentiment(completeView.getSentiment());

      Bundle b = new Bundle();
      b.putString("lessonId", lessonVo.properties().id());
      b.putString("sentiment", Integer.toString(userLessonVo.sentiment()));
      Fa.get().send("LessonSentimentChange", b);
    }
  }

  /**
   * Moves the deck straight to an absolute card index and updates progress. The saved cursor only
   * moves forward, so jumping back never lowers the user's progress.
   */
  private void debugJumpTo(int absIx) {
    int[] stackAndCard = lessonVo.absoluteIndexToStackAndCard(absIx);
    cards.setCurrentStackAndCard(stackAndCard[0], stackAndCard[1]);
    updateProgressView(absIx);
    if (absIx > userLessonVo.cursor()) {
      userLessonVo.setCursor(absIx);
    }
  }

  /**
   * Captures the current top card view and cursor for sharing. The first call builds the share
   * util on the parent, which must be a FrameLayout for the cast to succeed, and defers the share
   * through a 1 ms dummy animation; later calls share at once.
   */
  private void doCardShare() {
    LessonCardShareInfo shareInfo = new LessonCardShareInfo();
    shareInfo.contentView = cards.topCard();
    shareInfo.lessonId = lessonVo.properties().id();
    shareInfo.lessonCardIndex = cards.cursor();

    if (lessonCardShareUtil == null) {
      lessonCardShareUtil = new LessonCardShareUtil((FrameLayout) getParent());

      // Defer the first share by a short dummy animation
      AnimUtil.animateDummy(1, () -> lessonCardShareUtil.doShare(shareInfo));
    } else {
      lessonCardShareUtil.doShare(shareInfo);
    }
  }

  /**
   * Shares the lesson as text from the hosting activity and logs the open.
   */
  private void doLessonShare() {
    String lessonId = lessonVo.properties().id();
    Fa.get().send("LessonShareLessonOpen", "lessonId", lessonId);
    TextShareUtil.doLessonShare(Util.findActivity(getContext()), lessonId);
  }

  /**
   * Debug next/previous jump between consecutive waypoints. Example with waypoints [0,3,7]: at
   * cursor 4, next jumps to 7 and previous to 3. With 10 cards and cursor 9, next finds no range
   * holding it, and the cursor equals totalCards minus 1, so it posts DoLessonCompleteEvent. The
   * waypoints are read at click time, so setLessonVo must have filled them first. With a single
   * waypoint the loop never runs and both buttons do nothing.
   */
  private void initDebugButtons() {
    ViewGroup bar = (ViewGroup) findViewById(R.id.debug_buttons);
    bar.setVisibility(View.VISIBLE);

    OnClickListener onClick = v -> {
      int cursor = cards.cursor();
      for (int i = 0; i < debugWaypoints.size() - 1; ++i) {
        int rangeStart = debugWaypoints.get(i);
        int rangeEnd = debugWaypoints.get(i + 1);

        if (v.getId() == R.id.jump_next) {
          if (cursor >= rangeStart && cursor < rangeEnd) {
            debugJumpTo(rangeEnd);
            break;
          } else if (cursor == lessonVo.totalCards() - 1) {
            Global.get().bus().post(new DoLessonCompleteEvent());
            break;
          }
        } else {
          if (cursor > rangeStart && cursor <= rangeEnd) {
            debugJumpTo(rangeStart);
            break;
          }
        }
      }
    };
    bar.findViewById(R.id.jump_next).setOnClickListener(onClick);
    bar.findViewById(R.id.jump_previous).setOnClickListener(onClick);
  }

  private List<Integer> debugWaypoints;

  /**
   * Builds waypoints as 0 plus the absolute index of each interaction card, counting across
   * stacks. Example: stacks of 3 and 4 cards with interactions at stack 0 card 2 and stack 1 card
   * 3 give [0,2,6]. An interaction as the very first card adds 0 twice, giving an empty first
   * range.
   */
  private void initDebugWaypoints() {
    debugWaypoints = new ArrayList<>();
    debugWaypoints.add(0);

    int absIx = 0;
    List<LessonStackVo> stacks = lessonVo.stacks();
    for (int i = 0; i < stacks.size(); ++i) {
      LessonStackVo stack = stacks.get(i);
      for (LessonCardVo card : stack.cardVos()) {
        if (card instanceof LessonIxCardVo) {
          debugWaypoints.add(absIx);
        }
        ++absIx;
      }
    }
  }

  /**
   * Waits for the next global layout, then hides both share buttons.
   */
  private void modifyNavForKioskMode() {
    ViewUtil.onGlobalLayout(this, new OnCompleteListener() {

      @Override
      public void onComplete() {
        nav.shareButton().setVisibility(View.GONE);
        ghostShareButton.setVisibility(View.GONE);
      }
    });
  }

  /**
   * Debug navigation shows in DEV builds or when internal mode is on in prefs.
   */
  private boolean shouldUseDebugNavButtons() {
    return Constants.buildType() == Constants.BuildType.DEV
        || Prefs.get().isInternalMode();
  }

  /**
   * The gallery is inflated on top, and the rest of the lesson is hidden from accessibility while
   * it is open.
   */
  private void transitionFromCardsToGallery(GalleryThumbClickEvent e) {
    gallery = (Gallery) ViewUtil.inflateAndAdd(this, R.layout.lesson_gallery);
    gallery.populate(e, topInset);
    setAccessibilityFocusability(false);
  }

  /**
   * Safe to call when no gallery is open; accessibility is restored either way.
   */
  private void transitionFromGalleryToCards() {
    if (gallery != null) {
      L.v("lesson - gallery closed itself");
      removeView(gallery);
      gallery.kill();
      gallery = null;
    }
    setAccessibilityFocusability(true);
  }

  /**
   * The fraction becomes a truncated whole percent and replaces the %1$d placeholder in the
   * description, so 0.429 gives "42 ".
   */
  private void updateProgressGhostButton(float progressValue) {
    String text = getResources().getString(R.string.lesson_nav_progress_description);
    String newVal = ((int) (100 * progressValue)) + " "; // Pad with space
    text = text.replace("%1$d", newVal);
    ghostProgressBar.setContentDescription(text);
    ghostProgressBar.setFocusable(true);
  }

  ViewGroup cardNav() {
    return cardNav;
  }

  LessonCards cards() {
    return cards;
  }

  /**
   * After a pause of three base durations, marks in prefs that the user has swiped, then lifts the
   * top card 50 dp and bounces it back. The pref is set before the null check, so it is recorded
   * even when there is no card. currentAnim points first at the pause and then at the bounce, so
   * onBack is blocked through both.
   */
  void doSwipeBounceAnim() {
    OnCompleteListener onComplete = () -> {
      Prefs.get().setHasSwipedACard(true);
      if (cards == null || cards.topCard() == null) {
        return;
      }

      float startY = cards.topCard().getY();
      float endY = cards.topCard().getY() - Env.dpToPx(50);

      ObjectAnimator accelerate = AnimUtil.makeAnim(cards.topCard(), "y", startY, endY,
          Constants.baseDuration150Percent, Terps.accelerate());
      ObjectAnimator bounce = AnimUtil.makeAnim(cards.topCard(), "y", endY, startY,
          Constants.baseDuration200Percent, Terps.bounce());
      AnimatorSet set = new AnimatorSet();
      set.playSequentially(accelerate, bounce);
      set.start();
      currentAnim = set;
    };

    // Wait a bit before bouncing the top card
    currentAnim = AnimUtil.animateDummy(3 * Constants.baseDuration, onComplete);
  }

  View dummySnackbarAnchor() {
    return dummySnackbarAnchor;
  }

  /**
   * Only interaction cards hide the nav and card buttons; other cards keep them.
   */
  void fadeOutUiForInteractionIfNecessary() {
    if (!(cards.topCard() instanceof LessonIxCard)) {
      return;
    }
    AnimUtil.fadeOut(nav, Constants.baseDuration / 2);
    AnimUtil.fadeOut(cardNav, Constants.baseDuration / 2);
  }

  boolean hasAlmostDoneDialog() {
    return almostDoneDialog != null;
  }

  boolean hasCompleteView() {
    return completeView != null;
  }

  /**
   * Closes the share menu and gives the cards back their normal touch handling and accessibility.
   */
  void hideMenu() {
    AnimUtil.fadeOut(shareMenu, Constants.baseDuration / 2);
    cards.setOnClickListener(null);
    cards.setTouchListener();
    setAccessibilityFocusability(true);
  }

  /**
   * Tears down bus registration, touch handling, the running animation, the deck and the share
   * util; later calls do nothing.
   */
  void kill() {
    if (isKilled) {
      return;
    }
    isKilled = true;
    Global.get().bus().unregister(this);
    setOnTouchListener(null);
    AnimUtil.kill(currentAnim);
    cards.kill();

    if(lessonCardShareUtil != null) {
      lessonCardShareUtil.kill();
    }
  }

  /**
   * Uses getHeight and nav.getHeight, so it needs a completed layout. Example: with height 1920, a
   * button side of 168 and a bottom inset of 96, the card nav sits at 1752 minus 96, which is
   * 1656. The card area then spans from topInset plus the nav height down to that line.
   * cards.onLayoutReady runs after LessonCardMetrics.init; keep that order.
   */
  void onApplyInsets(int topInset, int bottomInset) {
    this.topInset = topInset;
    this.bottomInset = bottomInset;

    nav.setY(topInset);
    ghostCloseButton.setY(topInset);
    ghostShareButton.setY(topInset);

    int navBottomY = getHeight()
        - getResources().getDimensionPixelOffset(R.dimen.lesson_card_nav_button_side);
    int bottom = navBottomY - bottomInset;
    cardNav.setY(bottom);

    ViewUtil.setBottomMargin(dummySnackbarAnchor, bottomInset);

    shareMenu.setContentBottomPadding(bottomInset);

    int top = topInset + nav.getHeight();
    LessonCardMetrics.init(getWidth(), getWidth(), top, bottom);

    cards.onLayoutReady();
  }

  /**
   * Returns true when the press is consumed. Checks run in priority order: running transitions,
   * the complete view animating in, an open gallery, an open exit dialog, the complete screen,
   * then stepping back a card. It returns false only on the first card with nothing open, leaving
   * the press to the caller.
   */
  boolean onBack() {
    if (AnimUtil.isRunning(currentAnim) || cards.isAnimating()) {
      // a transition is happening, so ignore back presses
      // completely
      return true;
    }

    if (completeView != null && completeView.isAnimatingIn()) {
      // the lesson complete view is animating in, so eat the button
      // presses
      return true;
    }

    if (gallery != null && gallery.getVisibility() == View.VISIBLE) {
      gallery.onBack();
      return true;
    }

    if (almostDoneDialog != null && almostDoneDialog.getVisibility() == View.VISIBLE) {
      almostDoneDialog.hide();

      Fa.get().send("LessonKeepGoing", "lessonId", lessonVo.properties().id());
      return true;
    }

    if (completeView != null) {
      Global.get().bus().post(new DoCloseEvent());
      return true;
    }

    if (cards.cursor() > 0) {
      Fa.get().send("LessonButtonPrevious", "lessonId", lessonVo.properties().id());
      cards.recallCardOrStack();
      return true;
    } else {
      return false;
    }
  }

  /**
   * The nav starts transparent and the card buttons invisible, and transitionInToCards reveals
   * them.
   */
  @Override
  protected void onFinishInflate() {
    super.onFinishInflate();
    nav = (LessonNav) findViewById(R.id.nav);
    nav.setAlpha(0f);

    shareMenu = (ShareMenu) findViewById(R.id.share_menu);

    ghostCloseButton = (ImageView) findViewById(R.id.ghost_close);
    ghostCloseButton.setOnClickListener(onGhostCloseButton);
    ViewUtil.setTooltipUsingContentDescription(ghostCloseButton);

    ghostShareButton = (ImageView) findViewById(R.id.ghost_menu);
    ghostShareButton.setOnClickListener(onShareButtonClick);
    ViewUtil.setTooltipUsingContentDescription(ghostShareButton);

    ghostProgressBar = findViewById(R.id.ghost_progress);

    cardNav = (ViewGroup) findViewById(R.id.card_nav);
    cardNav.setVisibility(View.INVISIBLE);
    previousCardButton = findViewById(R.id.previous_card);
    previousCardButton.setOnClickListener(onCardNavButton);
    ViewUtil.setTooltipUsingContentDescription(previousCardButton);

    nextCardButton = findViewById(R.id.next_card);
    nextCardButton.setOnClickListener(onCardNavButton);
    ViewUtil.setTooltipUsingContentDescription(nextCardButton);

    spinner = (ProgressBar) findViewById(R.id.spinner);
    // Tints the indeterminate spinner drawable by multiplying with white.
    spinner.getIndeterminateDrawable().setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);

    // Debug buttons are wired here, but their waypoints come later from setLessonVo.
    if (shouldUseDebugNavButtons()) {
      initDebugButtons();
    }

    dummySnackbarAnchor = findViewById(R.id.dummy_snackbar_anchor);

    cards = (LessonCards) findViewById(R.id.cards_holder);
  }

  @Subscribe
  public void onGalleryClosed(GalleryClosedEvent e) {
    transitionFromGalleryToCards();
  }

  @Subscribe
  public void onGalleryThumbClick(GalleryThumbClickEvent e) {
    transitionFromCardsToGallery(e);
  }

  @Subscribe
  public void onLessonCompleteViewShareClickEvent(LessonCompleteView.ShareClickEvent e) {
    Fa.get().send("LessonShareLessonOpen", "lessonId", lessonVo.properties().id());
    TextShareUtil.doLessonShare(Util.findActivity(getContext()), lessonVo.properties().id());
  }

  @Subscribe
  public void onShareMenuCardItemClick(ShareMenu.CardItemClickEvent e) {
    String lessonId = lessonVo.properties().id();
    Fa.get().send("LessonShareOpen", "lessonId", lessonId,
        "cardId", Integer.toString(cards.cursor()));
    doCardShare();
  }

  /**
   * The menu turned accessibility off when it opened, so it is restored after the lesson share.
   */
  @Subscribe
  public void onShareMenuLessonItemClick(ShareMenu.LessonItemClickEvent e) {
    doLessonShare();
    setAccessibilityFocusability(true);
  }

  /**
   * NO_HIDE_DESCENDANTS hides each listed view and its whole subtree from screen readers, while
   * AUTO restores the default. Views not created yet, such as a null completeView, are skipped.
   */
  void setAccessibilityFocusability(boolean yes) {
    View[] parts = { ghostCloseButton, ghostProgressBar, ghostShareButton, cardNav, cards, completeView };
    int val = yes
        ? View.IMPORTANT_FOR_ACCESSIBILITY_AUTO
        : View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS;
    for (View part : parts) {
      if (part != null) {
        ViewCompat.setImportantForAccessibility(part, val);
      }
    }
  }

  /**
   * Needs onFinishInflate to have run, since it goes through cards.
   */
  void setLessonVo(LessonVo lessonVo) {
    this.lessonVo = lessonVo;
    cards.setLessonVo(lessonVo);
    if (shouldUseDebugNavButtons()) {
      initDebugWaypoints();
    }
  }

  /**
   * Only cards and completeView are null-checked; the buttons are assumed to exist after
   * inflation.
   */
  void setUiEnabled(boolean isEnabled) {
    if(cards != null) {
      cards.holder().setEnabled(isEnabled);
    }
    if(completeView != null) {
      completeView.setEnabled(isEnabled);
    }
    ghostCloseButton.setEnabled(isEnabled);
    ghostShareButton.setEnabled(isEnabled);
    ghostProgressBar.setEnabled(isEnabled);

    nextCardButton.setEnabled(isEnabled);
    previousCardButton.setEnabled(isEnabled);
  }


  void setUserLessonVo(UserLessonVo userLessonVo) {
    this.userLessonVo = userLessonVo;
    cards.setUserLessonVo(userLessonVo);
  }

  /**
   * Clears focus from the close button before hiding the lesson from accessibility. The dialog
   * callback restores it, and only the secondary button confirms the exit.
   */
  void showAlmostDoneDialog() {
    Fa.get().send("LessonExitDialog", "lessonId", lessonVo.properties().id());
    ghostCloseButton.performAccessibilityAction(AccessibilityNodeInfo.ACTION_CLEAR_ACCESSIBILITY_FOCUS, null);
    setAccessibilityFocusability(false);
    almostDoneDialog = (PrimerDialog) ViewUtil.inflateAndAdd(this, R.layout.almost_done_dialog);
    String title = Lang.getString(R.string.almost_done_title);
    almostDoneDialog.show(title, true, type -> {
      setAccessibilityFocusability(true);
      if (type == PrimerDialog.EventType.SECONDARY_BUTTON) {
        Fa.get().send("LessonConfirmExit", "lessonId", lessonVo.properties().id());
        Global.get().bus().post(new DoCloseEvent());
      } else {
        Fa.get().send("LessonKeepGoing", "lessonId", lessonVo.properties().id());
      }
    });
  }

  /**
   * Fades the spinner in from 0 back up to whatever alpha it had before.
   */
  void showLoadingState() {
    float finalAlpha = spinner.getAlpha();

    spinner.setVisibility(View.VISIBLE);
    spinner.setAlpha(0f);
    AnimUtil.animateProperty(spinner, "alpha",
        0f, finalAlpha,
        Constants.baseDuration200Percent,
        Constants.baseDuration150Percent,
        Terps.linear(),
        null);
  }

  /**
   * Hides the lesson from accessibility and announces the menu; the menu's callback restores
   * accessibility when it closes.
   */
  void showShareMenu() {
    ghostShareButton.performAccessibilityAction(AccessibilityNodeInfo.ACTION_CLEAR_ACCESSIBILITY_FOCUS, null);
    setAccessibilityFocusability(false);
    ViewUtil.announce(shareMenu, Lang.getString(R.string.lesson_share_menu_description));

    shareMenu.show(() -> setAccessibilityFocusability(true));
  }

  /**
   * Fades out the complete view, then tweens the background to the target color. When the color
   * already matches the colorway's lesson background, it calls back at once.
   */
  void transitionFromCompleteToSolidColor(final int color, final OnCompleteListener onComplete) {
    applyLessonCompleteSentimentIfNecessary();

    currentAnim = AnimUtil.fadeOut(completeView);
    currentAnim.addListener(new AnimatorListenerAdapter() {
      @Override
      public void onAnimationEnd(Animator animation) {
        int from = Global.get().currentColorway().lessonBackground();
        if (color == from) {
          onComplete.onComplete();
        } else {
          AppUtil.tweenBackgroundColor(LessonView.this, from, color, onComplete);
        }
      }
    });
  }

  /**
   * Touches are intercepted while the white rect fills the view and released just before the
   * caller's callback.
   */
  void transitionFromCompleteToWhite(final OnCompleteListener onComplete) {
    applyLessonCompleteSentimentIfNecessary();
    setInterceptTouchEvents(true);
    int white = ContextCompat.getColor(getContext(), R.color.white);
    OnCompleteListener callback = () -> {
      setInterceptTouchEvents(false);
      onComplete.onComplete();
    };
    NewRectFillAnim.fadeInFullSizeRect(this, white, callback);
  }

  void transitionInAfterInteraction(String ixId) {
    // The interaction's card is already dismissed, so the cursor is one past it: it reaches
    // totalCards when that was the last card, and taps are blocked until the complete screen
    // takes over.
    if (cards.cursor() >= lessonVo.totalCards()) {
      // if the IX is on the very last card, disable ui interaction
      // until we're rendering the lesson complete screen, so we don't get an
      // errant user tap
      setUiEnabled(false);
    }
    // Nav and card buttons fade back in with a delay of half a base duration.
    AnimUtil.fadeIn(nav, Constants.baseDuration, Constants.baseDuration / 2);
    AnimUtil.fadeIn(cardNav, Constants.baseDuration, Constants.baseDuration / 2);

    cards.setY(0f);
    cards.setVisibility(View.VISIBLE);
    // A lookup failure is logged and the first stack is shown as a fallback. Otherwise the next
    // stack animates in. Example: with 3 stacks and the interaction in stack 2, the index becomes
    // 3, which equals the stack count, so the lesson completes instead.
    int stackIx = lessonVo.getStackIndexOfInteractionId(ixId);
    if (stackIx == -1) {
      Fa.get().exception(new Throwable("ixId lookup failed after advance"));
      cards.animateInStack(0);
    } else {
      ++stackIx;
      if (stackIx == lessonVo.stacks().size()) {
        // The IX was in the last stack, so the lesson is complete
        Global.get().bus().post(new DoLessonCompleteEvent());
      } else {
        cards.animateInStack(stackIx);
      }
    }
  }

  /**
   * On cancel, the interaction's own stack is recalled rather than moving to the next one.
   */
  void transitionInAfterInteractionCancelled(String ixId) {
    AnimUtil.fadeIn(nav, Constants.baseDuration, Constants.baseDuration / 2);
    AnimUtil.fadeIn(cardNav, Constants.baseDuration, Constants.baseDuration / 2);

    cards.setVisibility(View.VISIBLE);
    cards.setAlpha(1f);
    cards.setY(0f);
    int stackIx = lessonVo.getStackIndexOfInteractionId(ixId);
    if (stackIx == -1) {
      Fa.get().exception(new Throwable("ixId lookup failed after cancel"));
      cards.animateInStack(0);
    } else {
      cards.recallStack(stackIx);
    }
  }

  /**
   * Only used when a complete view exists; the nav comes back without its progress button, and a
   * white rect covers the view and then fades out.
   */
  void transitionInFromRecapOrMinicourse() {
    if (completeView == null) {
      return;
    }
    // disable touch input for the duration of this "transform-in". the
    // user can now interact with the UI as usual once it's completed
    setInterceptTouchEvents(true);

    nav.hideProgressButton(false);
    ghostProgressBar.setVisibility(View.GONE);

    AnimUtil.fadeIn(nav);
    int white = ContextCompat.getColor(getContext(), R.color.white);
    OnCompleteListener callback = () -> setInterceptTouchEvents(false);
    NewRectFillAnim.showFullSizeRectAndFadeOut(this, white, Constants.baseDuration150Percent, callback);
  }

  //sets the stackIx and cardIx
  //progressView and view opacity + alpha
  void transitionInToCards(int absoluteIx, boolean inPlace) {
    // An index past the last stack, such as a cursor equal to totalCards after the final card, is
    // clamped to the first card of the last stack. updateProgressView still gets the unclamped
    // index.
    int[] stackAndCard = lessonVo.absoluteIndexToStackAndCard(absoluteIx);
    int stackIx = stackAndCard[0];
    int cardIx = stackAndCard[1];
    if (stackIx >= lessonVo.stacks().size()) {
      stackIx = lessonVo.stacks().size() - 1;
      cardIx = 0;
    }

    cards.setCurrentStackAndCard(stackIx, cardIx);
    cards.setVisibility(View.VISIBLE);
    updateProgressView(absoluteIx);

    // In place, everything snaps to visible and enabled with no animation; otherwise the spinner
    // fades out and the chrome animates in.
    if (inPlace) {
      spinner.setVisibility(View.GONE);

      nav.setVisibility(View.VISIBLE);
      nav.setAlpha(1f);

      cardNav.setVisibility(View.VISIBLE);
      cardNav.setAlpha(1f);

      cards.holder().setVisibility(View.VISIBLE);
      cards.holder().setAlpha(1f);

      setUiEnabled(true);
    } else {
      AnimUtil.fadeOut(spinner);
      cards.animateIn();

      nav.setVisibility(View.VISIBLE);
      nav.setAlpha(0f);
      ObjectAnimator navFadeIn = ObjectAnimator.ofFloat(nav, "alpha", 0f, 1f);
      navFadeIn.setDuration((int) (Constants.baseDuration * 2.5));
      navFadeIn.setInterpolator(Terps.linear());
      // Drop in slowly. Distance scales as space does
      ObjectAnimator navDrop = ObjectAnimator.ofFloat(nav, "y",
          nav.getY() + (4 * LessonCardMetrics.pxPerScaledGridUnit()), nav.getY());
      navDrop.setDuration((int) (Constants.baseDuration * 2.5));
      navDrop.setInterpolator(PathInterpolatorCompat.create(0.36F, 0.68F, 0.2F, 1F));

      cardNav.setVisibility(View.VISIBLE);
      cardNav.setAlpha(0f);
      updateCardNavButtonVisibility(cards.cursor());
      ObjectAnimator butFadeIn = ObjectAnimator.ofFloat(cardNav, "alpha", 0f, 1f);
      butFadeIn.setDuration(Constants.baseDuration);
      // The delay equals the nav's 2.5 base durations, so the buttons fade in only after the nav
      // has settled.
      butFadeIn.setStartDelay((int) (Constants.baseDuration * 2.5));
      butFadeIn.setInterpolator(Terps.linear());

      AnimatorSet set = new AnimatorSet();
      set.playTogether(navFadeIn, navDrop, butFadeIn);
      set.playTogether(butFadeIn);
      set.addListener(new AnimatorListenerAdapter() {
        @Override
        public void onAnimationEnd(Animator animation) {
          // Pinged once the entry animation finishes.
          Global.get().serviceScheduler().ping();
        }
      });
      set.start();

      currentAnim = set;
    }
  }

  /**
   * The deck slides off vertically, and the caller's callback runs when the slide ends.
   */
  void transitionOutForInteraction(OnCompleteListener onComplete) {
    AnimUtil.fadeOut(nav, Constants.baseDuration / 2);
    AnimUtil.fadeOut(cardNav, Constants.baseDuration / 2);
    currentAnim = AnimUtil.animateVerticalFullScreen(cards, false, true, onComplete);
  }

  /**
   * Disables input and closes the share menu, then fades all chrome out together at 0.7 of a base
   * duration (300 ms would give 210 ms) before calling back.
   */
  void transitionOutToBack(final OnCompleteListener onComplete) {
    setUiEnabled(false);
    hideMenu();

    List<Animator> outs = new ArrayList<>();

    double duration = Constants.baseDuration;
    duration *= 0.7;

    outs.add(ObjectAnimator.ofFloat(nav, "alpha", 1f, 0f).setDuration((int) duration));
    outs.add(ObjectAnimator.ofFloat(cards.holder(), "alpha", 1f, 0f).setDuration((int) duration));

    if (completeView != null) {
      outs.add(ObjectAnimator.ofFloat(completeView, "alpha", 1f, 0f).setDuration((int) duration));
    }
    outs.add(ObjectAnimator.ofFloat(cardNav, "alpha", 1f, 0f).setDuration((int) duration));

    AnimatorSet set = new AnimatorSet();
    set.playTogether(outs);
    set.addListener(new AnimatorListenerAdapter() {
      @Override
      public void onAnimationEnd(Animator animator) {
        onComplete.onComplete();
      }
    });
    set.start();

    currentAnim = set;
  }

  /**
   * On a transform-in, the nav stays on top without its progress button; otherwise cards and
   * chrome are removed and input is disabled. The complete view is then inflated and shown with
   * the stored insets.
   */
  void transitionToComplete(LessonCompleteVo vo, boolean isTransformIn) {
    setAccessibilityFocusability(false);
    if (isTransformIn) {
      nav.setVisibility(View.VISIBLE);
      nav.hideProgressButton(false);
      ghostProgressBar.setVisibility(View.GONE);
      nav.bringToFront();

      cardNav.setVisibility(View.INVISIBLE);
    } else {
      setUiEnabled(false);
      nav.setVisibility(View.GONE);
      cards.setVisibility(View.GONE);
      cardNav.setVisibility(View.GONE);
    }

    completeView = (LessonCompleteView) ViewUtil.inflateAndAdd(this, R.layout.lesson_complete_view);
    completeView.show(vo, topInset, bottomInset, isTransformIn);
  }

  /**
   * Previous is shown only past the first card; next is always left visible.
   */
  void updateCardNavButtonVisibility(int cursor) {
    previousCardButton.setVisibility(cursor > 0
        ? View.VISIBLE
        : View.GONE);
  }

  /**
   * Progress comes from the user lesson's apparent percent for the cursor and drives the nav bar,
   * the spoken description and the previous buttons.
   */
  void updateProgressView(int cursor) {
    float progress = userLessonVo.apparentPercent(cursor);
    nav.setProgress(progress);
    updateProgressGhostButton(progress);

    updateCardNavButtonVisibility(cursor);
    if (shouldUseDebugNavButtons()) {
      findViewById(R.id.jump_previous).setVisibility(cursor > 0
          ? View.VISIBLE
          : View.INVISIBLE);
    }
  }

  /**
   * Posted on the bus for subscribers outside this class to close the lesson or to show its end.
   */
  static class DoCloseEvent {}

  static class DoLessonCompleteEvent {}
}
