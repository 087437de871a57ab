/*
 * Holds one conditional user property as a safe-parcelable value. It carries the owning package,
 * origin, user attribute, creation timestamp, active flag, trigger event name and timeout,
 * time-to-live, and three EventParcels for the timed-out, triggered and expired cases. Parceling
 * is delegated to ConditionalUserPropertyParcelCreator, which writes the fields under ids 2 to 12
 * and rebuilds instances through the all-fields constructor. All fields are public and mutable, so
 * callers can change an instance after it is built or read.
 */
package com.google.android.gms.measurement.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;

public final class ConditionalUserPropertyParcel extends AbstractSafeParcelable {
    /**
     * Android looks up this static CREATOR field to unparcel instances; it points at the creator
     * that also does the writing.
     */
    public static final Parcelable.Creator<ConditionalUserPropertyParcel> CREATOR = new ConditionalUserPropertyParcelCreator();
    public boolean active;
    public long creationTimestamp;
    public EventParcel expiredEvent;
    public String origin;
    public String packageName;
    public long timeToLive;
    public EventParcel timedOutEvent;
    public EventParcel triggeredEvent;
    public String triggerEventName;
    public long triggerTimeout;
    public UserAttributeParcel userAttribute;

    /**
     * A shallow copy: the userAttribute and the three EventParcel references are shared with the
     * source, so mutating one of them affects both objects. A null source is rejected by
     * checkNotNull before any field is read.
     */
    ConditionalUserPropertyParcel(ConditionalUserPropertyParcel otherConditionalUserPropertyParcel) {
        Preconditions.checkNotNull(otherConditionalUserPropertyParcel);
        this.packageName = otherConditionalUserPropertyParcel.packageName;
        this.origin = otherConditionalUserPropertyParcel.origin;
        this.userAttribute = otherConditionalUserPropertyParcel.userAttribute;
        this.creationTimestamp = otherConditionalUserPropertyParcel.creationTimestamp;
        this.active = otherConditionalUserPropertyParcel.active;
        this.triggerEventName = otherConditionalUserPropertyParcel.triggerEventName;
        this.timedOutEvent = otherConditionalUserPropertyParcel.timedOutEvent;
        this.triggerTimeout = otherConditionalUserPropertyParcel.triggerTimeout;
        this.triggeredEvent = otherConditionalUserPropertyParcel.triggeredEvent;
        this.timeToLive = otherConditionalUserPropertyParcel.timeToLive;
        this.expiredEvent = otherConditionalUserPropertyParcel.expiredEvent;
    }

    /**
     * The field ids and their order are defined only in the creator, so adding a field means
     * changing both write and read there.
     */
    public final void writeToParcel(Parcel dest, int flags) {
        ConditionalUserPropertyParcelCreator.writeToParcel(this, dest, flags);
    }

    /**
     * Used by createFromParcel with values read from the parcel or left at their defaults. It does
     * no checks, so any argument may be null or zero.
     */
    ConditionalUserPropertyParcel(String packageName, String origin, UserAttributeParcel userAttribute, long creationTimestamp, boolean active, String triggerEventName, EventParcel timedOutEvent, long triggerTimeout, EventParcel triggeredEvent, long timeToLive, EventParcel expiredEvent) {
        this.packageName = packageName;
        this.origin = origin;
        this.userAttribute = userAttribute;
        this.creationTimestamp = creationTimestamp;
        this.active = active;
        this.triggerEventName = triggerEventName;
        this.timedOutEvent = timedOutEvent;
        this.triggerTimeout = triggerTimeout;
        this.triggeredEvent = triggeredEvent;
        this.timeToLive = timeToLive;
        this.expiredEvent = expiredEvent;
    }
}
