/*
 * Room data access for the start_info table: it inserts and deletes AppStartInfo rows inside a
 * transaction, pages through them by id and counts them. Three boolean flags are stored as
 * integers and converted in both directions. The insert and delete statements are defined once in
 * the constructor and reused through Room's adapters.
 */
package com.caltezo.biz.report.data;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.database.Cursor;

import com.caltezo.biz.report.data.bean.AppStartInfo;

import java.util.ArrayList;
import java.util.List;

public class AppStartInfoDaoImpl implements AppStartInfoDao {

  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfAppStartInfo;

  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfAppStartInfo;

  public AppStartInfoDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfAppStartInfo = new EntityInsertionAdapter<AppStartInfo>(__db) {
      @Override
      public String createQuery() {
        // nullif binds an id of 0 as NULL, so an entity without an id is inserted as a new row.
        // Because of OR REPLACE, a nonzero id already in the table overwrites that row.
        return "INSERT OR REPLACE INTO `start_info`(`id`,`isFirstTimeStart`,`isFirstDayStart`,`isResumeFromBg`,`startTime`) VALUES (nullif(?, 0),?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, AppStartInfo value) {
        stmt.bindLong(1, value.id);
        final int _tmp;
        // SQLite has no boolean type, so each flag is bound as 1 or 0. Example: isFirstTimeStart
        // true binds 1 at index 2, and isResumeFromBg false binds 0 at index 4.
        _tmp = value.isFirstTimeStart ? 1 : 0;
        stmt.bindLong(2, _tmp);
        final int _tmp_1;
        _tmp_1 = value.isFirstDayStart ? 1 : 0;
        stmt.bindLong(3, _tmp_1);
        final int _tmp_2;
        _tmp_2 = value.isResumeFromBg ? 1 : 0;
        stmt.bindLong(4, _tmp_2);
        stmt.bindLong(5, value.startTime);
      }
    };
    this.__deletionAdapterOfAppStartInfo = new EntityDeletionOrUpdateAdapter<AppStartInfo>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `start_info` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, AppStartInfo value) {
        stmt.bindLong(1, value.id);
      }
    };
  }

  @Override
  public long[] insertStartInfos(AppStartInfo... startInfos) {
    __db.beginTransaction();
    try {
      // Returns one row id per argument, in argument order. If any insert throws,
      // setTransactionSuccessful is skipped and the whole batch is rolled back.
      long[] _result = __insertionAdapterOfAppStartInfo.insertAndReturnIdsArray(startInfos);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteStartInfos(AppStartInfo... startInfos) {
    __db.beginTransaction();
    try {
      // Rows are deleted by id alone; the flags and startTime of each argument are ignored.
      __deletionAdapterOfAppStartInfo.handleMultiple(startInfos);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<AppStartInfo> queryBetween(long offset, long limit) {
    // offset and limit bind to LIMIT offset,count. For example, queryBetween(0, 20) returns the
    // first 20 rows by id. It does not filter on startTime.
    final String _sql = "SELECT * FROM start_info ORDER BY id  LIMIT ?,? ";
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
      final int _cursorIndexOfIsFirstTimeStart = _cursor.getColumnIndexOrThrow("isFirstTimeStart");
      final int _cursorIndexOfIsFirstDayStart = _cursor.getColumnIndexOrThrow("isFirstDayStart");
      final int _cursorIndexOfIsResumeFromBg = _cursor.getColumnIndexOrThrow("isResumeFromBg");
      final int _cursorIndexOfStartTime = _cursor.getColumnIndexOrThrow("startTime");
      // Sized to the row count; an empty page gives an empty list, never null.
      final List<AppStartInfo> _result = new ArrayList<AppStartInfo>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final AppStartInfo _item;
        _item = new AppStartInfo();
        _item.id = _cursor.getLong(_cursorIndexOfId);
        final int _tmp;
        // Any nonzero stored value reads back as true. Example: 1 gives true and 0 gives false,
        // mirroring the binding in the insert adapter.
        _tmp = _cursor.getInt(_cursorIndexOfIsFirstTimeStart);
        _item.isFirstTimeStart = _tmp != 0;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsFirstDayStart);
        _item.isFirstDayStart = _tmp_1 != 0;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfIsResumeFromBg);
        _item.isResumeFromBg = _tmp_2 != 0;
        _item.startTime = _cursor.getLong(_cursorIndexOfStartTime);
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
    final String _sql = "SELECT count(*) FROM start_info";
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
