/*
 * Stores NewsContent records in SQLite through Room and reads them back, either all at once or one
 * at a time by id. The constructor builds statement adapters for insert, delete-by-id and update.
 * Their bind methods copy eleven fields into numbered placeholders, pass issueDate through the
 * shared DateConverter, and store published as 1 or 0. Writes hand an entity or list to an adapter
 * inside a transaction, so a batch is committed whole or not at all. getAll reads an
 * explicit-column SELECT by fixed positions, findById reads SELECT * and looks columns up by name,
 * and both rebuild objects through setters.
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

import app.data.converter.DateConverter;
import io.reactivex.rxjava3.core.Completable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

import mo.org.ugamm.app.data.domain.NewsContent;

/**
 * Data access for the NewsContent table. issueDate goes through DateConverter as epoch
 * milliseconds.
 */
@SuppressWarnings("unchecked")
public final class NewsContentDaoImpl implements NewsContentDao {
  /**
   * Shared by all adapters and queries; every write wraps its adapter call in a transaction on it.
   */
  public final RoomDatabase __db;

  /**
   * Backs insert and insertAll; rows that conflict on a unique key are replaced.
   */
  public final EntityInsertionAdapter<NewsContent> __insertionAdapterOfNewsContent;

  /**
   * One converter serves every bind and read here. issueDate is the only field it handles, while
   * publishTime, offTime and modifiedTime stay strings.
   */
  public final DateConverter __dateConverter = new DateConverter();

  /**
   * Matches by id; the other fields of the entity passed in play no part.
   */
  public final EntityDeletionOrUpdateAdapter<NewsContent> __deletionAdapterOfNewsContent;

  /**
   * Overwrites all eleven columns of the row selected by id.
   */
  public final EntityDeletionOrUpdateAdapter<NewsContent> __updateAdapterOfNewsContent;

