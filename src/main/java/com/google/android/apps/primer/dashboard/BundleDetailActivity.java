/*
 * Screen for one lesson set or minicourse, looked up by the "bundleDetailId" intent extra. If the
 * set is already in the loaded lessons data, the view is shown at once. Otherwise, when online, a
 * spinner shows while the master JSON is queued, and onDownloaderEvent resumes into showView once
 * a PrimerMaster download reports back. Bus subscriptions for list clicks, header buttons and
 * downloads are live only between onStart and onStop. When a child activity returns, the list is
 * refreshed and the view transitions back to the lesson the user came from.
 */
package com.google.android.apps.primer.dashboard;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import androidx.core.content.ContextCompat;

import com.google.android.apps.primer.R;
import com.google.android.apps.primer.base.AppHeader;
import com.google.android.apps.primer.base.OnCompleteListener;
import com.google.android.apps.primer.core.App;
import com.google.android.apps.primer.core.Fa;
import com.google.android.apps.primer.core.FaUtil;
import com.google.android.apps.primer.core.Global;
import com.google.android.apps.primer.core.PrimerActivity;
import com.google.android.apps.primer.lesson.LessonActivity;
import com.google.android.apps.primer.core.download.Downloader;
import com.google.android.apps.primer.core.download.LessonBatchDownloader;
import com.google.android.apps.primer.core.download.LessonDownloadType;
import com.google.android.apps.primer.core.model.UserProgressType;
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

public class BundleDetailActivity extends PrimerActivity {

    private BundleDetailView view;
    private MinicourseVo vo;
    private boolean isMinicourse;
    private String bundleId;
    private boolean isDownloadingJsonOnStartup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without an intent there is no set id, so the activity closes with no analytics and no
        // result.
        if (getIntent() == null) {
            finish();
            return;
        }
        bundleId = getIntent().getStringExtra("bundleDetailId");
        // A missing or empty id is reported as an exception and ends the activity with RESULT_OK.
        if (!StringUtil.hasContent(bundleId)) {
            finishOnFail("BundleDetailActivity missing bundleId from intent");
            return;
        }
        vo = Global.get()
                .lessonsVo()
                .getMinicourseVoById(bundleId);

        L.v("bundleId: " + bundleId + " - exists? " + ((vo != null) + ""));

        setContentView(R.layout.bundle_detail);
        view = (BundleDetailView) findViewById(R.id.root);

