// Stand-in for the Dagger factory of ClockModule.clock(), in the form the generated component calls.
package com.google.android.libraries.clock;

import dagger.internal.Factory;

public final class ClockModule_ClockFactory implements Factory<Clock> {
  private static final ClockModule_ClockFactory INSTANCE = new ClockModule_ClockFactory();

  @Override
  public Clock get() {
    return ClockModule.clock();
  }

  public static ClockModule_ClockFactory create() {
    return INSTANCE;
  }
}
