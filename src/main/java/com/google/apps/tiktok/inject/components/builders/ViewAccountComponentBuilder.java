package com.google.apps.tiktok.inject.components.builders;

import android.view.View;
import com.google.apps.tiktok.inject.components.ViewAccountComponent;

/**
 * Builds an account-scoped view component for one view.
 */
public interface ViewAccountComponentBuilder {
  ViewAccountComponentBuilder view(View view);

  ViewAccountComponent build();
}
