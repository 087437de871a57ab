/*
 * Runs one lesson interaction full screen and reports back to the caller with a result code and
 * the interaction id. onCreate reads the lesson and interaction ids from the extras, restores the
 * lesson, interaction and colorway into Global if no lesson is loaded, and inflates a main view
 * whose layout is picked from the interaction vo's class. After insets are applied and root is
 * laid out, the main view and the close and skip buttons animate in. Otto bus events received
 * between onStart and onStop drive the flow: completion saves the answer and either ends or swaps
 * in a result view with a snackbar, while continue, replay and close-button visibility events
 * adjust the screen. Close, skip, back, continue and completion all leave through
 * animateOutAndFinish, and the shared currentAnim field makes taps and back presses arriving
 * mid-animation be ignored.
 */
package com.google.android.apps.primer.ix;

import android.animation.Animator;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.google.android.apps.primer.LauncherFlags;
import com.google.android.apps.primer.R;
import com.google.android.apps.primer.base.OnCompleteListener;
import com.google.android.apps.primer.core.Constants;
import com.google.android.apps.primer.core.Fa;
import com.google.android.apps.primer.core.Global;
import com.google.android.apps.primer.core.Lang;
import com.google.android.apps.primer.core.PrimerActivity;
import com.google.android.apps.primer.core.model.UserLessonVo;
import com.google.android.apps.primer.events.PrimerEvent;
import com.google.android.apps.primer.ix.vos.IxVo;
import com.google.android.apps.primer.ix.vos.answer.AnswerVo;
import com.google.android.apps.primer.lesson.BonusCustomTabsUtil;
import com.google.android.apps.primer.lesson.BonusOverlayView;
import com.google.android.apps.primer.lesson.vos.LessonVo;
import com.google.android.apps.primer.util.AnimUtil;
import com.google.android.apps.primer.util.ViewUtil;
import com.google.android.apps.primer.util.app.AppUtil;
import com.google.android.apps.primer.util.app.LessonUnzipUtil;
import com.google.android.apps.primer.util.general.L;
import com.google.android.apps.primer.vos.ColorwayVo;
import com.squareup.otto.Subscribe;

public class IxActivity extends PrimerActivity {

  /**
   * Bus event that fades the close button in or out; onCloseButtonVisEvent handles it and ignores
   * it once the button is released.
   */
  public static class CloseButtonVis extends PrimerEvent {
    public boolean visible;
    public CloseButtonVis(boolean b) {
      visible = b;
    }
  }

  /**
   * Set in onCreate and cleared in onDestroy, so it is null outside that span.
   */
  public static IxActivity instance;
  /**
   * Result codes given to setResult; animateOutAndFinish treats completed and skipped as positive
   * outcomes and closed as the only negative one.
   */
  public static final int RESULT_USER_CLOSED = 1;
  public static final int RESULT_USER_SKIPPED = 2;
  public static final int RESULT_USER_COMPLETED = 3;
  public static final String EXTRA_KEY_LESSONID = "lessonId";
  public static final String EXTRA_KEY_INTERACTIONID = "interactionId";
  public static final String EXTRA_KEY_HAS_ALREADY_COMPLETED = "hasAlready";
  /**
   * Same key string as the incoming extra, but used on the result intent built in
   * animateOutAndFinish.
   */
  public static final String EXTRA_RESULT_KEY_INTERACTIONID = "interactionId";
  private static final int RESULT_SNACKBAR_DURATION = 4000;

  private ViewGroup root;
  private ViewGroup mainHolder;
  private ImageView closeButton;
  private View skipButtonHolder;
  private View skipButton;
  private IxView mainView;
  /**
   * Null until showResultView inflates it; other code checks getParent() == root to tell whether
   * it is attached.
   */
  private IxResultView resultView;
  /**
   * Latch that lets animateOutAndFinish run only once, so repeated close, skip or back input
   * cannot start a second exit.
   */
  private boolean isAnimatingOut;
  /**
   * Latest animation this activity started or received; the click handlers and onBackPressed check
   * it to ignore input while it runs.
   */
  private Animator currentAnim;
  private String lessonId;
  private IxVo vo;
  private BonusOverlayView bonusOverlayView;
  private String interactionType;
  /**
   * Set at the end of onCreate; while it is null, sendAnalytics sends nothing.
   */
  private String analyticsPrefix;

  private final View.OnClickListener onCloseClick = new View.OnClickListener() {
    @Override
    public void onClick(View view) {
      if (AnimUtil.isRunning(currentAnim)) return;
      sendAnalytics("CloseIX");
      // Closing after the interaction is done counts as completion, whether the main view reports
      // complete or the result view is visible.
      boolean hasResult = mainView.isComplete() ||
          (null != resultView && resultView.getVisibility() == View.VISIBLE);
      animateOutAndFinish(hasResult ? RESULT_USER_COMPLETED : RESULT_USER_CLOSED);
    }
  };

