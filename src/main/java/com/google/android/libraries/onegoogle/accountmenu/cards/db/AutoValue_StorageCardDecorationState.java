/*
 * Immutable value record of one account's storage-card decoration, holding the account identifier,
 * a storage state, the last consumption time and a consumption count, with a builder that is the
 * only way to create it. Setters may be called in any order and repeatedly, with the last call
 * winning; build then verifies that all four properties were supplied and otherwise throws
 * IllegalStateException naming the absent ones. equals, hashCode and toString all cover the same
 * four properties, so two records match whenever every property matches.
 */
package com.google.android.libraries.onegoogle.accountmenu.cards.db;

import com.google.android.libraries.onegoogle.accountmenu.cards.states.StorageState;

final class AutoValue_StorageCardDecorationState extends StorageCardDecorationState {

  private final String accountIdentifier;

  private final long lastDecorationConsumedTime;

  private final StorageState storageState;

  private final int totalTimesConsumed;

  /**
   * Parameters arrive with storageState second, matching build's argument order rather than the
   * order in which the fields are declared.
   */
  private AutoValue_StorageCardDecorationState(
      String accountIdentifier,
      StorageState storageState,
      long lastDecorationConsumedTime,
      int totalTimesConsumed) {
    this.accountIdentifier = accountIdentifier;
    this.storageState = storageState;
    this.lastDecorationConsumedTime = lastDecorationConsumedTime;
    this.totalTimesConsumed = totalTimesConsumed;
  }

  @Override
  public String accountIdentifier() {
    return accountIdentifier;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof StorageCardDecorationState) {
      StorageCardDecorationState that = (StorageCardDecorationState) o;
      // The String and the state object are compared with equals, the two primitives with ==; a
      // null argument fails the instanceof test and gives false.
      return (this.accountIdentifier.equals(that.accountIdentifier()))
           && (this.storageState.equals(that.storageState()))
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
  public StorageState storageState() {
    return storageState;
  }

  @Override
  public String toString() {
    // Prints every property by string concatenation, so the state appears through its own
    // toString.
    return "StorageCardDecorationState{"
         + "accountIdentifier=" + accountIdentifier + ", "
         + "storageState=" + storageState + ", "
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
    // The count is XORed in last and directly, so two records differing only in count have hashes
    // differing by the XOR of the counts, e.g. counts 1 and 2 give hashes that differ by XOR 3.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= accountIdentifier.hashCode();
    h$ *= 1000003;
    h$ ^= storageState.hashCode();
    h$ *= 1000003;
    h$ ^= (int) ((lastDecorationConsumedTime >>> 32) ^ lastDecorationConsumedTime);
    h$ *= 1000003;
    h$ ^= totalTimesConsumed;
    return h$;
  }

  static final class Builder extends StorageCardDecorationState.Builder {
    private String accountIdentifier;
    private long lastDecorationConsumedTime;
    private StorageState storageState;
    private int totalTimesConsumed;
    /**
     * Tracks which primitive setters ran: 0x1 for the time and 0x2 for the count, combined with
     * bitwise OR so repeated calls leave it unchanged.
     */
    private byte set$0;

    Builder() {
    }

    @Override
    public StorageCardDecorationState build() {
      // Fails if either primitive bit is clear or either reference is still null; e.g. set$0 of 1
      // means the count was never set.
      if (set$0 != (byte) 3
          || accountIdentifier == null
          || storageState == null) {
        StringBuilder missing = new StringBuilder();
        if (accountIdentifier == null) {
          missing.append(" accountIdentifier");
        }
        if (storageState == null) {
          missing.append(" storageState");
        }
        if ((set$0 & 0x1) == 0) {
          missing.append(" lastDecorationConsumedTime");
        }
        if ((set$0 & 0x2) == 0) {
          missing.append(" totalTimesConsumed");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_StorageCardDecorationState(
          this.accountIdentifier,
          this.storageState,
          this.lastDecorationConsumedTime,
          this.totalTimesConsumed);
    }

    @Override
    public StorageCardDecorationState.Builder setAccountIdentifier(String accountIdentifier) {
      if (accountIdentifier == null) {
        throw new NullPointerException("Null accountIdentifier");
      }
      this.accountIdentifier = accountIdentifier;
      return this;
    }

    @Override
    public StorageCardDecorationState.Builder setLastDecorationConsumedTime(long lastDecorationConsumedTime) {
      this.lastDecorationConsumedTime = lastDecorationConsumedTime;
      set$0 |= (byte) 0x1;
      return this;
    }

    @Override
    public StorageCardDecorationState.Builder setStorageState(StorageState storageState) {
      // A null state is refused here with NullPointerException, before it can reach build or the
      // instance.
      if (storageState == null) {
        throw new NullPointerException("Null storageState");
      }
      this.storageState = storageState;
      return this;
    }

    @Override
    public StorageCardDecorationState.Builder setTotalTimesConsumed(int totalTimesConsumed) {
      // Zero and negative counts are accepted; only the fact that this setter ran is recorded in
      // set$0.
      this.totalTimesConsumed = totalTimesConsumed;
      set$0 |= (byte) 0x2;
      return this;
    }
  }

}
