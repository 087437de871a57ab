/*
 * Runs the home screen: it wires the root, drawer and content views, subscribes to bus events, and
 * turns each list-item tap into an animated transition to a lesson, recap or minicourse detail
 * screen. Each launch sets isLaunchingActivity and touch interception, which block further taps
 * and back presses until onResume or an abort event clears them. launchedListItemVo records which
 * item was opened, so onActivityResult can animate back into that item. On a fresh create, start()
 * either runs the onboarding chain in showNextOnboardingView and handles any pending deeplink or
 * notification at its end, or handles them at once. doDeeplinkAction maps each deeplink type to a
 * list, overlay, drawer or activity and sends a pageview event.
 */
package com.google.android.apps.primer.home;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.apps.primer.LauncherFlags;
import com.google.android.apps.primer.R;
import com.google.android.apps.primer.base.ListableVosUtil;
import com.google.android.apps.primer.base.OnCompleteListener;
import com.google.android.apps.primer.base.SRect;
import com.google.android.apps.primer.core.App;
import com.google.android.apps.primer.core.AssetScheduler;
import com.google.android.apps.primer.core.Constants;
import com.google.android.apps.primer.core.Env;
import com.google.android.apps.primer.core.Fa;
import com.google.android.apps.primer.core.Global;
import com.google.android.apps.primer.core.Lang;
import com.google.android.apps.primer.core.Prefs;
import com.google.android.apps.primer.core.PrimerActivity;
import com.google.android.apps.primer.core.ServiceScheduler;
import com.google.android.apps.primer.core.model.User;
import com.google.android.apps.primer.core.model.UserProgressType;
import com.google.android.apps.primer.dashboard.DctaListItem;
import com.google.android.apps.primer.dashboard.LessonAndRecapTransitionUtil;
import com.google.android.apps.primer.dashboard.LessonListItem;
import com.google.android.apps.primer.dashboard.LessonListItemVo;
import com.google.android.apps.primer.dashboard.MinicourseDetailActivity;
import com.google.android.apps.primer.dashboard.MinicourseLaunchSource;
import com.google.android.apps.primer.dashboard.MinicourseListItem;
import com.google.android.apps.primer.events.UserLessonsChangedEvent;
import com.google.android.apps.primer.home.homelist.HomeList;
import com.google.android.apps.primer.home.homelist.LaunchedItemVo;
import com.google.android.apps.primer.home.homelist.OverlayListType;
import com.google.android.apps.primer.home.homelist.concrete.DefaultHomeList;
import com.google.android.apps.primer.home.homelist.concrete.SearchHomeList;
import com.google.android.apps.primer.home.pinnedcardlist.PinnedCardListItem;
import com.google.android.apps.primer.home.pinnedcardlist.PinnedCardListItemVo;
import com.google.android.apps.primer.lesson.LessonLaunchSource;
import com.google.android.apps.primer.lesson.LessonLaunchSpecs;
import com.google.android.apps.primer.lesson.vos.SkillVo;
import com.google.android.apps.primer.onboard.customizer.UserCustomizerActivity;
import com.google.android.apps.primer.onboard.customizer.UserCustomizerLaunchType;
import com.google.android.apps.primer.recap.RecapActivity;
import com.google.android.apps.primer.settings.SettingsActivity;
import com.google.android.apps.primer.util.AnimUtil;
import com.google.android.apps.primer.util.DeeplinkUtil;
import com.google.android.apps.primer.util.ViewUtil;
import com.google.android.apps.primer.util.app.AppUtil;
import com.google.android.apps.primer.util.app.DeeplinkAction;
import com.google.android.apps.primer.util.app.VersionService;
import com.google.android.apps.primer.util.general.L;
import com.google.android.apps.primer.util.general.NewRectFillAnim;
import com.google.android.apps.primer.util.general.StringUtil;
import com.google.android.material.snackbar.Snackbar;
import com.squareup.otto.Subscribe;

import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

public class HomeActivity extends PrimerActivity {

  /**
   * Bus event with no payload; when it arrives, onDevCompleteLessonsEvent marks every lesson
   * reachable from the current list as complete.
   */
  public static class DevCompleteLessonsEvent {
  }

  /**
   * Bus event carrying a deeplink action to run while home is already shown; it goes through
   * doDeeplinkAction with isManual true, so list animations run synchronously and HOME does not
   * re-animate the default list.
   */
  public static class ManualDeeplinkEvent {
    public final DeeplinkAction action;

    public ManualDeeplinkEvent(DeeplinkAction action) {
      this.action = action;
    }
  }

  /**
   * Request code for the notification permission prompt; onRequestPermissionsResult ignores
   * results that carry any other code.
   */
  private static final int REQUEST_CODE_NOTIFICATIONS = 101;

  /**
   * True from the tap that starts a launch until onResume or a launch-abort event; while set,
   * click handlers and back presses return early, so one tap can't start two transitions.
   */
  private boolean isLaunchingActivity;
  private HomeView rootView;
  private HomeDrawerLayout drawerLayout;
  private HomeContentView contentView;
  /**
   * Set by start() when onboarding views will be shown; the last step of showNextOnboardingView
   * then handles the pending deeplink or notification and clears this flag.
   */
  private boolean shouldDeeplinkOrNotificationLater;
  /**
   * Set by start() when the startup deeplink is USER_SKILLS; consumed as the first onboarding
   * step, which opens the skill selector.
   */
  private boolean shouldShowSkillSelectorOnDeeplink;
  /**
   * The list item that started the current launch, so the back transition can grow from that item;
   * written to the instance state bundle and nulled once the back transition starts.
   */
  private LaunchedItemVo launchedListItemVo;
  /**
   * Limits onToutAttached to one FeedToutShown per cycle; doBackTransition resets it.
   */
  private boolean hasSentToutEvent;

