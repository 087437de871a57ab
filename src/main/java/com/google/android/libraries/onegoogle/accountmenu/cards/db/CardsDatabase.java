package com.google.android.libraries.onegoogle.accountmenu.cards.db;

import android.content.Context;

import androidx.room.RoomDatabase;

import com.google.android.libraries.onegoogle.common.RoomHelper;

import java.util.concurrent.Executor;

/** This Class is the database of the cards. */
public abstract class CardsDatabase extends RoomDatabase {

  /**
   * Volatile so that a thread passing the unlocked check sees a fully built database.
   */
  private static volatile CardsDatabase instance = null;

  CardsDatabase() {}

  /**
   * Creates or opens <code>og_cards.db</code> as a SQL database using the defaults provided by Room,
   * then fetches it.
   */
  public static CardsDatabase getInstance(Context context, Executor executor) {
    // The outer check skips locking once the instance exists. The inner check stops two threads
    // from both building it.
    if (instance == null) {
      synchronized (CardsDatabase.class) {
        if (instance == null) {
          // The first caller's context and executor are used; later arguments are ignored.
          // Databases at versions 1, 2 or 3 are dropped and recreated, losing stored state.
          instance =
              (CardsDatabase) RoomHelper.createRoomDatabaseBuilder(
                      context, executor, CardsDatabase.class, "og_cards.db")
                  .fallbackToDestructiveMigrationFrom(1, 2, 3)
                  .build();
        }
      }
    }
    return instance;
  }

  public abstract BackupSyncCardDecorationStateDao backupSyncCardDecorationStateDao();

  public abstract StorageCardDecorationStateDao storageCardDecorationStateDao();
}
