package com.google.android.libraries.mdi.common.logging;

import java.util.Random;

/**
 * Implementation of {@link LogSampler} that logs randomly.
 */
public final class RandomLogSampler implements LogSampler {
  /** Random number generator used for sampling. */
  private final Random random;

  public RandomLogSampler() {
    this(new Random());
  }

  /** Creates a sampler that draws from the given random source. */
  public RandomLogSampler(Random random) {
    this.random = random;
  }


  /**
   * Implements {@link LogSampler#shouldLog(long)}. This method is thread safe.
   */
  @Override
  public boolean shouldLog(long samplingRate) {
    // nextInt needs a positive int bound, so zero, negative or over-large rates never log.
    if ((samplingRate <= 0) || (samplingRate > Integer.MAX_VALUE)) {
      return false;
    }

    // Rate n logs with probability 1/n; 100 gives one in a hundred.
    return random.nextInt((int) samplingRate) == 0;
  }
}
