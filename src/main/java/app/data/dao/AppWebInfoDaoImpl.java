/*
 * Stores AppWebInfo records in SQLite through Room and reads them back, either all at once or one
 * at a time by code. Three statement adapters built in the constructor carry the insert,
 * delete-by-id and update SQL, and they bind the eight string fields into numbered placeholders.
 * Writes pass an entity or list to an adapter inside a transaction, so a batch is committed whole
 * or not at all. getAll reads a named-column SELECT by fixed positions, while findByCode uses
 * SELECT * and looks columns up by name.
 */
package app.data.dao;

import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import io.reactivex.rxjava3.core.Completable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import mo.org.ugamm.app.data.domain.AppWebInfo;

/**
 * Data access for the AppWebInfo table, the web page URLs looked up by their code.
 */
@SuppressWarnings("unchecked")
public final class AppWebInfoDaoImpl implements AppWebInfoDao {
  /**
   * Shared by the adapters and all queries; each write opens, marks and ends its transaction on
   * it.
   */
  public final RoomDatabase __db;

  /**
   * Backs insert and insertAll; conflicting rows are replaced rather than rejected.
   */
  public final EntityInsertionAdapter<AppWebInfo> __insertionAdapterOfAppWebInfo;

  /**
   * Matches rows by id only.
   */
  public final EntityDeletionOrUpdateAdapter<AppWebInfo> __deletionAdapterOfAppWebInfo;

  /**
   * Rewrites all eight columns of the row found by id.
   */
  public final EntityDeletionOrUpdateAdapter<AppWebInfo> __updateAdapterOfAppWebInfo;

