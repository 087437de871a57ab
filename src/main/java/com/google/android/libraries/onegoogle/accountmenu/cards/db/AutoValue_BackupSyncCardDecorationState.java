/*
 * Immutable value record of one account's backup-sync decoration, plus a builder that collects its
 * four properties and checks them before construction. Callers fill the builder through setters in
 * any order and then call build, which is the only path to the private constructor. The instance
 * then answers through accessors and compares by value in equals and hashCode, which both cover
 * all four properties.
 */
package com.google.android.libraries.onegoogle.accountmenu.cards.db;

import com.google.android.libraries.onegoogle.accountmenu.cards.states.BackupSyncState;

final class AutoValue_BackupSyncCardDecorationState extends BackupSyncCardDecorationState {

  private final String accountIdentifier;

  private final BackupSyncState backupSyncState;

  private final long lastDecorationConsumedTime;

  private final int totalTimesConsumed;

  /**
   * Private, so instances come only from Builder.build, which has already rejected null references
   * and unset primitives.
   */
  private AutoValue_BackupSyncCardDecorationState(
      String accountIdentifier,
      BackupSyncState backupSyncState,
      long lastDecorationConsumedTime,
      int totalTimesConsumed) {
    this.accountIdentifier = accountIdentifier;
    this.backupSyncState = backupSyncState;
    this.lastDecorationConsumedTime = lastDecorationConsumedTime;
    this.totalTimesConsumed = totalTimesConsumed;
  }

  @Override
  public String accountIdentifier() {
    return accountIdentifier;
  }

  @Override
  public BackupSyncState backupSyncState() {
    return backupSyncState;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // The test is against the abstract parent and reads the other side through its accessors, so
    // any implementation of the parent holding the same four values is equal to this one.
    if (o instanceof BackupSyncCardDecorationState) {
      BackupSyncCardDecorationState that = (BackupSyncCardDecorationState) o;
      return (this.accountIdentifier.equals(that.accountIdentifier()))
           && (this.backupSyncState.equals(that.backupSyncState()))
           && (this.lastDecorationConsumedTime == that.lastDecorationConsumedTime())
           && (this.totalTimesConsumed == that.totalTimesConsumed());
    }
    return false;
  }

  @Override
  public long lastDecorationConsumedTime() {
    return lastDecorationConsumedTime;
  }

  @Override
  public String toString() {
    return "BackupSyncCardDecorationState{"
         + "accountIdentifier=" + accountIdentifier + ", "
         + "backupSyncState=" + backupSyncState + ", "
         + "lastDecorationConsumedTime=" + lastDecorationConsumedTime + ", "
         + "totalTimesConsumed=" + totalTimesConsumed
        + "}";
  }

  @Override
  public int totalTimesConsumed() {
    return totalTimesConsumed;
  }

  @Override
  public int hashCode() {
    // Starts at 1 and, for each property in turn, multiplies by 1000003 and XORs in that
    // property's hash, so property order affects the result; int overflow simply wraps around.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= accountIdentifier.hashCode();
    h$ *= 1000003;
    h$ ^= backupSyncState.hashCode();
    h$ *= 1000003;
    // Folds the 64-bit time into 32 bits by XORing its high and low halves, e.g. 0x100000002 gives
    // 1 ^ 0x100000002 = 0x100000003, whose low int is 3.
    h$ ^= (int) ((lastDecorationConsumedTime >>> 32) ^ lastDecorationConsumedTime);
    h$ *= 1000003;
    h$ ^= totalTimesConsumed;
    return h$;
  }

  static final class Builder extends BackupSyncCardDecorationState.Builder {
    private String accountIdentifier;
    private BackupSyncState backupSyncState;
    private long lastDecorationConsumedTime;
    private int totalTimesConsumed;
    /**
     * Bit 0x1 records that the time was set and bit 0x2 that the count was set; primitives default
     * to zero, so these bits are the only way to tell an unset value from an explicit 0.
     */
    private byte set$0;

    Builder() {
    }

    @Override
    public BackupSyncCardDecorationState build() {
      // Value 3 means both bits are set; the two references are checked for null directly, since
      // their setters refuse null.
      if (set$0 != (byte) 3
          || accountIdentifier == null
          || backupSyncState == null) {
        // Lists every missing property, not just the first; e.g. with both references and the time
        // set, the message reads "Missing required properties: totalTimesConsumed".
        StringBuilder missing = new StringBuilder();
        if (accountIdentifier == null) {
          missing.append(" accountIdentifier");
        }
        if (backupSyncState == null) {
          missing.append(" backupSyncState");
        }
        if ((set$0 & 0x1) == 0) {
          missing.append(" lastDecorationConsumedTime");
        }
        if ((set$0 & 0x2) == 0) {
          missing.append(" totalTimesConsumed");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_BackupSyncCardDecorationState(
          this.accountIdentifier,
          this.backupSyncState,
          this.lastDecorationConsumedTime,
          this.totalTimesConsumed);
    }

    @Override
    public BackupSyncCardDecorationState.Builder setAccountIdentifier(String accountIdentifier) {
      // Rejects null at once so build never sees a null assigned value; calling a setter again
      // overwrites the earlier value.
      if (accountIdentifier == null) {
        throw new NullPointerException("Null accountIdentifier");
      }
      this.accountIdentifier = accountIdentifier;
      return this;
    }

    @Override
    public BackupSyncCardDecorationState.Builder setBackupSyncState(BackupSyncState backupSyncState) {
      if (backupSyncState == null) {
        throw new NullPointerException("Null backupSyncState");
      }
      this.backupSyncState = backupSyncState;
      return this;
    }

    @Override
    public BackupSyncCardDecorationState.Builder setLastDecorationConsumedTime(long lastDecorationConsumedTime) {
      this.lastDecorationConsumedTime = lastDecorationConsumedTime;
      set$0 |= (byte) 0x1;
      return this;
    }

    @Override
    public BackupSyncCardDecorationState.Builder setTotalTimesConsumed(int totalTimesConsumed) {
      this.totalTimesConsumed = totalTimesConsumed;
      set$0 |= (byte) 0x2;
      return this;
    }
  }

}
