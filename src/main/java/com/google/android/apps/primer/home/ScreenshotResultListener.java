/*
 * Handles the outcome of a screenshot save: anything other than Boolean true, including the null
 * sent when no filename was given, throws an Error. On success it restarts the launcher if another
 * dev deeplink URL is queued, and otherwise zips the screenshots directory and shows feedback.
 */
package com.google.android.apps.primer.home;

import com.google.android.apps.primer.LauncherActivity;
import com.google.android.apps.primer.LauncherFlags;
import com.google.android.apps.primer.base.OnResultListener;
import com.google.android.apps.primer.util.DevUtil;
import com.google.android.apps.primer.util.general.StringUtil;

class ScreenshotResultListener implements OnResultListener {
  final HomeActivity homeActivity;
  ScreenshotResultListener(HomeActivity homeActivity) {
    this.homeActivity = homeActivity;
  }
  @Override
  public void onResult(Object data) {
    if (!(data instanceof Boolean) || !((Boolean) data)) {
      throw new Error("Screenshot failed. Check permissions.");
    }

    if (StringUtil.hasContent(LauncherFlags.getNextDevDeeplinkUrl())) {
      LauncherActivity.startLauncherActivityAndFinishSelf(homeActivity);
    } else {
      DevUtil.zipScreenshotsDirAndShowFeedback();
    }
  }
}
