/*
 * The profile screen: hosts NewProfileView, whose list shows one NewProfileListType at a time. On
 * create it restores the list type and scroll position from saved state, or picks a default from
 * progress counts and logs it. Between onStart and onStop it listens on the bus for list, nav,
 * settings and share clicks. It launches lessons, recaps, bundle detail or settings, and logs
 * analytics for each. On return from a child activity it rebuilds the list and plays the return
 * transition chosen by the request code once layout has settled.
 */
package com.google.android.apps.primer.settings;

import android.content.Intent;
import android.os.Bundle;

import com.google.android.apps.primer.R;
import com.google.android.apps.primer.base.OnCompleteListener;
import com.google.android.apps.primer.base.SRect;
import com.google.android.apps.primer.core.Constants;
import com.google.android.apps.primer.core.Fa;
import com.google.android.apps.primer.core.FaUtil;
import com.google.android.apps.primer.core.Global;
import com.google.android.apps.primer.core.PrimerActivity;
import com.google.android.apps.primer.core.ServiceScheduler;
import com.google.android.apps.primer.dashboard.BundleDetailActivity;
import com.google.android.apps.primer.dashboard.NewListItem;
import com.google.android.apps.primer.dashboard.bundlelist.BundleListItem;
import com.google.android.apps.primer.dashboard.lessonList.NewLessonListItem;
import com.google.android.apps.primer.util.TextShareUtil;
import com.google.android.apps.primer.util.ViewUtil;
import com.google.android.apps.primer.util.app.AppUtil;
import com.google.android.apps.primer.util.app.VersionService;
import com.google.android.apps.primer.util.general.NewRectFillAnim;
import com.squareup.otto.Subscribe;

public class NewProfileActivity extends PrimerActivity {

    private NewProfileView view;