  @Subscribe
  public void onAccountMenuSelect(AccountMenuUtil.SelectEvent event) {
    // Marks a launch in progress so taps and back are ignored while the views animate out before
    // sign-out.
    isLaunchingActivity = true;
    rootView.animateOutForAccountChange(
        () -> AppUtil.doSignOut(this, false, event.account));
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

    // A return from the bonus custom tab needs no refresh and no back transition, so everything
    // below is skipped.
    if (requestCode == Constants.REQUEST_CODE_BONUS_CUSTOM_TAB) {
      return;
    }

    Global.get().serviceScheduler().ping();
    Global.get().assetScheduler().ping();
    VersionService.ping();
    // A return from the skill selector resumes the onboarding chain instead of animating back to a
    // list item.
    if (requestCode == Constants.REQUEST_CODE_LAUNCH_SKILL_SELECTOR_FROM_HOMESCREEN) {
      showNextOnboardingView();
      return;
    }

    // The return colour matches the screen being left: gray for recap, the background colour for
    // minicourse detail, the current colourway's lesson background if there is one, else white.
    Activity topAct = App.getApp().currentActivity();
    int returnBgColor = ContextCompat.getColor(this, R.color.white);
    if (topAct.getClass() == RecapActivity.class) {
      returnBgColor = ContextCompat.getColor(this, R.color.gray_lightest);
    } else if (topAct.getClass() == MinicourseDetailActivity.class) {
      returnBgColor = ContextCompat.getColor(this, R.color.background);
    } else if (Global.get().currentColorway() != null) {
      returnBgColor = Global.get().currentColorway().lessonBackground();
    }

    // started up a custom lesson that's now complete!
    final boolean animateCustomLessonsSwap =
        contentView.currentList().type() == HomeListType.DEFAULT
            && LauncherFlags.didCompleteLessonFlag()
            && launchedListItemVo != null
            && Global.get().model() != null
            && Global.get().model().user().customLessons() != null
            && Global.get().model().user().customLessons().contains(launchedListItemVo.id);

    // The count is taken before the refresh so doBackTransition can tell whether items were
    // removed; refreshCurrentList gets false when the custom-lessons swap will be animated
    // afterwards.
    int numListItemsBeforeRefresh = contentView.currentList().adapter().getItemCount();
    contentView.refreshCurrentList(!animateCustomLessonsSwap);

    final int finalReturnBgColor = returnBgColor;
    // The back transition runs via a dummy animation of length 1 rather than inline, and reads the
    // refreshed list's item count and first visible position only then.
    AnimUtil.animateDummy(1,
        () -> doBackTransition(finalReturnBgColor, animateCustomLessonsSwap,
            numListItemsBeforeRefresh));

    // Any earlier rect overlay is removed, then a full-size rect in the return colour covers the
    // content while the back transition is set up.
    NewRectFillAnim.removeOverlayIfExists(contentView);
    NewRectFillAnim.showFullSizeRect(contentView, returnBgColor);
  }

  @Override
  public void onBackPressed() {
    // Back is swallowed during a launch, during a content animation, or when rootView.onBack
    // returns true; only otherwise does the activity handle it.
    if (isLaunchingActivity) return;
    if (contentView.isAnimating()) return;
    if (rootView.onBack()) return;

    super.onBackPressed();
  }

