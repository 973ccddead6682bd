/*
 * Stores Advertisement objects in SQLite through Room and reads them back. The constructor builds
 * three statement adapters, for insert, delete and update, and each pairs an SQL string with a
 * bind method that copies entity fields into numbered placeholders. Every write passes its entity
 * or list to one of these adapters inside a transaction, so a batch is committed whole or not at
 * all. getAll runs an explicit-column SELECT and rebuilds each row through the setters, so the
 * column order in createQuery, bind and the cursor indexes must stay in step.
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

import mo.org.ugamm.app.data.domain.Advertisement;

/**
 * Data access for the Advertisement table. Writes run in their own transaction, and getAll maps
 * columns by fixed position.
 */
@SuppressWarnings("unchecked")
public final class AdvertisementDaoImpl implements AdvertisementDao {
  /**
   * Shared by the adapters and every method; writes run through its beginTransaction,
   * setTransactionSuccessful and endTransaction.
   */
  public final RoomDatabase __db;

  /**
   * Used by both insert and insertAll; its statement replaces a conflicting row instead of
   * failing.
   */
  public final EntityInsertionAdapter<Advertisement> __insertionAdapterOfAdvertisement;

  /**
   * Deletes by id alone; the other fields of the entity passed in are ignored.
   */
  public final EntityDeletionOrUpdateAdapter<Advertisement> __deletionAdapterOfAdvertisement;

  /**
   * Rewrites every column of the row whose id equals the entity's id.
   */
  public final EntityDeletionOrUpdateAdapter<Advertisement> __updateAdapterOfAdvertisement;