        if (vo == null) {
            // bundle not in local data yet; fetch the master json
            if (!HttpUtil.isConnected()) {
                // Offline, the alert's OK, cancel and dismiss paths all lead to finishOnFail.
                showJsonDownloadErrorAlertAndFinish();
            } else {
                view.showLoadingState();
                // Set before queuing so that onDownloaderEvent accepts the result; it is cleared
                // on the first PrimerMaster event, so later downloads are ignored.
                isDownloadingJsonOnStartup = true;
                Global.get()
                        .assetScheduler()
                        .queueMasterJsonNow();
            }
        } else {
            // A non-null saved state means the activity is being recreated, so the entry analytics
            // event and the entrance animation are skipped.
            showView(savedInstanceState != null, false);
        }
    }

    /**
     * Chooses minicourse or plain-set presentation, queues undownloaded lessons for minicourses,
     * logs SetView on first display and shows the view; vo must be non-null here.
     */
    private void showView(boolean isRestore, boolean requiredDownload) {

        isMinicourse = getIntent().getBooleanExtra("shouldShowAsMiniCourse", false);
        boolean isFromDeeplink = getIntent().getBooleanExtra("isFromDeeplink", false);
        boolean isMiniCourseBundle = vo.visibilityProperties != null;

        // A deeplink to a set with visibilityProperties forces minicourse mode; writing the extra
        // back into the intent means later reads of this intent also see minicourse mode.
        if (isFromDeeplink && isMiniCourseBundle) {
            // switch to minicourse viewing
            if (!isMinicourse) {
                isMinicourse = true;
                getIntent().putExtra("shouldShowAsMiniCourse", true);
            }
            // set minicourse state
            AppUtil.activateMinicourseIfNecessary(bundleId, "deeplink");
        }

        if (isMinicourse) {
            // The LinkedHashSet drops duplicate ids while keeping the set's lesson order.
            LinkedHashSet<String> ids = new LinkedHashSet<>(vo.lessonIds);
            LessonBatchDownloader.get().queueUndownloaded(ids, true, LessonDownloadType.MINICOURSE);
        }

        if (!isRestore) {
            Bundle faBundle = new Bundle();
            faBundle.putString("setId", bundleId);
            if (vo.exclusiveSkillId() != null) {
                faBundle.putString("skillId", vo.exclusiveSkillId());
            }

            // fromFeatured is always sent, as "true" or "false"; requiredDownload appears only
            // when the master JSON had to be fetched first.
            faBundle.putString("fromFeatured", Boolean.toString(getIntent().getBooleanExtra("isFromFeatured", false)));
            if (requiredDownload) {
                faBundle.putString("requiredDownload", Boolean.toString(true));
            }
            Fa.get().send("SetView", faBundle);
        }

        // doAnim is !isRestore, so a restored screen appears without the entrance animation.
        view.show(vo, isMinicourse, !isRestore);
    }

    @Override
    protected void onStart() {
        super.onStart();
        AppUtil.setLightStatusBarIfPossible(this);
        Global.get()
                .bus()
                .register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        Global.get()
                .bus()
                .unregister(this);
        // Removes any overlay NewRectFillAnim left on the view, such as the full-size colour rect
        // added in onActivityResult.
        NewRectFillAnim.removeOverlayIfExists(view);
    }

    @Override
    public void onBackPressed() {
        // Back is ignored while the view animates, so a hide cannot start on top of a running show
        // or transition.
        if (view.isAnimating()) {
            return;
        }
        hideAndFinish();
    }

    @Override
    public void finish() {
        super.finish();
        // view is null when finish runs from onCreate before setContentView, as when the intent or
        // the id is missing.
        if (view != null) {
            view.onFinish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The list is rebuilt first so that rows reflect current lesson progress and land in the
        // right incomplete or completed group.
        view.refreshList();

        // The colour sent back by the child is drawn as a full-size rect, just as this activity
        // returns its own resultBgColor in hideAndFinish.
        if (data != null && data.hasExtra("resultBgColor")) {
            int color = data.getIntExtra("resultBgColor", 0);
            NewRectFillAnim.showFullSizeRect(view, color);
        }

        // wait for the list to be laid out before transitioning back to its item

        OnCompleteListener o = new OnCompleteListener() {
            @Override
            public void onComplete() {
                // The lesson to return to depends on which activity just closed: the current
                // lesson for LessonActivity, or the lessonId extra for RecapActivity. With no id,
                // no transition runs.
                String id = null;
                if (App.getApp().previousActivityClass() == LessonActivity.class) {
                    if (Global.get()
                            .currentLessonVo() != null) {
                        id = Global.get()
                                .currentLessonVo()
                                .properties()
                                .id();
                    }
                } else if (App.getApp().previousActivityClass() == RecapActivity.class) {
                    if (data != null) {
                        id = data.getStringExtra("lessonId");
                    }
                }

                if (id != null) {
                    view.transitionBackToList(id, null);
                }
            }
        };
        ViewUtil.onGlobalLayout(view, o);
    }

    /**
     * Animates the view out before finishing, then hands back the set id flag and resultBgColor.
     * overridePendingTransition(0, 0) suppresses the system animation, because the view has
     * already animated out.
     */
    private void hideAndFinish() {
        view.hide(() -> {
            if (vo != null) {
                Global.get()
                        .setResultBundleIdFlag(vo.id);
            }

            Intent intent = new Intent();
            int color = ContextCompat.getColor(this, R.color.bundle_detail_bg);
            intent.putExtra("resultBgColor", color);
            setResult(RESULT_OK, intent);
            finish();
            overridePendingTransition(0, 0);
        });
    }

    /**
     * Logs the failure through Fa, sets the bundle-id flag even for an unknown id, and finishes
     * with RESULT_OK and an intent carrying no resultBgColor.
     */
    private void finishOnFail(String msg) {
        Fa.get()
                .exception(new Exception(msg));
        Intent intent = new Intent();
        Global.get()
                .setResultBundleIdFlag(bundleId);
        setResult(RESULT_OK, intent);
        finish();
    }

    private void showJsonDownloadErrorAlertAndFinish() {
        // However the alert closes, the activity ends through finishOnFail.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.dialog_download_error_title)
                .setMessage(R.string.dialog_download_error_copy)
                .setPositiveButton(R.string.generic_okay_button,
                        (dialog, which) -> finishOnFail("BundleDetailActivity deeplink json download fail"))
                .setOnCancelListener(dialog -> finishOnFail("BundleDetailActivity deeplink json download fail"))
                .setOnDismissListener(dialog -> finishOnFail("BundleDetailActivity deeplink json download fail"));
        builder.create()
                .show();
    }

    @Subscribe
    public void onLessonListItemClick(LessonListItem.ClickEvent e) {
        Bundle b = new Bundle();
        String id = e.view.vo().metaVo.id();
        b.putString("source", "set_detail_page");
        b.putString("id", id);
        // progress is sent only when the item has an analytics value.
        if (e.view.vo().progress.analyticsValue != null) {
            b.putString("progress", e.view.vo().progress.analyticsValue);
        }
        Fa.get()
                .send("LessonListItemSelected", b);
        // Completed lessons open their recap. Other lessons launch as lessons of this set.
        if (e.view.vo().progress == UserProgressType.COMPLETE) {
            view.transitionToRecap(e.view, bundleId);
        } else {
            // MINICOURSE is used as the launch source whether or not this screen shows as a
            // minicourse.
            LessonLaunchSpecs specs = new LessonLaunchSpecs(e.view.vo().getId(), LessonLaunchSource.MINICOURSE, -1, bundleId, null);
            view.transitionToLesson(AppUtil.getSRect(e.view), ContextCompat.getColor(this, R.color.white), specs);
        }
    }

    @Subscribe
    public void onAppHeaderLeftButtonClick(AppHeader.LeftButtonClickEvent e) {
        if (view.isAnimating()) {
            return;
        }
        hideAndFinish();
    }

    @Subscribe
    public void onAppHeaderRightButtonClick(AppHeader.RightButtonClickEvent e) {
        if (view.isAnimating()) {
            return;
        }
        // The share is recorded in analytics along with isMinicourse before the share for vo.id is
        // opened.
        FaUtil.sendBundleShared(vo, "set_detail_page", null, isMinicourse);
        TextShareUtil.doMinicourseShare(this, vo.id);
    }

    @Subscribe
    public void onDownloaderEvent(Downloader.Event e) {
        // Only master JSON downloads matter, recognised by "PrimerMaster" in the URL, and only
        // while the startup fetch is pending.
        if (!e.item.url.contains("PrimerMaster")) {
            return;
        }
        if (!isDownloadingJsonOnStartup) {
            return;
        }
        isDownloadingJsonOnStartup = false;

        L.v("master json download result: " + e.result);
        // A failed download shows the same alert as the offline case and ends the activity.
        if (e.result != Downloader.Event.Result.SUCCESS) {
            showJsonDownloadErrorAlertAndFinish();
            return;
        }
        // The set is looked up again in the refreshed data; an id still missing after a successful
        // download is treated as unrecognised.
        vo = Global.get()
                .lessonsVo()
                .getMinicourseVoById(bundleId);
        if (vo == null) {
            finishOnFail("BundleDetailActivity unrecognized id after json download");
            return;
        }
        // Shown as a fresh visit, with requiredDownload set in the analytics event.
        showView(false, true);
    }
}
