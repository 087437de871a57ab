/*
 * Immutable per-app, per-event-name record of counters and timestamps. Every update method returns
 * a new instance built through the full constructor, so its checks run again on each change and
 * callers must keep the returned object. Only incrementCountIncludingSessionCount() changes
 * counts; the other updates copy them and replace one group of fields.
 */
package com.google.android.gms.measurement.internal;

import com.google.android.gms.common.internal.Preconditions;

class EventAggregates {

    final String appId;

    final String name;

    final long lifetimeCount;

    final long currentBundleCount;

    /**
     * Set to 0 by the ten-argument constructor, which takes no value for it.
     */
    final long currentSessionCount;

    final long lastFireTimestamp;

    final long lastBundledTimestamp;

    final Long lastBundledDay;

    final Long lastSampledComplexEventId;

    final Long lastSamplingRate;

    /**
     * updateComplexEventVariables() never stores false here, only true or null, though the
     * constructor itself accepts false.
     */
    final Boolean lastExemptFromSampling;

    EventAggregates(String appId, String name, long lifetimeCount, long currentBundleCount,
                    long currentSessionCount, long lastFireTimestamp, long lastBundledTimestamp,
                    Long lastBundledDay, Long lastSampledComplexEventId, Long lastSamplingRate,
                    Boolean lastExemptFromSampling) {
        // Empty ids and names, negative counts and a negative bundled timestamp are rejected by
        // exception; since every update method ends here, each derived copy obeys the same rules.
        Preconditions.checkNotEmpty(appId);
        Preconditions.checkNotEmpty(name);
        Preconditions.checkArgument(lifetimeCount >= 0);
        Preconditions.checkArgument(currentBundleCount >= 0);
        Preconditions.checkArgument(currentSessionCount >= 0);
        Preconditions.checkArgument(lastBundledTimestamp >= 0);
        this.appId = appId;
        this.name = name;
        this.lifetimeCount = lifetimeCount;
        this.currentBundleCount = currentBundleCount;
        this.currentSessionCount = currentSessionCount;
        this.lastFireTimestamp = lastFireTimestamp;
        this.lastBundledTimestamp = lastBundledTimestamp;
        this.lastBundledDay = lastBundledDay;
        this.lastSampledComplexEventId = lastSampledComplexEventId;
        this.lastSamplingRate = lastSamplingRate;
        this.lastExemptFromSampling = lastExemptFromSampling;
    }

    EventAggregates(String appId, String name, long lifetimeCount, long currentBundleCount,
                    long lastFireTimestamp, long lastBundledTimestamp, Long lastBundledDay,
                    Long lastSampledComplexEventId, Long lastSamplingRate,
                    Boolean lastExemptFromSampling) {
        // Delegates with currentSessionCount set to 0; everything else passes through.
        this(appId, name, lifetimeCount, currentBundleCount, 0L, lastFireTimestamp,
                lastBundledTimestamp, lastBundledDay, lastSampledComplexEventId, lastSamplingRate,
                lastExemptFromSampling);
    }

    /**
     * Adds one to the lifetime, bundle and session counts alike, e.g. 5/2/1 becomes 6/3/2, leaving
     * timestamps and sampling fields unchanged.
     */
    EventAggregates incrementCountIncludingSessionCount() {
        return new EventAggregates(this.appId, this.name, this.lifetimeCount + 1,
                this.currentBundleCount + 1, this.currentSessionCount + 1, this.lastFireTimestamp,
                this.lastBundledTimestamp, this.lastBundledDay, this.lastSampledComplexEventId,
                this.lastSamplingRate, this.lastExemptFromSampling);
    }

    EventAggregates updateComplexEventVariables(Long lastSampledComplexEventId,
                                                Long lastSamplingRate,
                                                Boolean lastExemptFromSampling) {
        // Keeps true and null but maps false to null, e.g. passing Boolean.FALSE stores null; the
        // id and rate are taken as given, null included.
        Boolean lastExemptFromSampling2 = (lastExemptFromSampling == null || lastExemptFromSampling) ? lastExemptFromSampling : null;
        return new EventAggregates(this.appId, this.name, this.lifetimeCount,
                this.currentBundleCount, this.currentSessionCount, this.lastFireTimestamp,
                this.lastBundledTimestamp, this.lastBundledDay, lastSampledComplexEventId,
                lastSamplingRate, lastExemptFromSampling2);
    }

    /**
     * Replaces the bundled timestamp and day together, boxing the day into its nullable field.
     */
    EventAggregates updateLastBundledInfo(long lastBundledTimestamp, long lastBundledDay) {
        return new EventAggregates(this.appId, this.name, this.lifetimeCount,
                this.currentBundleCount, this.currentSessionCount, this.lastFireTimestamp,
                lastBundledTimestamp, Long.valueOf(lastBundledDay), this.lastSampledComplexEventId,
                this.lastSamplingRate, this.lastExemptFromSampling);
    }

    EventAggregates updateLastFireTimestamp(long lastFireTimestamp) {
        return new EventAggregates(this.appId, this.name, this.lifetimeCount,
                this.currentBundleCount, this.currentSessionCount, lastFireTimestamp,
                this.lastBundledTimestamp, this.lastBundledDay, this.lastSampledComplexEventId,
                this.lastSamplingRate, this.lastExemptFromSampling);
    }
}
