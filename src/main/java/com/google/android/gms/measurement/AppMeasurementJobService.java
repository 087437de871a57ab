/*
 * Runs measurement work as a scheduled job by forwarding JobService lifecycle callbacks to one
 * lazily created ServiceUtil and serving as that helper's MeasurementService. onStartJob hands the
 * job parameters to ServiceUtil, which ends the job later through stopService and jobFinished; the
 * wakeful-intent and stopSelfResult hooks belong to the started-service model and here do nothing
 * or throw.
 */
package com.google.android.gms.measurement;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Intent;

import com.google.android.gms.measurement.internal.ServiceUtil;

public final class AppMeasurementJobService extends JobService implements ServiceUtil.MeasurementService {
  private ServiceUtil serviceUtil;

  /**
   * Created on first use, so onCreate, onStartJob and the binding callbacks share one instance.
   */
  private ServiceUtil getServiceUtil() {
    if (serviceUtil == null) {
      serviceUtil = new ServiceUtil(this);
    }
    return serviceUtil;
  }

  @Override
  public void onCreate() {
    super.onCreate();
    getServiceUtil().onCreate();
  }

  @Override
  public void onDestroy() {
    getServiceUtil().onDestroy();
    super.onDestroy();
  }

  @Override
  public boolean onUnbind(Intent intent) {
    return getServiceUtil().onUnbind(intent);
  }

  @Override
  public void onRebind(Intent intent) {
    getServiceUtil().onRebind(intent);
  }

  @Override
  public boolean onStartJob(JobParameters jobParameters) {
    return getServiceUtil().onStartJob(jobParameters);
  }

  @Override
  public boolean onStopJob(JobParameters jobParameters) {
    // Returning false tells the job scheduler not to reschedule a job it stops.
    return false;
  }

  @Override
  public void callCompleteWakefulIntent(Intent intent) {
  }

  @Override
  public void stopService(JobParameters jobParameters, boolean wantsReschedule) {
    jobFinished(jobParameters, wantsReschedule);
  }

  @Override
  public boolean callServiceStopSelfResult(int startId) {
    throw new UnsupportedOperationException();
  }
}