  /**
   * Animates from the returning screen back into the list: the start rect is the launched item's
   * bounds if it is still visible, else the whole display, and the top offset adds the header of
   * the current list type. Example: a list of 10 items refreshed to 9 while position 0 is first
   * visible is scrolled to top. It then sends the MainView and tout events and may queue the
   * update or rating dialog.
   */
  private void doBackTransition(@ColorInt int returnBgColor, boolean animateCustomLessonsSwap,
      int numListItemsBeforeRefresh) {
    int numListItemAfterRefresh = contentView.currentList().adapter().getItemCount();
    int firstVisPos =
        contentView.currentList().layoutManager().findFirstVisibleItemPosition();

    // the refresh removed list items while the top of the list is showing
    if (numListItemAfterRefresh < numListItemsBeforeRefresh) {
      if (firstVisPos == 0) {
        contentView.scrollListToTop();
      }
    }

    // point the launched item at the lesson that is current now
    boolean shouldUpdateLesson = this.launchedListItemVo != null
        && this.launchedListItemVo.dataClassName.equals(LessonListItemVo.class.getCanonicalName());
    // Only items whose dataClassName is LessonListItemVo take the new id, which
    // findVisibleListItem below then searches with; a null current lesson or id leaves the old id.
    if (shouldUpdateLesson) {
      String fullLessonId = Global.get().currentLessonVo() == null ? null :
          Global.get().currentLessonVo().properties().id();
      if (fullLessonId != null) {
        this.launchedListItemVo.id = fullLessonId;
      }
    }

    OnCompleteListener onTransAnimDone = null;
    // The swap animation runs only after the back transition finishes, and only if the current
    // list is still a DefaultHomeList at that moment.
    if (animateCustomLessonsSwap) {
      onTransAnimDone = () -> {
        HomeList homeList = contentView.currentList();
        if (!(homeList instanceof DefaultHomeList)) {
          return;
        }
        ((DefaultHomeList) homeList).doCustomLessonsSwapAnim();
      };
    }

    View listItem = contentView.currentList().findVisibleListItem(launchedListItemVo);
    boolean isPinnedCardListItem = launchedListItemVo != null
        && launchedListItemVo.dataClassName.equals(PinnedCardListItemVo.class.getCanonicalName());
    // A pinned card is animated back into only if the lesson just left is still that card's
    // lesson; otherwise listItem is nulled and the full-screen rect is used.
    if (isPinnedCardListItem) {
      String currentLessonId = Global.get().currentLessonVo() == null ? null :
          Global.get().currentLessonVo().properties().id();
      if (!StringUtil.equals(launchedListItemVo.id, currentLessonId)) {
        listItem = null;
      }
    }

    final View finalListItem = listItem;
    final SRect startR;
    final @ColorInt int listItemBgColor;
    if (finalListItem != null) {
      startR = AppUtil.getSRect(finalListItem);
      listItemBgColor = ContextCompat.getColor(App.get(), R.color.lesson_listitem_bg);
    } else {
      // With no visible item, the transition starts from the whole display, from 0,0 to
      // displayWidth by displayHeight.
      startR = new SRect(0, 0, Env.displayWidth(), Env.displayHeight());
      listItemBgColor = 0xFFFFFF;
    }

    contentView.removeAnyTransitionOverlays();

    // The offset is the top inset plus the header that list type draws: the search bar height for
    // SEARCH, the app bar height for OVERLAY, and nothing else for other types.
    int topOffset = topWindowInset;
    if (contentView.currentList().type() == HomeListType.SEARCH) {
      topOffset += getResources().getDimensionPixelOffset(R.dimen.home_search_bar_height);
    } else if (contentView.currentList().type() == HomeListType.OVERLAY) {
      topOffset += getResources().getDimensionPixelOffset(R.dimen.app_bar_height);
    }
    contentView.transitionBackToList(returnBgColor, listItemBgColor, startR, topOffset,
        onTransAnimDone);
    // Cleared so that a later return without a new launch does not animate into a stale item.
    launchedListItemVo = null;
    Fa.get().send("MainView");

    // send event when it lands into FEED
    if (contentView.mainListsView().currentList() instanceof DefaultHomeList) {
      // Landing on the default list sends FeedToutShown again for its attached tout, then
      // hasSentToutEvent is reset so the next ToutAttachedEvent sends once more.
      String toutId = ((DefaultHomeList) contentView.mainListsView().currentList()).attachedToutId();
      if (toutId != null) {
        Fa.get().send("FeedToutShown", "tout_id", toutId);
      }
    }
    hasSentToutEvent = false;

    // At most one dialog is queued after a return, each behind a 500 ms blocking pause: the update
    // dialog if it is flagged and its interval has passed (its flag is cleared first), else the
    // rating dialog if the user is eligible.
    if (LauncherFlags.shouldShowUpdateDialog() && !isTooSoonToShowUpdateDialog()) {
      LauncherFlags.setShouldShowUpdateDialog(false);
      ViewUtil.blockPauseAndRun(rootView, 500,
          () -> rootView.showUpdateDialog(null));
    } else if (AppUtil.isEligibleForRatingDialog()) {
      ViewUtil.blockPauseAndRun(rootView, 500,
          rootView::showRatingDialog);
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Registers the @Subscribe handlers below; onDestroy unregisters them.
    Global.get().bus().register(this);

    setContentView(R.layout.home_view);

    rootView = findViewById(R.id.root);
    drawerLayout = rootView.drawerLayout();
    contentView = drawerLayout.contentView();

    // Content is laid out under the status bar with dark status icons; onWindowInsets then pushes
    // the content and side nav down by the top inset.
    getWindow().getDecorView().setSystemUiVisibility(
        View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
            View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR |
            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
    );
    initWindowInsetsListener(rootView);
    contentView.setRectAnimHolder(rootView);

    // Startup runs only on a fresh create; after a recreate, state comes back through
    // onRestoreInstanceState instead.
    if (savedInstanceState == null) {
      Fa.get().send("MainView");

      if (Global.get().model() != null && Global.get().model().user() != null) {
        Global.get().model().user().metadataVo().setStaticValues();
        AppUtil.saveAppIdAndDerivedValues();
      }

      LauncherFlags.setIsFirstHomeListPopulate(true);
      start();
    }
  }

  @Override
  protected void onWindowInsets() {
    ViewUtil.setTopMargin(contentView, topWindowInset);
    ViewUtil.setTopPadding(drawerLayout.sideNav(), topWindowInset);
  }

  @Subscribe
  public void onDctaListItemClick(DctaListItem.ClickEvent event) {
    if (isLaunchingActivity) return;
    Bundle params = new Bundle();
    // The id prefix picks the parameter key: lesson- ids go under lessonId, bundle- ids under
    // bundleId, and any other id adds neither.
    if (event.item.vo().id.startsWith("lesson-")) {
      params.putString("lessonId", event.item.vo().id);
    } else if (event.item.vo().id.startsWith("bundle-")) {
      params.putString("bundleId", event.item.vo().id);
    }
    Fa.get().send("DctaSelected", params);

    isLaunchingActivity = true;
    launchedListItemVo = event.item.vo().toLaunchedItemVo();
    rootView.setInterceptTouchEvents(true);

    // Lesson DCTAs zoom into the lesson from the item's rect with card index -1; all others open
    // minicourse detail from a rect whose top is cropped by the top inset.
    if (event.item.vo().type.isLesson) {
      LessonLaunchSpecs specs = new LessonLaunchSpecs(
          event.item.vo().id, LessonLaunchSource.MAIN_CTA, -1);
      SRect r = AppUtil.getSRect(event.item);
      @ColorInt int bgColor = ContextCompat.getColor(this, R.color.white);
      contentView.transitionToLesson(r, bgColor, specs);
      sendLessonSelectedEvent(LessonLaunchSource.MAIN_CTA, event.item.vo().id, null, null);
    } else {
      SRect pinnedR = AppUtil.getSRect(event.item);
      pinnedR.cropTop(topWindowInset);
      contentView.transitionToMinicourseDetail(pinnedR, () ->
          launchMinicourseDetailActivity(event.item.vo().id, MinicourseLaunchSource.DCTA));
    }
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    Global.get().bus().unregister(this);
    rootView.kill();
  }

  @Subscribe
  public void onDevCompleteLessonsEvent(DevCompleteLessonsEvent event) {
    // Collects lesson ids from the current list's items, nested ones included, marks them complete
    // and shows a snackbar listing the ids that succeeded.
    Set<String> ids = ListableVosUtil.extractLessonIdsDeep(contentView.currentList().adapter().getListableVos());
    List<String> success = Global.get().model().userLessons().setToComplete(ids, true);
    AppUtil.showDevCompleteLessonsSnackbar(rootView, success);
  }

  @Subscribe
  public void onLaunchAbort(LessonAndRecapTransitionUtil.AbortedEvent event) {
    // Clears the launch lock and touch interception when a lesson or recap transition is aborted,
    // so taps work again without waiting for onResume.
    isLaunchingActivity = false;
    rootView.setInterceptTouchEvents(false);
  }

  @Subscribe
  public void onLessonListItemClick(LessonListItem.ClickEvent event) {
    if (isLaunchingActivity) return;
    // Clicks are ignored unless this activity is the app's current one.
    if (App.getApp().currentActivity() != this) {
      return;
    }
    isLaunchingActivity = true;
    launchedListItemVo = event.view.vo().toLaunchedItemVo();

    rootView.setInterceptTouchEvents(true);

    // Completed lessons open their recap; all others open the lesson with the item's own launch
    // type and card index -1.
    if (event.view.vo().progress == UserProgressType.COMPLETE) {
      contentView.transitionToRecap(event.view, null);
    } else {
      LessonLaunchSpecs specs = new LessonLaunchSpecs(
          event.view.vo().getId(), event.view.vo().launchType,
          -1);
      SRect r = AppUtil.getSRect(event.view);
      @ColorInt int bgColor = ContextCompat.getColor(this, R.color.white);
      contentView.transitionToLesson(r, bgColor, specs);
    }

    // Search text is attached only when the tap came from the search list.
    String searchText = null;
    if (contentView.currentList() instanceof SearchHomeList) {
      searchText = contentView.searchBar().text();
    }
    sendLessonSelectedEvent(
        event.view.vo().launchType,
        event.view.vo().metaVo.id(),
        event.view.vo().progress.analyticsValue,
        searchText
    );
  }

  @Subscribe
  public void onManualDeeplinkEvent(ManualDeeplinkEvent event) {
    doDeeplinkAction(event.action, true, false);
  }

  @Subscribe
  public void onMasterJsonHandledEvent(AssetScheduler.MasterJsonHandledEvent e) {
    // Needs a loaded user, and only a master JSON that actually changed repopulates the side-nav
    // skills and the current list.
    if (Global.get().model() == null || Global.get().model().user() == null) {
      return;
    }
    if (!e.didChange) {
      return;
    }
    drawerLayout.repopulateSideNavSkills();
    HomeList currentList = contentView.currentList();
    currentList.populate();
  }

  @Subscribe
  public void onMinicourseListItemClick(MinicourseListItem.ClickEvent event) {
    if (isLaunchingActivity) return;

    isLaunchingActivity = true;
    launchedListItemVo = event.item.vo().toLaunchedItemVo();
    rootView.setInterceptTouchEvents(true);
    // The rect's top is cropped by the top inset before the zoom, and the detail activity is
    // started by the callback once that transition completes.
    String minicourseId = event.item.minicourseVo().id;
    SRect r = AppUtil.getSRect(event.item);
    r.cropTop(topWindowInset);

    contentView.transitionToMinicourseDetail(r, () ->
        launchMinicourseDetailActivity(minicourseId, event.item.vo().source));

    Bundle params = new Bundle();
    params.putString("source", event.item.vo().source.analyticsValue);
    params.putString("id", minicourseId);
    // Progress falls back to NO_PROGRESS when no model is loaded.
    UserProgressType progressType = Global.get().model() == null ? UserProgressType.NO_PROGRESS :
        Global.get().model().userLessons().getProgressTypeForMinicourse(minicourseId);
    params.putString("progress", progressType.analyticsValue);
    if (contentView.currentList() instanceof SearchHomeList) {
      String searchText = contentView.searchBar().text();
      if (StringUtil.hasContent(searchText)) {
        params.putString("search_text", searchText);
      }
    }
    Fa.get().send("SetListItemSelected", params);
  }

  @Subscribe
  public void onPinnedCardListItemClick(PinnedCardListItem.ClickEvent event) {
    if (isLaunchingActivity) return;

    PinnedCardListItemVo vo = event.view.vo();
    // Unlike the other handlers, the selection event is sent before the launch lock is set; the
    // vo's card index goes into the launch specs.
    UserProgressType progressType = Global.get().model() == null ? UserProgressType.NO_PROGRESS :
        Global.get().model().userLessons().getProgressTypeForLesson(vo.lessonId);
    sendLessonSelectedEvent(LessonLaunchSource.PINNED_CARD, vo.lessonId, progressType.analyticsValue, null);

    isLaunchingActivity = true;
    launchedListItemVo = vo.toLaunchedItemVo();
    rootView.setInterceptTouchEvents(true);
    SRect r = AppUtil.getSRect(event.view);
    @ColorInt int bgColor = ContextCompat.getColor(this, R.color.white);
    LessonLaunchSpecs specs = new LessonLaunchSpecs(vo.lessonId, LessonLaunchSource.PINNED_CARD, vo.cardIndex);
    contentView.transitionToLesson(r, bgColor, specs);
  }

  @Override
  public void onRequestPermissionsResult(
      int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    if (requestCode != REQUEST_CODE_NOTIFICATIONS) {
      return;
    }

    // The push setting is saved only when a user is loaded, and an empty grantResults array counts
    // as denied; the onboarding chain continues either way.
    User user = Global.get().model() != null ? Global.get().model().user() : null;

    if (user != null) {
      boolean granted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
      user.setPushOn(granted);
      user.saveAndPush();
      String event = granted ? "PermissionsNotificationsGrant"
          : "PermissionsNotificationsDeny";
      Fa.get().send(event);
    }

    showNextOnboardingView();
  }

  @Override
  public void onRestoreInstanceState(Bundle outState) {
    // The search bar's ignore-text-change flag is set before super restores view state, so it is
    // already in place when the restored text arrives.
    contentView.searchBar().setIgnoreTextChangeFlag();
    super.onRestoreInstanceState(outState);
    // Reads back what onSaveInstanceState wrote; that method writes the vo only when it is
    // non-null.
    launchedListItemVo = LaunchedItemVo.makeFromBundle(outState);
    rootView.onRestoreInstanceState();
  }

  @Override
  protected void onResume() {
    super.onResume();
    // Coming back to the foreground ends any launch, so taps and back work again.
    isLaunchingActivity = false;
    rootView.clearInterceptTouchEvents();
  }

  @Override
  protected void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    if (launchedListItemVo != null) {
      launchedListItemVo.saveToBundle(outState);
    }
  }

