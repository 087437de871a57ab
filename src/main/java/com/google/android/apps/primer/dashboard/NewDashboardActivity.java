/*
 * Runs the main dashboard screen. On creation it first consumes one-shot launcher flags for a
 * deeplink or a notification; when either launches a lesson or bundle detail, the rest of setup is
 * skipped. Otherwise it shows the list, and the entrance animation waits for both layout
 * completion and asset unzipping, coordinated through isWaitingForUnzip. Bus subscribers,
 * registered in onStart and unregistered in onStop, react to list clicks, data changes and update
 * notices. Results from child activities refresh the list and run a return transition after the
 * next global layout.
 */
package com.google.android.apps.primer.dashboard;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import com.google.android.apps.primer.LauncherFlags;
import com.google.android.apps.primer.R;
import com.google.android.apps.primer.base.OnCompleteListener;
import com.google.android.apps.primer.base.SRect;
import com.google.android.apps.primer.core.App;
import com.google.android.apps.primer.core.AssetScheduler;
import com.google.android.apps.primer.core.Constants;
import com.google.android.apps.primer.core.Fa;
import com.google.android.apps.primer.core.FaUtil;
import com.google.android.apps.primer.core.Global;
import com.google.android.apps.primer.core.PrimerActivity;
import com.google.android.apps.primer.core.PrimerDialog;
import com.google.android.apps.primer.core.ServiceScheduler;
import com.google.android.apps.primer.core.model.Model;
import com.google.android.apps.primer.core.model.User;
import com.google.android.apps.primer.dashboard.bundlelist.BundleListItem;
import com.google.android.apps.primer.dashboard.lessonList.NewLessonListItem;
import com.google.android.apps.primer.dashboard.mainlist.MainListModule;
import com.google.android.apps.primer.events.NewLessonUnzippedEvent;
import com.google.android.apps.primer.events.UserLessonsChangedEvent;
import com.google.android.apps.primer.events.UserVoChangedEvent;
import com.google.android.apps.primer.settings.NewProfileActivity;
import com.google.android.apps.primer.util.DownloadToFileTask;
import com.google.android.apps.primer.util.TextShareUtil;
import com.google.android.apps.primer.util.ViewUtil;
import com.google.android.apps.primer.util.app.AppUtil;
import com.google.android.apps.primer.util.app.DeeplinkResult;
import com.google.android.apps.primer.util.app.SnackUtil;
import com.google.android.apps.primer.util.app.VersionService;
import com.google.android.apps.primer.util.general.L;
import com.google.android.apps.primer.util.general.NewRectFillAnim;
import com.google.android.apps.primer.util.general.StringUtil;
import com.squareup.otto.Subscribe;

import java.io.File;

public class NewDashboardActivity extends PrimerActivity {

