package com.google.apps.tiktok.inject.components;

import com.google.apps.tiktok.inject.components.builders.ActivityAccountComponentBuilder;
import dagger.hilt.android.ActivityRetainedLifecycle;

/**
 * Account-scoped component that outlives configuration changes of its activity.
 */
public interface ActivityAccountRetainedComponent {
  ActivityAccountComponentBuilder activityAccountComponentBuilder();

  ActivityRetainedLifecycle getActivityAccountRetainedLifecycle();
}
