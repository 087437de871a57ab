package com.google.android.libraries.onegoogle.accountmenu.cards.db;

import com.google.android.libraries.onegoogle.accountmenu.cards.states.BackupSyncState;

/**
 * Entity class for the Backup Sync Card Decoration table.
 *
 * <p>It contains the chip decoration state for Backup Sync Cards. We only need to track the most
 * recent consuming of decoration.
 */
public abstract class BackupSyncCardDecorationState {

  /**
   * The DAO deletes rows by this value alone.
   */
  public abstract String accountIdentifier();

  public abstract BackupSyncState backupSyncState();

  public abstract long lastDecorationConsumedTime();

  public abstract int totalTimesConsumed();

  /**
   * The DAO builds entities from database rows through this method. A row with a NULL identifier
   * therefore throws NullPointerException here instead of producing an entity.
   */
  static BackupSyncCardDecorationState create(
      String accountId,
      BackupSyncState backupSyncState,
      long lastDecorationConsumedTime,
      int totalTimesConsumed) {
    return builder()
        .setAccountIdentifier(accountId)
        .setBackupSyncState(backupSyncState)
        .setLastDecorationConsumedTime(lastDecorationConsumedTime)
        .setTotalTimesConsumed(totalTimesConsumed)
        .build();
  }

  /**
   * Each call returns a fresh Builder with nothing set, so build fails until all four setters are
   * called.
   */
  public static BackupSyncCardDecorationState.Builder builder() {
    return new AutoValue_BackupSyncCardDecorationState.Builder();
  }

  public abstract static class Builder {

    public abstract Builder setAccountIdentifier(String value);

    public abstract Builder setBackupSyncState(BackupSyncState value);

    public abstract Builder setLastDecorationConsumedTime(long value);

    public abstract Builder setTotalTimesConsumed(int value);

    public abstract BackupSyncCardDecorationState build();
  }
}
