// Stand-in for Guava's Android ticker: the elapsed-realtime clock, which keeps counting in deep
// sleep.
package com.google.common.android.base;

import android.os.SystemClock;
import com.google.common.base.Ticker;

/** Tickers on Android clocks. */
public final class AndroidTicker {
  private AndroidTicker() {}

  public static Ticker systemTicker() {
    return new Ticker() {
      @Override
      public long read() {
        return SystemClock.elapsedRealtimeNanos();
      }
    };
  }
}