  @Subscribe
  public void onSettingsButton(HomeSideNav.SettingsClickEvent event) {
    // The drawer closes even while a launch is running; only the settings launch is blocked.
    drawerLayout.closeDrawer(Gravity.LEFT);
    if (isLaunchingActivity) return;

    isLaunchingActivity = true;
    rootView.setInterceptTouchEvents(true);
    Intent intent = new Intent(this, SettingsActivity.class);
    startActivityForResult(intent, Constants.REQUEST_CODE_LAUNCH_SETTINGS);
    overridePendingTransition(R.anim.slide_in_upwards, R.anim.noop_base_duration);
  }

  @Override
  protected void onStart() {
    super.onStart();
    contentView.updateBadges();
  }

  @Override
  protected void onStop() {
    super.onStop();
    // Each stop writes out the two caches, but only if they are dirty.
    Global.get().bonusContentCache().saveIfDirty();
    Global.get().pinnedCardListCache().saveIfDirty();
  }

  @Subscribe
  public void onToutAttached(DefaultHomeList.ToutAttachedEvent event) {
    if (hasSentToutEvent) {
      return;
    }
    hasSentToutEvent = true;
    Fa.get().send("FeedToutShown", "tout_id", event.id);
  }

  @Subscribe
  public void onUserLessonsChangedEvent(UserLessonsChangedEvent event) {
    // Any change to lesson progress repopulates whichever list is current.
    HomeList homeList = contentView.currentList();
    homeList.populate();
  }

