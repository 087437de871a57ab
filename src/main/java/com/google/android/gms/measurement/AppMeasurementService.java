/*
 * Runs measurement work as an ordinary started and bound Service, forwarding each lifecycle
 * callback to one lazily created ServiceUtil. ServiceUtil calls back through this class to release
 * the wakeful intent held by AppMeasurementReceiver and to stop itself with stopSelfResult; the
 * job-based stopService hook is not supported here and throws.
 */
package com.google.android.gms.measurement;

import android.app.Service;
import android.app.job.JobParameters;
import android.content.Intent;
import android.os.IBinder;

import com.google.android.gms.measurement.internal.ServiceUtil;

public final class AppMeasurementService extends Service implements ServiceUtil.MeasurementService {
  private ServiceUtil serviceUtil;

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
  public int onStartCommand(Intent intent, int flags, int startId) {
    // The value ServiceUtil returns sets the restart mode the system applies after this start
    // request.
    return getServiceUtil().onStartCommand(intent, flags, startId);
  }

  @Override
  public void onDestroy() {
    getServiceUtil().onDestroy();
    super.onDestroy();
  }

  @Override
  public IBinder onBind(Intent intent) {
    return getServiceUtil().onBind(intent);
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
  public void callCompleteWakefulIntent(Intent intent) {
    AppMeasurementReceiver.completeWakefulIntent(intent);
  }

  @Override
  public boolean callServiceStopSelfResult(int startId) {
    // stopSelfResult stops the service only if startId is the latest start request, so a newer
    // start keeps it running.
    return stopSelfResult(startId);
  }

  @Override
  public void stopService(JobParameters jobParameters, boolean wantsReschedule) {
      throw new UnsupportedOperationException();
  }
}
