/*
 * Saves a screenshot named by the deeplink's filename query parameter through DevUtil and reports
 * the outcome to the given listener. With no query params or an empty filename it skips the save
 * and calls the listener with null at once.
 */
package com.google.android.apps.primer.home;

import com.google.android.apps.primer.base.OnResultListener;
import com.google.android.apps.primer.util.DevUtil;
import com.google.android.apps.primer.util.app.DeeplinkAction;
import com.google.android.apps.primer.util.general.StringUtil;

class SaveScreenshotRunnable implements Runnable {
  final DeeplinkAction deeplinkAction;
  final OnResultListener onScreenshotResult;
  SaveScreenshotRunnable(HomeActivity homeActivity, DeeplinkAction deeplinkAction, OnResultListener onScreenshotResult) {
    this.deeplinkAction = deeplinkAction;
    this.onScreenshotResult = onScreenshotResult;
  }
  @Override
  public void run() {
    String filename = deeplinkAction.queryParams == null ? null :
        deeplinkAction.queryParams.get("filename");
    if (StringUtil.hasContent(filename)) {
      DevUtil.saveScreenshot(filename, onScreenshotResult);
    } else {
      onScreenshotResult.onResult(null);
    }
  }
}
