package com.google.android.libraries.mdi.daslogging;

import com.google.android.libraries.clock.Clock;

/** Factory for {@link DailyActiveScenarioLogging} */
public final class DailyActiveScenarioLoggingFactory {
  /** Returns a logging instance that uses Google's time zone */
  public static DailyActiveScenarioLogging createGoogleTimeZone(Clock clock, String samplingId, int samplingInterval) {
    // Only the Google time zone method is created here. An interval of 0 makes getEvent return
    // null.
    return new DailyActiveScenarioLogging(
        clock, samplingId, samplingInterval, DailyActiveScenarioLogging.SamplingMethod.GOOGLE_TIME_ZONE_SAMPLING);
  }
}
