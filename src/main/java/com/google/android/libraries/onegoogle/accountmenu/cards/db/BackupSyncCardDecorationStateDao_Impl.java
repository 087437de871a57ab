/*
 * Reads and writes backup-sync decoration records in an SQLite table through Room, turning each
 * record into one row and back. The constructor builds two statement adapters over the shared
 * database: one binds all four columns for an insert-or-replace, the other binds only the account
 * identifier for a delete. The state enum travels as its constant name, written by one private
 * switch and read back by its mirror, so both switches must list the same constants. Each write
 * runs in its own transaction, and the query maps every row through the value type's create
 * method, which re-runs the builder's checks.
 */
package com.google.android.libraries.onegoogle.accountmenu.cards.db;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.google.android.libraries.onegoogle.accountmenu.cards.states.BackupSyncState;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class BackupSyncCardDecorationStateDao_Impl implements BackupSyncCardDecorationStateDao {
  private final RoomDatabase __db;

  // Created once in the constructor and shared by every insertOrUpdate call.
  private final EntityInsertionAdapter __insertionAdapterOfBackupSyncCardDecorationState;

  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfBackupSyncCardDecorationState;

  public BackupSyncCardDecorationStateDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfBackupSyncCardDecorationState = new EntityInsertionAdapter(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE makes a write that clashes with an existing row on a uniqueness constraint
        // replace that row instead of failing; placeholders 1 to 4 are bound by position in bind
        // below.
        return "INSERT OR REPLACE INTO `BackupSyncCardDecorationState` (`accountIdentifier`,`backupSyncState`,`lastDecorationConsumedTime`,`totalTimesConsumed`) VALUES (?,?,?,?)";
      }

      public void bind(SupportSQLiteStatement stmt, BackupSyncCardDecorationState value) {
        if (value.accountIdentifier() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.accountIdentifier());
        }
        final String _tmp;
        // The state is stored as text; e.g. BackupSyncState.COMPLETE is written as "COMPLETE". A
        // value absent from the switch throws IllegalArgumentException, and the surrounding
        // transaction is then rolled back.
        _tmp = __BackupSyncState_enumToString(value.backupSyncState());
        stmt.bindString(2, _tmp);
        stmt.bindLong(3, value.lastDecorationConsumedTime());
        stmt.bindLong(4, value.totalTimesConsumed());
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Object value) {
        bind(stmt, (BackupSyncCardDecorationState) value);
      }
    };
    this.__deletionAdapterOfBackupSyncCardDecorationState = new EntityDeletionOrUpdateAdapter(__db) {
      @Override
      public String createQuery() {
        // Matches rows by account identifier alone, so the state, time and count of the passed
        // record play no part in which row is removed.
        return "DELETE FROM `BackupSyncCardDecorationState` WHERE `accountIdentifier` = ?";
      }

      public void bind(SupportSQLiteStatement stmt, BackupSyncCardDecorationState value) {
        if (value.accountIdentifier() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.accountIdentifier());
        }
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Object value) {
        bind(stmt, (BackupSyncCardDecorationState) value);
      }
    };
  }

  private String __BackupSyncState_enumToString(BackupSyncState _value) {
    // A null state would make this switch throw NullPointerException, since switching on an enum
    // dereferences it.
    switch (_value) {
      case INITIAL: return "INITIAL";
      case OFF: return "OFF";
      case COMPLETE: return "COMPLETE";
      case IN_PROGRESS: return "IN_PROGRESS";
      case PREPARE: return "PREPARE";
      case FAILURE: return "FAILURE";
      case CUSTOM_FAILURE: return "CUSTOM_FAILURE";
      case CUSTOM: return "CUSTOM";
      case CUSTOM_PAUSED: return "CUSTOM_PAUSED";
      case STORAGE_FAILURE: return "STORAGE_FAILURE";
      case NO_CONNECTION: return "NO_CONNECTION";
      default: throw new IllegalArgumentException("Can't convert enum to string, unknown enum value: " + _value);
    }
  }

  private BackupSyncState __BackupSyncState_stringToEnum(String _value) {
    // Inverse of the switch above; the text must match exactly, so "complete" or an unknown name
    // throws IllegalArgumentException, and a null string throws NullPointerException.
    switch (_value) {
      case "INITIAL": return BackupSyncState.INITIAL;
      case "OFF": return BackupSyncState.OFF;
      case "COMPLETE": return BackupSyncState.COMPLETE;
      case "IN_PROGRESS": return BackupSyncState.IN_PROGRESS;
      case "PREPARE": return BackupSyncState.PREPARE;
      case "FAILURE": return BackupSyncState.FAILURE;
      case "CUSTOM_FAILURE": return BackupSyncState.CUSTOM_FAILURE;
      case "CUSTOM": return BackupSyncState.CUSTOM;
      case "CUSTOM_PAUSED": return BackupSyncState.CUSTOM_PAUSED;
      case "STORAGE_FAILURE": return BackupSyncState.STORAGE_FAILURE;
      case "NO_CONNECTION": return BackupSyncState.NO_CONNECTION;
      default: throw new IllegalArgumentException("Can't convert value to enum, unknown value: " + _value);
    }
  }

  // Returns an empty list, since the enum mapping is handled by the two private switches rather
  // than by separate converter types.
  public static List getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public void delete(BackupSyncCardDecorationState decoration) {
    __db.assertNotSuspendingTransaction();
    // Marking the transaction successful before endTransaction commits it; if handle throws, the
    // flag is never set and endTransaction rolls the delete back.
    __db.beginTransaction();
    try {
      __deletionAdapterOfBackupSyncCardDecorationState.handle(decoration);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertOrUpdate(BackupSyncCardDecorationState decoration) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Runs the insert-or-replace inside the same commit-or-roll-back pattern as delete.
      __insertionAdapterOfBackupSyncCardDecorationState.insert(decoration);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List getAllAccountsBackupSyncDecorationState() {
    final String _sql = "SELECT * FROM BackupSyncCardDecorationState";
    // Acquires a query with zero bind arguments; the finally block releases it and closes the
    // cursor even when reading a row throws.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up by name once before the loop; a missing column throws
      // IllegalArgumentException.
      final int _cursorIndexOfAccountIdentifier = CursorUtil.getColumnIndexOrThrow(_cursor, "accountIdentifier");
      final int _cursorIndexOfBackupSyncState = CursorUtil.getColumnIndexOrThrow(_cursor, "backupSyncState");
      final int _cursorIndexOfLastDecorationConsumedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "lastDecorationConsumedTime");
      final int _cursorIndexOfTotalTimesConsumed = CursorUtil.getColumnIndexOrThrow(_cursor, "totalTimesConsumed");
      // Sized to the row count so the list does not grow while rows are added; an empty table
      // yields an empty list, not null.
      final List _result = new ArrayList(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final String _tmpAccountIdentifier;
        if (_cursor.isNull(_cursorIndexOfAccountIdentifier)) {
          _tmpAccountIdentifier = null;
        } else {
          _tmpAccountIdentifier = _cursor.getString(_cursorIndexOfAccountIdentifier);
        }
        final BackupSyncState _tmpBackupSyncState;
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfBackupSyncState);
        // An unrecognised or null state string throws here and aborts the whole read, so one bad
        // row makes the call return no rows at all.
        _tmpBackupSyncState = __BackupSyncState_stringToEnum(_tmp);
        final long _tmpLastDecorationConsumedTime;
        _tmpLastDecorationConsumedTime = _cursor.getLong(_cursorIndexOfLastDecorationConsumedTime);
        final int _tmpTotalTimesConsumed;
        _tmpTotalTimesConsumed = _cursor.getInt(_cursorIndexOfTotalTimesConsumed);
        final BackupSyncCardDecorationState _item;
        // create runs the builder, so a NULL account identifier read above makes
        // setAccountIdentifier throw NullPointerException instead of producing a record.
        _item = BackupSyncCardDecorationState.create(_tmpAccountIdentifier,_tmpBackupSyncState,_tmpLastDecorationConsumedTime,_tmpTotalTimesConsumed);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