  public AdvertisementDaoImpl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfAdvertisement = new EntityInsertionAdapter<Advertisement>(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // Eleven placeholders, filled in this column order by bind below. OR REPLACE removes a row
        // that conflicts on a unique key and writes the new one, so inserting an existing id
        // overwrites all columns, with NULL wherever the entity field is null.
        return "INSERT OR REPLACE INTO `Advertisement` (`id`,`title`,`urlCn`,`cover`,`index`,`published`,`status`,`position`,`needAuth`,`authCode`,`modifiedTime`) VALUES (?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final Advertisement value) {
        // Placeholder numbers start at 1. A null string field becomes SQL NULL rather than empty
        // text.
        if (value.getId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, value.getId());
        }
        if (value.getTitle() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, value.getTitle());
        }
        if (value.getUrlCn() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, value.getUrlCn());
        }
        if (value.getCover() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, value.getCover());
        }
        // index is a primitive int, so it is bound as a long and has no null case.
        statement.bindLong(5, value.getIndex());
        // SQLite has no boolean type, so published is stored as 1 or 0; getAll turns it back with
        // != 0.
        final int _tmpPublished = value.getPublished() ? 1 : 0;
        statement.bindLong(6, _tmpPublished);
        if (value.getStatus() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, value.getStatus());
        }
        if (value.getPosition() == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, value.getPosition());
        }
        final int _tmpNeedAuth = value.getNeedAuth() ? 1 : 0;
        statement.bindLong(9, _tmpNeedAuth);
        if (value.getAuthCode() == null) {
          statement.bindNull(10);
        } else {
          statement.bindString(10, value.getAuthCode());
        }
        if (value.getModifiedTime() == null) {
          statement.bindNull(11);
        } else {
          statement.bindString(11, value.getModifiedTime());
        }
      }
    };
    this.__deletionAdapterOfAdvertisement = new EntityDeletionOrUpdateAdapter<Advertisement>(__db) {
      @Override
      @NonNull
      public String createQuery() {
        return "DELETE FROM `Advertisement` WHERE `id` = ?";
      }

      @Override
      public void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final Advertisement value) {
        if (value.getId() == null) {
          // A null id binds NULL, and id = NULL is never true in SQL, so such an entity deletes
          // nothing.
          statement.bindNull(1);
        } else {
          statement.bindString(1, value.getId());
        }
      }
    };
    this.__updateAdapterOfAdvertisement = new EntityDeletionOrUpdateAdapter<Advertisement>(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // OR ABORT makes a constraint violation fail this statement with an error, and update then
        // rolls back its whole transaction.
        return "UPDATE OR ABORT `Advertisement` SET `id` = ?,`title` = ?,`urlCn` = ?,`cover` = ?,`index` = ?,`published` = ?,`status` = ?,`position` = ?,`needAuth` = ?,`authCode` = ?,`modifiedTime` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final Advertisement value) {
        if (value.getId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, value.getId());
        }
        if (value.getTitle() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, value.getTitle());
        }
        if (value.getUrlCn() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, value.getUrlCn());
        }
        if (value.getCover() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, value.getCover());
        }
        statement.bindLong(5, value.getIndex());
        final int _tmpPublished = value.getPublished() ? 1 : 0;
        statement.bindLong(6, _tmpPublished);
        if (value.getStatus() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, value.getStatus());
        }
        if (value.getPosition() == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, value.getPosition());
        }
        final int _tmpNeedAuth = value.getNeedAuth() ? 1 : 0;
        statement.bindLong(9, _tmpNeedAuth);
        if (value.getAuthCode() == null) {
          statement.bindNull(10);
        } else {
          statement.bindString(10, value.getAuthCode());
        }
        if (value.getModifiedTime() == null) {
          statement.bindNull(11);
        } else {
          statement.bindString(11, value.getModifiedTime());
        }
        // The id is bound twice: at 1 it rewrites id with its own value, and at 12 it picks the
        // row. An entity whose id matches no row changes nothing and raises no error.
        if (value.getId() == null) {
          statement.bindNull(12);
        } else {
          statement.bindString(12, value.getId());
        }
      }
    };
  }

  /**
   * Declares no type converters for this DAO; the list returned is empty and cannot be modified.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public Completable insert(final Advertisement entity) {
    // Deferred: the insert runs only when the Completable is subscribed, once per subscription and
    // each time in its own transaction. An exception from it reaches the subscriber as onError.
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        __db.beginTransaction();
        try {
          __insertionAdapterOfAdvertisement.insert(entity);
          // endTransaction commits only a transaction marked successful. If insert throws, this
          // line is skipped and the row is rolled back.
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  @Override
  public void insertAll(final List<? extends Advertisement> entities) {
    // Blocks the calling thread. This check rejects a call made from a coroutine context tied to a
    // suspending transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The statement is bound and run once for each entity in turn. An empty list commits with no
      // change, and a failing entity rolls back the entities written before it.
      __insertionAdapterOfAdvertisement.insert(entities);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll(final List<? extends Advertisement> entities) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handleMultiple returns the number of rows removed, but that count is dropped here, so ids
      // with no row go unnoticed.
      __deletionAdapterOfAdvertisement.handleMultiple(entities);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final List<? extends Advertisement> entities) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Every entity is applied in the same transaction; one OR ABORT failure undoes the updates
      // already made.
      __updateAdapterOfAdvertisement.handleMultiple(entities);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<Advertisement> getAll() {
    // Columns are named in a fixed order so that the constant indexes below can be used instead of
    // lookups by name.
    final String _sql = "SELECT `advertisement`.`id` AS `id`, `advertisement`.`title` AS `title`, `advertisement`.`urlCn` AS `urlCn`, `advertisement`.`cover` AS `cover`, `advertisement`.`index` AS `index`, `advertisement`.`published` AS `published`, `advertisement`.`status` AS `status`, `advertisement`.`position` AS `position`, `advertisement`.`needAuth` AS `needAuth`, `advertisement`.`authCode` AS `authCode`, `advertisement`.`modifiedTime` AS `modifiedTime` FROM advertisement";
    // Taken from Room's statement pool with zero bound arguments and handed back by release in the
    // finally block.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Positions 0 to 10 follow the SELECT list; for example, position 4 is index and position 8
      // is needAuth. Reordering the SQL without changing these would fill the wrong fields.
      final int _cursorIndexOfId = 0;
      final int _cursorIndexOfTitle = 1;
      final int _cursorIndexOfUrlCn = 2;
      final int _cursorIndexOfCover = 3;
      final int _cursorIndexOfIndex = 4;
      final int _cursorIndexOfPublished = 5;
      final int _cursorIndexOfStatus = 6;
      final int _cursorIndexOfPosition = 7;
      final int _cursorIndexOfNeedAuth = 8;
      final int _cursorIndexOfAuthCode = 9;
      final int _cursorIndexOfModifiedTime = 10;
      // Sized to the row count; an empty table gives an empty list, never null.
      final List<Advertisement> _result = new ArrayList<Advertisement>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final Advertisement _item;
        _item = new Advertisement();
        final String _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getString(_cursorIndexOfId);
        }
        _item.setId(_tmpId);
        final String _tmpTitle;
        if (_cursor.isNull(_cursorIndexOfTitle)) {
          _tmpTitle = null;
        } else {
          _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        }
        _item.setTitle(_tmpTitle);
        final String _tmpUrlCn;
        if (_cursor.isNull(_cursorIndexOfUrlCn)) {
          _tmpUrlCn = null;
        } else {
          _tmpUrlCn = _cursor.getString(_cursorIndexOfUrlCn);
        }
        _item.setUrlCn(_tmpUrlCn);
        final String _tmpCover;
        if (_cursor.isNull(_cursorIndexOfCover)) {
          _tmpCover = null;
        } else {
          _tmpCover = _cursor.getString(_cursorIndexOfCover);
        }
        _item.setCover(_tmpCover);
        final int _tmpIndex;
        // Read with getInt and no null branch, matching the primitive int it is stored from.
        _tmpIndex = _cursor.getInt(_cursorIndexOfIndex);
        _item.setIndex(_tmpIndex);
        final boolean _tmpPublished;
        final int _tmpIntPublished;
        _tmpIntPublished = _cursor.getInt(_cursorIndexOfPublished);
        // Any non-zero stored value reads as true: 1 or 5 both give published = true, and only 0
        // gives false.
        _tmpPublished = _tmpIntPublished != 0;
        _item.setPublished(_tmpPublished);
        final String _tmpStatus;
        if (_cursor.isNull(_cursorIndexOfStatus)) {
          _tmpStatus = null;
        } else {
          _tmpStatus = _cursor.getString(_cursorIndexOfStatus);
        }
        _item.setStatus(_tmpStatus);
        final String _tmpPosition;
        if (_cursor.isNull(_cursorIndexOfPosition)) {
          _tmpPosition = null;
        } else {
          _tmpPosition = _cursor.getString(_cursorIndexOfPosition);
        }
        _item.setPosition(_tmpPosition);
        final boolean _tmpNeedAuth;
        final int _tmpIntNeedAuth;
        _tmpIntNeedAuth = _cursor.getInt(_cursorIndexOfNeedAuth);
        _tmpNeedAuth = _tmpIntNeedAuth != 0;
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
      // The cursor and the statement are released even when reading a row throws.
      _cursor.close();
      _statement.release();
    }
  }
}
