/*
 * Maps ProjectInfo objects to and from rows of the ProjectInfo table, where every one of the
 * fifteen fields is written and read as text. The constructor builds three reusable statement
 * adapters over one RoomDatabase: an insert that replaces conflicting rows, a delete keyed on id,
 * and a full-row update keyed on id. Each write method wraps its adapter call in a transaction
 * that commits only if every row succeeds, so a batch is all-or-nothing. Only insert is deferred
 * inside a Completable and runs when subscribed. getAll reads every row back through a cursor,
 * turning SQL NULL into null fields.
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

import mo.org.ugamm.app.data.domain.ProjectInfo;

/**
 * Data access for the ProjectInfo table.
 */
@SuppressWarnings("unchecked")
public final class ProjectInfoDaoImpl implements ProjectInfoDao {
  /**
   * Shared by the three adapters and every method; all transactions begin and end on it, so
   * adapter statements run inside whichever transaction the calling method opened.
   */
  public final RoomDatabase __db;

  /**
   * Writes all fifteen columns for one entity or a list; built once in the constructor and reused
   * for every insert.
   */
  public final EntityInsertionAdapter<ProjectInfo> __insertionAdapterOfProjectInfo;

  /**
   * Deletes by id only; the other fields of the passed entity are never read.
   */
  public final EntityDeletionOrUpdateAdapter<ProjectInfo> __deletionAdapterOfProjectInfo;

  /**
   * Rewrites all fifteen columns of the row whose id matches the entity's own id.
   */
  public final EntityDeletionOrUpdateAdapter<ProjectInfo> __updateAdapterOfProjectInfo;