    /**
     * Root layout cast to NewDashboardView in onCreate; nearly every handler goes through it and
     * its listModule.
     */
    private NewDashboardView view;
    /**
     * True when the activity is recreated, for example after rotation; onLayoutComplete uses it to
     * skip the entrance animation.
     */
    private boolean hasSavedInstanceState;
    /**
     * Set when layout finished before assets were unzipped, so onUnzipAllEvent knows to start the
     * deferred entrance animation and then clears it.
     */
    private boolean isWaitingForUnzip;
    /**
     * Taken once from Global in onCreate and may be null, so every use checks it and its user.
     */
    private Model model;
    /**
     * Holds at most one update dialog; it is replaced in showUpdateBottomSheetDialog and killed in
     * onDestroy.
     */
    private BottomSheetDialog bottomSheetDialog;
    /**
     * True from a fresh creation until the entrance animation completes or the activity stops;
     * while true, onShowUpdate defers update notifications.
     */
    private boolean isAnimatingIn;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Recorded before the early returns below so the layout handler can read it whichever path
        // onCreate takes.
        hasSavedInstanceState = savedInstanceState != null;
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        setContentView(R.layout.new_dashboard_view);
        model = Global.get().model();
        view = (NewDashboardView) findViewById(R.id.root);
        // A deeplink is checked before a notification; either one returning true means another
        // activity was started, so the profile image fetch, guest snack and FeaturedView event are
        // skipped and isAnimatingIn stays false.
        if (handleDeeplinkIfNecessary()) {
            return;
        }
        if (handleNotificationIfNecessary()) {
            return;
        }
        // Profile image is downloaded only when no cached file exists and the app is not in guest
        // mode; the null checks guard a missing model or user.
        boolean shouldFetchProfileImage = !new File(User.cachedImagePath()).exists() && !Global.get().isGuestMode();
        if (shouldFetchProfileImage && model != null && model.user() != null) {
            new DownloadToFileTask(model.user().imageUrl(), User.cachedImagePath()).execute();
        }
        if (getIntent() != null && getIntent().getBooleanExtra("showGuestSnack", false)) {
            // Reset so later reads of this intent see false and the guest snack is not shown a
            // second time.
            getIntent().putExtra("showGuestSnack", false);
            SnackUtil.show(view, R.string.dashboard_guest_snackbar, true);
        }
        // Only a fresh creation animates in and logs the feed view; recreation restores state
        // instead.
        if (savedInstanceState == null) {
            isAnimatingIn = true;
            Fa.get().send("FeaturedView");
        }
    }

    /**
     * Returns true only when it started a lesson or bundle activity. The flags are cleared before
     * validation, so even a rejected deeplink is consumed once. Example: a deferred lesson link
     * for id "x" with cardIndex 3 sends "DeeplinkDurableCard" with label "x/3"; a non-deferred
     * bundle link sends "DeeplinkRegularBundle".
     */
    private boolean handleDeeplinkIfNecessary() {
        if (Constants.buildType() == Constants.BuildType.DEV) {
        }
        String deeplink = LauncherFlags.deeplink();
        boolean deferred = LauncherFlags.isDeeplinkDeferred();
        LauncherFlags.setDeeplink(null); // clear deeplink so we don't handle it again
        LauncherFlags.setIsDeeplinkDeferred(false);
        if (!StringUtil.hasContent(deeplink)) {
            return false;
        }
        DeeplinkResult result = DeeplinkResult.fromString(deeplink);
        if (result == null) {
            return false;
        }
        String name = "Deeplink" + (deferred ? "Durable" : "Regular");
        // A bundle deeplink needs a known bundle id; an unknown id returns false, so the dashboard
        // loads normally.
        if (result.type == DeeplinkResult.Type.BUNDLE) {
            if (Global.get().lessonsVo().getBundleVoById(result.id) == null) {
                L.w("ignoring bundle deeplink because no match for bundle id " + result.id);
                return false;
            }
            name += "Bundle";
            Fa.get().send(name, "deeplink", result.id);
            Global.get().setBundleDetailContext(Constants.BundleDetailContext.DASHBOARD_FEED);
            launchBundleDetailActivity(result.id);
        } else if (result.type == DeeplinkResult.Type.LESSON) {
            // A cardIndex above zero targets a specific card; zero or below is logged as opening
            // the lesson itself.
            name += (result.cardIndex > 0) ? "Card" : "Lesson";
            String cardIndex = (result.cardIndex > 0) ? ("/" + result.cardIndex) : "";
            String label = result.id + cardIndex;
            Fa.get().send(name, "deeplink", label);
            // Unlike bundles, an unknown lesson id is only logged and the lesson is still
            // launched.
            if (!Global.get().lessonsVo().lessonIds().contains(result.id)) {
                L.i("fyi, no match for " + result.id + ", will launch into lesson anyway");
            }
            LessonAndRecapTransitionUtil.launchLesson(this, result.id, null, result.cardIndex);
        } else {
            return false;
        }
        return true;
    }

    /**
     * The notification lesson id is cleared before use so it is handled once; a present id always
     * launches the lesson at card 0.
     */
    private boolean handleNotificationIfNecessary() {
        String notificationLessonId = LauncherFlags.notificationLessonId();
        LauncherFlags.setNotificationLessonId(null);
        if (StringUtil.hasContent(notificationLessonId)) {
            if (!Global.get().lessonsVo().lessonIds().contains(notificationLessonId)) {
                L.i("fyi, no match for " + notificationLessonId + ", will launch into lesson anyway");
            }
            LessonAndRecapTransitionUtil.launchLesson(this, notificationLessonId, null, 0);
            return true;
        } else {
            return false;
        }
    }

    @Subscribe
    public void onLayoutComplete(NewDashboardView.LayoutCompleteEvent e) {
        if (!hasSavedInstanceState) { // prevent animate-in when rotating
            // If unzipping is still running, the animation is left to onUnzipAllEvent.
            if (!Global.get().assetScheduler().isUnzipDone()) {
                L.d("still waiting for unzip");
                isWaitingForUnzip = true;
            } else {
                view.animateIn();
            }
        }
    }

    @Subscribe
    public void onViewAnimateInComplete(NewDashboardView.AnimateInCompleteEvent e) {
        // Clearing this lets later ShowUpdateEvents display immediately instead of being deferred.
        isAnimatingIn = false;
        showUpdateNotificationIfNecessary(); // don't show notification until anim complete
        // Schedulers are pinged only after the entrance animation; the asset scheduler is also
        // pinged on every onResume.
        Global.get().serviceScheduler().ping();
        Global.get().assetScheduler().ping();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The mode is stored by enum name and parsed back with valueOf in onRestoreInstanceState;
        // search text is saved only in SEARCH mode.
        outState.putString("mode", view.listModule().mode().name());
        if (view.listModule().mode() == MainListModule.Mode.SEARCH) {
            outState.putString("searchText", view.listModule().searchText());
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The list is refreshed for every result, whatever the request code.
        view.refreshList();
        // A child can return "resultBgColor" so the dashboard is covered with a full-size rect of
        // that colour before the return transition.
        if (data != null && data.hasExtra("resultBgColor")) {
            int bgColor = data.getIntExtra("resultBgColor", 0);
            NewRectFillAnim.showFullSizeRect(view, bgColor);
        }
        // The return transition waits for the next global layout so it runs against the refreshed
        // list. A lesson id comes from Global's current lesson, a cheatsheet id from the
        // "lessonId" extra, and a bundle id from Global's result flag.
        ViewUtil.onGlobalLayout(view, new OnCompleteListener() {
            @Override
            public void onComplete() {
                switch (requestCode) {
                    case Constants.REQUEST_CODE_LAUNCH_LESSON:
                        String id = Global.get().currentLessonVo() != null
                                ? Global.get().currentLessonVo().properties().id()
                                : null;
                        view.transitionFromLessonOrRecap(id, true);
                        break;
                    case Constants.REQUEST_CODE_LAUNCH_CHEATSHEET:
                        id = data != null && data.getExtras() != null
                                ? data.getExtras().getString("lessonId")
                                : null;
                        view.transitionFromLessonOrRecap(id, false);
                        break;
                    case Constants.REQUEST_CODE_LAUNCH_BUNDLE_DETAIL:
                        String bundleId = Global.get().resultBundleIdFlag();
                        view.transitionFromBundleDetail(bundleId);
                        break;
                    default:
                        break;
                }
                // Cleared after every result so a stale bundle id cannot drive a later transition.
                Global.get().setResultBundleIdFlag(null);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Without a list module the default back runs; while the view animates, back is swallowed.
        if (view.listModule() == null) {
            super.onBackPressed();
            return;
        } else if (view.isAnimating()) {
            // no back while animating
            return;
        }
        // Back closes the first matching layer in order: the dialog, then the bottom sheet, then
        // search mode; only otherwise does the activity go back.
        if (PrimerDialog.isVisible()) {
            PrimerDialog.hide();
            view.setInterceptTouchEvents(false);
        } else if (bottomSheetDialog != null && bottomSheetDialog.isVisible()) {
            bottomSheetDialog.hideAndKill(false);
        } else if (view.listModule().mode() == MainListModule.Mode.SEARCH) {
            // A cancel event is logged only when there was search text.
            if (StringUtil.hasContent(view.listModule().searchText())) {
                Fa.get().send("SearchTermCancel",
                        "text", view.listModule().searchText());
            }
            view.setFeedModeAnimated();
            view.resetHasScrolled();
            Fa.get().send("SearchAndroidBack");
            Fa.get().send("FeaturedView");
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registration here is paired with onStop, so subscribers receive events only while the
        // activity is started.
        Global.get().bus().register(this);
        view.registerBus();
    }

    @Override
    public void onRestoreInstanceState(Bundle in) {
        // The flag is set before super.onRestoreInstanceState, which restores the views' saved
        // text, so that restoration does not act as a user text change.
        view.listModule().setIgnoreTextChangeFlag(); // only want text restored
        super.onRestoreInstanceState(in);
        String modeString = in.getString("mode");
        MainListModule.Mode mode;
        // A missing mode falls back to FEED; an unrecognised name also falls back to FEED and is
        // reported through Fa.exception.
        if (modeString == null) {
            mode = MainListModule.Mode.FEED;
        } else {
            try {
                mode = MainListModule.Mode.valueOf(modeString);
            } catch (IllegalArgumentException e) {
                mode = MainListModule.Mode.FEED;
                Fa.get().exception(e, modeString);
            }
        }
        // Search text is null outside SEARCH mode and defaults to "" within it.
        String searchText = mode == MainListModule.Mode.SEARCH ? in.getString("searchText", "") : null;
        view.doRestoreInstanceState(mode, searchText);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Global.get().assetScheduler().ping();
        VersionService.ping();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Unsaved user changes are written on pause, with the timestamp in seconds (milliseconds /
        // 1000).
        if (model != null && model.user() != null && model.user().isDirty()) {
            model.user().save(System.currentTimeMillis() / 1000);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Any fill overlay is removed so it is not left covering the view on return.
        NewRectFillAnim.removeOverlayIfExists(view);
        Global.get().bus().unregister(this);
        view.unregisterBus();
        // Reset so an update event after a restart is not deferred by a stale flag.
        isAnimatingIn = false;
    }

    @Override
    public void finish() {
        super.finish();
        view.onFinish();
        // Resetting sawSoftUpdate lets a later dashboard instance show the soft update snack
        // again.
        App.getApp().sawSoftUpdate = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Owned dialogs are killed on destroy so they do not outlive the activity.
        if (bottomSheetDialog != null) {
            bottomSheetDialog.kill();
        }
        PrimerDialog.kill();
    }

    /**
     * The primary button opens update_url with ACTION_VIEW; the secondary button only logs; other
     * results are ignored.
     */
    private final BottomSheetDialog.OnResultListener onAppUpdateDialogResult = new BottomSheetDialog.OnResultListener() {
        @Override
        public void onResult(Result result) {
            switch (result) {
                case PRIMARY_BUTTON:
                    Fa.get().send("UpdateAppDialogOpen");
                    String url = getResources().getString(R.string.update_url);
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(url));
                    startActivity(i);
                    break;
                case SECONDARY_BUTTON:
                    Fa.get().send("UpdateAppDialogDismiss");
                    break;
            }
        }
    };

    /**
     * A positive "versionHaveShownSoft" selects the soft snack and takes precedence over a
     * positive "versionLastShowedHard". The soft snack shows once until App.sawSoftUpdate is reset
     * in finish; if App is null it shows regardless. The stored value is a timestamp, and elapsed
     * is only logged.
     */
    private void showUpdateNotificationIfNecessary() {
        boolean shouldShowSoftUpdateSnack = Global.get().prefs().getLong("versionHaveShownSoft", 0) > 0;
        boolean shouldShowHardUpdateDialog = Global.get().prefs().getLong("versionLastShowedHard", 0) > 0;
        if (shouldShowSoftUpdateSnack) {
            long timeShownAgo = Global.get().prefs().getLong("versionHaveShownSoft", 0);
            long elapsed = System.currentTimeMillis() - timeShownAgo;
            L.i("soft update - last shown: " + timeShownAgo + " elapsed: " + elapsed);
            if (App.getApp() != null) {
                shouldShowSoftUpdateSnack = !App.getApp().sawSoftUpdate;
                App.getApp().sawSoftUpdate = true;
            }
            if (shouldShowSoftUpdateSnack) {
                showSoftUpdateSnack();
            }
        } else if (shouldShowHardUpdateDialog) {
            Long now = System.currentTimeMillis();
            // Storing the current time keeps this key positive, so later calls still show the hard
            // dialog, as long as the soft key stays zero.
            Global.get().prefsEditor().putLong("versionLastShowedHard", now);
            Global.get().prefsEditor().commit();
            showUpdateBottomSheetDialog();
        }
    }

    private void showUpdateBottomSheetDialog() {
        // The previous dialog is killed before replacement so only one is ever owned.
        if (bottomSheetDialog != null) {
            bottomSheetDialog.kill();
        }
        Fa.get().send("UpdateAppDialogView");
        bottomSheetDialog = new BottomSheetDialog(BottomSheetDialog.CopyType.APP_UPDATED, view, onAppUpdateDialogResult);
        bottomSheetDialog.show();
    }

    private void showSoftUpdateSnack() {
        // Writing the current time keeps the soft key positive, so later checks keep choosing the
        // soft branch.
        Global.get().prefsEditor().putLong("versionHaveShownSoft", System.currentTimeMillis());
        Global.get().prefsEditor().commit();
        Fa.get().send("UpdateAppToastView");
        String copy = getResources().getString(R.string.update_snackbar_copy);
        String buttonTitle = getResources().getString(R.string.update_snackbar_button);
        SnackUtil.showWithAction(view, copy, buttonTitle, 10 * 1000, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Fa.get().send("UpdateAppToastOpen");
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(getResources().getString(R.string.update_url)));
                startActivity(i);
            }
        });
    }

    /**
     * The request code routes the return through the bundle-detail transition in onActivityResult;
     * overridePendingTransition(0, 0) turns off the default window animation because the dashboard
     * runs its own.
     */
    private void launchBundleDetailActivity(String bundleId) {
        Intent i = new Intent(this, BundleDetailActivity.class);
        i.putExtra("bundleDetailId", bundleId);
        startActivityForResult(i, Constants.REQUEST_CODE_LAUNCH_BUNDLE_DETAIL);
        overridePendingTransition(0, 0);
    }

    @Subscribe
    public void onUserNotFound(ServiceScheduler.UserNotFoundEvent e) {
        // sign out if user not found
        AppUtil.doSignOut(this, true);
    }

    @Subscribe
    @SuppressWarnings("unused")
    public void onNewLessonUnzippedEvent(NewLessonUnzippedEvent e) {
        // ignore
    }

    @Subscribe
    public void onUnzipAllEvent(AssetScheduler.UnzipAllEvent e) {
        // Starts the animation only if onLayoutComplete deferred it, and clears the flag so it
        // starts once.
        if (isWaitingForUnzip) {
            isWaitingForUnzip = false;
            view.animateIn();
        }
    }

    @Subscribe
    public void onLessonsChangedEvent(AssetScheduler.MasterJsonHandledEvent e) {
        // Both the lesson list and the tag list are refreshed, and only when the master data
        // actually changed.
        if (e.didChange && Global.get().model() != null && Global.get().model().user() != null) { // verify model state
            view.refreshList();
            view.refreshTagList();
        }
    }

    @Subscribe
    public void onUserVoChangedEvent(UserVoChangedEvent e) {
        view.refreshList();
    }

    @Subscribe
    public void onUserLessonsChangedEvent(UserLessonsChangedEvent e) {
        view.refreshList();
    }

    @Subscribe
    public void onShowUpdate(VersionService.ShowUpdateEvent e) {
        L.i("isHardUpdate: " + e.isHardUpdate);
        // During the entrance animation this is skipped; onViewAnimateInComplete checks for
        // updates itself.
        if (!isAnimatingIn) {
            showUpdateNotificationIfNecessary();
        }
    }

    @Subscribe
    public void onLessonListItemClick(NewLessonListItem.ClickEvent e) {
        // Analytics include "search_text" only in search mode with non-empty text.
        view.transitionToNewLessonAndLaunch(e.item);
        Bundle params = new Bundle();
        params.putString("source", "feed");
        params.putString("id", e.item.vo().metaVo.id());
        params.putString("progress", e.item.analyticsProgressDescription());
        boolean inSearchMode = view.listModule().mode() == MainListModule.Mode.SEARCH;
        if (inSearchMode && view.listModule().searchText().length() > 0) {
            params.putString("search_text", view.listModule().searchText());
        }
        Fa.get().send("LessonListItemSelected", params);
    }

    @Subscribe
    public void onBundleListItemClick(BundleListItem.ClickEvent e) {
        // The keyboard is hidden first because the search field may be focused when a bundle is
        // tapped.
        ViewUtil.hideKeyboard(view);
        final String bundleId = e.item.bundleVo().id;
        Bundle params = new Bundle();
        params.putString("source", "feed");
        params.putString("id", bundleId);
        params.putString("progress", e.item.analyticsProgressDescription());
        boolean inSearchMode = view.listModule().mode() == MainListModule.Mode.SEARCH;
        if (inSearchMode && view.listModule().searchText().length() > 0) {
            params.putString("search_text", view.listModule().searchText());
        }
        Fa.get().send("SetListItemSelected", params);
        SRect target = e.item.getAdjustedGlobalRect();
        // With no on-screen rect, the detail launches at once; otherwise a rect in the bundle's
        // primary colour expands first and the launch happens in its completion callback.
        final boolean useFallbackLaunch = target == null;
        if (useFallbackLaunch) {
            launchBundleDetailActivity(bundleId);
        } else {
            int bgColor = e.item.bundleVo().phaseVo().colorway().primary;
            view.transitionToBundleDetail(target, bgColor, new OnCompleteListener() {
                @Override
                public void onComplete() {
                    launchBundleDetailActivity(bundleId);
                }
            });
        }
    }

    @Subscribe
    public void onLessonListItemRecapButtonClick(NewLessonListItem.RecapButtonClickEvent e) {
        view.transitionToRecapAndLaunch(e.item);
        Bundle params = new Bundle();
        params.putString("source", "feed");
        params.putString("id", e.item.vo().metaVo.id());
        boolean inSearchMode = view.listModule().mode() == MainListModule.Mode.SEARCH;
        if (inSearchMode && view.listModule().searchText().length() > 0) {
            params.putString("search_text", view.listModule().searchText());
        }
        Fa.get().send("LessonListItemRecapSelected", params);
    }

    @Subscribe
    public void onProfileButtonClick(NewDashboardView.ProfileButtonClickEvent e) {
        boolean inSearchMode = view.listModule().mode() == MainListModule.Mode.SEARCH;
        // The profile button does nothing while searching.
        if (inSearchMode) {
            return;
        }
        Intent i = new Intent(this, NewProfileActivity.class);
        startActivityForResult(i, 108);
        overridePendingTransition(R.anim.slide_left_in_faster, R.anim.slide_left_out_slower);
        Fa.get().send("FeaturedOpenSettings");
    }

    @Subscribe
    public void onBundleListItemShareClick(BundleListItem.ShareClickEvent e) {
        // Share analytics pass the current search text in any mode.
        FaUtil.sendBundleShared(e.item.bundleVo(), "feed", view.listModule().searchText());
        TextShareUtil.doBundleShare(this, e.item.bundleVo().id, e.item.bundleVo().title);
    }
}
