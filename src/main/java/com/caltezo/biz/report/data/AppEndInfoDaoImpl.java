/*
 * Room data access for the end_info table: it inserts and deletes AppEndInfo rows inside a
 * transaction, pages through them by id and counts them. Each entity maps to the id, startTime and
 * endTime columns. The insert and delete statements are defined once in the constructor and reused
 * through Room's adapters.
 */
package com.caltezo.biz.report.data;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.database.Cursor;

import com.caltezo.biz.report.data.bean.AppEndInfo;

import java.util.ArrayList;
import java.util.List;

public class AppEndInfoDaoImpl implements AppEndInfoDao {

  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfAppEndInfo;

  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfAppEndInfo;

  public AppEndInfoDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfAppEndInfo = new EntityInsertionAdapter<AppEndInfo>(__db) {
      @Override
      public String createQuery() {
        // nullif binds an id of 0 as NULL, so an entity without an id is inserted as a new row.
        // Because of OR REPLACE, a nonzero id already in the table overwrites that row.
        return "INSERT OR REPLACE INTO `end_info`(`id`,`startTime`,`endTime`) VALUES (nullif(?, 0),?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, AppEndInfo value) {
        stmt.bindLong(1, value.id);
        stmt.bindLong(2, value.startTime);
        stmt.bindLong(3, value.endTime);
      }
    };
    this.__deletionAdapterOfAppEndInfo = new EntityDeletionOrUpdateAdapter<AppEndInfo>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `end_info` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, AppEndInfo value) {
        stmt.bindLong(1, value.id);
      }
    };
  }

  @Override
  public long[] insertEndInfos(AppEndInfo... endInfos) {
    __db.beginTransaction();
    try {
      // Returns one row id per argument, in argument order. If any insert throws,
      // setTransactionSuccessful is skipped and endTransaction rolls back the whole batch.
      long[] _result = __insertionAdapterOfAppEndInfo.insertAndReturnIdsArray(endInfos);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteEndInfos(AppEndInfo... endInfos) {
    __db.beginTransaction();
    try {
      // Rows are deleted by id alone and the other fields are ignored; an id with no matching row
      // deletes nothing.
      __deletionAdapterOfAppEndInfo.handleMultiple(endInfos);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<AppEndInfo> queryBetween(long offset, long limit) {
    // offset and limit bind to LIMIT offset,count. For example, queryBetween(10, 5) skips the first
    // 10 rows by id and returns at most 5. It does not return rows 10 to 15.
    final String _sql = "SELECT * FROM end_info ORDER BY id  LIMIT ?,? ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, offset);
    _argIndex = 2;
    _statement.bindLong(_argIndex, limit);
    final Cursor _cursor = __db.query(_statement);
    try {
      // Columns are looked up by name, so their order in the table does not matter, and a missing
      // column throws.
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfStartTime = _cursor.getColumnIndexOrThrow("startTime");
      final int _cursorIndexOfEndTime = _cursor.getColumnIndexOrThrow("endTime");
      // Sized to the row count; an empty page gives an empty list, never null.
      final List<AppEndInfo> _result = new ArrayList<AppEndInfo>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final AppEndInfo _item;
        _item = new AppEndInfo();
        _item.id = _cursor.getLong(_cursorIndexOfId);
        _item.startTime = _cursor.getLong(_cursorIndexOfStartTime);
        _item.endTime = _cursor.getLong(_cursorIndexOfEndTime);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed and the pooled statement released even if reading throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public long count() {
    final String _sql = "SELECT count(*) FROM end_info";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final long _result;
      // count(*) without grouping yields one row, so the 0 branch only covers a cursor that comes
      // back empty.
      if(_cursor.moveToFirst()) {
        _result = _cursor.getLong(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