  private final View.OnClickListener onSkipClick = new View.OnClickListener() {
    @Override
    public void onClick(View view) {
      if (AnimUtil.isRunning(currentAnim)) return;
      sendAnalytics("SkipIX");
      animateOutAndFinish(RESULT_USER_SKIPPED);
    }
  };

  private void animateOutAndFinish(int result) {
    if (isAnimatingOut) {
      return;
    }
    isAnimatingOut = true;
    mainView.setInterceptTouchEvents(true);

    AnimUtil.fadeOut(closeButton);
    AnimUtil.fadeOut(skipButtonHolder);

    final boolean isOutcomePositive = result == RESULT_USER_COMPLETED ||
            result == RESULT_USER_SKIPPED;
    // Animate out whichever view the user sees: the result view once it is attached to root,
    // otherwise the main view.
    View innerView = resultView != null && resultView.getParent() == root ? resultView : mainView;

    currentAnim = AnimUtil.animateVerticalFullScreen(innerView, false, isOutcomePositive, new OnCompleteListener() {
      @Override
      public void onComplete() {
        // The result is set only when the exit animation completes, right before finish, so the
        // caller gets it only after the view has left.
        Intent intent = new Intent();
        intent.putExtra(EXTRA_RESULT_KEY_INTERACTIONID, vo.id());
        setResult(result, intent);
        finish();
      }
    });
  }

  @Override
  public void finish() {
    super.finish();
    // Passing 0 for both animations turns off the window transition, leaving the in-view exit
    // animation as the only one.
    overridePendingTransition(0, 0);
  }