  public AppWebInfoDaoImpl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfAppWebInfo = new EntityInsertionAdapter<AppWebInfo>(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // Eight placeholders, filled by bind in this order. With OR REPLACE, a record that clashes
        // on a unique key removes the old row and writes this one, so no field of the old row
        // survives.
        return "INSERT OR REPLACE INTO `AppWebInfo` (`id`,`code`,`nameCn`,`nameEn`,`urlCn`,`urlPt`,`status`,`modifiedTime`) VALUES (?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final AppWebInfo value) {
        // Every field here is a String, so each column has a null branch; null becomes SQL NULL,
        // not an empty string.
        if (value.getId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, value.getId());
        }
        if (value.getCode() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, value.getCode());
        }
        if (value.getNameCn() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, value.getNameCn());
        }
        if (value.getNameEn() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, value.getNameEn());
        }
        if (value.getUrlCn() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, value.getUrlCn());
        }
        if (value.getUrlPt() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, value.getUrlPt());
        }
        if (value.getStatus() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, value.getStatus());
        }
        if (value.getModifiedTime() == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, value.getModifiedTime());
        }
      }
    };
    this.__deletionAdapterOfAppWebInfo = new EntityDeletionOrUpdateAdapter<AppWebInfo>(__db) {
      @Override
      @NonNull
      public String createQuery() {
        return "DELETE FROM `AppWebInfo` WHERE `id` = ?";
      }

      @Override
      public void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final AppWebInfo value) {
        // With a null id the WHERE clause becomes id = NULL, which SQL never treats as true, so
        // nothing is deleted.
        if (value.getId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, value.getId());
        }
      }
    };
    this.__updateAdapterOfAppWebInfo = new EntityDeletionOrUpdateAdapter<AppWebInfo>(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // OR ABORT turns a constraint violation into an error for this statement, and update then
        // rolls back the whole batch.
        return "UPDATE OR ABORT `AppWebInfo` SET `id` = ?,`code` = ?,`nameCn` = ?,`nameEn` = ?,`urlCn` = ?,`urlPt` = ?,`status` = ?,`modifiedTime` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final AppWebInfo value) {
        if (value.getId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, value.getId());
        }
        if (value.getCode() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, value.getCode());
        }
        if (value.getNameCn() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, value.getNameCn());
        }
        if (value.getNameEn() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, value.getNameEn());
        }
        if (value.getUrlCn() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, value.getUrlCn());
        }
        if (value.getUrlPt() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, value.getUrlPt());
        }
        if (value.getStatus() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, value.getStatus());
        }
        if (value.getModifiedTime() == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, value.getModifiedTime());
        }
        // Placeholder 9 is the WHERE id. Together with placeholder 1 it means the row keeps its
        // id, and an id that is not in the table updates nothing and raises no error.
        if (value.getId() == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, value.getId());
        }
      }
    };
  }

  /**
   * No type converters are needed, since every column is bound as a String; the list is empty and
   * immutable.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public Completable insert(final AppWebInfo entity) {
    // Nothing runs until subscription. Each subscriber triggers one insert in its own transaction,
    // and a thrown exception arrives as onError.
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        __db.beginTransaction();
        try {
          __insertionAdapterOfAppWebInfo.insert(entity);
          // Marked successful only after the insert returns, so endTransaction commits. An
          // exception skips this line and the insert is rolled back.
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  @Override
  public void insertAll(final List<? extends AppWebInfo> entities) {
    // Runs synchronously on the caller's thread. Room's check rejects use from a coroutine context
    // bound to a suspending transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The same prepared statement is rebound for each entity. For a list of three, three rows
      // are written, or none if one of them fails.
      __insertionAdapterOfAppWebInfo.insert(entities);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll(final List<? extends AppWebInfo> entities) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Each entity deletes the row with its id; the affected-row count that handleMultiple
      // returns is not used.
      __deletionAdapterOfAppWebInfo.handleMultiple(entities);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final List<? extends AppWebInfo> entities) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // All entities share this transaction; one aborted update undoes the updates before it.
      __updateAdapterOfAppWebInfo.handleMultiple(entities);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<AppWebInfo> getAll() {
    // Columns are named explicitly, so the fixed positions below are known without asking the
    // cursor.
    final String _sql = "SELECT `appWebInfo`.`id` AS `id`, `appWebInfo`.`code` AS `code`, `appWebInfo`.`nameCn` AS `nameCn`, `appWebInfo`.`nameEn` AS `nameEn`, `appWebInfo`.`urlCn` AS `urlCn`, `appWebInfo`.`urlPt` AS `urlPt`, `appWebInfo`.`status` AS `status`, `appWebInfo`.`modifiedTime` AS `modifiedTime` FROM appWebInfo";
    // Pooled statement with no arguments; the finally block releases it back.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // The indexes mirror the SELECT list, for example urlCn at 4 and urlPt at 5. Changing the
      // order in the SQL means changing these too.
      final int _cursorIndexOfId = 0;
      final int _cursorIndexOfCode = 1;
      final int _cursorIndexOfNameCn = 2;
      final int _cursorIndexOfNameEn = 3;
      final int _cursorIndexOfUrlCn = 4;
      final int _cursorIndexOfUrlPt = 5;
      final int _cursorIndexOfStatus = 6;
      final int _cursorIndexOfModifiedTime = 7;
      // Capacity is set from the row count; no rows give an empty list, not null.
      final List<AppWebInfo> _result = new ArrayList<AppWebInfo>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final AppWebInfo _item;
        // One new object per row, filled through setters.
        _item = new AppWebInfo();
        final String _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getString(_cursorIndexOfId);
        }
        _item.setId(_tmpId);
        final String _tmpCode;
        if (_cursor.isNull(_cursorIndexOfCode)) {
          _tmpCode = null;
        } else {
          _tmpCode = _cursor.getString(_cursorIndexOfCode);
        }
        _item.setCode(_tmpCode);
        final String _tmpNameCn;
        if (_cursor.isNull(_cursorIndexOfNameCn)) {
          _tmpNameCn = null;
        } else {
          _tmpNameCn = _cursor.getString(_cursorIndexOfNameCn);
        }
        _item.setNameCn(_tmpNameCn);
        final String _tmpNameEn;
        if (_cursor.isNull(_cursorIndexOfNameEn)) {
          _tmpNameEn = null;
        } else {
          _tmpNameEn = _cursor.getString(_cursorIndexOfNameEn);
        }
        _item.setNameEn(_tmpNameEn);
        final String _tmpUrlCn;
        if (_cursor.isNull(_cursorIndexOfUrlCn)) {
          _tmpUrlCn = null;
        } else {
          _tmpUrlCn = _cursor.getString(_cursorIndexOfUrlCn);
        }
        _item.setUrlCn(_tmpUrlCn);
        final String _tmpUrlPt;
        if (_cursor.isNull(_cursorIndexOfUrlPt)) {
          _tmpUrlPt = null;
        } else {
          _tmpUrlPt = _cursor.getString(_cursorIndexOfUrlPt);
        }
        _item.setUrlPt(_tmpUrlPt);
        final String _tmpStatus;
        if (_cursor.isNull(_cursorIndexOfStatus)) {
          _tmpStatus = null;
        } else {
          _tmpStatus = _cursor.getString(_cursorIndexOfStatus);
        }
        _item.setStatus(_tmpStatus);
        final String _tmpModifiedTime;
        if (_cursor.isNull(_cursorIndexOfModifiedTime)) {
          _tmpModifiedTime = null;
        } else {
          _tmpModifiedTime = _cursor.getString(_cursorIndexOfModifiedTime);
        }
        _item.setModifiedTime(_tmpModifiedTime);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Cleanup runs even when reading a row throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public AppWebInfo findByCode(final String code) {
    // SELECT * returns the table's columns in the table's defined order, which is why the indexes
    // are looked up by name below.
    final String _sql = "SELECT * FROM appWebInfo WHERE code = ?";
    // Acquired with room for one argument, which is bound at position 1 below.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null code binds NULL. code = NULL matches no row in SQL, so findByCode(null) returns null.
    if (code == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, code);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // getColumnIndexOrThrow throws when the result lacks a named column instead of returning -1,
      // so a schema mismatch fails here rather than reading wrong data.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfCode = CursorUtil.getColumnIndexOrThrow(_cursor, "code");
      final int _cursorIndexOfNameCn = CursorUtil.getColumnIndexOrThrow(_cursor, "nameCn");
      final int _cursorIndexOfNameEn = CursorUtil.getColumnIndexOrThrow(_cursor, "nameEn");
      final int _cursorIndexOfUrlCn = CursorUtil.getColumnIndexOrThrow(_cursor, "urlCn");
      final int _cursorIndexOfUrlPt = CursorUtil.getColumnIndexOrThrow(_cursor, "urlPt");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfModifiedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "modifiedTime");
      final AppWebInfo _result;
      // Only the first row is used. The query has no ORDER BY, so when several rows share a code,
      // SQLite decides which one comes first.
      if (_cursor.moveToFirst()) {
        _result = new AppWebInfo();
        final String _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getString(_cursorIndexOfId);
        }
        _result.setId(_tmpId);
        final String _tmpCode;
        if (_cursor.isNull(_cursorIndexOfCode)) {
          _tmpCode = null;
        } else {
          _tmpCode = _cursor.getString(_cursorIndexOfCode);
        }
        _result.setCode(_tmpCode);
        final String _tmpNameCn;
        if (_cursor.isNull(_cursorIndexOfNameCn)) {
          _tmpNameCn = null;
        } else {
          _tmpNameCn = _cursor.getString(_cursorIndexOfNameCn);
        }
        _result.setNameCn(_tmpNameCn);
        final String _tmpNameEn;
        if (_cursor.isNull(_cursorIndexOfNameEn)) {
          _tmpNameEn = null;
        } else {
          _tmpNameEn = _cursor.getString(_cursorIndexOfNameEn);
        }
        _result.setNameEn(_tmpNameEn);
        final String _tmpUrlCn;
        if (_cursor.isNull(_cursorIndexOfUrlCn)) {
          _tmpUrlCn = null;
        } else {
          _tmpUrlCn = _cursor.getString(_cursorIndexOfUrlCn);
        }
        _result.setUrlCn(_tmpUrlCn);
        final String _tmpUrlPt;
        if (_cursor.isNull(_cursorIndexOfUrlPt)) {
          _tmpUrlPt = null;
        } else {
          _tmpUrlPt = _cursor.getString(_cursorIndexOfUrlPt);
        }
        _result.setUrlPt(_tmpUrlPt);
        final String _tmpStatus;
        if (_cursor.isNull(_cursorIndexOfStatus)) {
          _tmpStatus = null;
        } else {
          _tmpStatus = _cursor.getString(_cursorIndexOfStatus);
        }
        _result.setStatus(_tmpStatus);
        final String _tmpModifiedTime;
        if (_cursor.isNull(_cursorIndexOfModifiedTime)) {
          _tmpModifiedTime = null;
        } else {
          _tmpModifiedTime = _cursor.getString(_cursorIndexOfModifiedTime);
        }
        _result.setModifiedTime(_tmpModifiedTime);
      } else {
        // No matching row gives null, so callers must check before reading the URL fields.
        _result = null;
      }
      return _result;
    } finally {
      // Runs whether the mapping succeeds or throws.
      _cursor.close();
      _statement.release();
    }
  }
}
