package com.google.apps.tiktok.inject.components;

import com.google.apps.tiktok.inject.components.builders.ActivityAccountRetainedComponentBuilder;

/**
 * Account-scoped singleton component: the parent of the retained activity account components.
 */
public interface SingletonAccountComponent {
  ActivityAccountRetainedComponentBuilder activityAccountRetainedComponentBuilder();
}
