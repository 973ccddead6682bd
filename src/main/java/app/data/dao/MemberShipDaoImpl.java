/*
 * Stores MemberShip rows in a Room-managed SQLite table and reads them back, with each of the
 * seven columns carried as a nullable string keyed by id. The constructor builds the statement
 * helpers once, and every write method then reuses them. Each write wraps its work in a
 * transaction that commits only when setTransactionSuccessful runs before endTransaction, so an
 * exception rolls back the whole batch. Reads run a query through DBUtil and copy each cursor row
 * into a fresh MemberShip through its setters, keeping SQL NULL as Java null. insert is deferred
 * until its Completable is subscribed, while the other methods run at once on the calling thread.
 */
package app.data.dao;

import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import io.reactivex.rxjava3.core.Completable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import mo.org.ugamm.app.data.domain.MemberShip;

@SuppressWarnings("unchecked")
public final class MemberShipDaoImpl implements MemberShipDao {
  /**
   * Database that every helper below is bound to; it supplies transactions and query execution.
   */
  public final RoomDatabase __db;

  /**
   * Upsert helper: with INSERT OR REPLACE, a row whose id already exists is replaced, so inserting
   * two objects with the same id leaves one row holding the second object's values.
   */
  public final EntityInsertionAdapter<MemberShip> __insertionAdapterOfMemberShip;

  /**
   * Deletes by id alone; the other fields of the passed object play no part in matching.
   */
  public final EntityDeletionOrUpdateAdapter<MemberShip> __deletionAdapterOfMemberShip;

  /**
   * Update helper; under OR ABORT a constraint failure throws, and the caller's transaction then
   * rolls back because setTransactionSuccessful is never reached.
   */
  public final EntityDeletionOrUpdateAdapter<MemberShip> __updateAdapterOfMemberShip;

  /**
   * Argument-free DELETE of every row, shared through acquire and release so repeated calls reuse
   * one statement.
   */
  public final SharedSQLiteStatement __preparedStmtOfClearAll;

