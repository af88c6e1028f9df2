/*
 * Persists SimpleEvent records in the `simple_event` table in the same way as the blocked-info
 * store. An insertion adapter and a deletion adapter are built once in the constructor and run
 * inside transactions. queryBetween reads rows in id order into new SimpleEvent objects, and count
 * reports how many rows exist.
 */
package com.caltezo.biz.report.data;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.database.Cursor;

import com.caltezo.biz.report.data.bean.SimpleEvent;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unchecked")
public class SimpleEventDaoImpl implements SimpleEventDao {
    private final RoomDatabase __db;
    private final EntityInsertionAdapter __insertionAdapterOfSimpleEvent;
    private final EntityDeletionOrUpdateAdapter __deletionAdapterOfSimpleEvent;

    public SimpleEventDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfSimpleEvent = new EntityInsertionAdapter<SimpleEvent>(__db) {
            @Override
            public String createQuery() {
                // An id of 0 becomes NULL through nullif so the database picks the id, and a row
                // with a matching existing id is replaced rather than rejected.
                return "INSERT OR REPLACE INTO `simple_event`(`id`,`act`) VALUES (nullif(?, 0),?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, SimpleEvent value) {
                stmt.bindLong(1, value.id);
                // A null act is stored as NULL and reads back as null from getString.
                if (value.act == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.act);
                }
            }
        };
        this.__deletionAdapterOfSimpleEvent = new EntityDeletionOrUpdateAdapter<SimpleEvent>(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM `simple_event` WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, SimpleEvent value) {
                stmt.bindLong(1, value.id);
            }
        };
    }

    /**
     * Either every event is written or, if one insert throws, none are; ids come back in argument
     * order.
     */
    public long[] insertAll(SimpleEvent... simpleEvents) {
        this.__db.beginTransaction();
        try {
            long[] _result = this.__insertionAdapterOfSimpleEvent.insertAndReturnIdsArray(simpleEvents);
            this.__db.setTransactionSuccessful();
            return _result;
        } finally {
            this.__db.endTransaction();
        }
    }

    /**
     * Events are matched by id alone inside a single transaction.
     */
    public void deleteAll(SimpleEvent... simpleEvents) {
        this.__db.beginTransaction();
        try {
            this.__deletionAdapterOfSimpleEvent.handleMultiple(simpleEvents);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override
    public List<SimpleEvent> queryBetween(long offset, long limit) {
        // LIMIT x,y skips x rows and returns at most y, so offset is the skip count and
        // limit is the cap. For example, (0, 20) yields the 20 lowest ids.
        final String _sql = "SELECT * FROM simple_event ORDER BY id  LIMIT ?,? ";
        // Two placeholders are declared to match the two values bound below.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        _statement.bindLong(1, offset);
        _statement.bindLong(2, limit);
        final Cursor _cursor = this.__db.query(_statement);
        try {
            // Both column indexes are looked up once; a renamed column fails here with an
            // exception.
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfAct = _cursor.getColumnIndexOrThrow("act");
            // An empty page gives an empty list rather than null.
            final List<SimpleEvent> _result = new ArrayList<SimpleEvent>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final SimpleEvent _item;
                _item = new SimpleEvent();
                _item.id = _cursor.getLong(_cursorIndexOfId);
                _item.act = _cursor.getString(_cursorIndexOfAct);
                _result.add(_item);
            }
            return _result;
        } finally {
            // Closing the cursor and releasing the pooled query in finally frees both even when
            // reading a row throws.
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public long count() {
        final String _sql = "SELECT count(*) FROM simple_event";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        final Cursor _cursor = this.__db.query(_statement);
        try {
            final long _result;
            // count(*) without grouping always yields one row, so the 0 fallback is only
            // defensive.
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
