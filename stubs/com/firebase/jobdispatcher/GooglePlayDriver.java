// Stand-in for Firebase JobDispatcher's GooglePlayDriver: schedules and cancels jobs through the
// platform's JobScheduler (job id = the tag's hash, the tag in the job's extras).
package com.firebase.jobdispatcher;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.os.PersistableBundle;

public class GooglePlayDriver {
    static final String EXTRA_TAG = "com.firebase.jobdispatcher.tag";

    private final Context context;

    public GooglePlayDriver(Context context) {
        this.context = context.getApplicationContext();
    }

    private JobScheduler scheduler() {
        return (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
    }

    int schedule(Job job) {
        int id = job.tag.hashCode();
        if (!job.replaceCurrent && scheduler().getPendingJob(id) != null) {
            return FirebaseJobDispatcher.SCHEDULE_RESULT_SUCCESS;
        }
        PersistableBundle extras = new PersistableBundle();
        extras.putString(EXTRA_TAG, job.tag);
        // Only the initial back-off reaches JobScheduler here, so maximumBackoffSeconds has no
        // effect, unlike the library, which passes it on.
        JobInfo.Builder b = new JobInfo.Builder(id, new ComponentName(context, job.service))
                .setExtras(extras)
                .setBackoffCriteria(job.retryStrategy.initialBackoffSeconds * 1000L, job.retryStrategy.policy)
                .setPersisted(job.lifetime == 2);
        if (job.recurring) {
            // Recurring jobs ignore windowStart in this stub, and windowEnd, raised to at least
            // 900 seconds, becomes the period.
            b.setPeriodic(Math.max(job.trigger.windowEnd, 15 * 60) * 1000L);
        } else {
            b.setMinimumLatency(job.trigger.windowStart * 1000L);
            b.setOverrideDeadline(job.trigger.windowEnd * 1000L);
        }
        if ((job.constraints & 1) != 0) {
            b.setRequiredNetworkType(JobInfo.NETWORK_TYPE_UNMETERED);
        } else if ((job.constraints & 2) != 0) {
            b.setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY);
        }
        b.setRequiresCharging((job.constraints & 4) != 0);
        b.setRequiresDeviceIdle((job.constraints & 8) != 0);
        return scheduler().schedule(b.build()) == JobScheduler.RESULT_SUCCESS
                ? FirebaseJobDispatcher.SCHEDULE_RESULT_SUCCESS
                : FirebaseJobDispatcher.SCHEDULE_RESULT_UNKNOWN_ERROR;
    }

    int cancel(String tag) {
        scheduler().cancel(tag.hashCode());
        return FirebaseJobDispatcher.CANCEL_RESULT_SUCCESS;
    }
}
