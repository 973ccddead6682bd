/*
 * Stores MiniAppInfo rows in a Room-managed SQLite table and reads them back, keyed by a string
 * id. Most of the thirteen columns are nullable strings, but index is a plain integer and needAuth
 * is a boolean kept as 0 or 1. The constructor builds the insert, delete, update and clear-all
 * helpers once, and the write methods reuse them inside a transaction that commits only when
 * setTransactionSuccessful is reached, so any failure rolls back the batch. getAll maps every row
 * to a new MiniAppInfo through its setters. insert runs only when its Completable is subscribed,
 * while the other methods execute at once on the caller's thread.
 */
package app.data.dao;

import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import io.reactivex.rxjava3.core.Completable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import mo.org.ugamm.app.data.domain.MiniAppInfo;

@SuppressWarnings("unchecked")
public final class MiniAppInfoDaoImpl implements MiniAppInfoDao {
  /**
   * Database that every helper below is bound to; it supplies transactions and query execution.
   */
  public final RoomDatabase __db;

  /**
   * Upsert helper: under INSERT OR REPLACE, a second object with an existing id replaces the
   * stored row instead of failing.
   */
  public final EntityInsertionAdapter<MiniAppInfo> __insertionAdapterOfMiniAppInfo;

  /**
   * Deletes by id alone; the other fields of the passed object play no part in matching.
   */
  public final EntityDeletionOrUpdateAdapter<MiniAppInfo> __deletionAdapterOfMiniAppInfo;

  /**
   * Update helper; under OR ABORT a constraint failure throws, and the caller's transaction then
   * rolls back.
   */
  public final EntityDeletionOrUpdateAdapter<MiniAppInfo> __updateAdapterOfMiniAppInfo;

  /**
   * Argument-free DELETE of every row, shared through acquire and release so repeated calls reuse
   * one statement.
   */
  public final SharedSQLiteStatement __preparedStmtOfClearAll;

