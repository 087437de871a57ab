package com.google.apps.tiktok.inject.components;

import com.google.apps.tiktok.inject.components.builders.FragmentAccountComponentBuilder;

/**
 * Account-scoped activity component: the parent of its fragments' account components.
 */
public interface ActivityAccountComponent {
  FragmentAccountComponentBuilder fragmentAccountComponentBuilder();
}
