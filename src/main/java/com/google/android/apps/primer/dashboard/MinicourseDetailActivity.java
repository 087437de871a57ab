/*
 * Shows one lesson set, found by the id in the launching intent, and fetches the master json first
 * when the loaded lessons data doesn't know that id. When that fetch is needed, the set is shown
 * once the matching download event arrives on the bus. onCreate registers with the bus and
 * resolves the id; showView queues undownloaded lessons, sends start analytics and hands the set
 * to MinicourseDetailView. Header-button and list-item bus events start lesson or recap
 * transitions, gated on isVisible (set in onResume, cleared in onPause) and on the view not
 * animating. Leaving normally runs a hide animation that returns a background colour to the
 * caller.
 */
package com.google.android.apps.primer.dashboard;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.google.android.apps.primer.R;
import com.google.android.apps.primer.base.AppHeader;
import com.google.android.apps.primer.base.ListLauncherView;
import com.google.android.apps.primer.core.App;
import com.google.android.apps.primer.core.Fa;
import com.google.android.apps.primer.core.FaUtil;
import com.google.android.apps.primer.core.Global;
import com.google.android.apps.primer.core.PrimerActivity;
import com.google.android.apps.primer.core.download.Downloader;
import com.google.android.apps.primer.core.download.LessonBatchDownloader;
import com.google.android.apps.primer.core.download.LessonDownloadType;
import com.google.android.apps.primer.core.model.UserProgressType;
import com.google.android.apps.primer.lesson.LessonActivity;
import com.google.android.apps.primer.lesson.LessonLaunchSource;
import com.google.android.apps.primer.lesson.LessonLaunchSpecs;
import com.google.android.apps.primer.lesson.vos.MinicourseVo;
import com.google.android.apps.primer.recap.RecapActivity;
import com.google.android.apps.primer.util.HttpUtil;
import com.google.android.apps.primer.util.TextShareUtil;
import com.google.android.apps.primer.util.ViewUtil;
import com.google.android.apps.primer.util.app.AppUtil;
import com.google.android.apps.primer.util.general.L;
import com.google.android.apps.primer.util.general.NewRectFillAnim;
import com.google.android.apps.primer.util.general.StringUtil;
import com.squareup.otto.Subscribe;

import java.util.LinkedHashSet;
import java.util.Set;

public class MinicourseDetailActivity extends PrimerActivity {

    /**
     * The set id extra is required and the launch type is parsed by
     * MinicourseLaunchSource.fromString; the third key is read from result data in
     * onActivityResult.
     */
    public static final String EXTRAS_KEY_MINICOURSE_ID = "minicourseDetailId";
    public static final String EXTRAS_KEY_LAUNCH_TYPE = "launchType";
    public static final String EXTRAS_KEY_DONT_DO_SHRINK_RECT_TRANSITION = "dontDoShrinkRectTransition";

    /**
     * Posted on the bus to close a live instance; onForceFinishEvent calls finish directly,
     * without the hide animation.
     */
    public static class ForceFinishEvent {
        public ForceFinishEvent() {
        }
    }

    private MinicourseDetailView view;
    private MinicourseLaunchSource launchSource;
    private MinicourseVo vo;
    private String minicourseId;
    /**
     * True between onResume and onPause; click handlers drop bus events while it is false, so a
     * paused instance doesn't react.
     */
    private boolean isVisible;
    /**
     * Set only while the startup master json fetch is pending, so onDownloaderEvent acts on one
     * matching result and ignores events this instance didn't wait for.
     */
    private boolean isDownloadingJsonOnStartup;

    /**
     * Reports the message as an exception to analytics, then finishes with RESULT_OK and an empty
     * intent, so the result carries no resultBgColor extra.
     */
    private void finishOnFail(String msg) {
        Fa.get().exception(new Exception(msg));
        setResult(RESULT_OK, new Intent());
        finish();
    }

    /**
     * Finishing happens only in the hide animation's completion callback. The result carries this
     * screen's background colour under resultBgColor, and the zero transition override keeps the
     * system animation from playing over the custom one.
     */
    private void hideAndFinish() {
        view.hide(() -> {
            Intent i = new Intent();
            i.putExtra("resultBgColor", ContextCompat.getColor(this, R.color.minicourse_detail_bg));
            setResult(RESULT_OK, i);
            finish();
            overridePendingTransition(0, 0);
        });
    }

    private void sendLessonSelectedEvent(String lessonId, String progress) {
        Bundle b = new Bundle();
        b.putString("id", lessonId);
        if (progress != null) b.putString("progress", progress);
        // The source gets a '#set' suffix, so EXPLORE_LIST is sent as 'explore#set'.
        if (launchSource != null) b.putString("source", launchSource.analyticsValue + "#set");
        Fa.get().send("LessonListItemSelected", b);
    }

