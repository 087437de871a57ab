/*
 * Application base class that builds the Hilt singleton component on demand through
 * ApplicationComponentManager and injects the App instance into it. onCreate injects before
 * calling super, and the injected flag limits injection to one run per instance.
 */
package com.google.android.apps.primer.core;

import androidx.multidex.MultiDexApplication;

import dagger.hilt.android.internal.managers.ApplicationComponentManager;
import dagger.hilt.android.internal.managers.ComponentSupplier;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;

abstract class Hilt_App extends MultiDexApplication implements
    GeneratedComponentManager {
  private boolean injected = false;
  private final ApplicationComponentManager componentManager =
      new ApplicationComponentManager(new ComponentSupplier() {
        @Override
        public Object get() {
          // The supplier wraps this application in an ApplicationContextModule; the manager
          // invokes it when the component is first requested.
          return DaggerApp_HiltComponents_SingletonC.builder()
                .applicationContextModule(new ApplicationContextModule(Hilt_App.this))
                .build();
        }
      });


  public final ApplicationComponentManager componentManager()  {
    return componentManager;
  }

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  protected void hiltInternalInject() {
    if (!injected) {
      injected = true;
      ((App_GeneratedInjector) generatedComponent()).injectApp(UnsafeCasts.<App>unsafeCast(this));
    }
  }

  @Override
  public void onCreate() {
    hiltInternalInject();
    super.onCreate();
  }
}
