package com.google.android.libraries.onegoogle.common;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;

import java.util.concurrent.Executor;

/**
 * Helper method for building RoomDatabases whose queries and transactions run on the same
 * executor.
 */
public final class RoomHelper {

  public static <T extends RoomDatabase> RoomDatabase.Builder<T> createRoomDatabaseBuilder(Context context,
      Executor executor, Class<T> databaseClass, String name) {
    // The application context avoids holding an Activity. One executor serves both queries and
    // transactions.
    return Room.databaseBuilder(context.getApplicationContext(), databaseClass, name)
        .setQueryExecutor(executor)
        .setTransactionExecutor(executor);
  }
}
