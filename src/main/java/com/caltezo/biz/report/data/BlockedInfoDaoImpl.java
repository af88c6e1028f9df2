/*
 * Stores and reads blocked-info records in the `block` table of a Room database. The constructor
 * builds one insertion adapter and one deletion adapter, and insertAll and deleteAll each run them
 * inside a transaction on the shared database. queryBetween pages through rows in id order and
 * maps every column back onto a new BlockedInfo, and count returns the row total. Each read takes
 * a pooled RoomSQLiteQuery and must close its cursor and release the query when done.
 */
package com.caltezo.biz.report.data;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unchecked")
public class BlockedInfoDaoImpl implements BlockedInfoDao {
    private final RoomDatabase __db;
    /**
     * Built once in the constructor and reused by every insertAll call.
     */
    private final EntityInsertionAdapter __insertionAdapterOfBlockedInfo;
    private final EntityDeletionOrUpdateAdapter __deletionAdapterOfBlockedInfo;

    public BlockedInfoDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfBlockedInfo = new EntityInsertionAdapter<BlockedInfo>(__db) {
            @Override
            public String createQuery() {
                // OR REPLACE overwrites a row that already has the same id instead of failing, and
                // nullif turns an id of 0 into NULL so the database gives a new record its own id.
                return "INSERT OR REPLACE INTO `block`(`id`,`processName`,`cpuCoreNum`,`freeMemory`,`totalMemory`,`blockedTime`,`timeStart`,`timeEnd`,`topPage`,`stackTraces`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, BlockedInfo value) {
                // Parameter positions follow the column list in the insert text, so a column added
                // there needs its bind call at the matching index here.
                stmt.bindLong(1, value.id);
                // String fields may be null and go through bindNull; the int and long fields are
                // bound directly since they cannot be null.
                if (value.processName == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.processName);
                }
                stmt.bindLong(3, value.cpuCoreNum);
                if (value.freeMemory == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.freeMemory);
                }
                if (value.totalMemory == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.totalMemory);
                }
                stmt.bindLong(6, value.blockedTime);
                if (value.timeStart == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.timeStart);
                }
                if (value.timeEnd == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.timeEnd);
                }
                if (value.topPage == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, value.topPage);
                }
                if (value.stackTraces == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindString(10, value.stackTraces);
                }
            }
        };
        this.__deletionAdapterOfBlockedInfo = new EntityDeletionOrUpdateAdapter<BlockedInfo>(__db) {
            @Override
            public String createQuery() {
                // Only the id decides which row is removed; the other fields of the passed object
                // are ignored, and an id with no row deletes nothing.
                return "DELETE FROM `block` WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, BlockedInfo value) {
                stmt.bindLong(1, value.id);
            }
        };
    }

    /**
     * All rows go in one transaction: if any insert throws, setTransactionSuccessful is skipped
     * and endTransaction rolls every row back. The returned array holds one row id per argument in
     * the same order; an entity with id 0 gets a fresh id, while one with id 7 replaces any
     * existing row 7.
     */
    public long[] insertAll(BlockedInfo... blockedInfos) {
        this.__db.beginTransaction();
        try {
            long[] _result = this.__insertionAdapterOfBlockedInfo.insertAndReturnIdsArray(blockedInfos);
            this.__db.setTransactionSuccessful();
            return _result;
        } finally {
            this.__db.endTransaction();
        }
    }

    /**
     * Deletes each argument by id inside one transaction, so either all deletions commit or none
     * do; an empty argument list commits a transaction that changes nothing.
     */
    public void deleteAll(BlockedInfo... blockedInfos) {
        this.__db.beginTransaction();
        try {
            this.__deletionAdapterOfBlockedInfo.handleMultiple(blockedInfos);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override
    public List<BlockedInfo> queryBetween(long offset, long limit) {
        // SQLite reads LIMIT x,y as "skip x rows, then return at most y". So offset is the
        // skip count and limit is the row cap. For example, (100, 50) returns the 101st to 150th
        // rows by id. Ordering by id keeps pages stable between calls.
        final String _sql = "SELECT * FROM block ORDER BY id  LIMIT ?,? ";
        // The second argument is the number of placeholders, 2 here for offset and limit; the
        // query object comes from a shared pool and is handed back in finally.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        _statement.bindLong(1, offset);
        _statement.bindLong(2, limit);
        final Cursor _cursor = this.__db.query(_statement);
        try {
            // Column positions are resolved once before the loop; a missing column throws here
            // rather than filling wrong fields on every row.
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfProcessName = _cursor.getColumnIndexOrThrow("processName");
            final int _cursorIndexOfCpuCoreNum = _cursor.getColumnIndexOrThrow("cpuCoreNum");
            final int _cursorIndexOfFreeMemory = _cursor.getColumnIndexOrThrow("freeMemory");
            final int _cursorIndexOfTotalMemory = _cursor.getColumnIndexOrThrow("totalMemory");
            final int _cursorIndexOfBlockedTime = _cursor.getColumnIndexOrThrow("blockedTime");
            final int _cursorIndexOfTimeStart = _cursor.getColumnIndexOrThrow("timeStart");
            final int _cursorIndexOfTimeEnd = _cursor.getColumnIndexOrThrow("timeEnd");
            final int _cursorIndexOfTopPage = _cursor.getColumnIndexOrThrow("topPage");
            final int _cursorIndexOfStackTraces = _cursor.getColumnIndexOrThrow("stackTraces");
            // Sized to the row count up front; an empty page yields an empty list, never null.
            final List<BlockedInfo> _result = new ArrayList<BlockedInfo>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final BlockedInfo _item;
                _item = new BlockedInfo();
                _item.id = _cursor.getLong(_cursorIndexOfId);
                _item.processName = _cursor.getString(_cursorIndexOfProcessName);
                _item.cpuCoreNum = _cursor.getInt(_cursorIndexOfCpuCoreNum);
                _item.freeMemory = _cursor.getString(_cursorIndexOfFreeMemory);
                _item.totalMemory = _cursor.getString(_cursorIndexOfTotalMemory);
                _item.blockedTime = _cursor.getLong(_cursorIndexOfBlockedTime);
                _item.timeStart = _cursor.getString(_cursorIndexOfTimeStart);
                _item.timeEnd = _cursor.getString(_cursorIndexOfTimeEnd);
                _item.topPage = _cursor.getString(_cursorIndexOfTopPage);
                _item.stackTraces = _cursor.getString(_cursorIndexOfStackTraces);
                _result.add(_item);
            }
            return _result;
        } finally {
            // The cursor is closed before the query goes back to the pool, including when mapping
            // a row throws.
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public long count() {
        // count(*) returns one row even for an empty table, giving 0; the else branch also yields
        // 0 if no row comes back.
        final String _sql = "SELECT count(*) FROM block";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        final Cursor _cursor = this.__db.query(_statement);
        try {
            final long _result;
            if (_cursor.moveToFirst()) {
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
