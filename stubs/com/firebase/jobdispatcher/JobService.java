// Stand-in for Firebase JobDispatcher's JobService: a platform JobService (declared with
// BIND_JOB_SERVICE) that hands each platform job to onStartJob/onStopJob as JobDispatcher
// parameters, and jobFinished back to the platform.
package com.firebase.jobdispatcher;

import java.util.HashMap;
import java.util.Map;

public abstract class JobService extends android.app.job.JobService {
    private final Map<JobParameters, android.app.job.JobParameters> running = new HashMap<>();

    public abstract boolean onStartJob(JobParameters job);

    public abstract boolean onStopJob(JobParameters job);

    private JobParameters wrap(android.app.job.JobParameters params) {
        synchronized (running) {
            for (Map.Entry<JobParameters, android.app.job.JobParameters> e : running.entrySet()) {
                if (e.getValue().getJobId() == params.getJobId()) {
                    return e.getKey();
                }
            }
            String tag = params.getExtras().getString(GooglePlayDriver.EXTRA_TAG);
            // This wrapper answers only getTag, whereas Firebase JobDispatcher's JobParameters
            // also gives the job's service, extras, trigger, lifetime and constraints.
            JobParameters job = () -> tag;
            running.put(job, params);
            return job;
        }
    }

    @Override
    public final boolean onStartJob(android.app.job.JobParameters params) {
        JobParameters job = wrap(params);
        boolean more = onStartJob(job);
        if (!more) {
            synchronized (running) {
                running.remove(job);
            }
        }
        return more;
    }

    @Override
    public final boolean onStopJob(android.app.job.JobParameters params) {
        JobParameters job = wrap(params);
        synchronized (running) {
            running.remove(job);
        }
        return onStopJob(job);
    }

    public final void jobFinished(JobParameters job, boolean needsReschedule) {
        android.app.job.JobParameters params;
        synchronized (running) {
            params = running.remove(job);
        }
        if (params != null) {
            jobFinished(params, needsReschedule);
        }
    }
}
