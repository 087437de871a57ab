/*
 * Drives the dashboard screen. onCreate wires up the view and model, then either handles a pending
 * deeplink or notification from LauncherFlags at once or defers it while onboarding steps are
 * pending. When the view reports layout complete, animateInView plays an entry animation and
 * starts the onboarding chain. That chain shows one step per call (user-skills activity, skills
 * dialog, email dialog, update dialog), and the deferred deeplink runs last. Bus handlers,
 * registered from onStart to onStop, launch lessons, recaps, bundle detail and profile from list
 * clicks, with isLaunchingActivity guarding against double launches. onActivityResult rebuilds the
 * feed or refreshes search, then doBackTransition animates back and may show an update or rating
 * dialog.
 */
package com.google.android.apps.primer.dashboard;

import android.animation.Animator;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import androidx.annotation.LayoutRes;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;
import android.view.View;
import android.view.WindowManager;

import com.google.android.apps.primer.LauncherFlags;
import com.google.android.apps.primer.R;
import com.google.android.apps.primer.base.ListLauncherView;
import com.google.android.apps.primer.base.OnCompleteListener;
import com.google.android.apps.primer.base.PrimerDialog;
import com.google.android.apps.primer.base.SRect;
import com.google.android.apps.primer.core.App;
import com.google.android.apps.primer.core.AssetScheduler;
import com.google.android.apps.primer.core.Constants;
import com.google.android.apps.primer.core.Env;
import com.google.android.apps.primer.core.Fa;
import com.google.android.apps.primer.core.FeedUtil;
import com.google.android.apps.primer.core.Global;
import com.google.android.apps.primer.core.Lang;
import com.google.android.apps.primer.core.Prefs;
import com.google.android.apps.primer.core.PrimerActivity;
import com.google.android.apps.primer.core.ServiceScheduler;
import com.google.android.apps.primer.core.model.Model;
import com.google.android.apps.primer.core.model.User;
import com.google.android.apps.primer.events.UserLessonsChangedEvent;
import com.google.android.apps.primer.lesson.LessonActivity;
import com.google.android.apps.primer.lesson.LessonLaunchType;
import com.google.android.apps.primer.lesson.vos.ListableVo;
import com.google.android.apps.primer.lesson.vos.SkillVo;
import com.google.android.apps.primer.onboard.StartupUserSkillsActivity;
import com.google.android.apps.primer.profile.ProfileActivity;
import com.google.android.apps.primer.recap.RecapActivity;
import com.google.android.apps.primer.util.AnimUtil;
import com.google.android.apps.primer.util.DeeplinkUtil;
import com.google.android.apps.primer.util.DownloadAndSaveFileTask;
import com.google.android.apps.primer.util.LessonDownloadUtil;
import com.google.android.apps.primer.util.ViewUtil;
import com.google.android.apps.primer.util.app.AppUtil;
import com.google.android.apps.primer.util.app.DeeplinkAction;
import com.google.android.apps.primer.util.app.SnackUtil;
import com.google.android.apps.primer.util.app.VersionService;
import com.google.android.apps.primer.util.general.L;
import com.google.android.apps.primer.util.general.NewRectFillAnim;
import com.google.android.apps.primer.util.general.StringUtil;
import com.squareup.otto.Subscribe;

import java.io.File;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Its fields are state shared between the lifecycle callbacks, the bus handlers and the onboarding
 * chain. Most are flags that one method sets and a later callback reads and clears.
 */
public class DashboardActivity extends PrimerActivity {

  private DashboardView view;
  /**
   * Animator returned by ViewUtil.temporarilyBlockTouchEvents in doBackTransition. While AnimUtil
   * reports it running, onBackPressed does nothing.
   */
  private Animator blockerDummyAnim;
  private Model model;
  /**
   * Set by each click handler before it starts a transition. It is cleared in onStop and on
   * LessonAndRecapTransitionUtil.AbortedEvent, so a second click cannot start another launch while
   * the first is in flight.
   */
  private boolean isLaunchingActivity;
  /**
   * Launch type of the lesson last opened from the list. doBackTransition uses it to find the
   * originating list item, and onActivityResult uses it to choose how to rebuild the feed. It is
   * saved and restored with instance state and cleared at the end of doBackTransition.
   */
  private LessonLaunchType lessonLaunchType;
  /**
   * Makes FeedToutShown go out at most once per feed display. onActivityResult resets it, and both
   * onActivityResult and onToutAttached set it.
   */
  private boolean hasSentToutEvent;
  private DashboardActivityHelper helper;
  /**
   * Dialog currently added to the view, or null. Back press hides it, and onStart skips the light
   * status bar while it is set.
   */
  private PrimerDialog currentDialog;
  /**
   * When true, onLayoutComplete skips animateInView, so a restored activity neither animates in
   * nor restarts onboarding.
   */
  private boolean hasSavedInstanceState;
  /**
   * True while onboarding steps are pending at creation. The deeplink is then handled at the end
   * of showNextOnboardingView, after the view has animated in. That is why the SKILL and
   * SKILL_LIST cases drive the list module directly when this is true.
   */
  private boolean shouldDeferHandlingDeeplinkOrNotification;
  /**
   * Skill from a SKILL deeplink handled during onCreate, before layout. animateInView consumes it
   * to animate straight into that skill.
   */
  private SkillVo skillToPrepopulate;
  /**
   * Set by a SKILL_LIST deeplink handled during onCreate, so that animateInView enters in search
   * mode.
   */
  private boolean shouldAnimateInSearchMode;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Recorded before anything else so that onLayoutComplete can tell a fresh start from a
    // restore.
    hasSavedInstanceState = savedInstanceState != null;
    helper = new DashboardActivityHelper(this);