    @Override
    protected void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_profile_view);
        view = (NewProfileView) findViewById(R.id.root);

        // Stays null when there is no saved state or the saved name doesn't match an enum
        // constant; that case falls through to the default type.
        NewProfileListType profileType = null;
        if (savedInstanceState != null) {
            try {
                String string = savedInstanceState.getString("listType", null);
                profileType = NewProfileListType.valueOf(string);
            } catch (IllegalArgumentException e) { }
            // Scroll is restored before the list is shown, so the list reopens at its old offset.
            int scrollY = savedInstanceState.getInt("scrollY", 0);
            view.setRecyclerViewScrollY(scrollY);
        }

        NewProfileListType listType = profileType;
        // The analytics view event is sent only when the default is chosen, not when the type was
        // restored from saved state.
        if (listType == null) {
            listType = getDefaultListType();
            Fa.get().send("ProfileView", "type", listTypeToAnalyticsTypeValue(listType));
        }
        view.showListOnReinstantiation(listType);

        Global.get().setBundleDetailContext(Constants.BundleDetailContext.PROFILE);
    }

    /**
     * Priority: bundles in progress, then lessons in progress, then completed bundles, then
     * completed lessons, otherwise the no-progress list.
     */
    private NewProfileListType getDefaultListType() {
        // Example: no bundles in progress but 2 lessons in progress gives LESSONS_IN_PROGRESS,
        // whatever the completed counts are.
        return
                (view.navVo().numBundlesInProgress > 0) ? NewProfileListType.BUNDLES_IN_PROGRESS :
                        ((view.navVo().numLessonsInProgress > 0) ? NewProfileListType.LESSONS_IN_PROGRESS :
                                ((view.navVo().numBundlesCompleted > 0) ? NewProfileListType.BUNDLES_COMPLETED :
                                        ((view.navVo().numLessonsCompleted > 0) ? NewProfileListType.LESSONS_COMPLETED :
                                                NewProfileListType.NO_PROGRESS)));
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Bus subscriptions for this activity and its view are live only between onStart and
        // onStop.
        Global.get().bus().register(this);
        view.registerBus();
    }

    @Override
    protected void onStop() {
        super.onStop();
        Global.get().bus().unregister(this);
        view.unregisterBus();
        // Clears leftover transition overlays so the screen isn't covered by a stale one when it
        // shows again.
        view.removeAnyTransitionOverlays();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Global.get().assetScheduler().ping();
        VersionService.ping();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored as the enum name so onCreate can turn it back with valueOf().
        outState.putString("listType", view.navVo().selectedType.toString());
        outState.putInt("scrollY", view.recyclerViewScrollY());
    }

    @Override
    protected void onActivityResult(final int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // rebuild the list, falling back to the default type when it is empty
        view.regenerateList();
        // E.g. if the lessons-in-progress list was shown and its last lesson was just completed,
        // the list comes back empty and the view switches to the type picked by the progress
        // priority.
        if (view.listItemCount() == 0) {
            NewProfileListType listType = getDefaultListType();
            view.showListNow(listType);
        }

        // transition from a full size rect
        if (data != null && data.hasExtra("resultBgColor")) {
            // The 0 default is never used, because the extra was checked just before.
            int resultBgColor = data.getIntExtra("resultBgColor", 0);
            NewRectFillAnim.showFullSizeRect(view, resultBgColor);
        }

        // runs once the layout is complete; the transition back depends on the request code
        OnCompleteListener callback = new OnCompleteListener() {
            @Override
            public void onComplete() {
                // Any other request code, such as settings, plays no return transition.
                switch (requestCode) {
                    case Constants.REQUEST_CODE_LAUNCH_LESSON:
                        // The lesson id comes from the global current lesson, or null if there is
                        // none.
                        String lessonId = (Global.get().currentLessonVo() != null) ?
                            Global.get().currentLessonVo().properties().id() : null;
                        view.transitionFromLessonOrRecap(lessonId, true);
                        break;
                    case Constants.REQUEST_CODE_LAUNCH_CHEATSHEET:
                        // For the cheat sheet, the id comes from the result intent's extras
                        // instead, and false is passed in place of the true used for lessons.
                        String lessonId1 = (data != null && data.getExtras() != null) ?
                            data.getExtras().getString("lessonId") : null;
                        view.transitionFromLessonOrRecap(lessonId1, false);
                        break;
                    case Constants.REQUEST_CODE_LAUNCH_BUNDLE_DETAIL:
                        view.transitionFromBundleDetail(Global.get().resultBundleIdFlag());
                        // Cleared after use so a later return doesn't reuse this bundle id.
                        Global.get().setResultBundleIdFlag(null);
                        break;
                }
            }
        };

        // Deferred until the next global layout so the rebuilt list items have positions for the
        // transition.
        ViewUtil.onGlobalLayout(view, callback);
    }

    @Override
    public void onBackPressed() {
        // Back is ignored while a view animation runs; the UI back button does the same.
        if (!view.isAnimating()) {
            finish();
        }
    }

    @Override
    public void finish() {
        // view.onFinish() runs after super.finish(), then the exit animation is replaced with a
        // slide to the right.
        super.finish();
        view.onFinish();
        overridePendingTransition(R.anim.slide_right_in_faster, R.anim.slide_right_out_slower);
    }

    @Subscribe
    public void onUiBackClick(NewProfileView.UiBackClick event) {
        if (!view.isAnimating()) {
            finish();
        }
    }

    @Subscribe
    public void onUserNotFound(ServiceScheduler.UserNotFoundEvent event) {
        AppUtil.doSignOut(this, true);
    }

    @Subscribe
    public void onListItemNavButtonClick(NewProfileNavListItem.ButtonClickEvent event) {
        // if we're already at the state, just ignore
        if (event.type != view.navVo().selectedType) {
            view.showListAnimated(event.type);
            Fa.get().send("ProfileNavChanged", "type", listTypeToAnalyticsTypeValue(event.type));
        }
    }

    @Subscribe
    public void onLessonListItemClick(final NewLessonListItem.ClickEvent event) {
        view.transitionToNewLessonAndLaunch(event.item);
        String lessonId = event.item.vo().metaVo.id();
        Fa.get().send("LessonListItemSelected", getAnalyticsProperties(lessonId, event.item));
    }

    @Subscribe
    public void onLessonListItemRecapButtonClick(NewLessonListItem.RecapButtonClickEvent event) {
        view.transitionToRecapAndLaunch(event.item);
        String lessonId = event.item.vo().metaVo.id();
        Fa.get().send("LessonListItemRecapSelected", "source", "profile_completed", "id", lessonId);
    }

    @Subscribe
    public void onBundleListItemClick(final BundleListItem.ClickEvent event) {
        final String s = event.item.bundleVo().id;
        Fa.get().send("SetListItemSelected", getAnalyticsProperties(s, event.item));

        // With no on-screen rect, the detail screen opens at once without a transition. Otherwise
        // the rect expands in the bundle's primary colour first, and the launch happens in the
        // completion callback.
        SRect globalRect = event.item.getAdjustedGlobalRect();
        if (globalRect == null) {
            launchBundleDetailActivity(s);
        } else {
            int primary = event.item.bundleVo().phaseVo().colorway().primary;
            view.transitionToBundleDetail(globalRect, primary, new OnCompleteListener() {
                @Override
                public void onComplete() {
                    launchBundleDetailActivity(s);
                }
            });
        }
    }

    @Subscribe
    public void onSettingsButtonClick(NewProfileView.SettingsButtonClickEvent event) {
        launchNewSettingsActivity();
    }

    @Subscribe
    public void onBundleListItemShareClick(BundleListItem.ShareClickEvent event) {
        // The share source uses the type mapping (e.g. set_progress), not the profile_* source
        // mapping used for item clicks.
        String source = listTypeToAnalyticsTypeValue(view.navVo().selectedType);
        FaUtil.sendBundleShared(event.item.bundleVo(), source, null);
        TextShareUtil.doBundleShare(this, event.item.bundleVo().id, event.item.bundleVo().title);
    }

    // UTILS below

    private void launchBundleDetailActivity(String bundleId) {
        Intent intent = new Intent(NewProfileActivity.this, BundleDetailActivity.class);
        intent.putExtra("bundleDetailId", bundleId);
        startActivityForResult(intent, Constants.REQUEST_CODE_LAUNCH_BUNDLE_DETAIL);
        // Turns off the system transition, since the view's own rect animation covers the change.
        overridePendingTransition(0, 0);
    }

    private void launchNewSettingsActivity() {
        Intent intent = new Intent(this, NewSettingsActivity.class);

        startActivityForResult(intent, Constants.REQUEST_CODE_LAUNCH_SETTINGS);
        overridePendingTransition(R.anim.slide_left_in_faster, R.anim.slide_left_out_slower);
    }

    // analytics

    private Bundle getAnalyticsProperties(String id, NewListItem item) {
        // Shared by lesson and bundle item clicks: source follows the selected list type, and
        // progress comes from the item itself.
        Bundle bundle = new Bundle();
        bundle.putString("source", listTypeToAnalyticsSourceValue(view.navVo().selectedType));
        bundle.putString("id", id);
        bundle.putString("progress", item.analyticsProgressDescription());
        return bundle;
    }

    // these map the list types to analytics strings
    public static String listTypeToAnalyticsTypeValue(NewProfileListType profileType) {
        String type;
        switch (profileType) {
            case BUNDLES_COMPLETED:  type = "set_completed"; break;
            case BUNDLES_IN_PROGRESS: type = "set_progress"; break;
            case LESSONS_COMPLETED: type = "lessons_completed"; break;
            case LESSONS_IN_PROGRESS: type = "lessons_progress"; break;
            default: type = "zero_progress"; break;
        }
        return type;
    }
    /**
     * Completed and in-progress types pair up by state, e.g. BUNDLES_COMPLETED and
     * LESSONS_COMPLETED both give profile_completed. Any constant not listed gives an empty
     * string.
     */
    public static String listTypeToAnalyticsSourceValue(NewProfileListType profileType) {
        String type;
        switch (profileType) {
            case BUNDLES_COMPLETED:
            case LESSONS_COMPLETED:
                type = "profile_completed";
                break;
            case BUNDLES_IN_PROGRESS:
            case LESSONS_IN_PROGRESS:
                type = "profile_progress";
                break;
            case NO_PROGRESS:
                type = "profile_zero";
                break;
            default:
                type = "";
                break;
        }
        return type;
    }

}
