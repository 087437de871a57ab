package com.google.apps.tiktok.inject.components.builders;

import android.app.Activity;
import com.google.apps.tiktok.inject.components.ActivityAccountComponent;

/**
 * Builds an account-scoped activity component for one activity.
 */
public interface ActivityAccountComponentBuilder {
  ActivityAccountComponentBuilder activity(Activity activity);

  ActivityAccountComponent build();
}