  @Subscribe
  public void onUserNotFound(ServiceScheduler.UserNotFoundEvent event) {
    AppUtil.doSignOut(this, true);
  }

  /**
   * Consumes the pending notification lesson id, clearing it even when empty, and launches that
   * lesson at card 0 with DEEPLINK as the source; an id not found among the lessons still
   * launches. Returns false when there is no id.
   */
  private boolean handleNotificationIfNecessary() {
    String lessonId = LauncherFlags.notificationLessonId();
    LauncherFlags.setNotificationLessonId(null);
    if (!StringUtil.hasContent(lessonId)) {
      return false;
    }

    if (!Global.get().lessonsVo().lessonIds().contains(lessonId)) {
      LogInfoUnmatched(lessonId);
    }

    LessonAndRecapTransitionUtil.launchLesson(this,
        new LessonLaunchSpecs(lessonId, LessonLaunchSource.DEEPLINK, 0));
    return true;
  }

  private static void LogInfoUnmatched(String lessonId) {
    L.i("fyi, no match for " + lessonId + ", will launch into lesson anyway");
  }

  /**
   * Reads and clears the pending URL and its deferred flag before parsing, so an unparseable or
   * unhandled URL is not tried again. The deferred flag becomes fromStub, which puts Durable in
   * the pageview event name.
   */
  private boolean handleSystemDeeplinkIfNecessary() {
    String deeplinkUrl = LauncherFlags.deeplinkUrl();
    boolean isDeeplinkDurable = LauncherFlags.isDeeplinkDeferred();
    LauncherFlags.setDeeplinkUrl(null);
    LauncherFlags.setIsDeeplinkDeferred(false);

    if (!StringUtil.hasContent(deeplinkUrl)) {
      return false;
    }

    // We have a deep link that required action.
    DeeplinkAction action = DeeplinkUtil.makeDeeplinkAction(deeplinkUrl);
    if (action == null) {
      L.w("deeplinkUrl has incorrect format; ignoring: " + deeplinkUrl);
      return false;
    }

    boolean didLaunchSomething = doDeeplinkAction(action, false, isDeeplinkDurable);
    return didLaunchSomething;
  }

