/*
 * Runs the profile screen around one ProfileView. Clicks from list items, the carousel, the header
 * and dialogs arrive as bus events; each runs a transition on the view and then starts a lesson,
 * bundle detail, recap list or settings activity for a result. On return, onActivityResult
 * refreshes the list and, after the next layout, plays the matching transition back.
 * isLaunchingActivity blocks a second launch until onStop or an aborted transition. A dummy
 * animator blocks touches and back presses for a moment, and two overlay dialogs switch off
 * accessibility for the list and header while shown.
 */
package com.google.android.apps.primer.profile;

import android.animation.Animator;
import android.content.Intent;
import android.os.Bundle;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import android.view.View;

import com.google.android.apps.primer.R;
import com.google.android.apps.primer.base.ListLauncherView;
import com.google.android.apps.primer.base.OnCompleteListener;
import com.google.android.apps.primer.base.PrimerDialog;
import com.google.android.apps.primer.base.SRect;
import com.google.android.apps.primer.core.App;
import com.google.android.apps.primer.core.Constants;
import com.google.android.apps.primer.core.Fa;
import com.google.android.apps.primer.core.Global;
import com.google.android.apps.primer.core.Lang;
import com.google.android.apps.primer.core.OwnersFetcher;
import com.google.android.apps.primer.core.Prefs;
import com.google.android.apps.primer.core.PrimerActivity;
import com.google.android.apps.primer.core.ServiceScheduler;
import com.google.android.apps.primer.core.model.User;
import com.google.android.apps.primer.core.model.UserLessonVo;
import com.google.android.apps.primer.dashboard.BundleDetailActivity;
import com.google.android.apps.primer.dashboard.BundleListItem;
import com.google.android.apps.primer.dashboard.LessonAndRecapTransitionUtil;
import com.google.android.apps.primer.dashboard.LessonListItem;
import com.google.android.apps.primer.events.UserLessonsChangedEvent;
import com.google.android.apps.primer.lesson.LessonLaunchType;
import com.google.android.apps.primer.lesson.vos.SkillVo;
import com.google.android.apps.primer.recaplist.RecapListActivity;
import com.google.android.apps.primer.settings.SettingsActivity;
import com.google.android.apps.primer.util.AnimUtil;
import com.google.android.apps.primer.util.ViewUtil;
import com.google.android.apps.primer.util.app.AppUtil;
import com.google.android.apps.primer.util.app.VersionService;
import com.google.android.apps.primer.util.general.L;
import com.google.android.apps.primer.util.general.NewRectFillAnim;
import com.google.android.apps.primer.util.general.StringUtil;
import com.google.android.gms.people.model.Owner;
import com.google.android.gms.people.model.OwnerBuffer;
import com.squareup.otto.Subscribe;

public class ProfileActivity extends PrimerActivity {

