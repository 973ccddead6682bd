/*
 * Stores and reads saved search keywords in the SearchKeyInfo table, each row holding an id, the
 * keyword and its search time. Writes use adapters built once in the constructor plus one shared
 * DELETE statement. Each write runs inside a transaction that rolls back on any exception. The
 * single insert and the full clear return Completables that do nothing until subscribed, while
 * list writes and loadKeys block the calling thread. loadKeys returns one page of distinct
 * keywords, most recent first.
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

import mo.org.ugamm.app.data.domain.SearchKeyInfo;

/**
 * Data access for the SearchKeyInfo table, the saved search keywords.
 */
@SuppressWarnings("unchecked")
public final class SearchKeyInfoDaoImpl implements SearchKeyInfoDao {
  public final RoomDatabase __db;

  public final EntityInsertionAdapter<SearchKeyInfo> __insertionAdapterOfSearchKeyInfo;

  public final EntityDeletionOrUpdateAdapter<SearchKeyInfo> __deletionAdapterOfSearchKeyInfo;

  public final EntityDeletionOrUpdateAdapter<SearchKeyInfo> __updateAdapterOfSearchKeyInfo;

  /**
   * One reusable statement that clears the whole table. Each use must pair acquire with release so
   * the statement can be handed out again.
   */
  public final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public SearchKeyInfoDaoImpl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfSearchKeyInfo = new EntityInsertionAdapter<SearchKeyInfo>(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // A row that conflicts on a key or unique constraint is replaced, so saving an entry again
        // with the same id overwrites it rather than failing.
        return "INSERT OR REPLACE INTO `SearchKeyInfo` (`id`,`searchKey`,`searchTime`) VALUES (?,?,?)";
      }

      @Override
      public void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final SearchKeyInfo value) {
        if (value.getId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, value.getId());
        }
        if (value.getSearchKey() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, value.getSearchKey());
        }
        // searchTime is bound with no null case. loadKeys orders by this column, so larger values
        // come first.
        statement.bindLong(3, value.getSearchTime());
      }
    };
    this.__deletionAdapterOfSearchKeyInfo = new EntityDeletionOrUpdateAdapter<SearchKeyInfo>(__db) {
      @Override
      @NonNull
      public String createQuery() {
        return "DELETE FROM `SearchKeyInfo` WHERE `id` = ?";
      }

      @Override
      public void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final SearchKeyInfo value) {
        if (value.getId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, value.getId());
        }
      }
    };
    this.__updateAdapterOfSearchKeyInfo = new EntityDeletionOrUpdateAdapter<SearchKeyInfo>(__db) {
      @Override
      @NonNull
      public String createQuery() {
        return "UPDATE OR ABORT `SearchKeyInfo` SET `id` = ?,`searchKey` = ?,`searchTime` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final SearchKeyInfo value) {
        if (value.getId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, value.getId());
        }
        if (value.getSearchKey() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, value.getSearchKey());
        }
        statement.bindLong(3, value.getSearchTime());
        // The id is bound again for the WHERE clause, so the row keyed by the entity's own id is
        // rewritten, and a null id matches nothing.
        if (value.getId() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, value.getId());
        }
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // Has no WHERE clause, so every row is removed, unlike deleteAll(List), which deletes by
        // id.
        final String _query = "DELETE FROM searchKeyInfo";
        return _query;
      }
    };
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public Completable insert(final SearchKeyInfo entity) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        __db.beginTransaction();
        try {
          __insertionAdapterOfSearchKeyInfo.insert(entity);
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  @Override
  public void insertAll(final List<? extends SearchKeyInfo> entities) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfSearchKeyInfo.insert(entities);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll(final List<? extends SearchKeyInfo> entities) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfSearchKeyInfo.handleMultiple(entities);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final List<? extends SearchKeyInfo> entities) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfSearchKeyInfo.handleMultiple(entities);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public Completable deleteAll() {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        // The statement is taken before the transaction opens and given back only after it ends,
        // in the finally block, so it returns to the pool even if the delete throws.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
        __db.beginTransaction();
        try {
          // The affected-row count is ignored, and clearing an empty table succeeds.
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
          __preparedStmtOfDeleteAll.release(_stmt);
        }
      }
    });
  }

  @Override
  public List<String> loadKeys(final int page, final int size) {
    // DISTINCT collapses repeated keywords into one entry per text, so a keyword searched three
    // times appears once.
    final String _sql = "SELECT DISTINCT searchKey FROM searchKeyInfo ORDER BY searchTime DESC limit ? offset ? ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // size fills the LIMIT placeholder and page fills the OFFSET placeholder, so page counts rows
    // skipped. For example, page 20 with size 10 returns the 21st to 30th keywords in order.
    _statement.bindLong(_argIndex, size);
    _argIndex = 2;
    _statement.bindLong(_argIndex, page);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<String> _result = new ArrayList<String>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final String _item;
        // A stored NULL keyword comes back as a null element rather than being skipped.
        if (_cursor.isNull(0)) {
          _item = null;
        } else {
          _item = _cursor.getString(0);
        }
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
