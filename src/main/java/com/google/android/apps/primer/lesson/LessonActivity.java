/*
 * Shows one lesson as a stack of swipeable cards, then a completion screen, and keeps the user's
 * progress record for that lesson up to date. onCreate resolves the lesson from the launch intent.
 * It reuses the lesson already held in Global, loads it from unzipped files, or leaves it null so
 * onWindowInsets starts downloads. Once insets arrive, onWindowInsets restores the completion
 * screen, starts downloads, or animates the cards in. After that, control arrives as bus events
 * from the cards and views, and as results from IxActivity. Those handlers advance the shared
 * userLessonVo cursor, save it, send events through Fa and move to the completion screen or to
 * other screens. Flags such as hasAlreadyCompleted are captured when the lesson is loaded, so the
 * completion code can tell a first completion from a repeat.
 */
package com.google.android.apps.primer.lesson;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;

import com.google.android.apps.primer.LauncherFlags;
import com.google.android.apps.primer.R;
import com.google.android.apps.primer.core.App;
import com.google.android.apps.primer.core.AssetScheduler;
import com.google.android.apps.primer.core.Constants;
import com.google.android.apps.primer.core.Fa;
import com.google.android.apps.primer.core.Global;
import com.google.android.apps.primer.core.Lang;
import com.google.android.apps.primer.core.Prefs;
import com.google.android.apps.primer.core.PrimerActivity;
import com.google.android.apps.primer.core.ServiceScheduler;
import com.google.android.apps.primer.core.download.Downloader;
import com.google.android.apps.primer.core.download.LessonDownloadType;
import com.google.android.apps.primer.core.model.CustomLessonSetVo;
import com.google.android.apps.primer.core.model.UserLessonVo;
import com.google.android.apps.primer.dashboard.DctaListItemVo;
import com.google.android.apps.primer.dashboard.DctaListItemVoUtil;
import com.google.android.apps.primer.dashboard.DctaType;
import com.google.android.apps.primer.dashboard.LessonAndRecapTransitionUtil;
import com.google.android.apps.primer.dashboard.MinicourseDetailActivity;
import com.google.android.apps.primer.dashboard.MinicourseLaunchSource;
import com.google.android.apps.primer.ix.IxActivity;
import com.google.android.apps.primer.ix.vos.IxVo;
import com.google.android.apps.primer.lesson.card.LessonIxCard;
import com.google.android.apps.primer.lesson.ending.LessonCompleteIllustrationView;
import com.google.android.apps.primer.lesson.ending.LessonCompleteNextView;
import com.google.android.apps.primer.lesson.ending.LessonCompleteView;
import com.google.android.apps.primer.lesson.vos.LessonVo;
import com.google.android.apps.primer.lesson.vos.MetaVo;
import com.google.android.apps.primer.lesson.vos.MinicourseVo;
import com.google.android.apps.primer.lesson.vos.SkillVo;
import com.google.android.apps.primer.recap.RecapActivity;
import com.google.android.apps.primer.util.AnimUtil;
import com.google.android.apps.primer.util.HttpUtil;
import com.google.android.apps.primer.util.app.AppUtil;
import com.google.android.apps.primer.util.app.LessonUnzipUtil;
import com.google.android.apps.primer.util.app.UserLessonUtil;
import com.google.android.apps.primer.util.app.VersionService;
import com.google.android.apps.primer.util.general.L;
import com.google.android.apps.primer.util.general.StringUtil;
import com.google.android.apps.primer.vos.ColorwayVo;
import com.squareup.otto.Subscribe;

import java.util.Set;

public class LessonActivity extends PrimerActivity {

    /**
     * Request code used when starting IxActivity. handleActivityResult branches on it to decide
     * how the cards come back after an interaction.
     */
    public static final int REQUEST_IX = 1;

    /**
     * Every download queued here is tagged with this id. onLessonDownloaded drops Downloader
     * events with any other instanceId, so downloads started elsewhere never load a lesson into
     * this screen.
     */
    private static final String DOWNLOADER_INSTANCE_ID = LessonActivity.class.getSimpleName();



    /**
     * Bundle keys written in onSaveInstanceState and read back in onCreate, so a recreated
     * activity returns to the same card or to the completion screen.
     */
    private static final String BUNDLEKEY_INDEX = "index";
    private static final String BUNDLEKEY_IS_AT_LESSON_COMPLETE = "isAtLessonComplete";
    private LessonView view;
    private LessonLaunchSpecs launchSpecs;

    /**
     * Index of the first card to show. A value of -1 is resolved from the user's saved progress in
     * setLessonVoAndRelated, and any value at or past totalCards is reset to 0 there.
     */
    private int startupIndex = 0;
    /**
     * Becomes true only after transitionIntoCards. Until then onActivityResult only records the
     * result, and transitionIntoCards replays it later.
     */
    private boolean isInitialized;


    private UserLessonVo userLessonVo;
    private LessonVo lessonVo;

