/*
 * Job service that downloads missing lessons in the background with its own Downloader. onStartJob
 * queues work and returns true only when a download actually started; the job then ends when the
 * Downloader reports queue completion or an AbortEvent arrives. In both cases the service
 * unregisters from the bus and calls jobFinished without rescheduling.
 */
package com.google.android.apps.primer.core;

import com.firebase.jobdispatcher.JobParameters;
import com.firebase.jobdispatcher.JobService;
import com.google.android.apps.primer.util.LessonDownloadUtil;
import com.google.android.apps.primer.util.general.L;
import com.squareup.otto.Subscribe;

public class LessonDownloadJobService extends JobService {

    private Downloader downloader;
    private boolean isRegisteredWithBus;
    private JobParameters job;

    public static class AbortEvent {}

    public LessonDownloadJobService() {
        L.i("");
    }

    @Override
    public boolean onStartJob(JobParameters job) {
        L.i("");

        if (downloader != null && downloader.isRunning()) {
            L.i("is already downloading; quitting");
            return false;
        }

        // Defers to the asset scheduler: this finishes the job with a reschedule request rather
        // than running both at once.
        if (Global.get().assetScheduler().isRunning()) {
            L.i("assetScheduler already running; will retry");
            jobFinished(job, true /*wantsReschedule*/);
            return false;
        }

        downloader = new Downloader(LessonDownloadJobService.class.getSimpleName());
        LessonDownloadUtil.queueUsingDefaultRules(downloader, null);

        // If the default rules queued nothing, the Downloader never started, so the job ends right
        // away.
        if (!downloader.isRunning()) {
            L.i("nothing to do; quitting");
            return false;
        }

        L.i("running task; will quit later");
        // Registers only when work is pending; the flag makes each unregister path run once per
        // registration.
        Global.get().bus().register(this);
        isRegisteredWithBus = true;
        this.job = job;

        return true;
    }

    @Override
    public boolean onStopJob(JobParameters job) {
        L.i("");
        if (isRegisteredWithBus) {
            Global.get().bus().unregister(this);
            isRegisteredWithBus = false;
        }

        downloader.kill();

        return false; // don't reschedule
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        L.i("");
    }

    @Subscribe
    public void onQueueComplete(Downloader.QueueCompleteEvent event) {
        // The bus is shared, so completion events from other Downloader instances are ignored by
        // comparing instance ids.
        if (!event.instanceId.equals(downloader.instanceId())) {
            return;
        }

        L.i("");
        if (isRegisteredWithBus) {
            Global.get().bus().unregister(this);
            isRegisteredWithBus = false;
        }

        jobFinished(job, false /*wantsRescheduled*/);
    }

    @Subscribe
    public void onAbortEvent(AbortEvent event) {
        L.i("");
        if (isRegisteredWithBus) {
            Global.get().bus().unregister(this);
            isRegisteredWithBus = false;
        }
        downloader.kill();
        jobFinished(job, false /*wantsRescheduled*/);
    }
}