    private void sendStartAnalytics(boolean didRequireJsonDownload) {
        Bundle b = new Bundle();
        b.putString("setId", minicourseId);
        if (launchSource != null) b.putString("source", launchSource.analyticsValue);
        if (vo.exclusiveSkillId() != null) b.putString("skillId", vo.exclusiveSkillId());
        if (didRequireJsonDownload) b.putString("requiredDownload", Boolean.toString(true));
        // fromFeatured is 'true' only for EXPLORE_LIST; a null launchSource gives 'false'.
        b.putString("fromFeatured", Boolean.toString(launchSource == MinicourseLaunchSource.EXPLORE_LIST));
        Fa.get().send("SetView", b);
        // The first-entry event needs a loaded model, a coded set the user doesn't have yet, and a
        // deeplink or code-search launch.
        if (Global.get().model() != null) {
            if (vo.isCoded() && !Global.get().model().user().hasMinicourse(minicourseId)) {
                if (launchSource == MinicourseLaunchSource.DEEPLINK || launchSource == MinicourseLaunchSource.SEARCH_MINICOURSE_CODE) {
                    // send analytics for first time entry
                    Fa.get().send("CustomBundleActivate", "bundleId", minicourseId, "source", launchSource.analyticsValue);
                    // Stored in whole seconds by integer division, e.g. 12345 ms becomes 12.
                    Global.get().model().user().setMinicourseTouchedTime(minicourseId, System.currentTimeMillis() / 1000);
                }
            }
        }
    }

    /**
     * skipAnimation is true on recreation from saved state; downloads and analytics are then
     * skipped so they aren't repeated, and the view is filled without its entry animation.
     */
    private void showView(boolean skipAnimation, boolean didRequireJsonDownload) {
        if (!skipAnimation) {
            if (Global.get().model() != null && vo.isCoded()) {
                // Start downloading the set's lessons that aren't downloaded yet:
                Set<String> ids = new LinkedHashSet<>(vo.lessonIds);
                // Copying into a LinkedHashSet drops duplicate lesson ids but keeps their order.
                LessonBatchDownloader.get().queueUndownloaded(ids, true, LessonDownloadType.MINICOURSE);
            }
            sendStartAnalytics(didRequireJsonDownload);
        }
        view.show(vo, !skipAnimation);
    }

    @Override
    public void finish() {
        // view is still null when finish runs from onCreate before setContentView, as on a missing
        // intent or id.
        super.finish();
        if (view != null) view.onFinish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Rebuilds the list first, so progress made in the launched lesson or recap shows before
        // the transition back.
        view.update();
        if (data != null && data.hasExtra("resultBgColor")) {
            int bgColor = data.getIntExtra("resultBgColor", 0);
            // Covers the screen with the colour the child returned, so the way back starts from
            // that colour.
            NewRectFillAnim.showFullSizeRect(view, bgColor);
        }
        // Runs after layout, so the list items exist when the transition looks one up by lesson
        // id.
        ViewUtil.onGlobalLayout(view, () -> {
            String lessonId = null;
            // A lesson return uses the current lesson unless the result set the don't-shrink
            // extra; a recap return uses its lessonId extra; any other case leaves lessonId null.
            if (App.getApp().previousActivityClass() == LessonActivity.class) {
                if (data == null || !data.getBooleanExtra(EXTRAS_KEY_DONT_DO_SHRINK_RECT_TRANSITION, false)) {
                    if (Global.get().currentLessonVo() != null) {
                        lessonId = Global.get().currentLessonVo().properties().id();
                    }
                }
            } else if (App.getApp().previousActivityClass() == RecapActivity.class && data != null) {
                lessonId = data.getStringExtra("lessonId");
            }
            view.transitionBackToList(lessonId, ListLauncherView.FromType.RECAP);
        });
    }

    @Subscribe
    public void onAppHeaderLeftButtonClick(AppHeader.LeftButtonClickEvent e) {
        // Ignored while paused or mid-animation, so a second tap during the hide doesn't start
        // another one.
        if (!isVisible || view.isAnimating()) return;
        hideAndFinish();
    }

    @Subscribe
    public void onAppHeaderRightButtonClick(AppHeader.RightButtonClickEvent e) {
        if (!isVisible || view.isAnimating()) return;
        FaUtil.sendBundleShared(vo, "set_detail_page", null, vo.isCoded());
        TextShareUtil.doMinicourseShare(this, vo.id);
    }