    // Keeps the soft keyboard hidden when the dashboard opens, even though the list module has a
    // search field.
    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    setContentView(R.layout.dashboard_view);
    model = Global.get().model();
    view = (DashboardView) findViewById(R.id.root);

    // default bundle detail context when entering a bundle from the dashboard
    Global.get().setBundleDetailContext(Constants.BundleDetailContext.DASHBOARD_FEED);

    // Device and OS version are written into the user's metadata on every creation, before any
    // navigation happens.
    model.user().metadataVo().setDevice();
    model.user().metadataVo().setOsVersion();
    AppUtil.saveAppIdAndDerivedValues();

    // wait until all onboarding is complete to deeplink/handle notifications
    if (shouldShowAnOnboardingView()) {
      shouldDeferHandlingDeeplinkOrNotification = true;
    } else {
      // When the deeplink or notification has started another activity, the method returns early.
      // The cached image download, guest snack and FeaturedView event are then skipped for this
      // creation.
      if (handleDeeplinkOrNotificationIfNecessary()) return;
    }
    
    // The profile image is downloaded only when no cached file exists and the app is not in guest
    // mode.
    boolean shouldDownloadCachedImage
        = !new File(User.cachedImagePath()).exists() && !Prefs.get().isGuestMode();
    if (shouldDownloadCachedImage && model != null && model.user() != null) {
      new DownloadAndSaveFileTask(model.user().imageUrl(), User.cachedImagePath()).execute();
    }

    if (getIntent() != null && getIntent().getBooleanExtra("showGuestSnack", false)) {
      // The extra is cleared so that the snack is not shown again when the same intent is read
      // after recreation.
      getIntent().putExtra("showGuestSnack", false);
      SnackUtil.show(view, R.string.dashboard_guest_snackbar, true);
    }