  @Override
  public void onBackPressed() {
    if (currentAnim != null && currentAnim.isRunning()) {
      return;
    }

    // Back closes an open bonus overlay first and keeps the activity open.
    if (bonusOverlayView != null && bonusOverlayView.getVisibility() == View.VISIBLE) {
      bonusOverlayView.hide();
      return;
    }

    // With the result view attached, back counts as finishing (EndIX, completed); otherwise it
    // counts as closing.
    if (null != resultView && resultView.getParent() == root) {
      sendAnalytics("EndIX");
      animateOutAndFinish(RESULT_USER_COMPLETED);
    } else {
      sendAnalytics("AndroidBack");
      animateOutAndFinish(RESULT_USER_CLOSED);
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    instance = this;

    // Each missing input is reported and the activity finishes before any view exists, which is
    // why onDestroy checks its fields for null.
    if (null == getIntent() || null == getIntent().getExtras()) {
      Fa.get().exception(new Exception("Missing Intent or extras"));
      finish();
      return;
    }

    lessonId = getIntent().getExtras().getString(EXTRA_KEY_LESSONID, null);
    if (null == lessonId) {
      Fa.get().exception(new Exception("Missing intent extra for lessonId"));
      finish();
      return;
    }

    String interactionId = getIntent().getExtras().getString(EXTRA_KEY_INTERACTIONID, null);
    if (null == interactionId) {
      Fa.get().exception(new Exception("Missing intent extra for interactionId"));
      finish();
      return;
    }

    // Rebuilds Global from the unzipped lesson when no lesson is loaded; on failure an error is
    // shown and nothing below runs.
    boolean success = initGlobalsIfNecessary(lessonId, interactionId);
    if (!success) {
      AppUtil.showErrorAndFinish(this);
      Fa.get().exception(new Exception("Couldn't re-initialize globals"));
      return;
    }
    // vo must be set before initView, because the main view's layout is chosen from its class.
    vo = Global.get().currentIxVo();

    initView();

    // Insets reach onWindowInsets, overridden below, which is where the entrance animation starts.
    initWindowInsetsListener(root);

    // Analytics is set up last, so StartIX is the first event this activity can send.
    analyticsPrefix = Global.get().currentLessonVo()
        .getInteractionAnalyticsCategory(vo.id());
    interactionType = Constants.ixVoClassToIxType().get(vo.getClass());
    sendAnalytics("StartIX");
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();

    if (closeButton != null) {
      closeButton.setOnClickListener(null);
      closeButton = null;
    }

    if (null != mainView) {
      mainView.kill();
      mainView = null;
    }

    if (null != resultView) {
      resultView.kill();
    }

    instance = null;
    root = null;
    mainHolder = null;
  }

  @Override
  protected void onStart() {
    super.onStart();
    // Registered only while started, so bus events posted while the activity is stopped do not
    // reach its subscriber methods.
    Global.get().bus().register(this);
    // Status bar uses the same colorway background that initView gives root.
    getWindow().setStatusBarColor(Global.get().currentColorway().lessonBackground());
  }

  @Override
  protected void onStop() {
    super.onStop();
    Global.get().bus().unregister(this);
  }

  /**
   * Event names are the interaction's analytics category followed by a suffix such as StartIX or
   * EndIX, sent with the lesson id and interaction type.
   */
  private void sendAnalytics(String suffix) {
    if (analyticsPrefix == null) {
      return;
    }
    Fa.get().send(
        analyticsPrefix + suffix,
        "lessonId", lessonId,
        "interactionType", interactionType
    );
  }

  // returns false if the globals couldn't be initialized
  private boolean initGlobalsIfNecessary(String lessonId, String interactionId) {
    boolean hasLessonVo = Global.get().currentLessonVo() != null;

    if (hasLessonVo) {
      // no need to initialize anything
      return true;
    }

    L.i("must re-load LessonVo");

    // Ok, we have to initialize everything from nothing
    boolean isUnzipped = LessonUnzipUtil.isLessonUnzipped(lessonId);

    if (!isUnzipped) {
      // rare edge case (meaning we're probably in an errant state)
      return false;
    }

    // The lesson is placed in Global before the interaction lookup, so a missing interaction
    // returns false with the lesson already set.
    LessonVo lessonVo = LessonVo.load(lessonId);

    if (null == lessonVo) {
      // unexpected
      return false;
    }

    Global.get().setCurrentLessonVo(lessonVo);

    IxVo ixVo = lessonVo.getIxVoById(interactionId);

    if (null == ixVo) {
      // unexpected
      return false;
    }

    Global.get().setCurrentIxVo(ixVo);

    // The colorway is needed by initView and onStart for the background and status bar colors.
    ColorwayVo cvo = Global.get().lessonsVo().getLessonColorway(lessonId);
    Global.get().setCurrentColorway(cvo);

    return true;
  }

  /**
   * Event methods
   */

  @Subscribe
  public void onIxViewCompleteEvent(final IxViewCompleteEvent event) {
    // save the answer in the userlesson
    if (vo.shouldSave() && event.answerVo != null) {
      UserLessonVo uservo = Global.get().model().userLessons().get(lessonId);
      uservo.answers().put(vo.id(), event.answerVo);
      uservo.saveAndPush();
    }

    // if result view info doesn't exist/populated, end now
    boolean noResultOutput = vo.resultVo() == null ||
        vo.resultVo().outputVos() == null ||
        vo.resultVo().outputVos().isEmpty();

    // With no outputs to show, the interaction ends as completed; otherwise the result view takes
    // over and the user leaves later through continue, close or back.
    if (noResultOutput) {
      sendAnalytics("EndIX");
      animateOutAndFinish(RESULT_USER_COMPLETED);
    } else {
      showResultView(event.answerVo);
    }
  }

  @Subscribe
  public void onCloseButtonVisEvent(CloseButtonVis e) {
    if (closeButton == null) {
      return;
    }
    if (e.visible) {
      // user can see close button
      closeButton.setAlpha(0);
      AnimUtil.fadeIn(closeButton);
    } else {
      // hide close button
      AnimUtil.fadeOut(closeButton);
    }
  }

  @Subscribe
  public void onIxContinueEvent(IxContinueEvent e) {
    sendAnalytics("EndIX");
    animateOutAndFinish(RESULT_USER_COMPLETED);
  }

  @Subscribe
  public void onIxReplayEvent(IxReplayEvent e) {
    sendAnalytics("ReplayIX");

    // Relies on showResultView having run, since resultView is only created there; currentAnim
    // then tracks the main view's return so input is ignored until it ends.
    resultView.animateOutForReplay();
    currentAnim = mainView.animateInAndReplay();
    if (closeButton != null) {
      AnimUtil.fadeIn(closeButton);
    }
    AnimUtil.fadeIn(skipButtonHolder);
  }

  private void showResultView(AnswerVo answerVo) {
    // Each call inflates a new result view into root, sized with the current window insets.
    resultView = (IxResultView) ViewUtil.inflateAndAdd(root, R.layout.ix_result_view);
    resultView.applyInsets(topWindowInset, bottomWindowInset);
    resultView.setVoAndUserInputs(vo, vo.resultVo(), answerVo);
    mainView.animateOutForResult();
    resultView.animateIn();
    if (closeButton != null) {
      // The skip holder is faded out only inside this closeButton check.
      AnimUtil.fadeOut(closeButton, Constants.baseDuration50Percent);
      AnimUtil.fadeOut(skipButtonHolder, Constants.baseDuration50Percent);
    }

    final LessonVo lessonVo = Global.get().currentLessonVo();
    // The snackbar is shown only when a saved answer exists for a saving interaction.
    if (lessonVo != null && vo.shouldSave() && answerVo != null) {
      // Bonus is offered only if the lesson has one and the bonus cache does not report a visual
      // duplicate of it.
      boolean hasBonus = lessonVo.bonusVo() != null &&
          !Global.get().bonusContentCache().hasVisualDuplicate(lessonVo.bonusVo());
      if (hasBonus) {
        BonusCustomTabsUtil.warmup();

        // The dummy animation delays the snackbar by baseDuration150Percent while the result view
        // animates in, and storing it in currentAnim blocks close and back during that delay.
        currentAnim = AnimUtil.animateDummy(Constants.baseDuration150Percent, () -> {
          String copy = Lang.getString(R.string.lesson_postix_snack_bonus);
          String cta = Lang.getString(R.string.generic_view);
          AppUtil.showSnackbar(root, copy, RESULT_SNACKBAR_DURATION, cta, view -> {
            Fa.get().send("LessonCompleteSnackbarCtaTap", "lessonId", lessonVo.properties().id());
            showBonusOverlay();
          });
        });
      } else {
        currentAnim = AnimUtil.animateDummy(Constants.baseDuration150Percent, () -> {
          String copy = Lang.getString(R.string.lesson_postix_snack_recap);
          AppUtil.showSnackbar(root, copy, RESULT_SNACKBAR_DURATION, null, null);
        });
      }

      // Sent when the snackbar is scheduled, before it appears.
      Fa.get().send("LessonCompleteSnackbarView", "hasBonus", hasBonus ? "true" : "false");
    }
  }

  private void showBonusOverlay() {
    LessonVo lessonVo = Global.get().currentLessonVo();
    if (lessonVo == null) {
      return;
    }

    if (lessonVo.bonusVo() == null) {
      // no bonus for this lesson
      return;
    }

    // pre-destroy existing views in case of repeat launch
    if (bonusOverlayView != null && bonusOverlayView.getParent() != null) {
      ViewUtil.removeView(bonusOverlayView);
    }

    // A fresh overlay is inflated on each call, with its top margin set to the status bar inset.
    bonusOverlayView = (BonusOverlayView) ViewUtil.inflateAndAdd(root, R.layout.bonus_overlay_view);
    ViewUtil.setTopMargin(bonusOverlayView, topWindowInset);
    bonusOverlayView.show(lessonVo, bottomWindowInset);
    LauncherFlags.setDidShowBonusOverlay(true);
  }

  private void initView() {
    setContentView(R.layout.ix_activity);
    ViewUtil.setNavigationBarTranslucent(this);
    root = findViewById(R.id.root);
    root.setBackgroundColor(Global.get().currentColorway().lessonBackground());
    closeButton = findViewById(R.id.ix_activity_close);
    // Both buttons start transparent and are faded in by animateIn after layout.
    closeButton.setAlpha(0);
    closeButton.setOnClickListener(onCloseClick);
    ViewUtil.setTooltipUsingContentDescription(closeButton);
    skipButtonHolder = findViewById(R.id.skip_button_holder);
    skipButtonHolder.setAlpha(0);
    skipButton = findViewById(R.id.skip_button);
    skipButton.setOnClickListener(onSkipClick);
    mainHolder = findViewById(R.id.holder);
    // Each interaction vo class maps to its own layout, whose root view is an IxView.
    int mainViewLayoutId = Constants.ixVoClassToLayoutId(vo.getClass());
    mainView = (IxView) ViewUtil.inflateAndAdd(this, mainHolder, mainViewLayoutId);
  }

  @Override
  protected void onWindowInsets() {
    ViewUtil.setTopMargin(closeButton, topWindowInset);
    ViewUtil.setTopMargin(mainHolder, topWindowInset);
    // Example: a 56 px holder dimension with a 48 px bottom inset gives 104; the skip button gets
    // 48 px of bottom padding so its content clears the inset, and mainHolder ends 104 px above
    // the bottom.
    int skipButtonHeight = getResources().getDimensionPixelSize(R.dimen.lesson_ix_skip_button_holder_height);
    skipButtonHeight += bottomWindowInset;
    ViewUtil.setHeight(skipButtonHolder, (float) skipButtonHeight);
    ViewUtil.setHeight(skipButton, (float) skipButtonHeight);
    ViewUtil.setBottomPadding(skipButton, bottomWindowInset);
    ViewUtil.setBottomMargin(mainHolder, skipButtonHeight);

    // Waits for the next layout pass so the main view has its size before it animates in.
    ViewUtil.onGlobalLayout(root, () -> {
      mainView.onActivityLaidOut();
      animateIn(false);
    });
  }

  private void animateIn(boolean immediately) {
    currentAnim = mainView.animateIn(immediately);

    // Passing true makes the fades instant; the only call here passes false.
    int s = immediately ? 0 : Constants.baseDuration;

    if (closeButton != null) {
      AnimUtil.fadeIn(closeButton, s);
    }
    AnimUtil.fadeIn(skipButtonHolder, s);
  }
}
