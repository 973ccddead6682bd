/*
 * Maps ProjectSession objects to and from the ProjectSession table, writing a mix of text,
 * integer, boolean and date columns. The constructor builds reusable insert, delete and update
 * statements over one RoomDatabase, plus a shared statement that empties the table. Each write
 * runs inside a transaction that commits only if every row succeeds; insert alone is deferred in a
 * Completable until subscribed. Dates pass through the DateConverter field on write, and booleans
 * are stored as 1 or 0.
 */
package app.data.dao;

import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.data.converter.DateConverter;
import io.reactivex.rxjava3.core.Completable;

import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

import mo.org.ugamm.app.data.domain.ProjectSession;

/**
 * Data access for the ProjectSession table. The three date columns go through DateConverter as
 * epoch milliseconds.
 */
@SuppressWarnings("unchecked")
public final class ProjectSessionDaoImpl implements ProjectSessionDao {
  /**
   * Shared by every adapter and method; all transactions open and close on it.
   */
  public final RoomDatabase __db;

  public final EntityInsertionAdapter<ProjectSession> __insertionAdapterOfProjectSession;

  /**
   * One converter instance used by both the insert and update binders for the three date columns.
   */
  public final DateConverter __dateConverter = new DateConverter();

  public final EntityDeletionOrUpdateAdapter<ProjectSession> __deletionAdapterOfProjectSession;

  public final EntityDeletionOrUpdateAdapter<ProjectSession> __updateAdapterOfProjectSession;