    /**
     * Posting this on the bus finishes every registered LessonActivity, through
     * onForceFinishEvent.
     */
    public static class ForceFinishEvent {}
    /**
     * These three are captured in setLessonVoAndRelated, before this session records anything.
     * hasAlreadyCompleted therefore stays false during the session in which the lesson is first
     * completed, and the completion events and timestamps are guarded by it.
     */
    private boolean hasAlreadyVisited;
    private boolean hasAlreadyCompleted;
    private int numLessonsAlreadyCompleted;
    /**
     * The last activity result, stored so it can be handled after the cards are in place. A
     * request code of 0 means nothing is pending.
     */
    private int activityResultRequestCode;
    private int activityResultResultCode;
    private Intent activityResultIntent;
    private LessonCompleteVo lessonCompleteVo;
    /**
     * Counts card animations since the last periodic save. When it passes 5 and the progress
     * record is dirty, the record is pushed and the counter is reset. For example, the sixth
     * dismiss brings it to 6 and triggers a save. If the record is clean, the counter keeps
     * growing until a later event finds it dirty.
     */
    private int cardCounter;
    /**
     * The minicourse this lesson was launched from. It stays null when there is no minicourse id
     * or when the lookup fails, and then every set-specific branch is skipped.
     */
    private MinicourseVo bundleContextVo;
    private boolean isReinstantiation;
    private boolean isLessonCompleteReinstantiation;
    /**
     * Set only while this activity waits for a master json download it requested. The master json
     * event handler proceeds only while it is set, and clears it so the work runs once.
     */
    private boolean isLoadingMasterJson;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration comes first so the bus handlers below can fire. onDestroy unregisters,
        // which also covers the early error returns.
        Global.get().bus().register(this);
        setContentView(R.layout.lesson_view);
        view = findViewById(R.id.root);
        // Lets the layout extend behind the system bars. initWindowInsetsListener then reports the
        // bar sizes, and onWindowInsets uses them to pad the view and to begin loading.
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);

        initWindowInsetsListener(view);

        // Cleared at every creation. transitionToComplete reads this flag to decide whether the
        // lesson's bonus item should set the unseen-bonus badge.
        LauncherFlags.setDidShowBonusOverlay(false);

        // Without launch specs there is no lesson id, so the activity reports the problem and
        // closes.
        this.launchSpecs = LessonLaunchSpecs.getFromIntent(getIntent());
        if (launchSpecs == null) {
            Fa.get().sendProblemAlertEvent("lessonViewNoLessonId");
            AppUtil.showErrorAndFinish(this);
            return;
        }
        // A saved card index takes precedence over the one in the intent, so a recreated activity
        // stays on the card the user was viewing.
        if (savedInstanceState != null && savedInstanceState.containsKey(BUNDLEKEY_INDEX)) {
            startupIndex = savedInstanceState.getInt(BUNDLEKEY_INDEX);
        } else {
            startupIndex = launchSpecs.cardIndex;
        }


        // The lesson in Global is reused only when its id matches the requested lesson. Any other
        // lesson held there is ignored.
        boolean isLessonAlreadyPreloaded = Global.get().currentLessonVo() != null &&
                launchSpecs.lessonId.equals(Global.get().currentLessonVo().properties().id());

        LessonVo vo = null;

        if (isLessonAlreadyPreloaded) {
            L.v("lessonvo is already preloaded (good)");
            vo = Global.get().currentLessonVo();
        } else {
            // The lesson is loaded here only when its files are already unzipped on disk. A parse
            // failure then closes the activity. Files that are not yet on disk leave vo null, and
            // the download starts later from onWindowInsets.
            boolean alreadyZipped = LessonUnzipUtil.isLessonUnzipped(launchSpecs.lessonId);
            if (alreadyZipped) {
                L.v("lessonvo wasn't preloaded, but it exists, so loading it now");
                vo = LessonVo.load(launchSpecs.lessonId);
                if (vo == null) {
                    Fa.get().sendProblemAlertEvent("lessonViewJsonLoadFailOnStartup",
                            "lessonId", launchSpecs.lessonId);
                    AppUtil.showErrorAndFinish(this);
                    return;
                }
            }
        }

        if (vo != null) {
            setLessonVoAndRelated(vo);
        } else {
            L.i("LessonVo isn't loaded or lesson zip isn't even downloaded yet. Must wait.");
        }

        // Input stays disabled until the cards report FIRST_ANIM_IN_COMPLETE.
        view.setUiEnabled(false);
        isReinstantiation = savedInstanceState != null;
        // A completion screen is restored only when the activity is recreated and the saved state
        // marked it.
        isLessonCompleteReinstantiation = isReinstantiation && savedInstanceState.getBoolean(BUNDLEKEY_IS_AT_LESSON_COMPLETE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Global.get().bus().unregister(this);
        view.kill();
    }

    /**
     * Stores the lesson's colorway in Global and paints both the view background and the status
     * bar with its lesson background color. transitionOutToBack later reads that background as a
     * ColorDrawable.
     */
    private void applyColorway(String lessonId) {
        ColorwayVo colorwayVo = Global.get().lessonsVo().getLessonColorway(lessonId);
        Global.get().setCurrentColorway(colorwayVo);
        int color = colorwayVo.lessonBackground();
        view.setBackgroundColor(color);
        getWindow().setStatusBarColor(color);
    }

    /**
     * Runs whenever a lesson becomes available: from onCreate when it was preloaded or unzipped,
     * and from onLessonDownloaded after a download. It wires the lesson into the view and into
     * Global, finds or creates the progress record, settles startupIndex, and sends the start
     * events.
     */
    private void setLessonVoAndRelated(LessonVo vo) {
        lessonVo = vo;
        view.setLessonVo(vo);
        // Global is updated only when it holds a different object, which is the case for lessons
        // loaded here rather than preloaded.
        if (lessonVo != Global.get().currentLessonVo()) {
            Global.get().setCurrentLessonVo(lessonVo);
        }

        if (launchSpecs.minicourseId != null) {
            bundleContextVo = Global.get().lessonsVo().getMinicourseVoById(launchSpecs.minicourseId);
            if (bundleContextVo == null) {
                L.w("bundle id lookup failed: " + launchSpecs.minicourseId);
            }
        }
        view.cards().setMinicourseVo(bundleContextVo);

        userLessonVo = Global.get().model().userLessons().get(lessonVo.properties().id());
        // A first visit creates a progress record sized to the lesson's card count. It stamps the
        // started and last-accessed times in seconds, and pushes the record immediately.
        if (userLessonVo == null) {
            hasAlreadyVisited = false;
            userLessonVo = Global.get().model().userLessons().makeAndAdd(lessonVo.properties().id(),
                    lessonVo.totalCards());
            long now = System.currentTimeMillis() / 1000L;
            userLessonVo.setStartedTime(now);
            updateTimestamps(now);
            userLessonVo.saveAndPush();
        } else {
            hasAlreadyVisited = true;
        }
        // Captured before this session can mark the lesson complete, so later code still sees the
        // state the lesson had at launch.
        hasAlreadyCompleted = userLessonVo.isComplete();
        // The number of completed lessons before this one.
        // sendOtherLessonCompleteAnalyticsIfNecessary uses it as an array index.
        numLessonsAlreadyCompleted = Global.get().model().userLessons().getCompletedUserLessonVos(
                false).size();
        view.setUserLessonVo(userLessonVo);

        // A launch index of -1 asks the user-lesson model to choose the card to start from.
        if (startupIndex == -1) {
            startupIndex = Global.get().model().userLessons().getLessonLaunchCardIndex(lessonVo.properties().id());
        }

        // Keeps the index within the lesson. For example, with 10 cards an index of 12 becomes 0.
        if (startupIndex >= lessonVo.totalCards()) {
            startupIndex = 0;
        }

        // The stored cursor only moves forward. A deep link to card 7 with a cursor of 3 advances
        // the cursor to 7, while a link to card 2 leaves it at 3.
        if (startupIndex > userLessonVo.cursor()) {
            L.d("advancing cursor to deeplinked card index; " +
                            "old: " + userLessonVo.cursor() + " new: " + startupIndex);
            userLessonVo.setCursor(startupIndex);
            userLessonVo.save();
        }

        applyColorway(lessonVo.properties().id());
        sendStartupAnalytics();
        // Runs after hasAlreadyVisited is set, because the start variant skips lessons the user
        // has visited before.
        sendDctaRecAnalyticsIfNecessary(true);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The card cursor is saved only when a lesson is loaded. While a download is still
        // pending, a recreated activity falls back to the index in the intent.
        if (lessonVo != null && view.cards() != null) {
            outState.putInt(BUNDLEKEY_INDEX, view.cards().cursor());
        }
        if (view.hasCompleteView()) {
            outState.putBoolean(BUNDLEKEY_IS_AT_LESSON_COMPLETE, true);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result is stored rather than handled directly, because the cards may not be in place
        // yet after the activity is recreated.
        activityResultRequestCode = requestCode;
        activityResultResultCode = resultCode;
        activityResultIntent = data;
        if (isInitialized) {
            handleActivityResult();
        }
    }

    /**
     * An interaction that was cancelled or closed brings the cards back without recording
     * progress. One that was skipped or completed first advances the stored cursor to the current
     * card. A return from the cheatsheet or the bundle detail screen replays the cards' entry
     * animation.
     */
    private void handleActivityResult() {
        if (activityResultRequestCode == REQUEST_IX) {
            String interactionId = null;
            if (activityResultIntent != null) {
                interactionId = activityResultIntent.getStringExtra("interactionId");
            }
            switch (activityResultResultCode) {
                case RESULT_CANCELED:  //intentional fall through
                case IxActivity.RESULT_USER_CLOSED:
                    view.transitionInAfterInteractionCancelled(interactionId);
                    break;
                case IxActivity.RESULT_USER_SKIPPED: //intentional fall through
                case IxActivity.RESULT_USER_COMPLETED:
                    updateUserLessonVoCursor(view.cards().cursor());
                    view.transitionInAfterInteraction(interactionId);
                    break;
            }
            // Clears the interaction that transitionOutToInteraction placed in Global, for every
            // interaction result code.
            Global.get().setCurrentIxVo(null);
        } else if (activityResultRequestCode == Constants.REQUEST_CODE_LAUNCH_CHEATSHEET ||
                activityResultRequestCode == Constants.REQUEST_CODE_LAUNCH_BUNDLE_DETAIL) {
            view.transitionInFromRecapOrMinicourse();
        }
    }

    @Override
    public void onBackPressed() {
        // If the lesson is still downloading, there are no cards to animate out, so the activity
        // just finishes.
        if (lessonVo == null) {
            finish();
            return;
        }
        // The view gets the first chance to handle back. A true return means it consumed the
        // press.
        if (view.onBack()) {
            return;
        }
        transitionOutToBack();
    }

    /**
     * Looks up the interaction for an interaction card, plays the view's exit animation and only
     * then starts IxActivity. An unknown id is logged and nothing happens.
     */
    private void transitionOutToInteraction(String id) {
        final IxVo vo = lessonVo.getIxVoById(id);
        if (vo == null) {
            L.e("ERROR: No interaction vo exists with id " + id);
            return;
        }
        view.transitionOutForInteraction(() -> {
            Global.get().setCurrentIxVo(vo);
            Intent intent = new Intent(this, IxActivity.class);
            // True when the user's stored progress is already past the current card. For example,
            // a cursor of 8 while on card 5 means this interaction was passed before.
            boolean hasAlreadyCompletedItem = userLessonVo.cursor() >  view.cards().cursor();
            intent.putExtra("lessonId", lessonVo.properties().id());
            intent.putExtra("interactionId", id);
            intent.putExtra("hasAlready", hasAlreadyCompletedItem);
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            startActivityForResult(intent, REQUEST_IX);
        });
    }

    /**
     * Records the access time first. After the exit animation it returns the current background
     * color with RESULT_OK and finishes without a system transition.
     */
    private void transitionOutToBack() {
        updateTimestamps();

        view.transitionOutToBack(() -> {
            Intent intent = new Intent();
            intent.putExtra("resultBgColor", ((ColorDrawable) view.getBackground()).getColor());
            // The completion flag is read when the animation ends, so it reflects a completion
            // recorded during this session.
            LauncherFlags.setDidCompleteLessonFlag(userLessonVo.isComplete());
            setResult(RESULT_OK, intent);
            finish();
            overridePendingTransition(0, 0);
        });
    }

    private void updateTimestamps() {
        long now = System.currentTimeMillis() / 1000;
        updateTimestamps(now);
    }

    /**
     * Times are Unix seconds. The minicourse is stamped as touched only when the lesson was opened
     * from one and the user model is loaded.
     */
    private void updateTimestamps(long time) {
        userLessonVo.setLastAccessedTime(time);
        if (bundleContextVo != null && Global.get().model() != null) {
            Global.get().model().user().setMinicourseTouchedTime(bundleContextVo.id, time);
        }
    }

    @Subscribe
    public void onNoMoreCards(NoMoreCardsEvent ev) {
        transitionToComplete(false);
    }

    @Subscribe
    public void onDoLessonComplete(LessonView.DoLessonCompleteEvent ev) {
        transitionToComplete(false);
    }

    /**
     * With isRestoringState, only the completion screen is rebuilt after recreation, and nothing
     * is recorded or sent. Otherwise the completion is recorded, the progress record and bonus
     * cache are saved, events are sent, and the completion screen is shown.
     */
    private void transitionToComplete(boolean isRestoringState) {
        if (isRestoringState) {
            if (lessonCompleteVo == null && lessonVo != null) {
                lessonCompleteVo = new LessonCompleteVo(
                        lessonVo.properties(),
                        bundleContextVo,
                        launchSpecs.source == LessonLaunchSource.RECAP);
            }
            view.transitionToComplete(lessonCompleteVo, true);
            return;
        }
        updateTimestamps();
        // The first completion moves the cursor to the card count, stamps the completed time and
        // may set the unseen-bonus badge. A repeat completion skips all of this and only updates
        // timestamps.
        if (!hasAlreadyCompleted) {
            userLessonVo.setCursor(lessonVo.totalCards());
            userLessonVo.setCompletedTimeNow();
            AppUtil.updateLessonFirebaseUserProperties();
            if (LauncherFlags.didShowBonusOverlay()) {
                // Bonus overlay was already shown; only reset the flag
                LauncherFlags.setDidShowBonusOverlay(false);
            } else {
                // The badge is set only for a bonus item that has no visual duplicate in the bonus
                // content cache. The lesson is added to that cache only afterwards, which matters
                // for this check.
                if (lessonVo.bonusVo() != null &&
                        !Global.get().bonusContentCache().hasVisualDuplicate(lessonVo.bonusVo())) {
                    Fa.get().send("NotificationBadgeActivated", "type", "resources");
                    Prefs.get().setHasUnseenBonusItem(true);
                }
            }
        }
        // Saved for repeat completions too, so the last-accessed time set above is persisted.
        userLessonVo.saveAndPush();
        Global.get().bonusContentCache().add(lessonVo);
        Global.get().bonusContentCache().saveIfDirty();

        // Built before the event calls below, because sendCompleteRelatedAnalytics does nothing
        // while lessonCompleteVo is null.
        lessonCompleteVo = new LessonCompleteVo(
                lessonVo.properties(),
                bundleContextVo,
                launchSpecs.source == LessonLaunchSource.RECAP);

        sendCompleteRelatedAnalytics("LessonComplete");
        sendOtherLessonCompleteAnalyticsIfNecessary();
        sendSetCompleteAnalyticsIfNecessary();
        sendDctaRecAnalyticsIfNecessary(false);
        // Runs after the lesson's record is marked complete, so the minicourse checks already
        // count this lesson.
        setUserMinicourseCompletedTimeIfNecessary();

        view.transitionToComplete(lessonCompleteVo, false);
    }

    /**
     * Only on a first completion: stamps every minicourse in the user's list that has no
     * completion time yet, is known to the lessons data, and now has all its lessons complete. It
     * marks the user model dirty instead of saving it.
     */
    private void setUserMinicourseCompletedTimeIfNecessary() {
        if (hasAlreadyCompleted) return;
        for(CustomLessonSetVo usetVo : Global.get().model().user().minicourses()) {
            if (usetVo.completedTime > 0L) continue;
            MinicourseVo minicourseVo = Global.get().lessonsVo().getMinicourseVoById(usetVo.id);
            if (minicourseVo == null) continue;
            if (!Global.get().model().userLessons().areLessonsInMinicourseComplete(minicourseVo)) continue;
            usetVo.completedTime = System.currentTimeMillis() / 1000L;
            Global.get().model().user().setDirty();
        }
    }

    /**
     * Only on a first completion. Every minicourse containing this lesson whose lessons are all
     * finished gets a SetComplete event, plus a CustomBundleComplete event when it is coded.
     * isInSet tells whether that set is the one the lesson was launched from.
     */
    private void sendSetCompleteAnalyticsIfNecessary() {
        if (hasAlreadyCompleted) return;
        Set<MinicourseVo> sets = Global.get().lessonsVo().getMinicourseVosByLessonId(lessonVo
                .properties().id());
        if (sets == null) return;
        for(MinicourseVo minicourseVo : sets) {
            if (!Global.get().model().userLessons().areAllLessonsFinishedIn(minicourseVo.lessonIds)) {
                continue;
            }
            boolean isBundleContext = bundleContextVo != null && StringUtil.equals(bundleContextVo.id,
                    minicourseVo.id);
            Bundle b = new Bundle();
            b.putString("lessonId", lessonVo.properties().id());
            b.putString("setId", minicourseVo.id);
            b.putString("isInSet", isBundleContext ? "true" : "false");
            Fa.get().send("SetComplete", b);

            if (minicourseVo.isCoded()) {
                b = new Bundle();
                b.putString("setId", minicourseVo.id);
                b.putString("isInMinicourse", isBundleContext ? "true" : "false");
                Fa.get().send("CustomBundleComplete", b);
            }
        }
    }

    private void sendOtherLessonCompleteAnalyticsIfNecessary() {
        // numLessonsAlreadyCompleted excludes this lesson, so 0 selects "LessonsCompleteOne". The
        // bound of 3 keeps the index inside the four-name array.
        if (!hasAlreadyCompleted && numLessonsAlreadyCompleted <= 3) {
            String[] eventNames = {"LessonsCompleteOne", "LessonsCompleteTwo", "LessonsCompleteThree", "LessonsCompleteFour"};
            Fa.get().send(eventNames[numLessonsAlreadyCompleted]);
        }

        // Fires when this completion covers the last lesson. For example, with 50 lesson ids and
        // 49 already completed, 49 + 1 equals 50.
        if (!hasAlreadyCompleted &&
                numLessonsAlreadyCompleted + 1 == Global.get().lessonsVo().lessonIds().size()) {
            Fa.get().send("AllContentComplete");
        }
    }

    /**
     * Sends a recommendation event when the lesson or its launching set matches the new-user
     * recommended item. isStart selects the start or the complete variant. Nothing is sent for
     * lessons completed before, and on start nothing is sent for lessons visited before.
     */
    private void sendDctaRecAnalyticsIfNecessary(boolean isStart) {
        if ((Global.get().model() == null) ||
                (lessonVo == null) ||
                hasAlreadyCompleted ||
                (isStart && hasAlreadyVisited)) return;

        DctaListItemVo dctaListItemVo = DctaListItemVoUtil.makeNewUserDctaVo();
        if (dctaListItemVo == null) return;

        // Inside a set, only the set recommendation is considered. The early return below keeps
        // the lesson-level event from also being sent.
        if (bundleContextVo != null) {
            if (StringUtil.equals(bundleContextVo.id, dctaListItemVo.id)) {
                // on start only the first lesson of the set exists; on complete all of them
                boolean isExpectedLessonCount = UserLessonUtil.getNumExists(bundleContextVo.lessonIds) == (isStart ? 1 : bundleContextVo.lessonIds.size());
                if (isExpectedLessonCount) {
                    String type = null;
                    if (dctaListItemVo.type == DctaType.MINICOURSE_RECOMMENDED_BY_SEGMENT) {
                        type = "segment";
                    } else if (dctaListItemVo.type == DctaType.MINICOURSE_RECOMMENDED_BY_DEFAULT_SEGMENT) {
                        type = "none";
                    }
                    if (type == null) return;
                    String eventName = isStart ? "RecoSetStarted" : "RecoSetComplete";
                    Fa.get().send(eventName, "type", type, "bundleId", bundleContextVo.id);
                }
            }
            return;
        }

        if (StringUtil.equals(lessonVo.properties().id(), dctaListItemVo.id)) {
            String type = null;
            if (dctaListItemVo.type == DctaType.LESSON_RECOMMENDED_BY_SEGMENT) {
                type = "segment";
            } else if (dctaListItemVo.type == DctaType.LESSON_RECOMMENDED_BY_DEFAULT_SEGMENT) {
                type = "none";
            } else if (dctaListItemVo.type == DctaType.LESSON_RECOMMENDED_BY_SKILL) {
                Set<SkillVo> skills = Global.get().lessonsVo().getSkillsForLesson(lessonVo.properties().id());
                if (skills.isEmpty()) return;
                type = skills.iterator().next().id;
            }
            if (type == null) return;
            String eventName = isStart ? "RecoLessonStarted" : "RecoLessonCompleted";
            Fa.get().send(eventName, "type", type, "lessonId", lessonVo.properties().id());
        }
    }


    /**
     * Shared by the completion, close, recap and next-lesson events. The "type" field is
     * "standalone" without a current minicourse, "set_complete" when that minicourse is complete,
     * and "lesson_of_set" otherwise.
     */
    private void sendCompleteRelatedAnalytics(String eventName) {
        if (lessonCompleteVo == null) return;
        Bundle b = new Bundle();
        b.putString("lessonId",
                lessonVo.properties().id());
        if (bundleContextVo != null) {
            b.putString("setId",
                    bundleContextVo.id);
        }
        b.putString("isRepeated",
                hasAlreadyCompleted ? "true" :
                        "false");
        // This holds the count from before this lesson was completed, not the total after it.
        b.putInt("totalLessons",
                numLessonsAlreadyCompleted);
        if (lessonCompleteVo.nextMetaVo() != null) {
            b.putString("nextLessonId",
                    lessonCompleteVo.nextMetaVo().id());
        }
        if (lessonCompleteVo.nextMinicourseVo() != null) {
            b.putString("nextSetId",
                    lessonCompleteVo.nextMinicourseVo().id);
        }
        b.putString("isFeatured",
                Global.get().lessonsVo().isLessonInFeed(launchSpecs.lessonId) ? "true" : "false");
        b.putString("source", launchSpecs.analyticsSourceValue());
        String v = null;
        if (lessonCompleteVo.currentMinicourseVo() == null) {
            v = "standalone";
        } else if (lessonCompleteVo.isCurrentMinicourseComplete()) {
            v = "set_complete";
        } else {
            v = "lesson_of_set";
        }
        b.putString("type",
                v);
        Fa.get().send(eventName, b);
    }

    /**
     * Sends the close event, fades the completion screen to white, then leaves through
     * transitionOutToBack, which returns RESULT_OK.
     */
    private void transitionFromCompleteToBack() {
        sendCompleteRelatedAnalytics("LessonCompleteClose");
        view.transitionFromCompleteToWhite(this::transitionOutToBack);
    }

    private void transitionFromCompleteToRecap() {
        // Any RecapActivity already open is finished first, so the recap launched below is the
        // only one. This activity stays open underneath.
        Global.get().bus().post(new RecapActivity.ForceFinishEvent());
        view.transitionFromCompleteToWhite(() -> {
            LessonAndRecapTransitionUtil.launchRecap(
                    this,
                    lessonVo.properties().id(),
                    null,
                    true);
        });
    }

    private void transitionFromCompleteToNextLesson() {
        // The next lesson comes from the completion data. Without it the method logs and returns,
        // leaving the completion screen in place.
        String nextLessonId = lessonCompleteVo == null ? null : lessonCompleteVo.nextMetaVo() == null ? null : lessonCompleteVo.nextMetaVo().id();
        if (nextLessonId == null) {
            L.w("No nextLessonId; shouldn't happen");
            return;
        }

        String setId = bundleContextVo == null ? null : bundleContextVo.id;
        // The next lesson starts at card 0 and keeps the same minicourse context, if there is one.
        LessonLaunchSpecs specs =
                new LessonLaunchSpecs(nextLessonId, LessonLaunchSource.LESSON, 0, setId, null);

        // The completion screen fills with the next lesson's background color, so the handoff to
        // that lesson matches its opening color.
        final int color = Global.get().lessonsVo().getLessonColorway(nextLessonId).lessonBackground();

        view.transitionFromCompleteToSolidColor(color, () -> {
            LessonAndRecapTransitionUtil.launchLesson(this, specs);
        });
        // This activity finishes after five base durations, once the next lesson has been launched
        // over it.
        view.currentAnim = AnimUtil.animateDummy(Constants.baseDuration * 5, () -> finish());
        Global.get().bus().post(new RecapActivity.ForceFinishEvent());
        // Without a set context, any open minicourse detail screen is also closed.
        if (bundleContextVo == null) {
            L.v("killing any minicourse");
            Global.get().bus().post(new MinicourseDetailActivity.ForceFinishEvent());
        }
    }

    /**
     * Closes any open minicourse detail, then opens the given one after a fade to white. The
     * launch type marks whether the launching set is coded. When shouldFinishSelf is false, as for
     * the recap button, this activity stays open. Returning from the detail screen then arrives as
     * a REQUEST_CODE_LAUNCH_BUNDLE_DETAIL result.
     */
    private void transitionFromCompleteToMinicourse(String setId, boolean shouldFinishSelf) {
        Global.get().bus().post(new MinicourseDetailActivity.ForceFinishEvent());
        Intent i = new Intent(this, MinicourseDetailActivity.class);
        i.putExtra("minicourseDetailId", setId);
        MinicourseLaunchSource src =  bundleContextVo != null && bundleContextVo.isCoded() ?
                MinicourseLaunchSource.MINICOURSE_COMPLETE_CODED :
                MinicourseLaunchSource.MINICOURSE_COMPLETE;
        i.putExtra("launchType", src.toString());
        view.transitionFromCompleteToWhite(() -> {
            startActivityForResult(i, Constants.REQUEST_CODE_LAUNCH_BUNDLE_DETAIL);
            overridePendingTransition(0, 0);
        });
        if (shouldFinishSelf) {
            view.currentAnim = AnimUtil.animateDummy(Constants.baseDuration, () -> {
                finish();
            });
        }
    }

    /**
     * Progress only moves forward. The skill-start check runs only when the cursor actually
     * advances.
     */
    private void updateUserLessonVoCursor(int cursor) {
        if (cursor > userLessonVo.cursor()) {
            userLessonVo.setCursor(cursor);
            sendSkillStartAnalyticsIfNecessary(cursor);
        }
    }

    private void sendSkillStartAnalyticsIfNecessary(int cursor) {
        // Fires only on the update that sets the cursor to exactly 4. A jump that skips past 4
        // sends nothing.
        if (cursor != 4) return;
        SkillVo skillVo = Global.get().lessonsVo().getSkillForLesson(lessonVo.properties().id());
        if (skillVo == null) return;
        // Requires that this is the only touched lesson of its skill. isFirstSkill additionally
        // requires that only one skill has been touched overall.
        if (Global.get().model().userLessons().getNumTouchedLessons(skillVo.lessonIds) != 1) return;
        boolean isFirstSkill = Global.get().model().userLessons().numSkillsTouched() == 1;
        Bundle b = new Bundle();
        b.putString("lessonId",
                lessonVo.properties().id());
        b.putString("skillId",
                skillVo.id);
        b.putString("isFirstSkill",
                isFirstSkill ? "true" :
                        "false");
        b.putString("isInSet",
                bundleContextVo == null ? "false" :
                        "true");
        Fa.get().send("SkillStart", b);
    }

    private void sendStartupAnalytics() {
        Bundle b = new Bundle();
        b.putString("lessonId",
                lessonVo.properties().id());
        b.putString("isRepeated",
                hasAlreadyVisited ? "true" :
                        "false");
        b.putString("isFeatured",
                Global.get().lessonsVo().isLessonInFeed(launchSpecs.lessonId)  ? "true" : "false");
        b.putString("fromFeatured",
                launchSpecs.source == LessonLaunchSource.FEATURED_LESSONS ? "true" : "false");
        if (bundleContextVo != null) {
            b.putString("setId",
                    bundleContextVo.id);
        }
        b.putString("source", launchSpecs.analyticsSourceValue());
        // Counts every lesson the user has a record for, including a record just created in
        // setLessonVoAndRelated.
        b.putInt("totalLessons",
                Global.get().model().userLessons().vos().size());
        Fa.get().send("LessonView", b);

        MinicourseVo minicourseVo = Global.get().lessonsVo().getAMinicourseVoByLessonId(launchSpecs.lessonId);
        if (minicourseVo != null) {
            boolean anyStartedInSet = false;
            // The set counts as already started if any other lesson in it has a record, or if this
            // lesson was visited before. SetStart is sent only when neither holds.
            for(String lid : minicourseVo.lessonIds) {
                UserLessonVo uvo = Global.get().model().userLessons().get(lid);
                if (uvo != null) {
                    if (!lid.equals(launchSpecs.lessonId)) {
                        anyStartedInSet = true;
                        break;
                    }
                    if (hasAlreadyVisited) {
                        anyStartedInSet = true;
                        break;
                    }
                }
            }

            if (!anyStartedInSet) {
                // True when this lesson's record is the only lesson record the user has.
                boolean isFirstSet = Global.get().model().userLessons().vos().size() == 1;
                b = new Bundle();
                b.putString("setId",
                        minicourseVo.id);
                b.putString("lessonId",
                        launchSpecs.lessonId);
                b.putString("isFirstSet",
                        isFirstSet ? "true" :
                                "false");
                b.putString("isInSet",
                        StringUtil.hasContent(launchSpecs.minicourseId)  ? "true" : "false");
                Fa.get().send("SetStart", b);
            }
        }
    }

    /**
     * Shows the cards from startupIndex and marks the screen initialized. Then it handles any
     * activity result that arrived earlier. Only positive request codes are replayed.
     */
    private void transitionIntoCards() {
        view.transitionInToCards(startupIndex, isReinstantiation);
        isInitialized = true;
        if (activityResultRequestCode > 0) {
            handleActivityResult();
        }
    }

    private void doDownloadLesson() {
        Downloader downloader = new Downloader(DOWNLOADER_INSTANCE_ID);
        downloader.queueLessonZip(launchSpecs.lessonId, true, LessonDownloadType.SINGLE,
                launchSpecs.source);
    }

    /**
     * Entry point for a lesson that is not on disk, and also the retry action for the error
     * dialogs. Without the lesson's meta it greys the background and fetches the master json
     * first. With the meta it applies the colorway and downloads the lesson zip.
     */
    private void doDownloads() {
        MetaVo metaVo = Global.get().lessonsVo().getMetaVoById(launchSpecs.lessonId);
        if (metaVo == null) {L.d("meta for that lessonid does NOT exist, must check for latest master json");
            view.setBackgroundColor(ContextCompat.getColor(this,R.color.light_gray));
            doDownloadMasterJson();
        } else {
            L.d("meta for that lessonid exists, but must download lesson zip");
            applyColorway(metaVo.id());
            doDownloadLesson();
        }
    }

    private void doDownloadMasterJson() {
        // Without a connection, a dialog offers to retry doDownloads instead of queueing a
        // download.
        if (!HttpUtil.isConnected()) {
            Fa.get().sendProblemAlertEvent("lessonViewMasterJsonNoConn");
            AppUtil.showDownloadErrorDialog(this, this::doDownloads);
            return;
        }
        L.d("Will download master json.");
        isLoadingMasterJson = true;
        Global.get().assetScheduler().queueMasterJsonNow();
    }

    @Subscribe
    public void onLessonDownloaded(Downloader.Event ev) {
        // The same handler serves success and failure of this instance's downloads. A failure
        // offers a retry. A lesson that downloads but fails to load closes the activity. Success
        // loads the lesson and shows the cards.
        if (isFinishing()) return;
        if (!ev.instanceId.equals(DOWNLOADER_INSTANCE_ID)) return;
        if (ev.result == Downloader.Event.Result.FAIL) {
            Fa.get().sendProblemAlertEvent("lessonViewDownloadError", "lessonId", launchSpecs.lessonId);
            AppUtil.showDownloadErrorDialog(this, this::doDownloads);
            return;
        }
        LessonVo vo = LessonVo.load(launchSpecs.lessonId);
        if (vo == null) {
            Fa.get().sendProblemAlertEvent("lessonViewJsonLoadFailAfterDownload",
                    "lessonId", launchSpecs.lessonId);
            AppUtil.showErrorAndFinish(this);
            return;
        }
        L.d("success");
        setLessonVoAndRelated(vo);
        transitionIntoCards();
        isInitialized = true;
    }

    @Subscribe
    public void onMasterJsonDownloaded(AssetScheduler.MasterJsonHandledEvent ev) {
        if (isFinishing()) return;
        if (!isLoadingMasterJson) return;
        isLoadingMasterJson = false;
        MetaVo lessonMetaVo = Global.get().lessonsVo().getMetaVoById(launchSpecs.lessonId);
        // If the refreshed master json still has no meta for this lesson, the retry dialog runs
        // doDownloads again, which fetches the master json again.
        if (lessonMetaVo == null) {
            Fa.get().sendProblemAlertEvent("lessonViewMasterJsonNoMatch", "lessonId", launchSpecs.lessonId);
            AppUtil.showDownloadErrorDialog(this, this::doDownloads);
            return;
        }
        ColorwayVo colorway = Global.get().lessonsVo().getLessonColorway(launchSpecs.lessonId);
        Global.get().setCurrentColorway(colorway);
        // Fades from the same light gray set in doDownloads to the lesson's color while the lesson
        // zip is fetched.
        int fromColor = ContextCompat.getColor(App.get(), R.color.light_gray);
        int toColor = colorway.lessonBackground();
        AppUtil.tweenBackgroundColor(view, fromColor, toColor, null);
        doDownloadLesson();
    }

    @Subscribe
    public void onLessonCardsEvent(LessonCardsEvent ev) {
        if (isFinishing()) return;
        switch(ev.type) {
            case FIRST_ANIM_IN_COMPLETE:
                view.setUiEnabled(true);
                updateTimestamps();
                // In DEV builds with shouldLaunchInteraction, an interaction card on top is
                // dismissed at once. This branch returns or breaks before the swipe hint and the
                // asset ping.
                if (launchSpecs.shouldLaunchInteraction && Constants.buildType() == Constants.BuildType.DEV) {
                    if (view.cards().topCard() != null && view.cards().topCard() instanceof LessonIxCard) {
                        view.cards().dismissTopCard();
                        return;
                    }
                    break;
                }
                // The swipe hint plays only for users who have never swiped a card.
                boolean isSwipeHintNeeded = !isFinishing() && Global.get().model() != null && !Prefs.get().hasSwipedACard();
                if (isSwipeHintNeeded) {
                    view.doSwipeBounceAnim();
                }
                Global.get().assetScheduler().ping();
                break;
            case RECALL_ANIM_FINISH:
                cardCounter++;
                if (cardCounter > 5) {
                    if (userLessonVo.isDirty()) {
                        cardCounter = 0;
                        userLessonVo.saveAndPush();
                    }
                }
                break;
            case DISMISS_ANIM_START:
                view.updateProgressView(ev.cursor);
                view.fadeOutUiForInteractionIfNecessary();
                break;
            // Both dismiss types count toward the periodic save. An interaction card then opens
            // its interaction, while a normal card advances the stored progress to the event's
            // cursor.
            case DISMISS_ANIM_FINISH:
            case DISMISS_IX_CARD_ANIM_FINISH:
                cardCounter++;
                if (cardCounter > 5) {
                    if (userLessonVo.isDirty()) {
                        cardCounter = 0;
                        userLessonVo.saveAndPush();
                    }
                }
                if (ev.type == LessonCardsEvent.Type.DISMISS_IX_CARD_ANIM_FINISH) {
                    transitionOutToInteraction(ev.id);
                } else {
                    updateUserLessonVoCursor(ev.cursor);
                }
                break;
            case RECALL_ANIM_START:
                view.updateProgressView(ev.cursor);
                break;
            case TAP_TO_REVEAL_SELECT:
                Fa.get().send("LessonTapToReveal", "lessonId",  lessonVo.properties().id());
                break;
            case FAILED_SWIPE:
                view.cards().sendCardChangeEvent("LessonFailedSwipe");
                break;
            case PINNED:
                String str = Lang.getString(R.string.card_pinned);
                AppUtil.showSnackbar(view, str, 3000, null, null).setAnchorView(view.dummySnackbarAnchor());
                break;
            case TAPPED_CARD:
                // Taps are ignored while an animation is running or when there is no top card, so
                // a tap cannot dismiss during a transition.
                if (isFinishing()) break;
                if (AnimUtil.isRunning(view.currentAnim)) break;
                if (view.cards().topCard() == null) break;
                view.cards().sendCardChangeEvent("LessonTapNext");
                view.cards().topCard().performClick();
                view.cards().dismissTopCard();
                break;
            case IX_CARD_BUTTON_CLICK:
                view.cards().dismissTopCard();
                break;
        }
    }

    @Subscribe
    public void onDoClose(LessonView.DoCloseEvent ev) {
        if (isFinishing()) return;
        // Closing at or past the halfway card, before a first completion, shows the almost-done
        // dialog when the view reports none. With 10 cards that is cursor 5 or later. With 9
        // cards, integer division makes it cursor 4 or later.
        if (view.cards().cursor() >= lessonVo.totalCards() / 2 &&
                !hasAlreadyCompleted &&
                !view.hasAlmostDoneDialog() &&
                !view.hasCompleteView()) {
            view.showAlmostDoneDialog();
            return;
        }

        if (view.hasCompleteView()) {
            transitionFromCompleteToBack();
            return;
        }

        transitionOutToBack();
    }

    @Subscribe
    public void onLessonCompleteRecapClick(LessonCompleteIllustrationView.RecapButtonClickEvent ev) {
        // With the minicourse layout, the recap button opens the launching set's detail screen and
        // keeps this activity open. Without a set context it does nothing. Otherwise it opens the
        // lesson recap.
        if (ev.vo.isMinicourseLayout()) {
            if (bundleContextVo == null) return;
            sendCompleteRelatedAnalytics("SetCompleteOpenRecap");
            transitionFromCompleteToMinicourse(bundleContextVo.id, false);
        } else {
            sendCompleteRelatedAnalytics("LessonCompleteOpenRecap");
            transitionFromCompleteToRecap();
        }
    }

    @Subscribe
    public void onLessonCompleteViewCloseClick(LessonCompleteView.CloseClickEvent ev) {
        transitionFromCompleteToBack();
    }

    @Subscribe
    public void onNextEvent(LessonCompleteNextView.NextEvent ev) {
        if (isFinishing()) return;
        // Acts only while the completion screen is showing and its data exists. A next minicourse
        // opens that minicourse and finishes this activity. Otherwise the next lesson starts.
        if (!view.hasCompleteView()) return;
        if (lessonCompleteVo == null) return;

        if (lessonCompleteVo.isNextMinicourse()) {
            MinicourseVo vo = lessonCompleteVo.nextMinicourseVo();
            if (vo == null) return;
            transitionFromCompleteToMinicourse(vo.id, true);
        } else {
            sendCompleteRelatedAnalytics("LessonStartFromComplete");
            transitionFromCompleteToNextLesson();
        }
    }

    @Subscribe
    public void onForceFinishEvent(ForceFinishEvent ev) {
        finish();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Leaving the screen saves any unsaved progress and resets the periodic-save counter.
        if (userLessonVo != null && userLessonVo.isDirty()) {
            cardCounter = 0;
            userLessonVo.saveAndPush();
        }
        Global.get().pinnedCardListCache().saveIfDirty();
    }

    @Override
    protected void onStart() {
        super.onStart();
        VersionService.ping();
    }

    @Subscribe
    public void onUserNotFound(ServiceScheduler.UserNotFoundEvent ev) {
        AppUtil.doSignOut(this, true);
    }

    @Subscribe
    public void onCopiedToClipboard(LessonCards.CopiedToClipboardEvent ev) {
        String str = Lang.getString(R.string.lessoncard_copied_text);
        AppUtil.showSnackbar(view, str, 3000, null, null).setAnchorView(view.dummySnackbarAnchor());
    }

    @Override
    protected void onWindowInsets() {
        // Insets are applied before the finishing check. The branches below then start the screen:
        // a restored completion screen, downloads when no lesson is loaded yet, or the cards.
        view.onApplyInsets(topWindowInset, bottomWindowInset);
        if (isFinishing()) return;
        if (isLessonCompleteReinstantiation) {
            transitionToComplete(true);
        } else if (lessonVo == null) {
            view.showLoadingState();
            doDownloads();
        }else {
            transitionIntoCards();
        }
    }
}
