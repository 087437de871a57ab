// Stand-in for Firebase JobDispatcher's JobParameters: the running job, by its tag, over the
// platform JobScheduler's parameters.
package com.firebase.jobdispatcher;

public interface JobParameters {
    String getTag();
}
