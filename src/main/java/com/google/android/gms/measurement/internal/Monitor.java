package com.google.android.gms.measurement.internal;

import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import com.google.android.gms.common.internal.Preconditions;

public class Monitor extends ScionComponent {
  private char processSide = '\0';
  private long gmpVersion = -1;

  private final MonitorLevel error = new MonitorLevel(6, false, false);
  private final MonitorLevel errorSilent = new MonitorLevel(6, true, false);
  private final MonitorLevel errorNotMonitored = new MonitorLevel(6, false, true);

  private final MonitorLevel warn = new MonitorLevel(5, false, false);
  private final MonitorLevel warnSilent = new MonitorLevel(5, true, false);
  private final MonitorLevel warnNotMonitored = new MonitorLevel(5, false, true);

  private final MonitorLevel info = new MonitorLevel(4, false, false);

  private final MonitorLevel debug = new MonitorLevel(3, false, false);

  private final MonitorLevel verbose = new MonitorLevel(2, false, false);

  Monitor(Scion scion) {
    super(scion);
  }

  @Override
  protected boolean onInitialize() {
    return false;
  }

  static String formatLogLine(
      boolean obfuscate, String logLine, Object param1, Object param2, Object param3) {
    if (logLine == null) {
      logLine = "";
    }
    String p1 = formatParam(obfuscate, param1);
    String p2 = formatParam(obfuscate, param2);
    String p3 = formatParam(obfuscate, param3);
    StringBuilder stringBuilder = new StringBuilder();
    String separator = "";
    if (!TextUtils.isEmpty(logLine)) {
      stringBuilder.append(logLine);
      separator = ": ";
    }
    if (!TextUtils.isEmpty(p1)) {
      stringBuilder.append(separator);
      stringBuilder.append(p1);
      separator = ", ";
    }
    if (!TextUtils.isEmpty(p2)) {
      stringBuilder.append(separator);
      stringBuilder.append(p2);
      separator = ", ";
    }
    if (!TextUtils.isEmpty(p3)) {
      stringBuilder.append(separator);
      stringBuilder.append(p3);
    }
    return stringBuilder.toString();
  }

  static String formatParam(boolean obfuscate, Object param) {
    if (param == null) {
      return "";
    }
    if (param instanceof Integer) {
      param = Long.valueOf((long) ((Integer) param).intValue());
    }
    if (param instanceof Long) {
      if (!obfuscate) {
        return String.valueOf(param);
      }
      long paramLong = ((Long) param).longValue();
      if (Math.abs(paramLong) < 100) {
        return String.valueOf(param);
      }
      String nagativePrefix = "";
      if (String.valueOf(param).charAt(0) == '-') {
        nagativePrefix = "-";
      }
      String absParamString = String.valueOf(Math.abs(paramLong));
      return nagativePrefix
          + Math.round(Math.pow(10.0d, (double) (absParamString.length() - 1)))
          + "..."
          + nagativePrefix
          + Math.round(Math.pow(10.0d, (double) absParamString.length()) - 1.0d);
    } else if (param instanceof Boolean) {
      return String.valueOf(param);
    } else if (param instanceof Throwable) {
      Throwable t = (Throwable) param;
      StringBuilder result = new StringBuilder(obfuscate ? t.getClass().getName() : t.toString());
      String canonicalClass = getClassPackage(Scion.class.getCanonicalName());
      StackTraceElement[] stackTrace = t.getStackTrace();
      int length = stackTrace.length;
      for (int i = 0; i < length; i++) {
        StackTraceElement stackTraceElement = stackTrace[i];
        if (!stackTraceElement.isNativeMethod()) {
          String entryClassPackage = stackTraceElement.getClassName();
          if (entryClassPackage != null && getClassPackage(entryClassPackage).equals(canonicalClass)) {
            result.append(": ");
            result.append(stackTraceElement);
            break;
          }
        }
      }
      return result.toString();
    } else if (param instanceof SafeString) {
      return ((SafeString) param).stringValue;
    } else if (obfuscate) {
      return "-";
    } else {
      return String.valueOf(param);
    }
  }

  private static String getClassPackage(String className) {
    if (TextUtils.isEmpty(className)) {
      return "";
    }
    int lastDot = className.lastIndexOf(46);
    return lastDot == -1 ? className : className.substring(0, lastDot);
  }

  protected static Object safeString(String string) {
    if (string == null) {
      return null;
    }
    return new SafeString(string);
  }

  protected boolean isLoggable(int level) {
    return Log.isLoggable(getLogTag(), level);
  }

  protected void logCat(int level, String logLine) {
    Log.println(level, getLogTag(), logLine);
  }