  public NewsContentDaoImpl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfNewsContent = new EntityInsertionAdapter<NewsContent>(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // Eleven placeholders, filled by bind in this column order. With OR REPLACE, a row that
        // clashes on a unique key is removed and this one is written in full, so fields left null
        // on the new entity become NULL.
        return "INSERT OR REPLACE INTO `NewsContent` (`id`,`title`,`content`,`cover`,`issueDate`,`issuer`,`publishTime`,`published`,`offTime`,`status`,`modifiedTime`) VALUES (?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final NewsContent value) {
        // Placeholders count from 1; null strings are bound as SQL NULL.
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
        if (value.getContent() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, value.getContent());
        }
        if (value.getCover() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, value.getCover());
        }
        // issueDate becomes a Long through the converter. If that Long is null, placeholder 5 gets
        // NULL; otherwise it gets the number itself, so a converted value of 1000 is stored as
        // 1000.
        final Long _tmpIssueDate = __dateConverter.toTimestamp(value.getIssueDate());
        if (_tmpIssueDate == null) {
          statement.bindNull(5);
        } else {
          statement.bindLong(5, _tmpIssueDate);
        }
        if (value.getIssuer() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, value.getIssuer());
        }
        // publishTime is a String and is stored as text with no conversion, unlike issueDate.
        if (value.getPublishTime() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, value.getPublishTime());
        }
        // published has no null case; true is stored as 1 and false as 0.
        final int _tmpPublished = value.getPublished() ? 1 : 0;
        statement.bindLong(8, _tmpPublished);
        if (value.getOffTime() == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, value.getOffTime());
        }
        if (value.getStatus() == null) {
          statement.bindNull(10);
        } else {
          statement.bindString(10, value.getStatus());
        }
        if (value.getModifiedTime() == null) {
          statement.bindNull(11);
        } else {
          statement.bindString(11, value.getModifiedTime());
        }
      }
    };
    this.__deletionAdapterOfNewsContent = new EntityDeletionOrUpdateAdapter<NewsContent>(__db) {
      @Override
      @NonNull
      public String createQuery() {
        return "DELETE FROM `NewsContent` WHERE `id` = ?";
      }

      @Override
      public void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final NewsContent value) {
        // A null id binds NULL, and id = NULL is never true in SQL, so that entity deletes
        // nothing.
        if (value.getId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, value.getId());
        }
      }
    };
    this.__updateAdapterOfNewsContent = new EntityDeletionOrUpdateAdapter<NewsContent>(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // OR ABORT fails the statement on a constraint violation, and the transaction in update
        // then rolls back the whole batch.
        return "UPDATE OR ABORT `NewsContent` SET `id` = ?,`title` = ?,`content` = ?,`cover` = ?,`issueDate` = ?,`issuer` = ?,`publishTime` = ?,`published` = ?,`offTime` = ?,`status` = ?,`modifiedTime` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final NewsContent value) {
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
        if (value.getContent() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, value.getContent());
        }
        if (value.getCover() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, value.getCover());
        }
        // Same conversion as in the insert bind, so a Date written by either adapter reads back
        // the same way.
        final Long _tmpIssueDate = __dateConverter.toTimestamp(value.getIssueDate());
        if (_tmpIssueDate == null) {
          statement.bindNull(5);
        } else {
          statement.bindLong(5, _tmpIssueDate);
        }
        if (value.getIssuer() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, value.getIssuer());
        }
        if (value.getPublishTime() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, value.getPublishTime());
        }
        final int _tmpPublished = value.getPublished() ? 1 : 0;
        statement.bindLong(8, _tmpPublished);
        if (value.getOffTime() == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, value.getOffTime());
        }
        if (value.getStatus() == null) {
          statement.bindNull(10);
        } else {
          statement.bindString(10, value.getStatus());
        }
        if (value.getModifiedTime() == null) {
          statement.bindNull(11);
        } else {
          statement.bindString(11, value.getModifiedTime());
        }
        // Placeholder 12 is the WHERE id, and placeholder 1 sets id to that same value. If no row
        // has it, the update changes nothing and no error is raised.
        if (value.getId() == null) {
          statement.bindNull(12);
        } else {
          statement.bindString(12, value.getId());
        }
      }
    };
  }

  /**
   * Lists no converter classes; the returned list is empty and immutable.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public Completable insert(final NewsContent entity) {
    // Deferred: the insert runs when the Completable is subscribed, once per subscription and in
    // its own transaction. A thrown exception reaches the subscriber's onError.
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        __db.beginTransaction();
        try {
          __insertionAdapterOfNewsContent.insert(entity);
          // endTransaction commits only a transaction marked successful. An exception from the
          // insert skips this line and the insert is rolled back.
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  @Override
  public void insertAll(final List<? extends NewsContent> entities) {
    // Runs on and blocks the calling thread. Room's check rejects a call from a coroutine context
    // tied to a suspending transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Binds and runs one statement per entity. An empty list commits nothing, and one failure
      // undoes every row written before it.
      __insertionAdapterOfNewsContent.insert(entities);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll(final List<? extends NewsContent> entities) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Rows are matched by id. The count of deleted rows from handleMultiple is discarded, so
      // absent ids pass silently.
      __deletionAdapterOfNewsContent.handleMultiple(entities);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final List<? extends NewsContent> entities) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // All updates share this transaction; an aborted one undoes those already applied.
      __updateAdapterOfNewsContent.handleMultiple(entities);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<NewsContent> getAll() {
    // Columns are named in a fixed order so the constant indexes below line up with them.
    final String _sql = "SELECT `newsContent`.`id` AS `id`, `newsContent`.`title` AS `title`, `newsContent`.`content` AS `content`, `newsContent`.`cover` AS `cover`, `newsContent`.`issueDate` AS `issueDate`, `newsContent`.`issuer` AS `issuer`, `newsContent`.`publishTime` AS `publishTime`, `newsContent`.`published` AS `published`, `newsContent`.`offTime` AS `offTime`, `newsContent`.`status` AS `status`, `newsContent`.`modifiedTime` AS `modifiedTime` FROM newsContent";
    // Pooled query with no arguments, released in the finally block.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Indexes follow the SELECT list: issueDate at 4, published at 7 and offTime at 8.
      // Reordering the SQL without changing these would put values in the wrong fields.
      final int _cursorIndexOfId = 0;
      final int _cursorIndexOfTitle = 1;
      final int _cursorIndexOfContent = 2;
      final int _cursorIndexOfCover = 3;
      final int _cursorIndexOfIssueDate = 4;
      final int _cursorIndexOfIssuer = 5;
      final int _cursorIndexOfPublishTime = 6;
      final int _cursorIndexOfPublished = 7;
      final int _cursorIndexOfOffTime = 8;
      final int _cursorIndexOfStatus = 9;
      final int _cursorIndexOfModifiedTime = 10;
      // Presized to the row count; an empty table returns an empty list, never null.
      final List<NewsContent> _result = new ArrayList<NewsContent>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final NewsContent _item;
        // A fresh object for each row, filled field by field through setters.
        _item = new NewsContent();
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
        final String _tmpContent;
        if (_cursor.isNull(_cursorIndexOfContent)) {
          _tmpContent = null;
        } else {
          _tmpContent = _cursor.getString(_cursorIndexOfContent);
        }
        _item.setContent(_tmpContent);
        final String _tmpCover;
        if (_cursor.isNull(_cursorIndexOfCover)) {
          _tmpCover = null;
        } else {
          _tmpCover = _cursor.getString(_cursorIndexOfCover);
        }
        _item.setCover(_tmpCover);
        final Date _tmpIssueDate;
        final Long _tmpLongIssueDate;
        // A NULL column gives a null Long, which is handed to the converter as is; the Date it
        // yields goes straight to the setter.
        if (_cursor.isNull(_cursorIndexOfIssueDate)) {
          _tmpLongIssueDate = null;
        } else {
          _tmpLongIssueDate = _cursor.getLong(_cursorIndexOfIssueDate);
        }
        _tmpIssueDate = __dateConverter.fromTimestamp(_tmpLongIssueDate);
        _item.setIssueDate(_tmpIssueDate);
        final String _tmpIssuer;
        if (_cursor.isNull(_cursorIndexOfIssuer)) {
          _tmpIssuer = null;
        } else {
          _tmpIssuer = _cursor.getString(_cursorIndexOfIssuer);
        }
        _item.setIssuer(_tmpIssuer);
        final String _tmpPublishTime;
        if (_cursor.isNull(_cursorIndexOfPublishTime)) {
          _tmpPublishTime = null;
        } else {
          _tmpPublishTime = _cursor.getString(_cursorIndexOfPublishTime);
        }
        _item.setPublishTime(_tmpPublishTime);
        final boolean _tmpPublished;
        final int _tmpIntPublished;
        // Read with getInt and no null branch. Any non-zero value, such as 1 or 2, gives true, and
        // only 0 gives false.
        _tmpIntPublished = _cursor.getInt(_cursorIndexOfPublished);
        _tmpPublished = _tmpIntPublished != 0;
        _item.setPublished(_tmpPublished);
        final String _tmpOffTime;
        if (_cursor.isNull(_cursorIndexOfOffTime)) {
          _tmpOffTime = null;
        } else {
          _tmpOffTime = _cursor.getString(_cursorIndexOfOffTime);
        }
        _item.setOffTime(_tmpOffTime);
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
      // Both are released even if mapping a row throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public NewsContent findById(final String id) {
    // SELECT * yields columns in table order, so positions are resolved by name below rather than
    // fixed.
    final String _sql = "SELECT * FROM newsContent WHERE id = ?";
    // Holds one argument, bound at position 1.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null id binds NULL, which equals no row in SQL, so findById(null) returns null.
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, id);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // getColumnIndexOrThrow throws when a named column is missing, so a schema mismatch fails
      // here instead of mapping the wrong column.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
      final int _cursorIndexOfCover = CursorUtil.getColumnIndexOrThrow(_cursor, "cover");
      final int _cursorIndexOfIssueDate = CursorUtil.getColumnIndexOrThrow(_cursor, "issueDate");
      final int _cursorIndexOfIssuer = CursorUtil.getColumnIndexOrThrow(_cursor, "issuer");
      final int _cursorIndexOfPublishTime = CursorUtil.getColumnIndexOrThrow(_cursor, "publishTime");
      final int _cursorIndexOfPublished = CursorUtil.getColumnIndexOrThrow(_cursor, "published");
      final int _cursorIndexOfOffTime = CursorUtil.getColumnIndexOrThrow(_cursor, "offTime");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfModifiedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "modifiedTime");
      final NewsContent _result;
      // Only the first row is read; any further rows are ignored.
      if (_cursor.moveToFirst()) {
        _result = new NewsContent();
        final String _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getString(_cursorIndexOfId);
        }
        _result.setId(_tmpId);
        final String _tmpTitle;
        if (_cursor.isNull(_cursorIndexOfTitle)) {
          _tmpTitle = null;
        } else {
          _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        }
        _result.setTitle(_tmpTitle);
        final String _tmpContent;
        if (_cursor.isNull(_cursorIndexOfContent)) {
          _tmpContent = null;
        } else {
          _tmpContent = _cursor.getString(_cursorIndexOfContent);
        }
        _result.setContent(_tmpContent);
        final String _tmpCover;
        if (_cursor.isNull(_cursorIndexOfCover)) {
          _tmpCover = null;
        } else {
          _tmpCover = _cursor.getString(_cursorIndexOfCover);
        }
        _result.setCover(_tmpCover);
        final Date _tmpIssueDate;
        final Long _tmpLongIssueDate;
        if (_cursor.isNull(_cursorIndexOfIssueDate)) {
          _tmpLongIssueDate = null;
        } else {
          _tmpLongIssueDate = _cursor.getLong(_cursorIndexOfIssueDate);
        }
        // Same null handling as in getAll: a NULL issueDate reaches the converter as a null Long.
        _tmpIssueDate = __dateConverter.fromTimestamp(_tmpLongIssueDate);
        _result.setIssueDate(_tmpIssueDate);
        final String _tmpIssuer;
        if (_cursor.isNull(_cursorIndexOfIssuer)) {
          _tmpIssuer = null;
        } else {
          _tmpIssuer = _cursor.getString(_cursorIndexOfIssuer);
        }
        _result.setIssuer(_tmpIssuer);
        final String _tmpPublishTime;
        if (_cursor.isNull(_cursorIndexOfPublishTime)) {
          _tmpPublishTime = null;
        } else {
          _tmpPublishTime = _cursor.getString(_cursorIndexOfPublishTime);
        }
        _result.setPublishTime(_tmpPublishTime);
        final boolean _tmpPublished;
        final int _tmpIntPublished;
        // published is read as getInt != 0, as in getAll.
        _tmpIntPublished = _cursor.getInt(_cursorIndexOfPublished);
        _tmpPublished = _tmpIntPublished != 0;
        _result.setPublished(_tmpPublished);
        final String _tmpOffTime;
        if (_cursor.isNull(_cursorIndexOfOffTime)) {
          _tmpOffTime = null;
        } else {
          _tmpOffTime = _cursor.getString(_cursorIndexOfOffTime);
        }
        _result.setOffTime(_tmpOffTime);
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
        // No row with that id gives null, which callers must handle.
        _result = null;
      }
      return _result;
    } finally {
      // Runs whether the lookup succeeds, returns null or throws.
      _cursor.close();
      _statement.release();
    }
  }
}