    // back button
    @Override
    public void onBackPressed() {
        if (view.isAnimating()) return;
        hideAndFinish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent() == null) {
            finish();
            return;
        }
        Global.get().bus().register(this);
        // A missing or empty id ends the screen before any layout is set.
        this.minicourseId = getIntent().getStringExtra(EXTRAS_KEY_MINICOURSE_ID);
        if (!StringUtil.hasContent(this.minicourseId)) {
            finishOnFail("MinicourseDetailActivity missing minicourseId from intent");
            return;
        }
        // vo is null when the loaded lessons data has no set with this id; that case is handled
        // after the layout is set up.
        vo = Global.get().lessonsVo().getMinicourseVoById(this.minicourseId);
        L.v("bundleId: " + minicourseId + " - exists? " + (vo != null ? "true" : "false"));
        // An unknown or missing launch type yields null; later uses either null-check it or
        // compare it by identity.
        launchSource = getIntent() != null ? MinicourseLaunchSource.fromString(getIntent().getStringExtra(EXTRAS_KEY_LAUNCH_TYPE)) : null;
        L.v("launchSource: " + launchSource);

        setContentView(R.layout.minicourse_detail);
        view = findViewById(R.id.root);
        // Lays the content out under the status bar with dark status icons; onWindowInsets then
        // pads the header and content by the top inset.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        initWindowInsetsListener(view);

        if (vo == null) {
            // unknown id: fetch the master json first, then show the set
            if (!HttpUtil.isConnected()) {
                showJsonDownloadErrorAlertAndFinish();
            } else {
                // The spinner stays until onDownloaderEvent handles the master json result.
                view.showLoadingState();
                isDownloadingJsonOnStartup = true;
                Global.get().assetScheduler().queueMasterJsonNow();
            }
            return;
        }

        // A non-null savedInstanceState means a recreation, so the entry animation, downloads and
        // analytics are skipped.
        showView(savedInstanceState != null, false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Global.get().bus().unregister(this);
    }

    @Subscribe
    public void onDownloaderEvent(Downloader.Event e) {
        // Handles only events whose url contains PrimerMaster, and only while the startup fetch is
        // pending; the flag is cleared before acting, so a repeat event does nothing.
        if (!e.item.url.contains("PrimerMaster")) return;
        if (!isDownloadingJsonOnStartup) return;
        isDownloadingJsonOnStartup = false;
        L.v("master json download result: " + e.result);
        if (e.result != Downloader.Event.Result.SUCCESS) {
            showJsonDownloadErrorAlertAndFinish();
            return;
        }
        // Looks the id up again in the data refreshed by the download; if it is still missing, the
        // id is unknown.
        vo = Global.get().lessonsVo().getMinicourseVoById(minicourseId);
        if (vo == null) {
            finishOnFail("MinicourseDetailActivity unrecognized id after json download");
            return;
        }
        // Shows with animation and marks the start analytics as having needed the json download.
        showView(false, true);
    }

    @Subscribe
    public void onForceFinishEvent(ForceFinishEvent e) {
        finish();
    }

    @Subscribe
    public void onLessonListItemClick(LessonListItem.ClickEvent e) {
        if (!isVisible || view.isAnimating()) return;
        sendLessonSelectedEvent(e.view.vo().metaVo.id(), e.view.vo().progress.analyticsValue);
        // Tells any open LessonActivity to close before the new transition starts.
        Global.get().bus().post(new LessonActivity.ForceFinishEvent());
        // Completed lessons open the recap; any other progress launches the lesson, growing from
        // the item's on-screen rect over white.
        if (e.view.vo().progress == UserProgressType.COMPLETE) {
            view.transitionToRecap(e.view, minicourseId);
        } else {
            LessonLaunchSpecs specs = new LessonLaunchSpecs(e.view.vo().getId(), LessonLaunchSource.MINICOURSE, -1, minicourseId, launchSource);
            view.transitionToLesson(AppUtil.getSRect(e.view), ContextCompat.getColor(this, R.color.white), specs);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        isVisible = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        isVisible = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Removes the full-size colour overlay added in onActivityResult if it is still attached.
        NewRectFillAnim.removeOverlayIfExists(view);
    }

    @Override
    protected void onWindowInsets() {
        ViewUtil.setTopPadding(view.appHeader(), topWindowInset);
        ViewUtil.setTopPadding(view.content(), topWindowInset);
    }

    /**
     * Shown when the device is offline at startup or when the master json download fails; OK,
     * cancel and dismiss all end the activity through finishOnFail.
     */
    private void showJsonDownloadErrorAlertAndFinish() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.dialog_download_error_title)
            .setMessage(R.string.dialog_download_error_copy)
            .setPositiveButton(R.string.generic_okay_button, (dialog, which) -> {
                finishOnFail("MinicourseDetailActivity deeplink json download fail");
            })
            .setOnCancelListener(dialog -> {
                finishOnFail("MinicourseDetailActivity deeplink json download fail");
            })
            .setOnDismissListener(dialog -> {
                finishOnFail("MinicourseDetailActivity deeplink json download fail");
            })
        ;
        builder.create().show();
    }
}
