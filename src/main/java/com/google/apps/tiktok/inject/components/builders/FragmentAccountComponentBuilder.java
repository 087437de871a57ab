package com.google.apps.tiktok.inject.components.builders;

import androidx.fragment.app.Fragment;
import com.google.apps.tiktok.inject.components.FragmentAccountComponent;

/**
 * Builds an account-scoped fragment component for one fragment.
 */
public interface FragmentAccountComponentBuilder {
  FragmentAccountComponentBuilder fragment(Fragment fragment);

  FragmentAccountComponent build();
}
