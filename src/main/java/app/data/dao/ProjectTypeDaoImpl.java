/*
 * Maps ProjectType objects to and from rows of the ProjectType table through a RoomDatabase
 * supplied at construction. The constructor builds three reusable statement adapters:
 * insert-or-replace, delete by id and update by id. Every write method runs its adapter between
 * beginTransaction, setTransactionSuccessful and endTransaction, so a failure part way through
 * rolls the whole batch back. The single insert is deferred in a Completable and runs only on
 * subscription. List writes and getAll run at once on the caller's thread, and getAll reads each
 * row by fixed column position into a new ProjectType.
 */
package app.data.dao;

import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import io.reactivex.rxjava3.core.Completable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import mo.org.ugamm.app.data.domain.ProjectType;

/**
 * Data access for the ProjectType table.
 */
@SuppressWarnings("unchecked")
public final class ProjectTypeDaoImpl implements ProjectTypeDao {
  /**
   * All three adapters and every method go through this one database, so every transaction and
   * query shares it.
   */
  public final RoomDatabase __db;

  /**
   * Binds all ten columns in the order of the INSERT column list, so positions 1 to 10 must stay
   * in step with that list.
   */
  public final EntityInsertionAdapter<ProjectType> __insertionAdapterOfProjectType;

  public final EntityDeletionOrUpdateAdapter<ProjectType> __deletionAdapterOfProjectType;

  /**
   * Binds eleven parameters: the ten SET values, then the id once more for the WHERE clause.
   */
  public final EntityDeletionOrUpdateAdapter<ProjectType> __updateAdapterOfProjectType;