  protected void log(
      int level,
      boolean silent,
      boolean notMonitored,
      String logLine,
      Object param1,
      Object param2,
      Object param3) {
    if (!silent && isLoggable(level)) {
      logCat(level, formatLogLine(false, logLine, param1, param2, param3));
    }
    if (!notMonitored && level >= 5) {
      recordLog(level, logLine, param1, param2, param3);
    }
  }

  public void recordLog(int level, String log, Object p1, Object p2, Object p3) {
    Preconditions.checkNotNull(log);
    Scheduler scheduler = scion.getSchedulerUnchecked();
    if (scheduler == null) {
      logCat(6, "Scheduler not set. Not logging error/warn");
    } else if (!scheduler.isInitialized()) {
      logCat(6, "Scheduler not initialized. Not logging error/warn");
    } else if (scheduler.isShutdownInProgress()) {
      logCat(6, "Scheduler shutdown. Not logging error/warn");
    } else {
      if (level < 0) {
        level = 0;
      }
      if (level >= "01VDIWEA?".length()) {
        level = "01VDIWEA?".length() - 1;
      }
      final int priority = level;
      final String str = log;
      final Object obj = p1;
      final Object obj2 = p2;
      final Object obj3 = p3;
      scheduler.runOnWorker(
          new Runnable() {
            @Override
            public void run() {
              PersistedConfig persistedConfig = scion.getPersistedConfig();
              if (!persistedConfig.isInitialized() || persistedConfig.isShutdownInProgress()) {
                logCat(6, "Persisted config not initialized. Not logging error/warn");
                return;
              }
              if (processSide == '\u0000') {
                if (getConfig().isMainProcess()) {
                  processSide = getBaseUtils().isPackageSide() ? 'P' : 'C';
                } else {
                  processSide = getBaseUtils().isPackageSide() ? 'p' : 'c';
                }
              }
              if (gmpVersion < 0) {
                gmpVersion = getConfig().getGmpVersion();
              }
              String messageToLog =
                  "2"
                      + "01VDIWEA?".charAt(priority)
                      + processSide
                      + gmpVersion
                      + ":"
                      + formatLogLine(true, str, obj, obj2, obj3);
              if (messageToLog.length() > 1024) {
                messageToLog = messageToLog.substring(0, 1024);
              }
              if (persistedConfig.monitoringSample != null) {
                persistedConfig.monitoringSample.submitSample(messageToLog);
              }
            }
          });
    }
  }

  protected String getLogTag() {
    String logTag;
    synchronized (this) {
      if (logTagDoNotUseDirectly == null) {
        if (scion.getCustomLogTag() != null) {
          logTagDoNotUseDirectly = scion.getCustomLogTag();
        } else {
          logTagDoNotUseDirectly = getConfig().getLoggingTag();
        }
      }
      Preconditions.checkNotNull(logTagDoNotUseDirectly);
      logTag = logTagDoNotUseDirectly;
    }
    return logTag;
  }

  private String logTagDoNotUseDirectly;

  public MonitorLevel error() {
    return error;
  }

  public MonitorLevel errorSilent() {
    return errorSilent;
  }

  public MonitorLevel errorNotMonitored() {
    return errorNotMonitored;
  }

  public MonitorLevel warn() {
    return warn;
  }

  public MonitorLevel warnSilent() {
    return warnSilent;
  }

  public MonitorLevel warnNotMonitored() {
    return warnNotMonitored;
  }

  public MonitorLevel info() {
    return info;
  }

  public MonitorLevel debug() {
    return debug;
  }

  public MonitorLevel verbose() {
    return verbose;
  }

  public class MonitorLevel {
    private final int priority;
    private final boolean silent;
    private final boolean notMonitored;

    MonitorLevel(int priority, boolean silent, boolean notMonitored) {
      this.priority = priority;
      this.silent = silent;
      this.notMonitored = notMonitored;
    }

    public void log(String message) {
      Monitor.this.log(priority, silent, notMonitored, message, null, null, null);
    }

    public void log(String message, Object p0) {
      Monitor.this.log(priority, silent, notMonitored, message, p0, null, null);
    }

    public void log(String message, Object p0, Object p1) {
      Monitor.this.log(priority, silent, notMonitored, message, p0, p1, null);
    }

    public void log(String message, Object p0, Object p1, Object p2) {
      Monitor.this.log(priority, silent, notMonitored, message, p0, p1, p2);
    }
  }

  private static class SafeString {
    private final String stringValue;

    public SafeString(String string) {
      this.stringValue = string;
    }
  }

  public String getHealthSample() {
    if (getPersistedConfig().monitoringSample == null) {
      return null;
    }
    Pair sample = getPersistedConfig().monitoringSample.pickRandomSampleAndClear();
    if (sample == null || sample == PersistedConfig.NO_ERRORS) {
      return null;
    }
    return sample.second + ":" + ((String) sample.first);
  }
}