  public MiniAppInfoDaoImpl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfMiniAppInfo = new EntityInsertionAdapter<MiniAppInfo>(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // `index` is quoted because INDEX is an SQL keyword; the thirteen placeholders follow this
        // column order, which the bind indexes below must match.
        return "INSERT OR REPLACE INTO `MiniAppInfo` (`id`,`code`,`nameCn`,`nameEn`,`shortNameCn`,`shortNameEn`,`index`,`urlCn`,`urlPt`,`status`,`needAuth`,`authCode`,`modifiedTime`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final MiniAppInfo value) {
        // Each nullable field is checked first so that null goes through bindNull and bindString
        // only receives a value.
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
        if (value.getShortNameCn() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, value.getShortNameCn());
        }
        if (value.getShortNameEn() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, value.getShortNameEn());
        }
        // index is a primitive int, so it is bound directly as an integer with no null branch.
        statement.bindLong(7, value.getIndex());
        if (value.getUrlCn() == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, value.getUrlCn());
        }
        if (value.getUrlPt() == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, value.getUrlPt());
        }
        if (value.getStatus() == null) {
          statement.bindNull(10);
        } else {
          statement.bindString(10, value.getStatus());
        }
        // The boolean is stored as an integer: true binds 1 and false binds 0.
        final int _tmp = value.getNeedAuth() ? 1 : 0;
        statement.bindLong(11, _tmp);
        if (value.getAuthCode() == null) {
          statement.bindNull(12);
        } else {
          statement.bindString(12, value.getAuthCode());
        }
        if (value.getModifiedTime() == null) {
          statement.bindNull(13);
        } else {
          statement.bindString(13, value.getModifiedTime());
        }
      }
    };
    this.__deletionAdapterOfMiniAppInfo = new EntityDeletionOrUpdateAdapter<MiniAppInfo>(__db) {
      @Override
      @NonNull
      public String createQuery() {
        return "DELETE FROM `MiniAppInfo` WHERE `id` = ?";
      }

      @Override
      public void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final MiniAppInfo value) {
        // A null id binds NULL, and `id = NULL` is never true in SQL, so such an object deletes
        // nothing.
        if (value.getId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, value.getId());
        }
      }
    };
    this.__updateAdapterOfMiniAppInfo = new EntityDeletionOrUpdateAdapter<MiniAppInfo>(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // Fourteen placeholders: thirteen for the SET list and the fourteenth for the WHERE key.
        return "UPDATE OR ABORT `MiniAppInfo` SET `id` = ?,`code` = ?,`nameCn` = ?,`nameEn` = ?,`shortNameCn` = ?,`shortNameEn` = ?,`index` = ?,`urlCn` = ?,`urlPt` = ?,`status` = ?,`needAuth` = ?,`authCode` = ?,`modifiedTime` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final MiniAppInfo value) {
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
        if (value.getShortNameCn() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, value.getShortNameCn());
        }
        if (value.getShortNameEn() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, value.getShortNameEn());
        }
        statement.bindLong(7, value.getIndex());
        if (value.getUrlCn() == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, value.getUrlCn());
        }
        if (value.getUrlPt() == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, value.getUrlPt());
        }
        if (value.getStatus() == null) {
          statement.bindNull(10);
        } else {
          statement.bindString(10, value.getStatus());
        }
        // Same 1 or 0 encoding as the insert, so updated rows read back the same way in getAll.
        final int _tmp = value.getNeedAuth() ? 1 : 0;
        statement.bindLong(11, _tmp);
        if (value.getAuthCode() == null) {
          statement.bindNull(12);
        } else {
          statement.bindString(12, value.getAuthCode());
        }
        if (value.getModifiedTime() == null) {
          statement.bindNull(13);
        } else {
          statement.bindString(13, value.getModifiedTime());
        }
        // Index 14 feeds the WHERE clause from the same getId as index 1, so the row is found by
        // its current id; a null id matches no row.
        if (value.getId() == null) {
          statement.bindNull(14);
        } else {
          statement.bindString(14, value.getId());
        }
      }
    };
    this.__preparedStmtOfClearAll = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // SQLite table names are case-insensitive, so this lower-case name reaches the same table
        // as `MiniAppInfo` above.
        final String _query = "DELETE FROM miniAppInfo";
        return _query;
      }
    };
  }

  /**
   * The boolean is converted inline as 0 or 1 and all other columns are strings or integers, so no
   * type converters are needed.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public Completable insert(final MiniAppInfo entity) {
    // The callable runs only on subscription, on the subscriber's thread; returning null signals
    // completion.
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        // Even a single row is written inside a transaction so a failed insert leaves nothing
        // behind.
        __db.beginTransaction();
        try {
          __insertionAdapterOfMiniAppInfo.insert(entity);
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  @Override
  public void insertAll(final List<? extends MiniAppInfo> entities) {
    // Room's guard against calling this blocking method from inside a suspending transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // All elements share one transaction, so one failure undoes the rows written before it; an
      // empty list commits with no change.
      __insertionAdapterOfMiniAppInfo.insert(entities);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll(final List<? extends MiniAppInfo> entities) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Runs the DELETE once per element; the affected-row count it returns is not used.
      __deletionAdapterOfMiniAppInfo.handleMultiple(entities);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final List<? extends MiniAppInfo> entities) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // An element whose id matches no row updates nothing and raises no error.
      __updateAdapterOfMiniAppInfo.handleMultiple(entities);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<MiniAppInfo> getAll() {
    // The columns are listed explicitly, which fixes their positions for the constant indexes
    // below.
    final String _sql = "SELECT `miniAppInfo`.`id` AS `id`, `miniAppInfo`.`code` AS `code`, `miniAppInfo`.`nameCn` AS `nameCn`, `miniAppInfo`.`nameEn` AS `nameEn`, `miniAppInfo`.`shortNameCn` AS `shortNameCn`, `miniAppInfo`.`shortNameEn` AS `shortNameEn`, `miniAppInfo`.`index` AS `index`, `miniAppInfo`.`urlCn` AS `urlCn`, `miniAppInfo`.`urlPt` AS `urlPt`, `miniAppInfo`.`status` AS `status`, `miniAppInfo`.`needAuth` AS `needAuth`, `miniAppInfo`.`authCode` AS `authCode`, `miniAppInfo`.`modifiedTime` AS `modifiedTime` FROM miniAppInfo";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // false asks for the cursor as-is rather than a copied one; null passes no cancellation
    // signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Indexes 0 to 12 follow the SELECT list order; reordering that list means renumbering
      // these.
      final int _cursorIndexOfId = 0;
      final int _cursorIndexOfCode = 1;
      final int _cursorIndexOfNameCn = 2;
      final int _cursorIndexOfNameEn = 3;
      final int _cursorIndexOfShortNameCn = 4;
      final int _cursorIndexOfShortNameEn = 5;
      final int _cursorIndexOfIndex = 6;
      final int _cursorIndexOfUrlCn = 7;
      final int _cursorIndexOfUrlPt = 8;
      final int _cursorIndexOfStatus = 9;
      final int _cursorIndexOfNeedAuth = 10;
      final int _cursorIndexOfAuthCode = 11;
      final int _cursorIndexOfModifiedTime = 12;
      // Presized from the row count; an empty table yields an empty list, never null.
      final List<MiniAppInfo> _result = new ArrayList<MiniAppInfo>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final MiniAppInfo _item;
        _item = new MiniAppInfo();
        final String _tmpId;
        // isNull is tested before getString so a stored NULL comes back as Java null.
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
        final String _tmpShortNameCn;
        if (_cursor.isNull(_cursorIndexOfShortNameCn)) {
          _tmpShortNameCn = null;
        } else {
          _tmpShortNameCn = _cursor.getString(_cursorIndexOfShortNameCn);
        }
        _item.setShortNameCn(_tmpShortNameCn);
        final String _tmpShortNameEn;
        if (_cursor.isNull(_cursorIndexOfShortNameEn)) {
          _tmpShortNameEn = null;
        } else {
          _tmpShortNameEn = _cursor.getString(_cursorIndexOfShortNameEn);
        }
        _item.setShortNameEn(_tmpShortNameEn);
        final int _tmpIndex;
        // No isNull check here, because the target field is a primitive int that cannot hold null.
        _tmpIndex = _cursor.getInt(_cursorIndexOfIndex);
        _item.setIndex(_tmpIndex);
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
        final boolean _tmpNeedAuth;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfNeedAuth);
        // Any non-zero value reads as true, so a stored 2 gives true just as 1 does, and only 0
        // gives false.
        _tmpNeedAuth = _tmp != 0;
        _item.setNeedAuth(_tmpNeedAuth);
        final String _tmpAuthCode;
        if (_cursor.isNull(_cursorIndexOfAuthCode)) {
          _tmpAuthCode = null;
        } else {
          _tmpAuthCode = _cursor.getString(_cursorIndexOfAuthCode);
        }
        _item.setAuthCode(_tmpAuthCode);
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
      // Closing the cursor and releasing the query in finally returns both even when mapping a row
      // throws.
      _cursor.close();
      _statement.release();
    }
  }
}