  /**
   * The deeplink takes priority; the notification is checked only when no deeplink launched
   * anything.
   */
  private boolean handleSystemDeeplinkOrNotificationIfNecessary() {
    boolean handled = handleSystemDeeplinkIfNecessary();
    if (handled) {
      return true;
    }
    handled = handleNotificationIfNecessary();
    if (handled) {
      return true;
    }
    return false;
  }

  /**
   * Compares the time since the last update alert with UPDATE_DIALOG_MIN_INTERVAL; with an
   * interval of 3 days, an alert shown 2 days ago gives 172800000 < 259200000, so it is too soon.
   */
  private boolean isTooSoonToShowUpdateDialog() {
    long now = System.currentTimeMillis();
    long millisSinceLastShowedAlert = now - Prefs.get().updateAlertShowedTime();
    long MINIMUM = Constants.UPDATE_DIALOG_MIN_INTERVAL;
    boolean tooSoon = millisSinceLastShowedAlert < MINIMUM;

    L.v("num days since last showed update alert: "
        + millisSinceLastShowedAlert / (float) TimeUnit.DAYS.toMillis(1));
    L.v("is too soon? " + tooSoon);

    return tooSoon;
  }

  /**
   * Opens minicourse detail with no window animation; its result comes back through
   * onActivityResult, which animates home back in.
   */
  private void launchMinicourseDetailActivity(String minicourseId, MinicourseLaunchSource source) {
    Intent intent = new Intent(this, MinicourseDetailActivity.class);
    intent.putExtra("minicourseDetailId", minicourseId);
    intent.putExtra("launchType", source.toString());
    startActivityForResult(intent, Constants.REQUEST_CODE_LAUNCH_BUNDLE_DETAIL);
    overridePendingTransition(0, 0);
  }

  /**
   * launchedListItemVo is cleared because no list item started this launch; the request code makes
   * onActivityResult resume showNextOnboardingView.
   */
  private void launchSkillSelector() {
    launchedListItemVo = null;
    Intent intent = new Intent(this, UserCustomizerActivity.class);
    intent.putExtra("launchType",
        UserCustomizerLaunchType.DEEPLINK_SKILL_SELECTOR.toString());
    startActivityForResult(intent, Constants.REQUEST_CODE_LAUNCH_SKILL_SELECTOR_FROM_HOMESCREEN);
    overridePendingTransition(R.anim.fadein_base_duration, R.anim.noop_base_duration);
  }

  /**
   * search_text is added only when it has content, and progress only when it is non-null.
   */
  private static void sendLessonSelectedEvent(
      LessonLaunchSource source, String lessonId, String progress, String searchText) {
    Bundle params = new Bundle();
    params.putString("source", source.analyticsValue);
    params.putString("id", lessonId);
    if (StringUtil.hasContent(searchText)) {
      params.putString("search_text", searchText);
    }
    if (progress != null) {
      params.putString("progress", progress);
    }
    Fa.get().send("LessonListItemSelected", params);
  }

  /**
   * Asks only once: showNextOnboardingView sets the prefs flag when it makes the request.
   */
  private boolean shouldRequestNotificationPermission() {
    return !Prefs.get().hasRequestedNotificationPermission()
        && !AppUtil.areNotificationsEnabled();
  }

