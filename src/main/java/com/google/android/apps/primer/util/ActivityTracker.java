/*
 * Tracks activity lifecycle callbacks to know the most recently started activity, the class
 * started before it, and how many activities are started but not yet stopped. When that count
 * drops to zero, onAppBackgrounded is called. When it rises from zero to one, onAppForegrounded is
 * called, except on the very first start, when no earlier class has been recorded. Both hooks are
 * empty here and can be overridden by a subclass.
 */
package com.google.android.apps.primer.util;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.google.android.apps.primer.core.Fa;

public class ActivityTracker implements Application.ActivityLifecycleCallbacks {

    /**
     * Set on every start and never cleared on stop, so it can refer to an activity that has
     * already stopped.
     */
    private Activity currentActivity;
    private Class<? extends Activity> currentActivityClass;
    private Class<? extends Activity> previousActivityClass;
    /**
     * Count of started minus stopped activities. For example: A starts (1), B starts (2), A stops
     * (1), B stops (0), and at that point the app counts as backgrounded.
     */
    private int activityCount;

    public Activity currentActivity() {
        return currentActivity;
    }

    public Class<? extends Activity> currentActivityClass() {
        return currentActivityClass;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        currentActivity = activity;
        previousActivityClass = currentActivityClass;
        currentActivityClass = activity.getClass();
        activityCount++;
        // previousActivityClass is null only until the second start ever seen, so the first launch
        // of the process is not reported as a foreground event.
        if (activityCount == 1 && previousActivityClass != null) {
            onAppForegrounded(activity);
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {
        activityCount--;
        // Zero or below means no started activity remains; the background hook runs on each stop
        // that reaches this state.
        if (activityCount <= 0) {
            if (activityCount < 0) {
                // Report and reset a count that went negative.
                Fa.get().exception(new Exception("Activitycount less than zero"));
                activityCount = 0;
            }
            onAppBackgrounded(activity);
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }

    public void onAppBackgrounded(Activity activity) {
    }

    public void onAppForegrounded(Activity activity) {
    }

    public Class<? extends Activity> previousActivityClass() {
        return previousActivityClass;
    }

}