    /**
     * Root view from the layout; all list updates and transitions go through it.
     */
    private ProfileView view;
    /**
     * True once the activity was rebuilt from saved state; each later result then resets the list
     * state.
     */
    private boolean wasReinstantiatedFlag;
    /**
     * Set by the click handlers that launch something and cleared in onStop or on an aborted
     * transition, so rapid taps start only one activity.
     */
    private boolean isLaunchingActivity;
    /**
     * Dummy animator used only to block touches; while it runs, back presses are ignored. It is
     * killed in onPause.
     */
    private Animator blockerDummyAnim;
    private PrimerDialog skillsOnboardingDialog;
    private PrimerDialog skillsTipDialog;
    /**
     * Marks that the last lesson was started from the carousel, so the return transition targets
     * the carousel; it is saved across recreation.
     */
    private boolean wasLessonLaunchedThroughCarousel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.profile_view);
        view = (ProfileView) findViewById(R.id.root);
        // Stays 0 without saved state, so a fresh start shows the list from the top.
        int scrollY = 0;
        if (savedInstanceState != null) {
            wasReinstantiatedFlag = true;
            scrollY = savedInstanceState.getInt("scrollY", 0);
            wasLessonLaunchedThroughCarousel = savedInstanceState.getBoolean("launchedThroughCarousel", false);
        }
        view.showListOnReinstantiation(scrollY);

        if (getIntent().getExtras() != null) {
            // Marks the requested skill as selected in the carousel.
            if (getIntent().getExtras().containsKey("skillId")) {
                view.setSelectedBadgeInCarousel(getIntent().getExtras().getString("skillId"));
                // Refreshes so the selection shows, passing false as onActivityResult does for
                // every request but bundle detail.
                view.updateList(false);
            }
        }

        Global.get().setBundleDetailContext(Constants.BundleDetailContext.PROFILE);
        // On first visit the onboarding dialog runs its own 500 ms touch block; otherwise touches
        // are blocked for Constants.baseDuration.
        if (!Prefs.get().hasSeenSkillsDialog()) {
            showSkillsOnboardingDialog();
        } else {
            blockerDummyAnim = ViewUtil.temporarilyBlockTouchEvents(view,
                    Constants.baseDuration);
        }

        Constants.buildType();

        // Results arrive in ownersHandler, which updates the header when the signed-in user's name
        // or avatar has changed.
        new OwnersFetcher(this, ownersHandler, true);

        // Sent only on a fresh create, not on recreation; onActivityResult sends the same event on
        // every non-share return.
        if (savedInstanceState == null) {
            Fa.get().send("ProfileView");
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Set the status bar to be "light," which makes the icons become dark.
        AppUtil.setLightStatusBarIfPossible(this);
        // Registration lasts from onStart to onStop, so bus events posted while stopped are not
        // handled here.
        Global.get().bus().register(this);
        view.registerBus();

        // In DEV builds with a loaded model, logs the user and each user lesson.
        if (Constants.buildType() == Constants.BuildType.DEV &&
                Global.get().model() != null) {
            L.v("\n" + Global.get().model().user());
            for (UserLessonVo vo : Global.get().model().userLessons().vos().values()) {
                L.v(vo.toString());
            }
        }

    }

    @Override
    protected void onPause() {
        super.onPause();

        // Ends any running touch blocker so it does not keep debouncing back presses after the
        // pause.
        AnimUtil.kill(blockerDummyAnim);

    }

    @Override
    protected void onStop() {
        super.onStop();
        Global.get().bus().unregister(this);
        view.unregisterBus();
        // Overlays left from the launch transition are removed once the new activity covers this
        // one.
        view.removeAnyTransitionOverlays();
        // Re-enables launches now that the launched activity is in front.
        isLaunchingActivity = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        view.kill();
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
        // Both values are read back in onCreate after recreation.
        outState.putInt("scrollY", view.recyclerViewScrollY());
        outState.putBoolean("launchedThroughCarousel", wasLessonLaunchedThroughCarousel);
    }

    @Override
    protected void onActivityResult(final int requestCode, int resultCode,
                                    final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returning from share needs no refresh or transition.
        if (requestCode == Constants.REQUEST_CODE_LAUNCH_SHARE) {
            return;
        }
        // The list is refreshed before the layout-dependent transition below; the argument is true
        // only when coming back from bundle detail.
        view.updateList(requestCode == Constants.REQUEST_CODE_LAUNCH_BUNDLE_DETAIL);
        view.clearHasScrolledCarouselFlag();
        if (wasReinstantiatedFlag) {
            view.resetListState();
        }
        // A returning activity may pass its background colour, shown at once as a full-size rect
        // over the view.
        if (data != null && data.hasExtra("resultBgColor")) {
            int color = data.getIntExtra("resultBgColor", 0);
            NewRectFillAnim.showFullSizeRect(view, color);
        }

        // Runs after the next global layout, so the item rects it measures belong to the refreshed
        // list.
        OnCompleteListener listener = new OnCompleteListener() {
            @Override
            public void onComplete() {
                if (requestCode == Constants.REQUEST_CODE_LAUNCH_LESSON) { // from Lesson
                    if (Global.get().currentLessonVo() != null) {
                        String id = Global.get().currentLessonVo().properties().id();
                        BadgeCarouselListItem item = null;
                        // The carousel flag is used once; if the carousel row is not on screen,
                        // item stays null and the lesson's own list item is the target.
                        if (wasLessonLaunchedThroughCarousel) {
                            wasLessonLaunchedThroughCarousel = false;
                            item = (BadgeCarouselListItem) AppUtil.findVisibleListItemByClass(BadgeCarouselListItem.class, view.layoutManager());
                        }

                        if (item != null) {
                            // Starts the reverse transition from the current colorway's lesson
                            // background, or opaque white when there is no colorway.
                            int color = 0xffffffff;
                            if (Global.get().currentColorway() != null) {
                                color = Global.get().currentColorway().lessonBackground();
                            }
                            SRect layoutRect = AppUtil.getSRect(item, true);
                            int bgColor = ContextCompat.getColor(App.get(), R.color.profile_carousel_bg);
                            view.transitionBackToList(color, bgColor, layoutRect);
                        } else { // Carousel not visible, go back to the lesson's list item
                            view.transitionBackToList(id, ListLauncherView.FromType.LESSON);
                        }
                    } else {
                        // With no current lesson, the transition runs with no target id or type.
                        view.transitionBackToList(null, null);
                    }
                } else if (requestCode == Constants.REQUEST_CODE_LAUNCH_CHEATSHEET) {
                    String id = null;
                    if (data != null && data.getExtras() != null) {
                        // Id of the item to transition back to
                        id = data.getExtras().getString("lessonId");
                    }
                    view.transitionBackToList(id, ListLauncherView.FromType.RECAP);
                } else if (requestCode == Constants.REQUEST_CODE_LAUNCH_BUNDLE_DETAIL) { // from BundleDetailActivity
                    // The bundle id flag is read and then cleared, so a later return cannot reuse
                    // a stale id.
                    view.transitionBackToList(Global.get().resultBundleIdFlag(),
                            ListLauncherView.FromType.BUNDLE_DETAIL);
                    Global.get().setResultBundleIdFlag(null);
                } else if (requestCode == 110) { // from RecapListActivity
                    int bgColor = ContextCompat.getColor(ProfileActivity.this, R.color.background);
                    int profileColor = ContextCompat.getColor(ProfileActivity.this,
                            R.color.white);
                    // Returns into the profile info item if it is visible, else into a rect
                    // covering the whole view.
                    ProfileInfoItem infoItem = (ProfileInfoItem) AppUtil.findVisibleListItemByClass(
                            ProfileInfoItem.class, view.layoutManager());
                    SRect rect = infoItem != null
                            ? AppUtil.getSRect(infoItem, true)
                            : new SRect(0, 0, view.getWidth(), view.getHeight());
                    view.transitionBackToList(bgColor, profileColor, rect);
                } else {
                    // Any other request, such as settings, gets no transition; touches are only
                    // blocked for one base duration.
                    blockerDummyAnim = ViewUtil.temporarilyBlockTouchEvents(view,
                            Constants.baseDuration);
                }
            }
        };
        ViewUtil.onGlobalLayout(view, listener);

        Fa.get().send("ProfileView");
    }

    @Override
    public void onBackPressed() {
        // de-bounce
        if (AnimUtil.isRunning(blockerDummyAnim)) {
            return;
        }
        // Back does nothing while the view animates; an attached dialog is closed first and that
        // uses up the press, and only then does the activity finish.
        if (view.isAnimating()) {
            return;
        }
        // A non-null parent means the dialog is still attached to the view.
        if (skillsOnboardingDialog != null && skillsOnboardingDialog.getParent() != null) {
            skillsOnboardingDialog.hide();
            skillsOnboardingDialog = null;
            return;
        }
        if (skillsTipDialog != null && skillsTipDialog.getParent() != null) {
            skillsTipDialog.hide();
            skillsTipDialog = null;
            return;
        }

        Fa.get().send("ProfileAndroidBack");
        finish();
    }

    @Override
    public void finish() {
        super.finish();
        // The view is notified before the exit animation, which slides the screen out to the
        // right.
        view.onFinish();
        overridePendingTransition(R.anim.slide_right_in_faster, R.anim.slide_right_out_slower);
    }

    @Subscribe
    public void onUserLessonsChangedEvent(UserLessonsChangedEvent event) {
        // Lesson progress changed, so the list is rebuilt without the bundle-detail argument.
        view.updateList(false);
    }

    @Subscribe
    public void onCarouselSkillButtonClickEvent(BadgeCarouselListItem.SkillButtonClickEvent event) {
        showSkillsTipDialog();
    }

    @Subscribe
    public void onUiBackClick(ProfileHeader.UiBackClick uiBackClick) {
        if (view.isAnimating()) {
            return;
        }
        finish();
    }

    @Subscribe
    public void onUserNotFound(ServiceScheduler.UserNotFoundEvent event) {
        // A missing user signs the account out.
        AppUtil.doSignOut(this, true);
    }

    @Subscribe
    public void onLessonListItemClick(LessonListItem.ClickEvent event) {
        if (isLaunchingActivity) {
            return;
        }
        isLaunchingActivity = true;
        Bundle params = new Bundle();
        params.putString("source", "profile_v3");
        params.putString("id", event.view.vo().metaVo.id());
        // A list click clears the carousel flag so the return transition goes back to this list
        // item.
        wasLessonLaunchedThroughCarousel = false;
        view.transitionToNewLessonAndLaunch(event.view, LessonLaunchType.PROFILE);
        // The progress parameter is added only when the item supplies one; the event is sent after
        // the transition starts.
        if (event.view.analyticsProgressDescription() != null) {
            params.putString("progress", event.view.analyticsProgressDescription());
        }
        Fa.get().send("LessonListItemSelected", params);
    }

    @Subscribe
    public void onBundleListItemClick(BundleListItem.ClickEvent event) {
        if (isLaunchingActivity) {
            return;
        }
        isLaunchingActivity = true;
        final String bundleId = event.item.bundleVo().id;
        Bundle params = new Bundle();
        params.putString("id", bundleId);
        params.putString("source", "profile_v3");
        if (event.item.analyticsProgressDescription() != null) {
            params.putString("progress", event.item.analyticsProgressDescription());
        }
        Fa.get().send("SetListItemSelected", params);
        // With no rect to animate from, the activity starts at once with no transition.
        SRect rect = AppUtil.getSRect(event.item, true);
        if (rect == null) {
            launchBundleDetailActivity(bundleId);
            return;
        }
        view.transitionToBundleDetail(rect, new OnCompleteListener() {
            @Override
            public void onComplete() {
                launchBundleDetailActivity(bundleId);
            }
        });
    }

    @Subscribe
    public void onCarouselItemSelected(BadgeCarouselListItem.CenterItemClickEvent event) {
        String lessonId = event.badgeVo.nextLessonId;

        // Checked before the debounce flag is set, so a badge with no next lesson does not leave
        // launches blocked.
        if (lessonId == null) {
            return;
        }

        if (isLaunchingActivity) {
            return;
        }

        isLaunchingActivity = true;

        SkillVo selectedSkill = Global.get().lessonsVo().getSkillForLesson(lessonId);
        boolean hasSkill = false;

        // The event is sent only when the lesson maps to a skill; hasSkill is "true" at four or
        // more completed lessons in it, so 3 gives "false" and 4 gives "true".
        if (selectedSkill != null) {
            hasSkill = Global.get().model().userLessons().numCompletedLessonsInSkill(
                    selectedSkill.id
            ) >= 4;

            Bundle params = new Bundle();

            params.putString("lessonId", lessonId);
            params.putString("skillId", selectedSkill.id);
            params.putString("hasSkill", hasSkill ? "true" : "false");

            Fa.get().send("ProfileSkillsCarouselLaunch", params);
        }

        // Tells onActivityResult to transition back into the carousel instead of a list item.
        wasLessonLaunchedThroughCarousel = true;
        // The carousel view's rect and carousel background colour are the starting point of the
        // lesson transition.
        SRect layoutRect = AppUtil.getSRect(event.view, true);

        int bgColor = ContextCompat.getColor(App.get(), R.color.profile_carousel_bg);
        view.transitionToNewLessonAndLaunch(layoutRect, bgColor, lessonId, LessonLaunchType.PROFILE, null);
    }

    @Subscribe
    public void onSettingsButtonClick(ProfileHeader.SettingsButtonClickEvent event) {
        launchNewSettingsActivity();
    }

    @Subscribe
    public void onRecapsButtonClickEvent(ProfileInfoItem.RecapsButtonClickEvent event) {
        if (isLaunchingActivity) {
            return;
        }
        isLaunchingActivity = true;
        Fa.get().send("ProfileRecapListClick");
        transitionToRecapListActivity(event.item);
    }

    @Subscribe
    public void onSkillSnackCloseEvent(ProfileSkillSnackListItem.CloseClickEvent event) {
        // Stores the close in preferences, then rebuilds the list state and shows it from scroll
        // 0.
        Prefs.get().setHasClosedSkillSnack(true);
        view.resetListState();
        view.showListOnReinstantiation(0);
    }

    @Subscribe
    public void onTransitionAbortedEvent(LessonAndRecapTransitionUtil.AbortedEvent event){
        // An aborted transition launched nothing, so launches are allowed again.
        isLaunchingActivity = false;
    }

    //region BundleDetailActivity
    private void launchBundleDetailActivity(String bundleId) {
        Intent intent = new Intent(this, BundleDetailActivity.class);
        intent.putExtra("bundleDetailId", bundleId);
        startActivityForResult(intent, Constants.REQUEST_CODE_LAUNCH_BUNDLE_DETAIL);
        // Window animation is off; the view's transition already covered the switch.
        overridePendingTransition(0, 0);
    }
    //endregion

    //region SettingsActivity

    private void launchNewSettingsActivity() {
        Intent intent = new Intent(this, SettingsActivity.class);
        startActivityForResult(intent, Constants.REQUEST_CODE_LAUNCH_SETTINGS);
        overridePendingTransition(R.anim.slide_left_in_faster, R.anim.slide_left_out_slower);
    }

    private void transitionToRecapListActivity(final View view) {
        this.view.transitionToRecapList(view, new OnCompleteListener() {
            @Override
            public void onComplete() {
                Intent intent = new Intent(ProfileActivity.this, RecapListActivity.class);
                // onActivityResult recognises this return by the same request code, 110.
                startActivityForResult(intent, 110);
                ProfileActivity.this.overridePendingTransition(0, 0);


            }
        });
    }

    /**
     * Skips the update when there is no buffer or model, or the activity is finishing. Only owners
     * whose account name equals the user's email, ignoring case, are used. The name is compared
     * ignoring case, the avatar exactly, and the header is refreshed when either changed.
     */
    private final OwnersFetcher.Handler ownersHandler = (OwnerBuffer buffer) -> {
        if (buffer == null ||
                Global.get().model() == null ||
                isFinishing()) {
            return;
        }
        User user = Global.get().model().user();
        // Every matching owner is checked, so several matches can each refresh the header.
        for (int i = 0; i < buffer.getCount(); i++) {
            Owner owner = buffer.get(i);
            if (!StringUtil.equalsIgnoreCase(user.email(), owner.getAccountName())) {
                continue;
            }
            boolean changed = false;
            String displayName = owner.getDisplayName();
            if (!StringUtil.equalsIgnoreCase(displayName, user.name())) {
                L.v("displayname has changed " + displayName);
                user.setName(displayName);
                changed = true;
            }
            String imageUrl = owner.getAvatarUrl();
            if (!StringUtil.equals(imageUrl, user.imageUrl())) {
                L.v("image has changed " + imageUrl);
                user.setImageUrl(imageUrl);
                changed = true;
            }
            if (changed) {
                view.header().populate();
            }
        }
    };
    //endregion

    private void showSkillsOnboardingDialog() {
        // Hides the list and header from accessibility and takes all touches for 500 ms, then adds
        // the dialog; the animator also debounces back in the meantime.
        setUiAccessibilityFocusable(false);
        view.setInterceptTouchEvents(true);
        blockerDummyAnim = AnimUtil.animateDummy(500, new OnCompleteListener() {
            @Override
            public void onComplete() {
                view.setInterceptTouchEvents(false);
                skillsOnboardingDialog = (PrimerDialog) ViewUtil.inflateAndAdd(
                        view, R.layout.dialog_change_skills_onboarding);
                String title = Lang.getString(R.string.dialog_profile_choose_skills_title);
                skillsOnboardingDialog.show(title, true,
                        new PrimerDialog.OnEventListener() {
                            @Override
                            public void onEvent(PrimerDialog.EventType eventType) {
                                // Any dialog event marks it seen, so the dialog shows only until
                                // its first dismissal.
                                Prefs.get().setHasSeenSkillsDialog(true);
                                skillsOnboardingDialog = null;
                                setUiAccessibilityFocusable(true);
                            }
                        }
                );
                Fa.get().send("ProfileSkillsOnboardingDialogView");
            }
        });
    }

    private void showSkillsTipDialog() {
        // Removes an earlier tip dialog, so only one is attached at a time.
        if (skillsTipDialog != null) {
            ViewUtil.removeView(skillsTipDialog);
        }

        Fa.get().send("ProfileSkillsTipDialogView");
        setUiAccessibilityFocusable(false);
        skillsTipDialog = (PrimerDialog) ViewUtil.inflateAndAdd(
                view, R.layout.dialog_skills_carousel_tip);
        String title = Lang.getString(R.string.profile_skill_overlay_body);
        skillsTipDialog.show(title, true,
                new PrimerDialog.OnEventListener() {
                    @Override
                    public void onEvent(PrimerDialog.EventType eventType) {
                        skillsTipDialog = null;
                        setUiAccessibilityFocusable(true);
                    }
                }
        );
    }

    private void setUiAccessibilityFocusable(boolean isFocusable) {
        // AUTO restores normal accessibility; NO_HIDE_DESCENDANTS hides the list and header,
        // children included, from accessibility services.
        final int importance = isFocusable ? ViewCompat.IMPORTANT_FOR_ACCESSIBILITY_AUTO :
                ViewCompat.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS;
        ViewCompat.setImportantForAccessibility(view.recyclerView(), importance);
        ViewCompat.setImportantForAccessibility(view.header(), importance);
    }

}
