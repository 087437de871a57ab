// Stand-in for the clock library's system clock: the device's wall clock and monotonic timer.
package com.google.android.libraries.clock.impl;

import com.google.android.libraries.clock.Clock;

public final class SystemClockImpl implements Clock {
  @Override
  public long currentTimeMillis() {
    return System.currentTimeMillis();
  }

  @Override
  public long nanoTime() {
    return System.nanoTime();
  }
}