  public ProjectTypeDaoImpl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfProjectType = new EntityInsertionAdapter<ProjectType>(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // OR REPLACE means a row that conflicts on a key or unique constraint is overwritten
        // instead of failing the insert. Inserting the same entity twice therefore leaves one row
        // holding the later values.
        return "INSERT OR REPLACE INTO `ProjectType` (`id`,`nameCn`,`nameEn`,`shortNameCn`,`shortNameEn`,`index`,`code`,`shortCode`,`status`,`modifiedTime`) VALUES (?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final ProjectType value) {
        // Each nullable text field is bound as SQL NULL when absent, because the framework
        // statement's bindString rejects a null value. The same pattern repeats for every string
        // column.
        if (value.getId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, value.getId());
        }
        if (value.getNameCn() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, value.getNameCn());
        }
        if (value.getNameEn() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, value.getNameEn());
        }
        if (value.getShortNameCn() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, value.getShortNameCn());
        }
        if (value.getShortNameEn() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, value.getShortNameEn());
        }
        // index is a primitive int with no null case. It is widened to long for bindLong, so 3 is
        // stored as the integer 3.
        statement.bindLong(6, value.getIndex());
        if (value.getCode() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, value.getCode());
        }
        if (value.getShortCode() == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, value.getShortCode());
        }
        if (value.getStatus() == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, value.getStatus());
        }
        if (value.getModifiedTime() == null) {
          statement.bindNull(10);
        } else {
          statement.bindString(10, value.getModifiedTime());
        }
      }
    };
    this.__deletionAdapterOfProjectType = new EntityDeletionOrUpdateAdapter<ProjectType>(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // Only the id picks the row to delete; the other fields of the passed object play no part.
        return "DELETE FROM `ProjectType` WHERE `id` = ?";
      }

      @Override
      public void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final ProjectType value) {
        // A null id is bound as NULL, and id = NULL is never true in SQL, so such an entity
        // deletes nothing.
        if (value.getId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, value.getId());
        }
      }
    };
    this.__updateAdapterOfProjectType = new EntityDeletionOrUpdateAdapter<ProjectType>(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // OR ABORT makes a constraint conflict throw from the statement. The enclosing transaction
        // is then never marked successful, and the whole batch is rolled back.
        return "UPDATE OR ABORT `ProjectType` SET `id` = ?,`nameCn` = ?,`nameEn` = ?,`shortNameCn` = ?,`shortNameEn` = ?,`index` = ?,`code` = ?,`shortCode` = ?,`status` = ?,`modifiedTime` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final ProjectType value) {
        if (value.getId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, value.getId());
        }
        if (value.getNameCn() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, value.getNameCn());
        }
        if (value.getNameEn() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, value.getNameEn());
        }
        if (value.getShortNameCn() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, value.getShortNameCn());
        }
        if (value.getShortNameEn() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, value.getShortNameEn());
        }
        statement.bindLong(6, value.getIndex());
        if (value.getCode() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, value.getCode());
        }
        if (value.getShortCode() == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, value.getShortCode());
        }
        if (value.getStatus() == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, value.getStatus());
        }
        if (value.getModifiedTime() == null) {
          statement.bindNull(10);
        } else {
          statement.bindString(10, value.getModifiedTime());
        }
        // The id is bound twice, at 1 and 11, so SET id writes back the same value the WHERE
        // clause matched. An entity with id A updates the row whose id is A and keeps A. A null id
        // again matches no row.
        if (value.getId() == null) {
          statement.bindNull(11);
        } else {
          statement.bindString(11, value.getId());
        }
      }
    };
  }

  /**
   * Empty because every column is a String or an int that binds directly, with no type converter.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public Completable insert(final ProjectType entity) {
    // Nothing touches the database until the Completable is subscribed, and each subscription
    // repeats the insert. The work runs on whatever scheduler the subscriber chooses.
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        __db.beginTransaction();
        try {
          __insertionAdapterOfProjectType.insert(entity);
          __db.setTransactionSuccessful();
          return null;
        } finally {
          // endTransaction commits only if setTransactionSuccessful ran. An exception from insert
          // skips that call, so the row is rolled back and the error reaches the subscriber.
          __db.endTransaction();
        }
      }
    });
  }

  @Override
  public void insertAll(final List<? extends ProjectType> entities) {
    // Room's check that this blocking call is not made from inside a suspending transaction; it
    // runs before the transaction opens.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // All entities go through one transaction, so the list is all-or-nothing: if the third of
      // five inserts throws, the first two are rolled back too. An empty list commits an empty
      // transaction.
      __insertionAdapterOfProjectType.insert(entities);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll(final List<? extends ProjectType> entities) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handleMultiple binds and executes the delete once per entity and totals the affected rows,
      // and that count is discarded here. Entities with no matching row are passed over without
      // error.
      __deletionAdapterOfProjectType.handleMultiple(entities);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final List<? extends ProjectType> entities) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // An entity whose id matches no row updates nothing and raises no error; only a constraint
      // conflict aborts the batch.
      __updateAdapterOfProjectType.handleMultiple(entities);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<ProjectType> getAll() {
    // The table is named projectType here and ProjectType in the writes. SQLite compares table
    // names without regard to case, so both name the same table.
    final String _sql = "SELECT `projectType`.`id` AS `id`, `projectType`.`nameCn` AS `nameCn`, `projectType`.`nameEn` AS `nameEn`, `projectType`.`shortNameCn` AS `shortNameCn`, `projectType`.`shortNameEn` AS `shortNameEn`, `projectType`.`index` AS `index`, `projectType`.`code` AS `code`, `projectType`.`shortCode` AS `shortCode`, `projectType`.`status` AS `status`, `projectType`.`modifiedTime` AS `modifiedTime` FROM projectType";
    // Takes a pooled query object with zero bound arguments. The release call in the finally block
    // hands it back to the pool.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // false asks for the cursor as returned rather than a copied one, and null means no
    // cancellation signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are fixed by the order of the SELECT list rather than looked up by name,
      // so reordering that list means renumbering these.
      final int _cursorIndexOfId = 0;
      final int _cursorIndexOfNameCn = 1;
      final int _cursorIndexOfNameEn = 2;
      final int _cursorIndexOfShortNameCn = 3;
      final int _cursorIndexOfShortNameEn = 4;
      final int _cursorIndexOfIndex = 5;
      final int _cursorIndexOfCode = 6;
      final int _cursorIndexOfShortCode = 7;
      final int _cursorIndexOfStatus = 8;
      final int _cursorIndexOfModifiedTime = 9;
      // Sized from the row count up front; an empty table yields an empty list, never null.
      final List<ProjectType> _result = new ArrayList<ProjectType>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final ProjectType _item;
        _item = new ProjectType();
        final String _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getString(_cursorIndexOfId);
        }
        _item.setId(_tmpId);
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
        // index is read with getInt and no null check, unlike the text columns.
        _tmpIndex = _cursor.getInt(_cursorIndexOfIndex);
        _item.setIndex(_tmpIndex);
        final String _tmpCode;
        if (_cursor.isNull(_cursorIndexOfCode)) {
          _tmpCode = null;
        } else {
          _tmpCode = _cursor.getString(_cursorIndexOfCode);
        }
        _item.setCode(_tmpCode);
        final String _tmpShortCode;
        if (_cursor.isNull(_cursorIndexOfShortCode)) {
          _tmpShortCode = null;
        } else {
          _tmpShortCode = _cursor.getString(_cursorIndexOfShortCode);
        }
        _item.setShortCode(_tmpShortCode);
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
      // The cursor is closed and the query object released even when reading a row throws.
      _cursor.close();
      _statement.release();
    }
  }
}
