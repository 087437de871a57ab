// Stand-in for the clock library's Clock: the time sources that the logging library reads.
package com.google.android.libraries.clock;

public interface Clock {
  long currentTimeMillis();

  long nanoTime();
}