  public ProjectInfoDaoImpl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    // Placeholder order in the query must match the bind positions below, from id at 1 to dateStr
    // at 15, so adding or reordering a column means changing the column list and the bind calls
    // together.
    this.__insertionAdapterOfProjectInfo = new EntityInsertionAdapter<ProjectInfo>(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // OR REPLACE means a row that collides with an existing one on a unique constraint such as
        // a primary key deletes the old row and inserts this one instead of raising an error, so
        // inserting the same entity twice leaves a single row holding the later values.
        return "INSERT OR REPLACE INTO `ProjectInfo` (`id`,`code`,`nameCn`,`nameEn`,`modifiedTime`,`organizer`,`location`,`address`,`startDate`,`endDate`,`applyStartDate`,`applyEndDate`,`publishStartDate`,`publishEndDate`,`dateStr`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final ProjectInfo value) {
        // Every field follows the same pattern: a null getter result is stored as SQL NULL,
        // anything else as text. SQLite bind positions start at 1, not 0.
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
        if (value.getModifiedTime() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, value.getModifiedTime());
        }
        if (value.getOrganizer() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, value.getOrganizer());
        }
        if (value.getLocation() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, value.getLocation());
        }
        if (value.getAddress() == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, value.getAddress());
        }
        if (value.getStartDate() == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, value.getStartDate());
        }
        if (value.getEndDate() == null) {
          statement.bindNull(10);
        } else {
          statement.bindString(10, value.getEndDate());
        }
        if (value.getApplyStartDate() == null) {
          statement.bindNull(11);
        } else {
          statement.bindString(11, value.getApplyStartDate());
        }
        if (value.getApplyEndDate() == null) {
          statement.bindNull(12);
        } else {
          statement.bindString(12, value.getApplyEndDate());
        }
        if (value.getPublishStartDate() == null) {
          statement.bindNull(13);
        } else {
          statement.bindString(13, value.getPublishStartDate());
        }
        if (value.getPublishEndDate() == null) {
          statement.bindNull(14);
        } else {
          statement.bindString(14, value.getPublishEndDate());
        }
        if (value.getDateStr() == null) {
          statement.bindNull(15);
        } else {
          statement.bindString(15, value.getDateStr());
        }
      }
    };
    this.__deletionAdapterOfProjectInfo = new EntityDeletionOrUpdateAdapter<ProjectInfo>(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // Only id identifies the row. An entity whose id is null binds NULL, and because `id =
        // NULL` is never true in SQL, such a delete removes nothing and raises no error.
        return "DELETE FROM `ProjectInfo` WHERE `id` = ?";
      }

      @Override
      public void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final ProjectInfo value) {
        if (value.getId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, value.getId());
        }
      }
    };
    this.__updateAdapterOfProjectInfo = new EntityDeletionOrUpdateAdapter<ProjectInfo>(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // Sixteen placeholders: fifteen for the SET list and a sixteenth for the WHERE clause. OR
        // ABORT makes a constraint violation undo this statement and throw, which then rolls back
        // the whole batch in update.
        return "UPDATE OR ABORT `ProjectInfo` SET `id` = ?,`code` = ?,`nameCn` = ?,`nameEn` = ?,`modifiedTime` = ?,`organizer` = ?,`location` = ?,`address` = ?,`startDate` = ?,`endDate` = ?,`applyStartDate` = ?,`applyEndDate` = ?,`publishStartDate` = ?,`publishEndDate` = ?,`dateStr` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final ProjectInfo value) {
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
        if (value.getModifiedTime() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, value.getModifiedTime());
        }
        if (value.getOrganizer() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, value.getOrganizer());
        }
        if (value.getLocation() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, value.getLocation());
        }
        if (value.getAddress() == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, value.getAddress());
        }
        if (value.getStartDate() == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, value.getStartDate());
        }
        if (value.getEndDate() == null) {
          statement.bindNull(10);
        } else {
          statement.bindString(10, value.getEndDate());
        }
        if (value.getApplyStartDate() == null) {
          statement.bindNull(11);
        } else {
          statement.bindString(11, value.getApplyStartDate());
        }
        if (value.getApplyEndDate() == null) {
          statement.bindNull(12);
        } else {
          statement.bindString(12, value.getApplyEndDate());
        }
        if (value.getPublishStartDate() == null) {
          statement.bindNull(13);
        } else {
          statement.bindString(13, value.getPublishStartDate());
        }
        if (value.getPublishEndDate() == null) {
          statement.bindNull(14);
        } else {
          statement.bindString(14, value.getPublishEndDate());
        }
        if (value.getDateStr() == null) {
          statement.bindNull(15);
        } else {
          statement.bindString(15, value.getDateStr());
        }
        // The id is bound twice, at 1 for SET and at 16 for WHERE, so both take the same value and
        // an update can never move a row to a new id; an entity with a changed id updates
        // whichever row already has that id, if any. A null id matches no row.
        if (value.getId() == null) {
          statement.bindNull(16);
        } else {
          statement.bindString(16, value.getId());
        }
      }
    };
  }

  /**
   * Returns an empty list: no column of this table needs a type converter, since every field is
   * bound and read as a string.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public Completable insert(final ProjectInfo entity) {
    // Nothing touches the database until the Completable is subscribed; each subscription runs one
    // insert in its own transaction, on whichever thread the subscriber's scheduler provides.
    // Completable ignores the callable's null return.
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        __db.beginTransaction();
        try {
          __insertionAdapterOfProjectInfo.insert(entity);
          // Marks the transaction for commit; if insert threw before this, endTransaction in the
          // finally block rolls back instead and the exception reaches the subscriber as an error.
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  @Override
  public void insertAll(final List<? extends ProjectInfo> entities) {
    // Room's check, made before any work starts, against running this blocking call from within a
    // suspending transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // All entities go through one transaction: if any row fails, none of the list is kept. An
      // empty list begins and commits a transaction that writes nothing.
      __insertionAdapterOfProjectInfo.insert(entities);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll(final List<? extends ProjectInfo> entities) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handleMultiple runs the delete once per entity and returns the total rows affected, which
      // is discarded here; entities whose id is absent from the table are skipped without error.
      __deletionAdapterOfProjectInfo.handleMultiple(entities);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final List<? extends ProjectInfo> entities) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Same all-or-nothing transaction; an entity with no matching id changes nothing and goes
      // unreported, since the affected-row count is dropped.
      __updateAdapterOfProjectInfo.handleMultiple(entities);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<ProjectInfo> getAll() {
    // The table is named projectInfo here but ProjectInfo in the write statements; SQLite compares
    // table names without regard to case, so both reach the same table. There is no ORDER BY, so
    // row order is whatever SQLite returns.
    final String _sql = "SELECT `projectInfo`.`id` AS `id`, `projectInfo`.`code` AS `code`, `projectInfo`.`nameCn` AS `nameCn`, `projectInfo`.`nameEn` AS `nameEn`, `projectInfo`.`modifiedTime` AS `modifiedTime`, `projectInfo`.`organizer` AS `organizer`, `projectInfo`.`location` AS `location`, `projectInfo`.`address` AS `address`, `projectInfo`.`startDate` AS `startDate`, `projectInfo`.`endDate` AS `endDate`, `projectInfo`.`applyStartDate` AS `applyStartDate`, `projectInfo`.`applyEndDate` AS `applyEndDate`, `projectInfo`.`publishStartDate` AS `publishStartDate`, `projectInfo`.`publishEndDate` AS `publishEndDate`, `projectInfo`.`dateStr` AS `dateStr` FROM projectInfo";
    // A pooled query object with zero bind arguments; it must be released once the cursor is
    // finished, which the finally block does.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // false asks for the cursor as returned rather than a copied one, and null means the query has
    // no cancellation signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Indices are fixed to the SELECT list order rather than looked up by name, so the query's
      // column list and these constants must stay in step; for example dateStr is the fifteenth
      // selected column and therefore index 14.
      final int _cursorIndexOfId = 0;
      final int _cursorIndexOfCode = 1;
      final int _cursorIndexOfNameCn = 2;
      final int _cursorIndexOfNameEn = 3;
      final int _cursorIndexOfModifiedTime = 4;
      final int _cursorIndexOfOrganizer = 5;
      final int _cursorIndexOfLocation = 6;
      final int _cursorIndexOfAddress = 7;
      final int _cursorIndexOfStartDate = 8;
      final int _cursorIndexOfEndDate = 9;
      final int _cursorIndexOfApplyStartDate = 10;
      final int _cursorIndexOfApplyEndDate = 11;
      final int _cursorIndexOfPublishStartDate = 12;
      final int _cursorIndexOfPublishEndDate = 13;
      final int _cursorIndexOfDateStr = 14;
      // Sized from the row count so the list need not grow; an empty table yields an empty list,
      // never null.
      final List<ProjectInfo> _result = new ArrayList<ProjectInfo>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final ProjectInfo _item;
        _item = new ProjectInfo();
        final String _tmpId;
        // Each column is checked for NULL first so a NULL cell becomes a null field rather than
        // whatever getString would yield; the same check repeats for all fifteen columns.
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
        final String _tmpModifiedTime;
        if (_cursor.isNull(_cursorIndexOfModifiedTime)) {
          _tmpModifiedTime = null;
        } else {
          _tmpModifiedTime = _cursor.getString(_cursorIndexOfModifiedTime);
        }
        _item.setModifiedTime(_tmpModifiedTime);
        final String _tmpOrganizer;
        if (_cursor.isNull(_cursorIndexOfOrganizer)) {
          _tmpOrganizer = null;
        } else {
          _tmpOrganizer = _cursor.getString(_cursorIndexOfOrganizer);
        }
        _item.setOrganizer(_tmpOrganizer);
        final String _tmpLocation;
        if (_cursor.isNull(_cursorIndexOfLocation)) {
          _tmpLocation = null;
        } else {
          _tmpLocation = _cursor.getString(_cursorIndexOfLocation);
        }
        _item.setLocation(_tmpLocation);
        final String _tmpAddress;
        if (_cursor.isNull(_cursorIndexOfAddress)) {
          _tmpAddress = null;
        } else {
          _tmpAddress = _cursor.getString(_cursorIndexOfAddress);
        }
        _item.setAddress(_tmpAddress);
        final String _tmpStartDate;
        if (_cursor.isNull(_cursorIndexOfStartDate)) {
          _tmpStartDate = null;
        } else {
          _tmpStartDate = _cursor.getString(_cursorIndexOfStartDate);
        }
        _item.setStartDate(_tmpStartDate);
        final String _tmpEndDate;
        if (_cursor.isNull(_cursorIndexOfEndDate)) {
          _tmpEndDate = null;
        } else {
          _tmpEndDate = _cursor.getString(_cursorIndexOfEndDate);
        }
        _item.setEndDate(_tmpEndDate);
        final String _tmpApplyStartDate;
        if (_cursor.isNull(_cursorIndexOfApplyStartDate)) {
          _tmpApplyStartDate = null;
        } else {
          _tmpApplyStartDate = _cursor.getString(_cursorIndexOfApplyStartDate);
        }
        _item.setApplyStartDate(_tmpApplyStartDate);
        final String _tmpApplyEndDate;
        if (_cursor.isNull(_cursorIndexOfApplyEndDate)) {
          _tmpApplyEndDate = null;
        } else {
          _tmpApplyEndDate = _cursor.getString(_cursorIndexOfApplyEndDate);
        }
        _item.setApplyEndDate(_tmpApplyEndDate);
        final String _tmpPublishStartDate;
        if (_cursor.isNull(_cursorIndexOfPublishStartDate)) {
          _tmpPublishStartDate = null;
        } else {
          _tmpPublishStartDate = _cursor.getString(_cursorIndexOfPublishStartDate);
        }
        _item.setPublishStartDate(_tmpPublishStartDate);
        final String _tmpPublishEndDate;
        if (_cursor.isNull(_cursorIndexOfPublishEndDate)) {
          _tmpPublishEndDate = null;
        } else {
          _tmpPublishEndDate = _cursor.getString(_cursorIndexOfPublishEndDate);
        }
        _item.setPublishEndDate(_tmpPublishEndDate);
        final String _tmpDateStr;
        if (_cursor.isNull(_cursorIndexOfDateStr)) {
          _tmpDateStr = null;
        } else {
          _tmpDateStr = _cursor.getString(_cursorIndexOfDateStr);
        }
        _item.setDateStr(_tmpDateStr);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closing the cursor before releasing the statement returns the pooled query only after its
      // results are no longer read; both happen even if mapping a row throws.
      _cursor.close();
      _statement.release();
    }
  }
}
