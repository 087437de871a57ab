/*
 * Ties a one-off background lesson download job to app visibility. When the app goes to the
 * background from a post-login screen and lessons are still missing, a job is scheduled for
 * LessonDownloadJobService. When the app comes to the foreground, the pending job is cancelled and
 * an AbortEvent tells a running service to stop. The tag string used in cancel and setTag must
 * stay identical for the cancel to find the job.
 */
package com.google.android.apps.primer.core;

import android.app.Activity;

import com.firebase.jobdispatcher.FirebaseJobDispatcher;
import com.firebase.jobdispatcher.GooglePlayDriver;
import com.firebase.jobdispatcher.Job;
import com.firebase.jobdispatcher.RetryStrategy;
import com.firebase.jobdispatcher.Trigger;
import com.google.android.apps.primer.InternalPickerActivity;
import com.google.android.apps.primer.LauncherActivity;
import com.google.android.apps.primer.onboard.IntroLanguageActivity;
import com.google.android.apps.primer.onboard.OnboardSignInActivity;
import com.google.android.apps.primer.util.ActivityTracker;
import com.google.android.apps.primer.util.general.L;

import java.util.concurrent.TimeUnit;

public class LessonDownloadJobManager extends ActivityTracker {

    /**
     * 48 hours in seconds, i.e. 172,800; upper bound of the execution window.
     */
    private static final int MAX_EXECUTION_WINDOW_SECONDS = (int)TimeUnit.HOURS.toSeconds(48);

    private final FirebaseJobDispatcher dispatcher
            = new FirebaseJobDispatcher(new GooglePlayDriver(App.get()));


    @Override
    public void onAppForegrounded(Activity activity) {
        L.v("Will stop anything running or pending.");
        dispatcher.cancel("LessonDownloadJobManager.defaultJob");
        Global.get().bus().post(new LessonDownloadJobService.AbortEvent());
    }

    @Override
    public void onAppBackgrounded(Activity activity) {
        // Launcher, picker, language intro and sign-in screens come before login, so backgrounding
        // from them never schedules a job.
        if (!isLoggedInActivity(activity)) {
            return;
        }
        if (Global.get().hasDownloadedAllLessons()) {
            L.v("has already downloaded all lessons, skipping job");
            return;
        }
        scheduleJob();
    }

    private boolean isLoggedInActivity(Activity activity) {
        return !(activity instanceof LauncherActivity
                || activity instanceof InternalPickerActivity
                || activity instanceof IntroLanguageActivity
                || activity instanceof OnboardSignInActivity);
    }

    private void scheduleJob() {
        L.i("");
        // The job may run anywhere from 0 seconds up to this many seconds after scheduling: 1 in
        // DEV builds, 172,800 otherwise.
        int seconds = Constants.buildType() == Constants.BuildType.DEV
                ? 1  // for quick testing
                : MAX_EXECUTION_WINDOW_SECONDS // run within ~48 hours
                ;

        // With setReplaceCurrent(false), a job already scheduled under this tag is kept rather
        // than replaced.
        Job myJob = dispatcher.newJobBuilder()
                .setService(LessonDownloadJobService.class)
                .setTag("LessonDownloadJobManager.defaultJob")
                .setRecurring(false) // run only once
                .setLifetime(1)
                .setTrigger(Trigger.executionWindow(0, seconds))
                .setReplaceCurrent(false)
                .setRetryStrategy(RetryStrategy.DEFAULT_EXPONENTIAL)
                .setConstraints(1)
                .build();

        dispatcher.schedule(myJob);
    }

}