    // send the initial view event only when not restoring state
    if (savedInstanceState == null) {
      Fa.get().send("FeaturedView");
    }
  }

  /**
   * The deeplink is tried first. The notification is checked whenever the deeplink did not
   * navigate away, so a HOME deeplink still lets a pending notification lesson launch. Returns
   * true only if either one started another activity.
   */
  private boolean handleDeeplinkOrNotificationIfNecessary() {
    if (handleDeeplinkIfNecessary()) return true;
    return handleNotificationIfNecessary();
  }

  /**
   * Consumes the deeplink stored in LauncherFlags, parses it into a DeeplinkAction, acts on its
   * type and sends a "Deeplink…" event. The return value is whether another activity was started,
   * which onCreate uses to skip the rest of its setup.
   */
  private boolean handleDeeplinkIfNecessary() {
    String deeplinkUrl = LauncherFlags.deeplinkUrl();
    boolean isDurable = LauncherFlags.isDeeplinkDeferred();
    // Both flags are cleared before the URL is checked, so a deeplink is consumed exactly once,
    // even when it is empty or malformed.
    LauncherFlags.setDeeplinkUrl(null);
    LauncherFlags.setIsDeeplinkDeferred(false);
    if (!StringUtil.hasContent(deeplinkUrl)) return false;

    DeeplinkAction deeplinkAction = DeeplinkUtil.makeDeeplinkAction(deeplinkUrl);
    if (deeplinkAction == null) {
      L.w("deeplinkUrl has incorrect format; ignoring: " + deeplinkUrl);
      return false;
    }

    String eventDestinationName = null, eventDestinationContext = null;
    boolean didNavigateAway = true;

    switch (deeplinkAction.type) {
      case PROFILE:
        // Shows the dashboard immediately without its entry animation, since the profile screen
        // opens on top of it.
        view.showNow();
        String skillId = null;
        if (StringUtil.hasContent(deeplinkAction.id)) {
          // For example, an action id of "abc" is passed to the profile screen as "skill-abc".
          // Without an id, no extra is sent.
          skillId = "skill-" + deeplinkAction.id;
        }
        launchProfileActivity(skillId);
        // Replaces the slide transition that launchProfileActivity just set, so the profile
        // appears without animation.
        overridePendingTransition(0, 0);
        break;

      case HOME:
        didNavigateAway = false;
        eventDestinationName = "Featured";
        break;

      case SKILL_LIST:
        // In the deferred case the view has already animated in, so search mode is shown directly.
        // Otherwise animateInView picks up the flag later.
        if (shouldDeferHandlingDeeplinkOrNotification) {
          view.listModule().showSearchMode(true);
        } else {
          shouldAnimateInSearchMode = true;
        }
        eventDestinationContext = "skills";
        eventDestinationName = "Skills";
        didNavigateAway = false;
        break;

      case SKILL:
        SkillVo skillVo = Global.get().lessonsVo().getSkillVoById(deeplinkAction.id);
        // Deferred: jump the list to the skill if it exists, and ignore an unknown id. Not
        // deferred: store the skill, possibly null; null falls back to the default entry
        // animation.
        if (shouldDeferHandlingDeeplinkOrNotification) {
          if (skillVo != null) {
            view.listModule().animateInToSkill(skillVo);
          }
        } else {
          skillToPrepopulate = skillVo;
        }
        eventDestinationContext = deeplinkAction.id;
        eventDestinationName = "Skill";
        didNavigateAway = false;
        break;

      case USER_SKILLS:
        // Nothing is launched here. Setting these flags makes shouldShowAnOnboardingView true, so
        // animateInView starts the onboarding chain, which opens the skills screen.
        LauncherFlags.setStartupUserSkillsType(StartupUserSkillsActivity.Type.DEEPLINK);
        LauncherFlags.setShouldShowUserSkillsInfoDialog(true);
        eventDestinationName = "UserSkills";
        didNavigateAway = false;
        break;

      case BUNDLE:
        // An unknown bundle id is only reported through L.i, and the detail screen is launched
        // anyway.
        if (Global.get().lessonsVo().getBundleVoById(deeplinkAction.id) == null) {
          L.i("unrecognized bundle id, but will launch bundle detail anyway: "
              + deeplinkAction.id);
        }

        eventDestinationContext = deeplinkAction.id;
        eventDestinationName = "Bundle";
        Global.get().setBundleDetailContext(Constants.BundleDetailContext.DASHBOARD_FEED);
        helper.launchBundleDetailActivity(deeplinkAction.id, null, true);
        break;

      case LESSON:
        // For example, id "x" with index 3 yields name "Card" and context "x/3". With index 0 it
        // yields "Lesson" and context "x".
        eventDestinationName = deeplinkAction.index > 0 ? "Card" : "Lesson";
        eventDestinationContext = deeplinkAction.id +
            (deeplinkAction.index > 0 ? ("/" + deeplinkAction.index) : "");

        if (!Global.get().lessonsVo().lessonIds().contains(deeplinkAction.id)) {
          L.i("fyi, no match for " + deeplinkAction.id
              + ", but will launch into lesson anyway");
        }

        LessonAndRecapTransitionUtil.launchLesson(
            this, deeplinkAction.id, LessonLaunchType.DEEPLINK, null,
            deeplinkAction.index, deeplinkAction.flag);
        break;

      case RECAP:
        // A recap is opened only when the lesson's absolute percent has reached 1. Otherwise the
        // dashboard stays, and eventDestinationName stays null, so no event is sent.
        if (Global.get().model().userLessons().getAbsolutePercent(deeplinkAction.id) < 1) {
          L.w("Can't deeplink incomplete lesson recap: " + deeplinkAction.id);
          didNavigateAway = false;
          break;
        }

        Intent intent = new Intent(this, RecapActivity.class);
        intent.putExtra("lessonId", deeplinkAction.id);
        startActivityForResult(intent, Constants.REQUEST_CODE_LAUNCH_CHEATSHEET);

        // prevent the dashboard from doing a transition after the results have returned
        overridePendingTransition(0, 0);
        break;

      default:
        didNavigateAway = false;
        break;
    }

    // The event name joins durability and destination; a deferred bundle deeplink, for example,
    // gives "DeeplinkDurableBundle". The default case and a rejected recap leave the name null and
    // send nothing.
    if (deeplinkAction != null && eventDestinationName != null) {
      String evName = "Deeplink"
          + (isDurable ? "Durable" : "Regular")
          + eventDestinationName;
      Bundle bundle = new Bundle();
      if (eventDestinationContext != null) {
        bundle.putString("deeplink", eventDestinationContext);
      }

      // keep track of referral values for deeplinks (if provided via querystring)
      if (deeplinkAction.queryParams != null) {
        String referrer = deeplinkAction.queryParams.get("referrer");
        if (referrer != null) {
          // Referrer values are cut to their first 100 characters. referrer_extra is recorded only
          // when a referrer is present.
          referrer = referrer.length() > 100 ? referrer.substring(0, 100) : referrer;
          bundle.putString("referrer", referrer);
          String referrerExtra = deeplinkAction.queryParams.get("referrer_extra");
          if (referrerExtra != null) {
            referrerExtra = referrerExtra.length() > 100 ? referrerExtra.substring(0, 100) : referrerExtra;
            bundle.putString("referrer_extra", referrerExtra);
          }
        }
      }

      Fa.get().send(evName, bundle);
    }

    if (Constants.buildType() == Constants.BuildType.DEV) {
    }

    // prevent the standard view animation from running when we deeplink out of the feed
    return didNavigateAway;
  }

  /**
   * The notification lesson id is cleared before it is checked, so it is used once. Any non-empty
   * id launches a lesson with DEEPLINK launch type at index 0, even when the id is unknown, and
   * the method then returns true.
   */
  private boolean handleNotificationIfNecessary() {
    String notificationLessonId = LauncherFlags.notificationLessonId();
    LauncherFlags.setNotificationLessonId(null);
    if (!StringUtil.hasContent(notificationLessonId)) return false;

    if (!Global.get().lessonsVo().lessonIds().contains(notificationLessonId)) {
      L.i("fyi, no match for " + notificationLessonId
              + ", will launch into lesson anyway");
    }

    LessonAndRecapTransitionUtil.launchLesson(this,
        notificationLessonId, LessonLaunchType.DEEPLINK, null, 0, false);
    return true;
  }

  @Subscribe
  public void onLayoutComplete(DashboardEvents.LayoutCompleteEvent ev) {
    // A restored instance keeps its restored view state, so it skips both the entry animation and
    // the onboarding chain.
    if (hasSavedInstanceState) return;
      animateInView();
  }

  /**
   * Picks one entry animation in priority order: a pending skills info dialog shows the view at
   * once, then a prepopulated skill, then search mode, then the plain feed. If onboarding is
   * pending, it then schedules the first onboarding step.
   */
  private void animateInView() {
    if (LauncherFlags.shouldShowUserSkillsInfoDialog()) {
      // this shows the user skill "clouds"
      view.showNow();
    } else if (skillToPrepopulate != null) {
      view.animateIntoSkill(skillToPrepopulate);
    } else if (shouldAnimateInSearchMode) {
      view.animateIn(true);
    } else {
      view.animateIn(false);
    }

    // Touches are intercepted for a fixed delay (300 ms before the skills info dialog, 1000 ms
    // otherwise), and then the first onboarding step is shown.
    if (shouldShowAnOnboardingView()) {
      view.setInterceptTouchEvents(true);
      int delay = LauncherFlags.shouldShowUserSkillsInfoDialog()
          ? 300
          : 1000;
      new Handler().postDelayed(new Runnable() {
        @Override
        public void run() {
          view.setInterceptTouchEvents(false);
          showNextOnboardingView();
        }
      }, delay);
    }
  }

  /**
   * The non-short-circuit | means every flag getter and isTooSoonToShowUpdateDialog is evaluated
   * on each call. The result is true if any onboarding step is still pending.
   */
  private boolean shouldShowAnOnboardingView() {
    return false
        | LauncherFlags.shouldShowUserSkillsInfoDialog()
        | LauncherFlags.shouldShowEmailDialog()
        | (LauncherFlags.shouldShowUpdateDialog() && !isTooSoonToShowUpdateDialog())
        | shouldShowUserSkillsActivity();
  }

  /**
   * True only for the UPGRADE or DEEPLINK startup type when hasShownStartupUserSkills is false.
   * This method does not change that flag.
   */
  private boolean shouldShowUserSkillsActivity() {
    return (LauncherFlags.startupUserSkillsType() == StartupUserSkillsActivity.Type.UPGRADE ||
        LauncherFlags.startupUserSkillsType() == StartupUserSkillsActivity.Type.DEEPLINK)
        & !LauncherFlags.hasShownStartupUserSkills();
  }

  /**
   * Shows at most one step per call, in a fixed order: skills activity, skills info dialog, email
   * dialog, update dialog, then the deferred deeplink or notification. The dialog flags are
   * cleared before showing, and the skills dialog and email dialog close listeners, as well as the
   * skill-selector result, call back here to advance.
   */
  private void showNextOnboardingView() {
    if (shouldShowUserSkillsActivity()) {
      launchUserSkillsActivity();
      return;
    }

    if (LauncherFlags.shouldShowUserSkillsInfoDialog()) {
      LauncherFlags.setShouldShowUserSkillsInfoDialog(false);
      showUserSkillsDialog();
      return;
    }

    if (LauncherFlags.shouldShowEmailDialog()) {
      LauncherFlags.setShouldShowEmailDialog(false);
      showEmailDialog();
      return;
    }

    boolean shouldShowUpdateDialog = LauncherFlags.shouldShowUpdateDialog()
        && !isTooSoonToShowUpdateDialog();
    if (shouldShowUpdateDialog) {
      LauncherFlags.setShouldShowUpdateDialog(false);
      showUpdateDialog();
      return;
    }

    if (shouldDeferHandlingDeeplinkOrNotification) {
      handleDeeplinkOrNotificationIfNecessary();
      // Cleared only after handling. While the deeplink is being handled, its SKILL and SKILL_LIST
      // cases still see the deferred state and act on the visible list.
      shouldDeferHandlingDeeplinkOrNotification = false;
    }
  }

  @Subscribe
  public void onViewAnimateInComplete(DashboardEvents.AnimateInCompleteEvent ev) {
    // The schedulers are pinged only after the entry animation finishes.
    Global.get().serviceScheduler().ping();
    Global.get().assetScheduler().ping();
  }

  @Override
  protected void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    // The mode is saved by enum name, and search text is saved only in SEARCH mode.
    // onRestoreInstanceState parses both back.
    outState.putString("mode", view.listModule().mode().name());
    if (view.listModule().mode() == ListModule.Mode.SEARCH) {
      outState.putString("searchText", view.listModule().searchText());
    }
    if (lessonLaunchType != null) {
      outState.putString("lessonLaunchType", lessonLaunchType.toString());
    }
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Reset so that the feed about to be redisplayed can send its tout event again.
    hasSentToutEvent = false;
    // A return from the startup skill selector only advances onboarding. The feed rebuild and back
    // transition are skipped.
    if (requestCode == Constants.REQUEST_CODE_LAUNCH_SKILL_SELECTOR_FROM_HOMESCREEN) {
      showNextOnboardingView();
      return;
    }

    if (view.listModule().mode() == ListModule.Mode.FEED) {
      boolean shouldRebuildFeedJustQuick = false;

      if (requestCode == Constants.REQUEST_CODE_LAUNCH_LESSON) {
        // Only a completed lesson launched from the custom-lessons row selects
        // FeedUtil.make(false, false). Every other return in FEED mode uses make(true, true).
        boolean cameFromCustomLesson = lessonLaunchType == LessonLaunchType.CUSTOM_LESSONS;
        shouldRebuildFeedJustQuick = cameFromCustomLesson
            && LauncherFlags.didCompleteLessonFlag();
      }

      List<ListableVo> newFeedList = shouldRebuildFeedJustQuick
          ? FeedUtil.make(false, false)
          : FeedUtil.make(true, true);
      view.listModule().adapter().setList(newFeedList, false);
      Fa.get().send("FeaturedView");

      // If a tout is already attached after the new list is set, the event is sent here and the
      // flag set, so onToutAttached will not send it a second time.
      String toutId = view.listModule().attachedToutId();
      if (StringUtil.hasContent(toutId)) {
        Fa.get().send("FeedToutShown", "tout_id", toutId);
        hasSentToutEvent = true;
      }
    } else {
      view.listModule().refreshVisibleItems();
      Fa.get().send("SearchView");
    }

    // The returning activity can pass resultBgColor. A full-size rect of that color is then shown
    // over the view, and onStop removes it.
    boolean withOverlay = data != null && data.hasExtra("resultBgColor");
    if (withOverlay) {
      int color = data.getIntExtra("resultBgColor", 0);
      NewRectFillAnim.showFullSizeRect(view, color);
    }
    // The back transition waits for the next global layout, so the rebuilt list's items have
    // positions when doBackTransition measures them.
    ViewUtil.onGlobalLayout(view, new OnCompleteListener() {
      @Override
      public void onComplete() {
        doBackTransition();
      }
    });
  }

  /**
   * Chooses a transition based on the previous activity. After a lesson or recap it animates from
   * the launching list item, or from the full display if none is found. After bundle detail it
   * transitions by bundle id. Otherwise it only blocks touches for baseDuration. Then it clears
   * the launch state and may show an update or rating dialog.
   */
  private void doBackTransition() {
    if (App.getApp().previousActivityClass() == LessonActivity.class ||
        App.getApp().previousActivityClass() == RecapActivity.class) {
      // A recap always returns over white. A lesson uses the current colorway's lessonBackground
      // when a colorway is set.
      int dummyBgColor = ContextCompat.getColor(this, R.color.white);
      if (App.getApp().previousActivityClass() != RecapActivity.class &&
          Global.get().currentColorway() != null) {
        dummyBgColor = Global.get().currentColorway().lessonBackground();
      }

      String lessonId = null;
      if (Global.get().currentLessonVo() != null) {
        lessonId = Global.get().currentLessonVo().properties().id();
      }

      // The list item is matched by lesson id and launch type. If it is found, the animation
      // starts from its rect in the list-item color. Otherwise a full-display rect in the
      // background color is used.
      View fromView = view.listModule().findLessonItemOfLaunchType(lessonId, lessonLaunchType);
      int dummyLaunchColor = dummyBgColor;
      SRect launchRect = null;
      if (fromView != null) {
        dummyLaunchColor = ContextCompat.getColor(App.get(), R.color.lesson_listitem_bg);
        launchRect = AppUtil.getSRect(fromView, true);
      } else {
        launchRect = new SRect(0, 0, Env.displayWidth(), Env.displayHeight());
      }

      OnCompleteListener onEnd = null;
      // Only a completed custom lesson gets an onEnd callback, which runs the custom-lessons swap
      // animation and moves feed lessons to the front of the asset queue.
      if (lessonLaunchType == LessonLaunchType.CUSTOM_LESSONS
          && Global.get().model().userLessons().isComplete(lessonId)) {
        onEnd = new OnCompleteListener() {
          @Override
          public void onComplete() {
            view.doCustomLessonsSwapAnim();
            Global.get().assetScheduler().queueFeedLessonsToFront();
          }
        };
      }

      view.transitionBackToList(dummyBgColor, dummyLaunchColor, launchRect, onEnd);
    } else if (App.getApp().previousActivityClass() == BundleDetailActivity.class) {
      String bundleId = Global.get().resultBundleIdFlag();
      view.transitionBackToList(
          bundleId, ListLauncherView.FromType.BUNDLE_DETAIL);
    } else {
      blockerDummyAnim = ViewUtil.temporarilyBlockTouchEvents(view,
          Constants.baseDuration);
    }
    // Cleared so that a later return cannot reuse a stale launch type or bundle id.
    lessonLaunchType = null;
    Global.get().setResultBundleIdFlag(null);

    // At most one dialog is shown per return. A due update dialog takes precedence over the rating
    // dialog.
    boolean shouldShowUpdateDialog = LauncherFlags.shouldShowUpdateDialog()
        && !isTooSoonToShowUpdateDialog();
    if (shouldShowUpdateDialog) {
      LauncherFlags.setShouldShowUpdateDialog(false);
      showUpdateDialog();

    } else if (AppUtil.isEligibleForRatingDialog()) {
      showRatingDialog();
    }
    
    // prioritize rebuilding feed data
    Global.get().assetScheduler().queueFeedLessonsToFront();
  }

  /**
   * Back is ignored while the blocker animation or the view animation runs. Otherwise it closes an
   * open dialog first, then clears non-empty search text, then leaves empty search mode, and only
   * then falls through to the default behaviour.
   */
  @Override
  public void onBackPressed() {
    if (view.listModule() == null) {
      super.onBackPressed();

    } else if (!AnimUtil.isRunning(blockerDummyAnim)) {
      if (view.isAnimating()) return;

      if (currentDialog != null) {
        currentDialog.hide();
        currentDialog = null;

      } else if (view.listModule().mode() == ListModule.Mode.SEARCH) {
        if (StringUtil.hasContent(view.listModule().searchText())) {
          Fa.get().send("SearchTermCancel", "text", view.listModule().searchText());
          view.listModule().onClearClick(null);
        } else {
          Fa.get().send("SearchAndroidBack");
          view.setFeedMode();
        }

      } else {
        super.onBackPressed();
      }
    }
  }

  @Override
  protected void onStart() {
    super.onStart();
    // The light status bar is applied only when no dialog is showing.
    if (currentDialog == null) AppUtil.setLightStatusBarIfPossible(this);
    // Registered here and unregistered in onStop, so every @Subscribe handler runs only while the
    // activity is started.
    Global.get().bus().register(this);
    view.registerBus();

    AppUtil.updateLessonFirebaseUserProperties();
  }

  @Override
  public void onRestoreInstanceState(Bundle savedInstanceState) {
    // Set before super.onRestoreInstanceState, so it is already in place while the framework
    // restores view state.
    view.listModule().setIgnoreTextChangeFlag();
    super.onRestoreInstanceState(savedInstanceState);
    String modeStr = savedInstanceState.getString("mode");
    ListModule.Mode mode = null;
    if (modeStr == null) {
      mode = ListModule.Mode.FEED;
    } else {
      try {
        mode = ListModule.Mode.valueOf(modeStr);
      } catch (IllegalArgumentException e) {
        mode = ListModule.Mode.FEED;
        Fa.get().exception(e);
      }
    }
    String searchText = null;
    if (mode == ListModule.Mode.SEARCH) {
      searchText = savedInstanceState.getString("searchText", "");
    }
    String lessonLaunchTypeStr = savedInstanceState.getString("lessonLaunchType", null);
    lessonLaunchType = null;
    if (lessonLaunchTypeStr != null) {
      lessonLaunchType = LessonLaunchType.valueOf(lessonLaunchTypeStr);
    }
    view.doRestoreInstanceState(mode, searchText);
  }

  @Override
  protected void onResume() {
    super.onResume();
    Global.get().assetScheduler().ping();
    VersionService.ping();
  }

  @Override
  protected void onStop() {
    super.onStop();
    // Removes the result-color overlay that onActivityResult may have added.
    NewRectFillAnim.removeOverlayIfExists(view);
    Global.get().bus().unregister(this);
    view.unregisterBus();
    // Reset so that, after returning from a launched screen, the next list click is accepted.
    isLaunchingActivity = false;
  }

  @Override
  public void finish() {
    super.finish();
    view.onFinish();
  }

  private void launchProfileActivity(String intentExtra) {
    Intent intent = new Intent(this, ProfileActivity.class);
    // The skillId extra is added only for non-empty values, so profile-button launches send none.
    if (StringUtil.hasContent(intentExtra)) {
      intent.putExtra("skillId", intentExtra);
    }
    startActivityForResult(intent, 108);
    overridePendingTransition(R.anim.slide_left_in_faster, R.anim.slide_left_out_slower);
  }

  private void launchUserSkillsActivity() {
    Intent intent = new Intent(this, StartupUserSkillsActivity.class);
    // Launched with the skill-selector request code, so onActivityResult continues the onboarding
    // chain when the screen returns.
    startActivityForResult(intent, Constants.REQUEST_CODE_LAUNCH_SKILL_SELECTOR_FROM_HOMESCREEN);
    overridePendingTransition(R.anim.slide_down, R.anim.noop_base_duration);
    Fa.get().send("FeedExistingUserSkillsScreenView");
  }

  private void showUserSkillsDialog() {
    PrimerDialog.OnEventListener closeListener = new PrimerDialog.OnEventListener() {
      @Override
      public void onEvent(PrimerDialog.EventType eventType) {
        Fa.get().send("FeaturedSkillsDialogClose");
        showNextOnboardingView();
      }
    };
    showOnboardingDialog(R.layout.user_skills_dialog, R.string.dialog_user_skills_title,
        true, closeListener);
    Fa.get().send("FeaturedSkillsDialogView");
  }

  private void showEmailDialog() {
    PrimerDialog.OnEventListener onCloseListener = new PrimerDialog.OnEventListener() {
      @Override
      public void onEvent(PrimerDialog.EventType eventType) {
        // Only the primary button turns email on. Any other event, including a plain close, turns
        // it off. The choice is saved and pushed before onboarding advances.
        if (eventType == PrimerDialog.EventType.PRIMARY_BUTTON) {
          Global.get().model().user().setEmailOn(true);
          Fa.get().send("PermissionsEmailYes");
        } else {
          Global.get().model().user().setEmailOn(false);
          Fa.get().send("PermissionsEmailNo");
        }
        Global.get().model().user().saveAndPush();
        showNextOnboardingView();
      }
    };
    showOnboardingDialog(R.layout.dialog_email, R.string.dialog_email_title, false, onCloseListener);
    Fa.get().send("PermissionsEmailView");
  }

  private void showUpdateDialog() {
    PrimerDialog.OnEventListener onCloseListener
        = new PrimerDialog.OnEventListener() {
      @Override
      public void onEvent(PrimerDialog.EventType eventType) {
        // The primary button opens the store URL string with ACTION_VIEW. The secondary button and
        // close only send the dismiss event.
        switch (eventType) {
          case PRIMARY_BUTTON:
            Fa.get().send("UpdateAppDialogOpen");
            String storeUrl = Lang.getString(R.string.play_store_url);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(storeUrl));
            startActivity(intent);
            break;
          case SECONDARY_BUTTON:
          case CLOSE:
            Fa.get().send("UpdateAppDialogDismiss");
        }
      }
    };
    // The show time is stored in Prefs before the dialog opens. isTooSoonToShowUpdateDialog
    // measures elapsed time from this value.
    long milli = System.currentTimeMillis();
    Prefs.get().setUpdateAlertShowedTime(milli);
    showOnboardingDialog(R.layout.dialog_update, R.string.update_dialog_title,
        false, onCloseListener);
    Fa.get().send("UpdateAppDialogView");
  }

  private boolean isTooSoonToShowUpdateDialog() {
    // Milliseconds since the update dialog was last shown. The dialog counts as too soon while
    // this is below UPDATE_DIALOG_MIN_INTERVAL.
    long sinceLast = System.currentTimeMillis() - Prefs.get().updateAlertShowedTime();

    boolean isTooSoon = sinceLast < Constants.UPDATE_DIALOG_MIN_INTERVAL;

    // The day count is computed only for the L.v output. For example, 36 hours elapsed gives 1.5.
    float numDaysSinceLastShowed = (float) sinceLast / (float) TimeUnit.DAYS.toMillis(1);
    L.v("num days since last showed update alert: " + numDaysSinceLastShowed);
    L.v("is too soon? " + isTooSoon);

    return isTooSoon;
  }

  /**
   * Wraps the caller's listener so that currentDialog is cleared and accessibility focus is
   * restored before the caller's code runs. While the dialog is up, the rest of the UI cannot take
   * accessibility focus.
   */
  private void showOnboardingDialog(@LayoutRes int layoutRes, @StringRes int titleRes,
        boolean alwaysDismissable, PrimerDialog.OnEventListener onCloseListener) {
    // don't pass a custom onClose listener to the dialog
    PrimerDialog.OnEventListener internalOnCloseListener =
        new PrimerDialog.OnEventListener() {
      @Override
      public void onEvent(PrimerDialog.EventType eventType) {
        currentDialog = null;
        DashboardActivity.this.view.setUiAccessibilityFocusable(true);
        onCloseListener.onEvent(eventType);
      }
    };

    // The layout's root view must be a PrimerDialog for this cast to succeed. It is added on top
    // of the dashboard view.
    currentDialog = (PrimerDialog) ViewUtil.inflateAndAdd(view, layoutRes);
    currentDialog.show(Lang.getString(titleRes), alwaysDismissable, internalOnCloseListener);
    view.setUiAccessibilityFocusable(false);
  }

  private void showRatingDialog() {
    // The primary button opens the store page. The secondary button opens a chooser for an email
    // with a URI-encoded subject. Close only sends the dismiss event.
    PrimerDialog.OnEventListener closeListener = (PrimerDialog.EventType eventType) -> {
      Intent intent;
      String storeUrl;

      switch (eventType) {
        case PRIMARY_BUTTON:
          Fa.get().send("RatingDialogYes");
          storeUrl = Lang.getString(R.string.play_store_url);
          intent = new Intent(Intent.ACTION_VIEW);
          intent.setData(Uri.parse(storeUrl));
          startActivity(intent);
          break;
        case SECONDARY_BUTTON:
          Fa.get().send("RatingDialogNo");
          String subject = Uri.encode(Lang.getString(R.string.dialog_rating_email_feedback_subject));
          Uri uri = Uri.parse("mailto:feedback@app.example?subject=" + subject);
          intent = new Intent(Intent.ACTION_SENDTO);
          intent.setData(uri);
          startActivity(Intent.createChooser(intent, Lang.getString(R.string.settings_feedback)));
          break;
        case CLOSE:
          // dismiss
          Fa.get().send("RatingDialogDismiss");
          break;
      }
    };
    // Without a model or user, nothing is shown. Otherwise the has-seen-rating mark is committed,
    // saved and pushed before the dialog appears.
    if (Global.get().model() == null || Global.get().model().user() == null) return;
    Global.get().model().user().metadataVo().setHasSeenRating();
    Global.get().model().user().metadataVo().commit();
    Global.get().model().user().saveAndPush();
    showOnboardingDialog(R.layout.dialog_rating, R.string.dialog_rating_title, false, closeListener);
    Fa.get().send("RatingDialogView");
  }

  @Subscribe
  public void onUserNotFound(ServiceScheduler.UserNotFoundEvent ev) {
    // A user-not-found event from the service scheduler signs the user out immediately.
    AppUtil.doSignOut(this, true);
  }

  @Subscribe
  public void onMasterJsonHandledEvent(AssetScheduler.MasterJsonHandledEvent ev) {
    if (Global.get().model() == null || Global.get().model().user() == null) return;

    boolean shouldRefresh = false;
    // When the data changed, the skills list is always repopulated. The feed is rebuilt and the
    // list refreshed only in FEED mode.
    if (ev.didChange) {
      view.listModule().repopulateSkillsList();
      if (view.listModule().mode() == ListModule.Mode.FEED) {
        shouldRefresh = true;

        List<ListableVo> newFeedList = FeedUtil.make();
        view.listModule().adapter().setList(newFeedList, false);
      }
    }
    if (shouldRefresh) {
      view.refreshList();
    }
  }

  @Subscribe
  public void onUserLessonsChangedEvent(UserLessonsChangedEvent ev) {
    view.refreshList();
  }

  @Subscribe
  public void onMainCtaClick(MainCtaListItem.ClickEvent ev) {
    // Same launch guard as the other click handlers.
    if (isLaunchingActivity) return;
    isLaunchingActivity = true;

    lessonLaunchType = LessonLaunchType.MAIN_CTA;
    ViewUtil.hideKeyboard(view);

    Bundle bundle = new Bundle();
    bundle.putString("source", lessonLaunchType.toAnalyticsValue());
    bundle.putString("id", ev.item.vo().lessonId);
    Fa.get().send("LessonListItemSelected", bundle);

    // The transition starts from the CTA item's rect in white.
    SRect launchRect = AppUtil.getSRect(ev.item, true);
    int color = ContextCompat.getColor(this, R.color.white);

    view.transitionToNewLessonAndLaunch(
        launchRect, color, ev.item.vo().lessonId, lessonLaunchType, null);
  }

  @Subscribe
  public void onLessonListItemClick(LessonListItem.ClickEvent ev) {
    // ignore repeated clicks while an activity is being launched
    if (isLaunchingActivity) return;
    isLaunchingActivity = true;

    // The launch type comes from the clicked item, and doBackTransition later uses it to find the
    // same item again.
    lessonLaunchType = ev.view.vo().launchType;

    Bundle bundle = new Bundle();
    bundle.putString("source", lessonLaunchType.toAnalyticsValue());
    bundle.putString("id", ev.view.vo().metaVo.id());

    if (view.listModule().mode() == ListModule.Mode.SEARCH) {
      // Search text is recorded only in SEARCH mode and only when it is non-empty.
      if (view.listModule().searchText().length() > 0) {
        bundle.putString("search_text", view.listModule().searchText());
      }
    }

    if (ev.view.analyticsProgressDescription() != null) {
      bundle.putString("progress", ev.view.analyticsProgressDescription());
    }

    Fa.get().send("LessonListItemSelected", bundle);

    // A completed lesson opens its recap. Any other progress opens the lesson.
    if (ev.view.vo().progress == LessonListItemVo.Progress.COMPLETE) {
      view.transitionToRecapAndLaunch(ev.view, null);
    } else {
      view.transitionToNewLessonAndLaunch(ev.view, lessonLaunchType);
    }
  }

  @Subscribe
  public void onBundleListItemClick(BundleListItem.ClickEvent ev) {
    if (isLaunchingActivity) return;
    isLaunchingActivity = true;
    ViewUtil.hideKeyboard(view);

    final String bundleId = ev.item.bundleVo().id;
    // A minicourse found through a code search is activated before its detail screen opens.
    if (ev.item.vo().type == BundleListItem.Vo.Type.SEARCH_MINICOURSE_CODE) {
      AppUtil.activateMinicourseIfNecessary(bundleId, "code");
    }

    Bundle bundle = new Bundle();
    bundle.putString("source", "feed");
    bundle.putString("id", bundleId);
    if (ev.item.analyticsProgressDescription() != null) {
      bundle.putString("progress", ev.item.analyticsProgressDescription());
    }
    if (view.listModule().mode() == ListModule.Mode.SEARCH) {
      if (view.listModule().searchText().length() > 0) {
        bundle.putString("search_text", view.listModule().searchText());
      }
    }
    Fa.get().send("SetListItemSelected", bundle);

    SRect launchRect = AppUtil.getSRect(ev.item, true);
    // Without a measurable rect, the detail screen is launched directly with no transition.
    if (launchRect == null) {
      helper.launchBundleDetailActivity(
          bundleId, ev.item.vo().type, false);
    } else {
      view.transitionToBundleDetail(launchRect, new OnCompleteListener() {
        @Override
        public void onComplete() {
          helper.launchBundleDetailActivity(
              bundleId, ev.item.vo().type, false);
        }
      });
    }
  }

  @Subscribe
  public void onProfileButtonClick(DashboardEvents.ProfileButtonClickEvent ev) {
    // The profile button is ignored while the list is in search mode.
    if (view.listModule().mode() == ListModule.Mode.SEARCH) return;

    Fa.get().send("FeaturedOpenSettings");
    launchProfileActivity(null);
    LessonDownloadUtil.printStats();
  }

  @Subscribe
  public void onTransitionAbortedEvent(LessonAndRecapTransitionUtil.AbortedEvent ev) {
    // An aborted transition releases the launch guard so that the list can be clicked again.
    isLaunchingActivity = false;
  }

  @Subscribe
  public void onToutAttached(ListModule.ToutListItemAttached ev) {
    // send the tout event only once per feed display
    if (hasSentToutEvent) return;
    hasSentToutEvent = true;

    Fa.get().send("FeedToutShown", "tout_id", ev.id);
  }
}