  /**
   * Only hands the SQL and binding rules to the helpers; the constructor itself runs no query.
   */
  public MemberShipDaoImpl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfMemberShip = new EntityInsertionAdapter<MemberShip>(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // Placeholders 1 to 7 follow this column order, and the bind indexes below must match it;
        // adding a column means changing both the SQL and bind.
        return "INSERT OR REPLACE INTO `MemberShip` (`id`,`memberCode`,`memberType`,`status`,`entryDate`,`modifiedTime`,`jsonData`) VALUES (?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final MemberShip value) {
        // Each field is checked for null first so that null goes through bindNull and bindString
        // only ever receives a value.
        if (value.getId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, value.getId());
        }
        if (value.getMemberCode() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, value.getMemberCode());
        }
        if (value.getMemberType() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, value.getMemberType());
        }
        if (value.getStatus() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, value.getStatus());
        }
        if (value.getEntryDate() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, value.getEntryDate());
        }
        if (value.getModifiedTime() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, value.getModifiedTime());
        }
        if (value.getJsonData() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, value.getJsonData());
        }
      }
    };
    this.__deletionAdapterOfMemberShip = new EntityDeletionOrUpdateAdapter<MemberShip>(__db) {
      @Override
      @NonNull
      public String createQuery() {
        return "DELETE FROM `MemberShip` WHERE `id` = ?";
      }

      @Override
      public void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final MemberShip value) {
        // A null id binds NULL, and `id = NULL` is never true in SQL, so such an object deletes
        // nothing.
        if (value.getId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, value.getId());
        }
      }
    };
    this.__updateAdapterOfMemberShip = new EntityDeletionOrUpdateAdapter<MemberShip>(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // Eight placeholders: seven for the SET list and the eighth for the WHERE key. Setting id
        // to the same id it is matched by leaves the key unchanged.
        return "UPDATE OR ABORT `MemberShip` SET `id` = ?,`memberCode` = ?,`memberType` = ?,`status` = ?,`entryDate` = ?,`modifiedTime` = ?,`jsonData` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final MemberShip value) {
        if (value.getId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, value.getId());
        }
        if (value.getMemberCode() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, value.getMemberCode());
        }
        if (value.getMemberType() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, value.getMemberType());
        }
        if (value.getStatus() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, value.getStatus());
        }
        if (value.getEntryDate() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, value.getEntryDate());
        }
        if (value.getModifiedTime() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, value.getModifiedTime());
        }
        if (value.getJsonData() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, value.getJsonData());
        }
        // Index 8 feeds the WHERE clause from the same getId as index 1, so the row is found by
        // the object's current id; a null id matches no row.
        if (value.getId() == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, value.getId());
        }
      }
    };
    this.__preparedStmtOfClearAll = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // SQLite table names are case-insensitive, so this lower-case name reaches the same table
        // as `MemberShip` in the other statements.
        final String _query = "DELETE FROM memberShip";
        return _query;
      }
    };
  }

  /**
   * Every column maps to a String, so no type converters are needed.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public Completable insert(final MemberShip entity) {
    // The callable runs only when the Completable is subscribed, on whatever thread the
    // subscription uses; returning null signals completion.
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        // Even a single row is written inside a transaction so a failed insert leaves nothing
        // behind.
        __db.beginTransaction();
        try {
          __insertionAdapterOfMemberShip.insert(entity);
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  @Override
  public void insertAll(final List<? extends MemberShip> entities) {
    // Room's guard against calling this blocking method from inside a suspending transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The whole list shares one transaction: if the third element fails, the first two are
      // rolled back too. An empty list commits with no change.
      __insertionAdapterOfMemberShip.insert(entities);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll(final List<? extends MemberShip> entities) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Runs the DELETE once per element inside this transaction; the affected-row count it
      // returns is not used.
      __deletionAdapterOfMemberShip.handleMultiple(entities);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // The shared statement is acquired before the transaction opens and released in finally after
    // it ends, so it goes back for reuse even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfClearAll.acquire();
    __db.beginTransaction();
    try {
      // Removes every row; the returned row count is dropped.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfClearAll.release(_stmt);
    }
  }

  @Override
  public void update(final List<? extends MemberShip> entities) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // An element whose id matches no row updates nothing and raises no error, since an UPDATE
      // that touches zero rows still succeeds.
      __updateAdapterOfMemberShip.handleMultiple(entities);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<MemberShip> getAll() {
    // The columns are listed explicitly, which fixes their positions for the constant indexes
    // below.
    final String _sql = "SELECT `memberShip`.`id` AS `id`, `memberShip`.`memberCode` AS `memberCode`, `memberShip`.`memberType` AS `memberType`, `memberShip`.`status` AS `status`, `memberShip`.`entryDate` AS `entryDate`, `memberShip`.`modifiedTime` AS `modifiedTime`, `memberShip`.`jsonData` AS `jsonData` FROM memberShip";
    // Zero bind arguments, since the query has no placeholders.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // false asks for the cursor as-is rather than a copied one; null passes no cancellation
    // signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Indexes 0 to 6 follow the SELECT list order; reordering that list means renumbering these.
      final int _cursorIndexOfId = 0;
      final int _cursorIndexOfMemberCode = 1;
      final int _cursorIndexOfMemberType = 2;
      final int _cursorIndexOfStatus = 3;
      final int _cursorIndexOfEntryDate = 4;
      final int _cursorIndexOfModifiedTime = 5;
      final int _cursorIndexOfJsonData = 6;
      // Presized from the row count; an empty table yields an empty list, never null.
      final List<MemberShip> _result = new ArrayList<MemberShip>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final MemberShip _item;
        _item = new MemberShip();
        final String _tmpId;
        // isNull is tested before getString so a stored NULL comes back as Java null.
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getString(_cursorIndexOfId);
        }
        _item.setId(_tmpId);
        final String _tmpMemberCode;
        if (_cursor.isNull(_cursorIndexOfMemberCode)) {
          _tmpMemberCode = null;
        } else {
          _tmpMemberCode = _cursor.getString(_cursorIndexOfMemberCode);
        }
        _item.setMemberCode(_tmpMemberCode);
        final String _tmpMemberType;
        if (_cursor.isNull(_cursorIndexOfMemberType)) {
          _tmpMemberType = null;
        } else {
          _tmpMemberType = _cursor.getString(_cursorIndexOfMemberType);
        }
        _item.setMemberType(_tmpMemberType);
        final String _tmpStatus;
        if (_cursor.isNull(_cursorIndexOfStatus)) {
          _tmpStatus = null;
        } else {
          _tmpStatus = _cursor.getString(_cursorIndexOfStatus);
        }
        _item.setStatus(_tmpStatus);
        final String _tmpEntryDate;
        if (_cursor.isNull(_cursorIndexOfEntryDate)) {
          _tmpEntryDate = null;
        } else {
          _tmpEntryDate = _cursor.getString(_cursorIndexOfEntryDate);
        }
        _item.setEntryDate(_tmpEntryDate);
        final String _tmpModifiedTime;
        if (_cursor.isNull(_cursorIndexOfModifiedTime)) {
          _tmpModifiedTime = null;
        } else {
          _tmpModifiedTime = _cursor.getString(_cursorIndexOfModifiedTime);
        }
        _item.setModifiedTime(_tmpModifiedTime);
        final String _tmpJsonData;
        if (_cursor.isNull(_cursorIndexOfJsonData)) {
          _tmpJsonData = null;
        } else {
          _tmpJsonData = _cursor.getString(_cursorIndexOfJsonData);
        }
        _item.setJsonData(_tmpJsonData);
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

  @Override
  public MemberShip findById(final String id) {
    // SELECT * gives no fixed column order, so the indexes below are looked up by name instead of
    // hard-coded.
    final String _sql = "SELECT * FROM memberShip WHERE id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null id binds NULL; `id = NULL` matches nothing, so the method then returns null.
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, id);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // getColumnIndexOrThrow throws if the result lacks the named column, instead of reading a
      // wrong position.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfMemberCode = CursorUtil.getColumnIndexOrThrow(_cursor, "memberCode");
      final int _cursorIndexOfMemberType = CursorUtil.getColumnIndexOrThrow(_cursor, "memberType");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfEntryDate = CursorUtil.getColumnIndexOrThrow(_cursor, "entryDate");
      final int _cursorIndexOfModifiedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "modifiedTime");
      final int _cursorIndexOfJsonData = CursorUtil.getColumnIndexOrThrow(_cursor, "jsonData");
      final MemberShip _result;
      // Only the first row is mapped; any further rows with the same id are ignored, and no row at
      // all gives null.
      if (_cursor.moveToFirst()) {
        _result = new MemberShip();
        final String _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getString(_cursorIndexOfId);
        }
        _result.setId(_tmpId);
        final String _tmpMemberCode;
        if (_cursor.isNull(_cursorIndexOfMemberCode)) {
          _tmpMemberCode = null;
        } else {
          _tmpMemberCode = _cursor.getString(_cursorIndexOfMemberCode);
        }
        _result.setMemberCode(_tmpMemberCode);
        final String _tmpMemberType;
        if (_cursor.isNull(_cursorIndexOfMemberType)) {
          _tmpMemberType = null;
        } else {
          _tmpMemberType = _cursor.getString(_cursorIndexOfMemberType);
        }
        _result.setMemberType(_tmpMemberType);
        final String _tmpStatus;
        if (_cursor.isNull(_cursorIndexOfStatus)) {
          _tmpStatus = null;
        } else {
          _tmpStatus = _cursor.getString(_cursorIndexOfStatus);
        }
        _result.setStatus(_tmpStatus);
        final String _tmpEntryDate;
        if (_cursor.isNull(_cursorIndexOfEntryDate)) {
          _tmpEntryDate = null;
        } else {
          _tmpEntryDate = _cursor.getString(_cursorIndexOfEntryDate);
        }
        _result.setEntryDate(_tmpEntryDate);
        final String _tmpModifiedTime;
        if (_cursor.isNull(_cursorIndexOfModifiedTime)) {
          _tmpModifiedTime = null;
        } else {
          _tmpModifiedTime = _cursor.getString(_cursorIndexOfModifiedTime);
        }
        _result.setModifiedTime(_tmpModifiedTime);
        final String _tmpJsonData;
        if (_cursor.isNull(_cursorIndexOfJsonData)) {
          _tmpJsonData = null;
        } else {
          _tmpJsonData = _cursor.getString(_cursorIndexOfJsonData);
        }
        _result.setJsonData(_tmpJsonData);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