  /**
   * A compiled DELETE reused across calls to deleteAll(); acquire hands out the statement and
   * release must give it back.
   */
  public final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public ProjectSessionDaoImpl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfProjectSession = new EntityInsertionAdapter<ProjectSession>(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // `index` is back-quoted because INDEX is an SQL keyword. OR REPLACE turns a constraint
        // collision into replacing the existing row, so re-inserting an id keeps one row with the
        // newest values.
        return "INSERT OR REPLACE INTO `ProjectSession` (`id`,`nameCn`,`nameEn`,`index`,`modifiedTime`,`location`,`content`,`projectId`,`projectTypeId`,`inProgress`,`startDateTime`,`endDateTime`,`attendanceDateTime`,`checkInChannel`,`dateTimeStr`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final ProjectSession value) {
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
        // index is bound with no null branch, so the column always receives an integer.
        statement.bindLong(4, value.getIndex());
        if (value.getModifiedTime() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, value.getModifiedTime());
        }
        if (value.getLocation() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, value.getLocation());
        }
        if (value.getContent() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, value.getContent());
        }
        if (value.getProjectId() == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, value.getProjectId());
        }
        if (value.getProjectTypeId() == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, value.getProjectTypeId());
        }
        // SQLite has no boolean type, so true is stored as 1 and false as 0.
        final int _tmpInProgress = value.getInProgress() ? 1 : 0;
        statement.bindLong(10, _tmpInProgress);
        // A null Long from the converter is stored as SQL NULL; otherwise the number itself is
        // bound as an integer. The same steps repeat for the end and attendance columns.
        final Long _tmpStartDateTime = __dateConverter.toTimestamp(value.getStartDateTime());
        if (_tmpStartDateTime == null) {
          statement.bindNull(11);
        } else {
          statement.bindLong(11, _tmpStartDateTime);
        }
        final Long _tmpEndDateTime = __dateConverter.toTimestamp(value.getEndDateTime());
        if (_tmpEndDateTime == null) {
          statement.bindNull(12);
        } else {
          statement.bindLong(12, _tmpEndDateTime);
        }
        final Long _tmpAttendanceDateTime = __dateConverter.toTimestamp(value.getAttendanceDateTime());
        if (_tmpAttendanceDateTime == null) {
          statement.bindNull(13);
        } else {
          statement.bindLong(13, _tmpAttendanceDateTime);
        }
        if (value.getCheckInChannel() == null) {
          statement.bindNull(14);
        } else {
          statement.bindString(14, value.getCheckInChannel());
        }
        if (value.getDateTimeStr() == null) {
          statement.bindNull(15);
        } else {
          statement.bindString(15, value.getDateTimeStr());
        }
      }
    };
    this.__deletionAdapterOfProjectSession = new EntityDeletionOrUpdateAdapter<ProjectSession>(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // Keyed on id alone; a null id binds NULL, which matches no row, so nothing is deleted.
        return "DELETE FROM `ProjectSession` WHERE `id` = ?";
      }

      @Override
      public void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final ProjectSession value) {
        if (value.getId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, value.getId());
        }
      }
    };
    this.__updateAdapterOfProjectSession = new EntityDeletionOrUpdateAdapter<ProjectSession>(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // Sixteen placeholders: fifteen in SET and the last in WHERE. OR ABORT makes a constraint
        // violation undo this statement and throw, rolling back the whole update batch.
        return "UPDATE OR ABORT `ProjectSession` SET `id` = ?,`nameCn` = ?,`nameEn` = ?,`index` = ?,`modifiedTime` = ?,`location` = ?,`content` = ?,`projectId` = ?,`projectTypeId` = ?,`inProgress` = ?,`startDateTime` = ?,`endDateTime` = ?,`attendanceDateTime` = ?,`checkInChannel` = ?,`dateTimeStr` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final ProjectSession value) {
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
        statement.bindLong(4, value.getIndex());
        if (value.getModifiedTime() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, value.getModifiedTime());
        }
        if (value.getLocation() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, value.getLocation());
        }
        if (value.getContent() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, value.getContent());
        }
        if (value.getProjectId() == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, value.getProjectId());
        }
        if (value.getProjectTypeId() == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, value.getProjectTypeId());
        }
        final int _tmpInProgress = value.getInProgress() ? 1 : 0;
        statement.bindLong(10, _tmpInProgress);
        final Long _tmpStartDateTime = __dateConverter.toTimestamp(value.getStartDateTime());
        if (_tmpStartDateTime == null) {
          statement.bindNull(11);
        } else {
          statement.bindLong(11, _tmpStartDateTime);
        }
        final Long _tmpEndDateTime = __dateConverter.toTimestamp(value.getEndDateTime());
        if (_tmpEndDateTime == null) {
          statement.bindNull(12);
        } else {
          statement.bindLong(12, _tmpEndDateTime);
        }
        final Long _tmpAttendanceDateTime = __dateConverter.toTimestamp(value.getAttendanceDateTime());
        if (_tmpAttendanceDateTime == null) {
          statement.bindNull(13);
        } else {
          statement.bindLong(13, _tmpAttendanceDateTime);
        }
        if (value.getCheckInChannel() == null) {
          statement.bindNull(14);
        } else {
          statement.bindString(14, value.getCheckInChannel());
        }
        if (value.getDateTimeStr() == null) {
          statement.bindNull(15);
        } else {
          statement.bindString(15, value.getDateTimeStr());
        }
        // Position 16 repeats the id bound at position 1, so each update targets the row already
        // holding the entity's id and never changes an id.
        if (value.getId() == null) {
          statement.bindNull(16);
        } else {
          statement.bindString(16, value.getId());
        }
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // No WHERE clause, so every row in the table is removed. The lower-case table name reaches
        // the same table because SQLite table names ignore case.
        final String _query = "DELETE FROM projectSession";
        return _query;
      }
    };
  }

  /**
   * Empty even though dates are converted, because the DateConverter is created directly as a
   * field rather than supplied from outside.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public Completable insert(final ProjectSession entity) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        // Runs only on subscription; a failed insert ends the transaction without the success
        // mark, rolling it back, and surfaces as the Completable's error.
        __db.beginTransaction();
        try {
          __insertionAdapterOfProjectSession.insert(entity);
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  @Override
  public void insertAll(final List<? extends ProjectSession> entities) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // One transaction for the whole list, so a failure on any entity discards them all.
      __insertionAdapterOfProjectSession.insert(entities);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll(final List<? extends ProjectSession> entities) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Runs one delete per entity; rows that do not exist are skipped without error and the count
      // of deleted rows is discarded.
      __deletionAdapterOfProjectSession.handleMultiple(entities);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final List<? extends ProjectSession> entities) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Entities with no matching id are skipped silently; a constraint violation on any one
      // aborts and rolls back the rest.
      __updateAdapterOfProjectSession.handleMultiple(entities);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // The statement is acquired before the transaction begins and released only after it ends, in
    // the finally block, so it goes back for reuse whether or not the delete succeeded.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      // Returns the number of removed rows, which is ignored; an already empty table simply
      // deletes nothing.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }
}