  /**
   * Shows one onboarding step per call, in fixed priority order. Dialogs take this method as their
   * completion callback, while the skill selector and the permission prompt re-enter it through
   * onActivityResult and onRequestPermissionsResult. Flags are cleared before their step is shown
   * so that step does not repeat.
   */
  private void showNextOnboardingView() {
    if (shouldShowSkillSelectorOnDeeplink) {
      shouldShowSkillSelectorOnDeeplink = false;
      Fa.get().send("DeeplinkUserSkillsScreenView");
      launchSkillSelector();
    } else if (LauncherFlags.shouldShowNewFeatureDialog()) {
      LauncherFlags.setShouldShowNewFeatureDialog(false);
      rootView.showNewFeatureDialog(this::showNextOnboardingView);
    } else if (Prefs.get().shouldShowEmailDialog()) {
      rootView.showEmailDialog(this::showNextOnboardingView);
    } else if (shouldRequestNotificationPermission()) {
      Prefs.get().setHasRequestedNotificationPermission();
      String[] permissions = { Manifest.permission.POST_NOTIFICATIONS };
      ActivityCompat.requestPermissions(this, permissions, REQUEST_CODE_NOTIFICATIONS);
    } else if (LauncherFlags.shouldShowUpdateDialog() && !isTooSoonToShowUpdateDialog()) {
      LauncherFlags.setShouldShowUpdateDialog(false);
      rootView.showUpdateDialog(this::showNextOnboardingView);
    } else if (shouldDeeplinkOrNotificationLater) {
      shouldDeeplinkOrNotificationLater = false;
      boolean didLaunchSomething = handleSystemDeeplinkOrNotificationIfNecessary();
      if (!didLaunchSomething) {
        contentView.searchBar().animateIn(HomeSearchBar.AnimInType.ANIMATED);
      }
    }
  }

  private void start() {
    Global.get().serviceScheduler().ping();
    Global.get().assetScheduler().ping();

    // The guest snackbar shows once, 500 ms later and for 3000 ms, anchored to the bottom nav.
    if (Prefs.get().shouldShowGuestSnackbar()) {
      Prefs.get().setShouldShowGuestSnackbar(false);
      rootView.postDelayed(() -> {
        String msg = Lang.getString(R.string.dashboard_guest_snackbar);
        int duration = 3000;
        Snackbar s = AppUtil.showSnackbar(rootView, msg, duration, null, null);
        s.setAnchorView(drawerLayout.contentView().bottomNav());
      }, 500);
    }

    // A USER_SKILLS deeplink is taken out of LauncherFlags here and becomes the first onboarding
    // step, so handleSystemDeeplinkIfNecessary never sees it.
    DeeplinkAction deeplinkAction = DeeplinkUtil.makeDeeplinkAction(LauncherFlags.deeplinkUrl());
    if (deeplinkAction != null && deeplinkAction.type == DeeplinkAction.Type.USER_SKILLS) {
      shouldShowSkillSelectorOnDeeplink = true;
      LauncherFlags.setDeeplinkUrl(null);
      LauncherFlags.setIsDeeplinkDeferred(false);
    }

    if (shouldShowAnOnboardingView()) {
      /*
      Animate in the default list first, then show the onboarding views from there;
      deeplinks and notifications are handled once those are done.
       */
      shouldDeeplinkOrNotificationLater = true;

      contentView.animateIn(HomeListType.DEFAULT, HomeSearchBar.AnimInType.SYNCHRONOUS_ANIMATE_LOCKUP_LATER);
      ViewUtil.blockPauseAndRun(rootView, 750, this::showNextOnboardingView);
    } else {
      /*
      If no onboarding views should be shown, then simply handle system deeplinks and notifications. The search
      bar etc should only be animated in if no system deeplinks or notifications happened.
       */
      boolean didLaunchSomething = handleSystemDeeplinkOrNotificationIfNecessary();
      if (didLaunchSomething) {
        return;
      }

      contentView.animateIn(HomeListType.DEFAULT, HomeSearchBar.AnimInType.ANIMATED);
    }
  }

  /**
   * True if any step in showNextOnboardingView would run; the operator is | rather than ||, so
   * every check, including the update-interval check, is evaluated on each call.
   */
  private boolean shouldShowAnOnboardingView() {
    return Prefs.get().shouldShowEmailDialog()
        | shouldRequestNotificationPermission()
        | LauncherFlags.shouldShowNewFeatureDialog()
        | (LauncherFlags.shouldShowUpdateDialog() && !isTooSoonToShowUpdateDialog())
        | shouldShowSkillSelectorOnDeeplink;
  }

