package com.google.apps.tiktok.inject.components;

import com.google.apps.tiktok.inject.components.builders.ViewAccountComponentBuilder;

/**
 * Account-scoped fragment component: the parent of its views' account components.
 */
public interface FragmentAccountComponent {
  ViewAccountComponentBuilder viewAccountComponentBuilder();
}
