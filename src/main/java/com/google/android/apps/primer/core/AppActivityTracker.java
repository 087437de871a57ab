/*
 * Ties the lesson download worker to app visibility. Going to the background enqueues a unique
 * one-shot download job, unless a sign-in flow activity is showing or every lesson is already
 * unzipped. Coming to the foreground cancels that job and records whether system notifications are
 * enabled.
 */
package com.google.android.apps.primer.core;

import android.app.Activity;

import androidx.work.BackoffPolicy;
import androidx.work.Constraints;
import androidx.work.Data;
import androidx.work.ExistingWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.google.android.apps.primer.core.download.LessonDownloadListenableWorker;
import com.google.android.apps.primer.util.ActivityTracker;
import com.google.android.apps.primer.util.app.AppUtil;
import com.google.android.apps.primer.util.app.LessonUnzipUtil;
import com.google.android.apps.primer.util.general.L;

import java.util.concurrent.TimeUnit;

public class AppActivityTracker extends ActivityTracker {
    /**
     * One unique work name lets scheduleJob and onAppForegrounded address the same job.
     */
    private static final String DOWNLOADER_WORK_NAME =
            LessonDownloadListenableWorker.class.getSimpleName();

    @SuppressWarnings("ConstantConditions")
    private void scheduleJob() {
        // Downloads run only on an unmetered network.
        Constraints constraints = new Constraints.Builder()
                .setRequiredNetworkType(NetworkType.UNMETERED)
                .build();

        long backoffDelay = 30L;
        // Shorter backoff in DEV; production uses 30 seconds.
        if (Constants.buildType() == Constants.BuildType.DEV) backoffDelay = 2L;

        // After a 1 second start delay, failed runs retry with exponential backoff starting from
        // the base delay: in production about 30 s, then 60 s, then 120 s.
        OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(LessonDownloadListenableWorker.class)
                .setInputData(Data.EMPTY)
                .setConstraints(constraints)
                .setInitialDelay(1L, TimeUnit.SECONDS)
                .setBackoffCriteria(BackoffPolicy.EXPONENTIAL, backoffDelay, TimeUnit.SECONDS)
                .build();

        // KEEP means backgrounding again while a job is pending or running leaves the existing job
        // in place.
        WorkManager.getInstance(App.get())
                .enqueueUniqueWork(DOWNLOADER_WORK_NAME, ExistingWorkPolicy.KEEP, request);
    }

    @Override
    public void onAppBackgrounded(Activity activity) {
        // Leaving a sign-in flow activity does not start downloads.
        if (activity instanceof PrimerActivity) {
            PrimerActivity pa = (PrimerActivity) activity;
            if (pa.isSignInFlowActivity()) { return; }
        }

        if (LessonUnzipUtil.areAllLessonsUnzipped()) {
            L.v("has already downloaded all lessons, skipping job");
            return;
        }

        L.v("scheduling lesson download job");
        scheduleJob();
    }

    @Override
    public void onAppForegrounded(Activity activity) {
        // Downloads run only while the app is in the background, so returning to the foreground
        // cancels the pending or running job.
        WorkManager.getInstance(App.get()).cancelUniqueWork(DOWNLOADER_WORK_NAME);

        String stringBool = Boolean.toString(AppUtil.areNotificationsEnabled());
        Fa.get().setUserProperty("system_notifications_on", stringBool);
    }
}