  /**
   * Returns whether the action was handled; when start() or showNextOnboardingView gets false, it
   * animates in the default list or search bar itself. isManual makes list animations synchronous
   * and picks TOUT as the minicourse source, and fromStub picks Durable over Regular in the event
   * name.
   */
  private boolean doDeeplinkAction(DeeplinkAction action, boolean isManual, boolean fromStub) {
    HomeSearchBar.AnimInType featureFoyerAnimType = isManual
        ? HomeSearchBar.AnimInType.SYNCHRONOUS
        : HomeSearchBar.AnimInType.ANIMATED;
    boolean handled = true;

    // cases where the deeplink URL qualifies as a pageview on its own
    String pageviewType = null;
    String deeplinkValue = null;
    switch (action.type) {
      // A manual HOME skips animating in the default list; only the pageview is sent.
      case HOME:
        if (!isManual) {
          contentView.animateIn(HomeListType.DEFAULT, featureFoyerAnimType);
        }
        pageviewType = "Regular";
        break;

      case EXPLORE:
        contentView.animateIn(HomeListType.EXPLORE, featureFoyerAnimType);
        pageviewType = "Explore";
        break;

      case RESOURCES:
        contentView.animateIn(HomeListType.RESOURCES, featureFoyerAnimType);
        pageviewType = "Resources";
        break;


      case COMPLETED:
        contentView.animateIn(HomeListType.COMPLETED, featureFoyerAnimType);
        pageviewType = "Completed";
        break;

      case SAVED:
        contentView.animateIn(HomeListType.COMPLETED, featureFoyerAnimType);
        pageviewType = "Saved";
        break;

      case IN_PROGRESS:
        contentView.animateIn(HomeListType.IN_PROGRESS, featureFoyerAnimType);
        pageviewType = "InProgress";
        break;

      case MINICOURSE:
        if (Global.get().lessonsVo().getMinicourseVoById(action.id) == null) {
          L.i("unrecognized id, but will launch minicourse detail anyway: " + action.id);
        }
        contentView.animateIn(HomeListType.DEFAULT, HomeSearchBar.AnimInType.SYNCHRONOUS);
        MinicourseLaunchSource source =
            isManual ? MinicourseLaunchSource.TOUT : MinicourseLaunchSource.DEEPLINK;
        launchMinicourseDetailActivity(action.id, source);
        pageviewType = "Bundle";
        deeplinkValue = action.id;
        break;

      case LESSON:
        // An index above 0 targets a card: id intro with index 3 gives pageview Card and value
        // intro/3, while index 0 gives Lesson and just the id.
        pageviewType = action.index > 0 ? "Card" : "Lesson";
        deeplinkValue = action.id + (action.index > 0 ? "/" + action.index : "");
        if (!Global.get().lessonsVo().lessonIds().contains(action.id)) {
          L.i("fyi, no match for " + action.id + ", but will launch into lesson anyway");
        }
        contentView.animateIn(HomeListType.DEFAULT, HomeSearchBar.AnimInType.SYNCHRONOUS);
        LessonLaunchSpecs specs = new LessonLaunchSpecs(
            action.id, LessonLaunchSource.DEEPLINK, action.index);
        specs.shouldLaunchInteraction = action.flag;
        LessonAndRecapTransitionUtil.launchLesson(this, specs);
        break;

      case RECAP:
        // A recap opens only for a lesson at 100 percent (absolute percent of 1); otherwise
        // nothing opens and no pageview is sent.
        if (Global.get().model().userLessons().getAbsolutePercent(action.id) < 1) {
          L.w("Can't deeplink incomplete lesson recap: " + action.id);
        } else {
          contentView.animateIn(HomeListType.DEFAULT, HomeSearchBar.AnimInType.SYNCHRONOUS);
          Intent intent = new Intent(this, RecapActivity.class);
          intent.putExtra("lessonId", action.id);
          startActivityForResult(intent, Constants.REQUEST_CODE_LAUNCH_CHEATSHEET);
          overridePendingTransition(0, 0);
        }
        break;

      case SKILL:
        // An unknown skill id sets handled to false and sends no pageview.
        SkillVo skillVo = Global.get().lessonsVo().getSkillVoById(action.id);
        if (skillVo == null) {
          L.w("Deeplink's skill id is invalid, ignoring: " + action.id);
          handled = false;
          break;
        }
        contentView.animateIn(HomeListType.DEFAULT, HomeSearchBar.AnimInType.SYNCHRONOUS);
        OverlayListType listType = OverlayListType.SKILL;
        boolean doZoomIn = false;
        contentView.showOverlayListView(listType, skillVo, doZoomIn);
        pageviewType = "Skill";
        deeplinkValue = action.id;
        break;

      case USER_SKILLS:
        // Non-manual USER_SKILLS is left unhandled here, since start() has already turned that
        // deeplink into the skill-selector onboarding step.
        if (isManual) {
          launchSkillSelector();
        } else {
          handled = false;
        }
        break;

      case SKILL_LIST:
        // On a cold start the drawer opens after the default list animates in and a 750 ms pause;
        // a manual action opens it at once.
        if (!isManual) {
          contentView.animateIn(HomeListType.DEFAULT, HomeSearchBar.AnimInType.ANIMATED);
          ViewUtil.blockPauseAndRun(rootView, 750,
              () -> drawerLayout.openDrawer(Gravity.LEFT));
        } else {
          drawerLayout.openDrawer(Gravity.LEFT);
        }
        pageviewType = "Skills";
        deeplinkValue = "skills";
        break;

      default:
        handled = false;
        break;
    }

    // The event name is Deeplink, then Durable or Regular, then the pageview type, so a deferred
    // Explore link sends DeeplinkDurableExplore. referrer is cut to 100 characters, and
    // referrer_extra is sent, also cut to 100, only alongside a referrer.
    if (pageviewType != null) {
      String eventName = "Deeplink" + (fromStub ? "Durable" : "Regular") + pageviewType;
      Bundle b = new Bundle();
      if (deeplinkValue != null) {
        b.putString("deeplink", deeplinkValue);
      }
      if (action.queryParams != null) {
        String referrer = action.queryParams.get("referrer");
        if (referrer != null) {
          String capped = referrer.length() > 100 ? referrer.substring(0, 100) : referrer;
          b.putString("referrer", capped);
          String referrerExtra = action.queryParams.get("referrer_extra");
          if (referrerExtra != null) {
            capped = referrerExtra.length() > 100 ? referrerExtra.substring(0, 100) : referrerExtra;
            b.putString("referrer_extra", capped);
          }
        }
      }
      Fa.get().send(eventName, b);
    }

    return handled;
  }
}
