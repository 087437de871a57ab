// Stand-in for the clock library's Dagger module: binds Clock to the system clock.
package com.google.android.libraries.clock;

import com.google.android.libraries.clock.impl.SystemClockImpl;

public final class ClockModule {
  static Clock clock() {
    return new SystemClockImpl();
  }
}
