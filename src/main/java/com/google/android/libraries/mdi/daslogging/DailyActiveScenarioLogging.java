package com.google.android.libraries.mdi.daslogging;

import com.google.android.libraries.clock.Clock;
import com.google.common.hash.HashCode;
import com.google.common.hash.HashFunction;
import com.google.common.hash.Hashing;
import com.google.common.logging.proto2api.PlaylogIcingProto$DailyActiveScenarioEvent;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashSet;
import java.util.Set;
import java.util.TimeZone;

/** Sampled logging of scenarios, each reported at most once per day. */
public class DailyActiveScenarioLogging {
  /**
   * Selects how the start of day and the sampling decision are calculated.
   *
   * <ul>
   *   <li>LEGACY_SAMPLING: The calendar is created in the default time zone and then switched to
   *       Google's time zone before truncating to the start of day; the sampling decision uses the
   *       32-bit hash.
   *   <li>GOOGLE_TIME_ZONE_SAMPLING: The calendar uses Google's time zone throughout; the sampling
   *       decision uses the 64-bit hash.
   * </ul>
   */
  public enum SamplingMethod {
    /**
     * Each event records samplingVersion, so these numbers must not be changed or reused.
     */
    LEGACY_SAMPLING(0),
    GOOGLE_TIME_ZONE_SAMPLING(1),
    ;

    private final int samplingVersion;

    private SamplingMethod(int samplingVersion) {
      this.samplingVersion = samplingVersion;
    }

    public int samplingVersion() {
      return samplingVersion;
    }
  }

  /**
   * A fingerprint hash is stable across processes, so the same input always gets the same sampling
   * decision.
   */
  private static final HashFunction HASH_FUNCTION = Hashing.farmHashFingerprint64();
  private static final TimeZone GOOGLE_TIME_ZONE = TimeZone.getTimeZone("America/Los_Angeles");

  private final Clock clock;
  private final String samplingId;
  private final int samplingInterval;

  private final SamplingMethod samplingMethod;

  /**
   * Volatile so the unlocked check in seenToday reads the latest day.
   */
  private volatile long lastDaySeen; // in epoch ms

  // Hashes of the scenarios already logged since lastDaySeen.
  // NOTE: Access or modification of this field must be guarded by synchronized block.
  private final Set seenScenarios = new HashSet<HashCode>();

  DailyActiveScenarioLogging(
      Clock clock, String samplingId, int samplingInterval, SamplingMethod samplingMethod) {
    this.clock = clock;
    this.samplingId = samplingId;
    this.samplingInterval = samplingInterval;
    this.samplingMethod = samplingMethod;
    this.lastDaySeen = getStartOfDay();
  }

  private long correctGetStartOfDay() {
    Calendar corrected = new GregorianCalendar(GOOGLE_TIME_ZONE);
    corrected.setTimeInMillis(clock.currentTimeMillis()); // NOTE: currentTimeMillis is timezone-independent

    corrected.set(Calendar.HOUR_OF_DAY, 0);
    corrected.set(Calendar.MINUTE, 0);
    corrected.set(Calendar.SECOND, 0);
    corrected.set(Calendar.MILLISECOND, 0);
    return corrected.getTimeInMillis();
  }

  private static boolean correctShouldLog(HashCode scenarioHash, final int samplingInterval) {
    // Java % keeps the dividend's sign, so negative hashes pass only when exactly divisible. An
    // interval of 10 keeps about one scenario in ten.
    return scenarioHash.asLong() % samplingInterval == 0;
  }

  private long getStartOfDay() {
    if (this.samplingMethod == SamplingMethod.LEGACY_SAMPLING) {
      return legacyGetStartOfDay();
    } else {
      return correctGetStartOfDay();
    }
  }

  private long legacyGetStartOfDay() {
    Calendar instance = new GregorianCalendar();
    instance.setTimeInMillis(clock.currentTimeMillis());

    instance.setTimeZone(GOOGLE_TIME_ZONE); // Truncate to the start of day in Google time

    instance.set(Calendar.HOUR_OF_DAY, 0);
    instance.set(Calendar.MINUTE, 0);
    instance.set(Calendar.SECOND, 0);
    instance.set(Calendar.MILLISECOND, 0);
    return instance.getTimeInMillis();
  }

  private static boolean legacyShouldLog(HashCode scenarioHash, final int samplingInterval) {
    // Only the low 32 bits are used, so this samples a different set of scenarios than the 64-bit
    // method.
    return scenarioHash.asInt() % samplingInterval == 0;
  }

  private boolean seenToday(HashCode scenarioHash, final long startOfDay) {
    // Checked without the lock first: a day older than lastDaySeen is never reported as seen.
    // The state is checked again under the lock, since lastDaySeen may have changed meanwhile.
    if (startOfDay < lastDaySeen) {
      return false;
    }

    synchronized (this) {
      // A new day clears the set, so each scenario can be reported once per day.
      if (lastDaySeen < startOfDay) {
        lastDaySeen = startOfDay;
        seenScenarios.clear();
      }
      // Set.add() returns true on success, i.e if the scenario was not previously present.
      return !seenScenarios.add(scenarioHash);
    }
  }

  private boolean shouldLog(final HashCode scenarioHash, final int samplingInterval) {
    if (this.samplingMethod == SamplingMethod.LEGACY_SAMPLING) {
      return legacyShouldLog(scenarioHash, samplingInterval);
    } else {
      return correctShouldLog(scenarioHash, samplingInterval);
    }
  }

  /**
   * If this scenario is sampled in and has not been seen today, build and return a
   * {@link PlaylogIcingProto$DailyActiveScenarioEvent} for it, otherwise return null.
   */
  public PlaylogIcingProto$DailyActiveScenarioEvent getEvent(String scenarioId) {
    // An interval of 0 disables logging and avoids a modulo by zero.
    if (samplingInterval == 0) {
      return null;
    }

    // Computed once so the hash, the seen check and the event all use the same day, even across
    // midnight.
    long logDate = getStartOfDay();

    // The day is part of the input, so the sampling decision changes every day.
    final String input = logDate + "|" + this.samplingId + "|" + scenarioId;
    final HashCode hashCode = HASH_FUNCTION.hashUnencodedChars(input);

    // Sampling is checked first so that scenarios sampled out never enter seenScenarios.
    if (shouldLog(hashCode, this.samplingInterval) && !seenToday(hashCode, logDate)) {
      return (PlaylogIcingProto$DailyActiveScenarioEvent) PlaylogIcingProto$DailyActiveScenarioEvent.newBuilder()
          .setScenario(scenarioId)
          .setDate(logDate)
          .setSamplingInterval(this.samplingInterval)
          .setSamplingVersion(this.samplingMethod.samplingVersion())
          .build();
    } else {
      return null;
    }
  }
}
