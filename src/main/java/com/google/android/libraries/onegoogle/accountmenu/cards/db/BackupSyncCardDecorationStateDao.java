package com.google.android.libraries.onegoogle.accountmenu.cards.db;

import java.util.List;

/** Dao for the Backup Sync Card Decoration table. */
public interface BackupSyncCardDecorationStateDao {

  /** Inserts or updates a {@link BackupSyncCardDecorationState} entry. */
  void insertOrUpdate(BackupSyncCardDecorationState decoration);

  /** Deletes a {@link BackupSyncCardDecorationState} entry in the database. */
  void delete(BackupSyncCardDecorationState decoration);

  /** Returns the stored {@link BackupSyncCardDecorationState} entries of all accounts. */
  List getAllAccountsBackupSyncDecorationState();
}
