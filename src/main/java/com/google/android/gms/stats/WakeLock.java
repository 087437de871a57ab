package com.google.android.gms.stats;

import android.content.Context;
import android.os.Build;
import android.os.PowerManager;
import android.os.WorkSource;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.common.config.GservicesValue;
import com.google.android.gms.common.internal.BuildConstants;
import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.common.util.Clock;
import com.google.android.gms.common.util.DefaultClock;
import com.google.android.gms.common.util.PlatformVersion;
import com.google.android.gms.common.util.Strings;
import com.google.android.gms.common.util.WorkSourceUtil;
import com.google.android.gms.libs.locks.PeriodicRestartLock;
import com.google.android.gms.libs.punchclock.threads.PoolableExecutors;
import com.google.android.gms.libs.punchclock.threads.ThreadPriority;
import com.google.common.base.Verify;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Replacement for android.os.PowerManager.WakeLock.
 *
 * <p>Multiple {@code acquire()} / {@code release()}s for the exact same set of callers will be
 * conflated into one (and thus one {@link PowerManager.WakeLock#release()} call), and its disable
 * duration will be the longest among the concurrent and later {@code WakeLock}s, making it a
 * <i>floating</i> timeout. Because of this, make sure every {@code acquire} corresponds to exactly
 * one {@code release}.
 */
public class WakeLock {
    private static final Object scheduledExecutorServiceInitLock = new Object();
    private static final long MAXIMUM_TIMEOUT_MS = TimeUnit.DAYS.toMillis(366);

    /**
     * A scheduled executor used for scheduling floating timeouts. We have one static pool shared by
     * all WakeLocks, lazily initialized when the first WakeLock is created.
     */
    private static volatile ScheduledExecutorService scheduledExecutorService = null;

    private static volatile Configuration configuration = new Configuration() {
        @Override
        public long getMaximumTimeout(String originalWakeLockName, String trackingName) {
            return Long.MAX_VALUE;
        }

        @Override
        public Runnable trackInTrace(String originalWakeLockName, String trackingName) {
            return null;
        }

        @Override
        public boolean isRetrievingAttributionFromTraceEnabled() {
            return false;
        }

        @Override
        public CallerInfo getCallerInfoFromCurrentTrace() {
            return null;
        }

        @Override
        public boolean isWakelockGcorePrefixEnabled() {
            return false;
        }

        @Override
        public boolean isWorkChainsEnabled() {
            return false;
        }

        @Override
        public SampledWakeLockTracker getSampledWakeLockTracker() {
            return null;
        }

        @Override
        public boolean isPeriodicRestartLockEnabled() {
            return false;
        }

        @Override
        public PeriodicRestartLock getPeriodicRestartLock() {
            return null;
        }
    };

    private final Set unreleasedHeldLocks;
    private final Object acquireReleaseLock;
    private final Map counts;
    private final Context context;
    // Track the number of acquires without holding a lock. If positive
    // then an acquire without holding lock occurred; if negative, then
    // a release without holding lock occurred. This functionality is
    // intended to help debug unmatched acquires/releases.
    private final AtomicInteger acquireWithoutHeldLock;
    private final int levelAndFlags;
    /**
     * The name used in logs and sampled tracking. Carries the "*gcore*:" prefix where applicable.
     **/
    private final String wakeLockName;
    /**
     * The originally passed in name of the lock (secondary name excluded). Handed to Android and
     * used to look up the maximum timeout.
     */
    private final String wakeLockOriginalName;
    private final PowerManager.WakeLock wakeLock;
    private final ScheduledExecutorService timeoutExecutor;
    private final String secondaryName;
    private int referenceCount;
    private boolean referenceCounted;
    private int acquisitionCount;
    private long acquisitionTime;
    private Clock clock;
    private boolean releasedByTimeout;
    private boolean acquiredWithExplicitTimeout;

    PeriodicRestartLock.Acquisition preventRestartAcquisition;

    /**
     * The time at which {@link #scheduledTimeoutFuture} is scheduled to fire at (the absolute
     * {@code clock.elapsedRealtime()} time). Used to determine if we need to replace the last future
     * with a new one. We use the absolute time instead of the timeout duration because we need to
     * compare two timeouts "as of now".
     */
    private long scheduledTimeoutTime;
    /**
     * Handle of the scheduled task that auto-releases the WakeLock, or null when none is pending.
     */
    private Future scheduledTimeoutFuture;

    /**
     * The WorkSource set on the underlying lock, or null if none was set.
     */
    private WorkSource workSource;

    public interface Configuration {
        class CallerInfo {
            public String callingPackage;
            public String moduleName;
        }

        interface SampledWakeLockTracker {
            void registerEvent(Context context,
                    long wallTime, String wakeLockName, int eventType, int levelAndFlags,
                    int acquisitionCount, long acquisitionTimeMs);
        }

        long getMaximumTimeout(String originalWakeLockName, String trackingName);
        Runnable trackInTrace(String originalWakeLockName, String trackingName);
        boolean isRetrievingAttributionFromTraceEnabled();
        CallerInfo getCallerInfoFromCurrentTrace();
        boolean isWakelockGcorePrefixEnabled();
        boolean isWorkChainsEnabled();
        SampledWakeLockTracker getSampledWakeLockTracker();
        boolean isPeriodicRestartLockEnabled();
        PeriodicRestartLock getPeriodicRestartLock();
    }

    public class HeldLock {
        public void release() {
        }
    }

    private static class AcquireCounter {
        int count;
        Runnable lastAcquireTraceCloser;

        void closeLastSpan() {
            if (lastAcquireTraceCloser != null) {
                lastAcquireTraceCloser.run();
                lastAcquireTraceCloser = null;
            }
        }

        /** @return Whether this is the first reference */
        boolean trackAcquire(Runnable traceParam) {
            if (lastAcquireTraceCloser != null) {
                // Close the span of the previous acquire before tracking the new one.
                closeLastSpan();
            }
            lastAcquireTraceCloser = traceParam;
            return ++count == 1;
        }

        /** @return Whether count expires to 0 */
        boolean trackRelease() {
            if (--count == 0) {
                closeLastSpan();
            }
            return (count == 0);
        }

        void trackReleaseAll() {
            count = 0;
            closeLastSpan();
        }
    }

    /** A wakelock with no secondary name */
    public WakeLock(Context context, int levelAndFlags, String wakeLockName) {
        this(context, levelAndFlags, wakeLockName, /* secondaryName= */ null,
            context.getPackageName());
    }

    /**
     * A wakelock with a secondary name.
     *
     * @param secondaryName  alternate name for the lock to display when collecting data for a sampled
     *                       wakelock.
     *                       When you use a secondary name, this wakelock will NOT be reference
     *                       counted.
     * @param callingPackage the package of component requesting the wakelock
     */
    public WakeLock(Context context, int levelAndFlags, String wakeLockName,
            String secondaryName, String callingPackage) {
        this(context, levelAndFlags, wakeLockName, /* secondaryName= */ secondaryName,
            callingPackage,
            /* moduleName= */ null);
    }

    /**
     * A wakelock with a secondary name and workchain moduleName.
     *
     * @param secondaryName  alternate name for the lock to display when collecting data for a sampled
     *                       wakelock.
     *                       When you use a secondary name, this wakelock will NOT be reference
     *                       counted.
     * @param callingPackage the package of component requesting the wakelock
     * @param moduleName     the base apk or module name of component requesting the wakelock
     */
    public WakeLock(Context context, int levelAndFlags, String wakeLockName,
            String secondaryName, String callingPackage, String moduleName) {
        referenceCount = 0;
        unreleasedHeldLocks = new HashSet();
        acquireReleaseLock = new Object();
        referenceCounted = true;
        clock = DefaultClock.getInstance();
        counts = new HashMap();
        acquireWithoutHeldLock = new AtomicInteger(0);
        Preconditions.checkNotNull(context, "WakeLock: context must not be null");
        Preconditions.checkNotEmpty(wakeLockName, "WakeLock: wakeLockName must not be empty");
        this.levelAndFlags = levelAndFlags;
        this.secondaryName = secondaryName;
        this.context = context.getApplicationContext();
        this.wakeLockOriginalName = wakeLockName;
        this.preventRestartAcquisition = null;
        boolean apkIsGmsCore = "com.google.android.gms"
                .equals(context.getPackageName());
        if (!apkIsGmsCore) {
            this.wakeLockName = "*gcore*:" + wakeLockName;
        } else if (configuration.isWakelockGcorePrefixEnabled()
                && !"com.google.android.gms".equals(callingPackage)) {
            if (BuildConstants.APK_IS_DEBUG_APK) {
                Preconditions.checkArgument(!Strings.isEmptyOrWhitespace(callingPackage));
            }
            this.wakeLockName = "*gcore*:" + wakeLockName;
        } else {
            this.wakeLockName = wakeLockName;
        }
        wakeLock = ((PowerManager) Verify.verifyNotNull(
                (PowerManager) context.getSystemService("power")))
                .newWakeLock(levelAndFlags, wakeLockName);
        if (WorkSourceUtil.hasWorkSourcePermission(context)) {
            if (Strings.isEmptyOrWhitespace(callingPackage)) {
                if (BuildConstants.IS_PACKAGE_SIDE && GservicesValue.isInitialized()) {
                    Log.w("WakeLock",
                            new StringBuilder(113 + String.valueOf(wakeLockName).length())
                                    .append("callingPackage is not supposed to be empty for wakelock ")
                                    .append(wakeLockName)
                                    .append("!")
                                    .toString(), new IllegalArgumentException());
                    callingPackage = "com.google.android.gms";
                } else {
                    callingPackage = context.getPackageName();
                }
            }

            workSource = createPrimaryWorkSource(context, levelAndFlags,
                    callingPackage, moduleName);
            if (this.workSource != null) {
                tryToSetWorkSource(wakeLock, this.workSource);
            }
        }
        timeoutExecutor =
                getScheduledExecutorService();
    }

    /**
     * Clears all tracking counts. The reference tracker is closed when all of the tracking
     * counters are cleared.
     */
    private void clearTrackingCounts() {
        for (AcquireCounter counter : (Collection<AcquireCounter>) counts.values()) {
            counter.trackReleaseAll();
        }
        counts.clear();
    }

    /**
     * Decrements the tracking count and closes trace reference if the count turns 0.
     * @param trackingName the name that specific which counter should be decremented
     * @return True if the counter is decremented and it turns 0 after that
     */
    private boolean decrementTrackingCount(String trackingName) {
        final AcquireCounter counter = (AcquireCounter) counts.get(trackingName);
        if (counter != null && counter.trackRelease()) {
            counts.remove(trackingName);
            return true;
        }
        return false;
    }

    /**
     * Releases the {@code WakeLock} immediately, and also cancels its auto-timeout.
     * The timeout can be reset by the next {@code acquire} command.
     */
    private void forceRelease() {
        synchronized (acquireReleaseLock) {
            if (!isHeld()) {
                return;
            }
            Log.e("WakeLock", new StringBuilder(36 + String.valueOf(this.wakeLockName).length())
                    .append(this.wakeLockName)
                    .append(" ** IS FORCE-RELEASED ON TIMEOUT **")
                    .toString());

            releasedByTimeout = true;
            releaseAllHeldLocks();
            if (!isHeld()) {
                return;
            }

            referenceCount = 1;
            safeRelease(0);
        }
    }

    private static ScheduledExecutorService getScheduledExecutorService() {
        ScheduledExecutorService scheduledExecutorService =
                WakeLock.scheduledExecutorService;
        if (scheduledExecutorService == null) {
            synchronized (scheduledExecutorServiceInitLock) {
                scheduledExecutorService = WakeLock.scheduledExecutorService;
                if (scheduledExecutorService == null) {
                    scheduledExecutorService = PoolableExecutors.factory()
                            .newScheduledThreadPool(
                                    1, ThreadPriority.HIGH_SPEED);
                    WakeLock.scheduledExecutorService = scheduledExecutorService;
                }
            }
        }
        return scheduledExecutorService;
    }

    /** Gets the actual timeout to use for the given wakelock and timeout. */
    private static long getTimeout(String wakelockName, String trackingName, long timeout) {
        long maxTimeout = configuration.getMaximumTimeout(wakelockName,
                trackingName);
        maxTimeout = Math.min(maxTimeout, MAXIMUM_TIMEOUT_MS);
        // Makes sure the maximum timeout is a positive value. A small positive value is desirable
        // to release wakelock in a timely manner.
        maxTimeout = Math.max(maxTimeout, 1);
        if (timeout <= 0) {
            return maxTimeout;
        }
        return Math.min(timeout, maxTimeout);
    }

    private String getTrackingName(String trackingName) {
        if (!referenceCounted || TextUtils.isEmpty(trackingName)) {
            trackingName = secondaryName;
        }
        return trackingName;
    }

    /**
     * When non-reference counted, secondaryName and trackingName are used to track when an acquire
     * occurs.
     */
    private boolean incrementTrackingCount(String trackingName) {
        AcquireCounter counter = null;
        counter = (AcquireCounter) counts.get(trackingName);
        if (counter == null) {
            counter = new AcquireCounter();
            counts.put(trackingName, counter);
        }
        return counter.trackAcquire(configuration.trackInTrace(wakeLockName, trackingName));
    }

    private static boolean isScreenLock(int levelAndFlags) {
        switch ((char) levelAndFlags) {
            case '\n':
            case '\u0006':
            case '\u001a':
                return true;
            default:
                return false;
        }
    }

    /**
     * Releases all held locks greedily.
     */
    private void releaseAllHeldLocks() {
        if (unreleasedHeldLocks.isEmpty()) {
            return;
        }
        ArrayList heldLocksToRelease = new ArrayList(unreleasedHeldLocks);
        unreleasedHeldLocks.clear();
        Iterator iter = heldLocksToRelease.iterator();
        while (iter.hasNext()) {
            ((HeldLock) iter.next()).release();
        }
    }

    /**
     * Attempts to release the wakelock, if there are now no more references held by the caller.
     *
     * <p>If the trackingName is non-blank (and the caller supports it), it will be considered a
     * secondary name for "fuzziness" data collection.
     */
    private void releaseInternal(String trackingName, int flags) {
        synchronized (acquireReleaseLock) {
            trackingName = getTrackingName(trackingName);

            if (counts.containsKey(trackingName)) {
                decrementTrackingCount(trackingName);
            } else {
                Log.w("WakeLock",
                        new StringBuilder(25 + String.valueOf(wakeLockName).length())
                                .append(wakeLockName)
                                .append(" counter does not exist")
                                .toString());
            }

            safeRelease(flags);
        }
    }

    /**
     * Decrements the acquisition count without holding a lock and attempts to release the WakeLock.
     */
    private void releaseInternalChecked(String trackingName, int flags) {
        if (acquireWithoutHeldLock.decrementAndGet() < 0) {
            Log.e("WakeLock",
                    new StringBuilder(41 + String.valueOf(wakeLockName).length())
                            .append(wakeLockName)
                            .append(" release without a matched acquire!")
                            .toString());
        }
        releaseInternal(trackingName, flags);
    }

    /**
     * Unconditionally releases the {@code WakeLock} (regardless of cancelling the timeout).
     *
     * <p>This wraps {@link android.os.PowerManager.WakeLock#release} with some protections against
     * some {@link RuntimeException}s that are misintended to be checked.
     */
    private void safeRelease(int flags) {
        synchronized (acquireReleaseLock) {
            if (!isHeld()) {
                return;
            }

            if (referenceCounted) {
                --referenceCount;
            } else {
                referenceCount = 0;
            }
            if (referenceCount > 0) {
                return;
            }
            releaseAllHeldLocks();
            clearTrackingCounts();

            if (scheduledTimeoutFuture != null) {
                scheduledTimeoutFuture.cancel(false);
                scheduledTimeoutFuture = null;
                scheduledTimeoutTime = 0L;
            }

            Configuration.SampledWakeLockTracker sampledWakeLockTracker =
                    configuration.getSampledWakeLockTracker();
            if (sampledWakeLockTracker != null) {
                long wallTime = clock.currentTimeMillis();
                long acquisitionTime = clock.elapsedRealtime();

                int eventType = 3;
                if (!releasedByTimeout) {
                    eventType = 1;
                } else if (acquiredWithExplicitTimeout) {
                    eventType = 2;
                }
                sampledWakeLockTracker.registerEvent(
                        context,
                        wallTime,
                        wakeLockName,
                        eventType,
                        levelAndFlags,
                        acquisitionCount,
                        acquisitionTime - this.acquisitionTime);
            }
            this.acquisitionCount = 0;
            if (!wakeLock.isHeld()) {
                Log.e("WakeLock",
                        new StringBuilder(19 + String.valueOf(wakeLockName).length())
                                .append(wakeLockName)
                                .append(" should be held!")
                                .toString());
            } else {
                try {
                    // On Lollipop and later, pass valid (positive) flags to release.
                    if (Build.VERSION.SDK_INT >= 21 && flags > 0) {
                        wakeLock.release(flags);
                    } else {
                        this.wakeLock.release();
                    }
                } catch (RuntimeException e) {
                    if (e.getClass().equals(RuntimeException.class)) {
                        Log.e("WakeLock",
                                new StringBuilder(30 + String.valueOf(wakeLockName).length())
                                        .append(wakeLockName)
                                        .append(" failed to release!")
                                        .toString(), e);
                    } else {
                        throw e;
                    }
                } finally {
                    if (preventRestartAcquisition != null) {
                        preventRestartAcquisition.close();
                        preventRestartAcquisition = null;
                    }
                }
            }
        }
    }

    private void scheduleFloatingTimeout(final long timeout, boolean explicitTimeout) {
        final boolean mayInterruptIfRunning;
        long sumDeadline = clock.elapsedRealtime();
        if (Long.MAX_VALUE - sumDeadline <= timeout) sumDeadline = Long.MAX_VALUE;
        else sumDeadline += timeout;
        if (sumDeadline > scheduledTimeoutTime) {
            scheduledTimeoutTime = sumDeadline;
            mayInterruptIfRunning = false;
            acquiredWithExplicitTimeout = explicitTimeout;
            Future future = this.scheduledTimeoutFuture;
            if (future != null) {
                future.cancel(mayInterruptIfRunning);
            }
            ScheduledExecutorService scheduledExecutorService = this.timeoutExecutor;
            final Runnable forceReleaseTask = this::forceRelease;
            this.scheduledTimeoutFuture =
                    scheduledExecutorService.schedule(forceReleaseTask, timeout, TimeUnit.MILLISECONDS);
        }
        this.releasedByTimeout = false;
    }

    /**
     * Skip setting moduleName work source for a wake-up screen lock unless Android Q+.
     */
    private static boolean shouldWorkaroundBug113868145(int levelAndFlags) {
        // 0x10000000 is PowerManager.ACQUIRE_CAUSES_WAKEUP
        if (PlatformVersion.isAtLeastQ()
                || (0x10000000 & levelAndFlags) == 0
                || !isScreenLock(levelAndFlags)) {
            return false;
        }
        return true;
    }

    /**
     * Sets the work source on the lock, logging instead of throwing if the platform rejects it.
     */
    private static void tryToSetWorkSource(
            PowerManager.WakeLock wakeLock, WorkSource workSource) {
        try {
            wakeLock.setWorkSource(workSource);
        } catch (IllegalArgumentException | ArrayIndexOutOfBoundsException e) {
            Log.wtf("WakeLock", e.toString());
        }
    }

    /**
     * Grabs the {@code WakeLock} if it is not held. If it is already held, then this is the same as
     * incrementing the reference count.
     *
     * @param timeout  the timeout after which we will automatically release this lock (to prevent
     *                 orphaned wake locks). It is capped at 366 days and at the configured maximum;
     *                 0 or a negative value means the maximum timeout is used.
     *                 <p>
     *                 Because timeouts are floating, the lock is released at the latest deadline
     *                 among the current timeout and the new timeout provided.
     */
    public void acquire(long timeout) {
        acquireWithoutHeldLock.incrementAndGet();
        acquireInternal(/* trackingName= */ null, timeout);
    }

    private void acquireInternal(String trackingName, long timeout) {
        long actualTimeout = getTimeout(wakeLockOriginalName, trackingName, timeout);
        boolean explicitTimeout = actualTimeout == timeout;

        synchronized (acquireReleaseLock) {
            if (!isHeld()) {
                this.preventRestartAcquisition =
                        PeriodicRestartLock.Acquisition.preventPeriodicRestartIfEnabled(
                                configuration.isPeriodicRestartLockEnabled(),
                                configuration.getPeriodicRestartLock());
                this.wakeLock.acquire();
                this.acquisitionTime = this.clock.elapsedRealtime();
            }

            ++this.referenceCount;
            ++this.acquisitionCount;
            trackingName = getTrackingName(trackingName);
            incrementTrackingCount(trackingName);
            scheduleFloatingTimeout(actualTimeout, explicitTimeout);
        }
    }

    public boolean isHeld() {
        synchronized (acquireReleaseLock) {
            return referenceCount > 0;
        }
    }

    /**
     * Releases the {@code WakeLock} if it is held and there are no more references left. If there are
     * more references left (we've called {@code acquire} more times than we've called {@code
     * release}) this will just note that fact.
     */
    public void release() {
        releaseInternalChecked(/* trackingName= */ null, 0);
    }

    public void setReferenceCounted(boolean value) {
        synchronized (acquireReleaseLock) {
            referenceCounted = value;
        }
    }

    private static WorkSource createPrimaryWorkSource(
            Context applicationContext,
            int levelAndFlags,
            String callingPackage,
            String moduleName) {
        if (configuration.isRetrievingAttributionFromTraceEnabled()) {
            Configuration.CallerInfo callerInfo =
                    configuration.getCallerInfoFromCurrentTrace();
            if (callerInfo != null) {
                if (callingPackage == null) {
                    callingPackage = callerInfo.callingPackage;
                }
                if (moduleName == null) {
                    moduleName = callerInfo.moduleName;
                }
            }
            boolean sourceRestriction = shouldWorkaroundBug113868145(levelAndFlags);
            if (sourceRestriction) {
                moduleName = null;
            }
        }
        if (!configuration.isWorkChainsEnabled()
                || callingPackage == null
                || moduleName == null) {
            return WorkSourceUtil.fromPackage(applicationContext, callingPackage);
        } else {
            return WorkSourceUtil.fromPackageAndModuleExperimentalPi(
                    applicationContext, callingPackage, moduleName);
        }
    }
}
