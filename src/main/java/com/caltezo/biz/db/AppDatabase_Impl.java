/*
 * Builds the Room open helper for schema version 2 with four tables (block, start_info, end_info
 * and simple_event) and hands out one DAO object of each kind. The Delegate creates or drops the
 * tables and validates them after a migration. On open, it stores the database and starts
 * invalidation tracking before the user callbacks run. clearAllTables empties the same four tables
 * inside one transaction. The table names must match across createAllTables, dropAllTables,
 * validateMigration, createInvalidationTracker and clearAllTables.
 */
package com.caltezo.biz.db;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.db.SupportSQLiteOpenHelper;
import android.arch.persistence.room.DatabaseConfiguration;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomOpenHelper;
import android.arch.persistence.room.util.TableInfo;

import com.caltezo.biz.report.data.AppEndInfoDao;
import com.caltezo.biz.report.data.AppEndInfoDaoImpl;
import com.caltezo.biz.report.data.AppStartInfoDao;
import com.caltezo.biz.report.data.AppStartInfoDaoImpl;
import com.caltezo.biz.report.data.BlockedInfoDao;
import com.caltezo.biz.report.data.BlockedInfoDaoImpl;
import com.caltezo.biz.report.data.SimpleEventDao;
import com.caltezo.biz.report.data.SimpleEventDaoImpl;

/**
 * The implementation Room.databaseBuilder looks up for AppDatabase (name + "_Impl"), in the form
 * Room's annotation processor gives it: the schema of version 2, its identity, and the DAOs.
 * The tables match the SQL of the hand-written *DaoImpl classes and of migration 1 -> 2.
 */
public final class AppDatabase_Impl extends AppDatabase {
    /**
     * RoomOpenHelper compares this with the hash stored in the database file. A mismatch means the
     * schema changed without a version change, and the open throws. It is passed as both the
     * identity hash and the legacy hash.
     */
    private static final String IDENTITY_HASH = "5b1f0c7e2d3a4b6c8e9f0a1b2c3d4e5f";

    /**
     * Volatile so that a DAO built by one thread is seen fully built by the others in the
     * double-checked getters below.
     */
    private volatile BlockedInfoDao _blockedInfoDao;
    private volatile AppStartInfoDao _appStartInfoDao;
    private volatile AppEndInfoDao _appEndInfoDao;
    private volatile SimpleEventDao _simpleEventDao;

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // Delegate(2) declares the version; opening an older file runs the configured migrations
        // and then validateMigration.
        final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(2) {
            @Override
            public void createAllTables(SupportSQLiteDatabase _db) {
                _db.execSQL("CREATE TABLE IF NOT EXISTS `block` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `processName` TEXT, `cpuCoreNum` INTEGER NOT NULL, `freeMemory` TEXT, `totalMemory` TEXT, `blockedTime` INTEGER NOT NULL, `timeStart` TEXT, `timeEnd` TEXT, `topPage` TEXT, `stackTraces` TEXT)");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `start_info` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `isFirstTimeStart` INTEGER NOT NULL, `isFirstDayStart` INTEGER NOT NULL, `isResumeFromBg` INTEGER NOT NULL, `startTime` INTEGER NOT NULL)");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `end_info` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `startTime` INTEGER NOT NULL, `endTime` INTEGER NOT NULL)");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `simple_event` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `act` TEXT)");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase _db) {
                _db.execSQL("DROP TABLE IF EXISTS `block`");
                _db.execSQL("DROP TABLE IF EXISTS `start_info`");
                _db.execSQL("DROP TABLE IF EXISTS `end_info`");
                _db.execSQL("DROP TABLE IF EXISTS `simple_event`");
            }

            @Override
            protected void onCreate(SupportSQLiteDatabase _db) {
                // mCallbacks holds the callbacks added on the builder and is null when none were
                // added.
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onCreate(_db);
                    }
                }
            }

            @Override
            public void onOpen(SupportSQLiteDatabase _db) {
                // Set before internalInitInvalidationTracker, which works on the just-opened
                // database.
                mDatabase = _db;
                internalInitInvalidationTracker(_db);
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onOpen(_db);
                    }
                }
            }

            /**
             * After the migrations ran, every table the DAOs use must be there with its columns.
             */
            @Override
            protected void validateMigration(SupportSQLiteDatabase _db) {
                // Each pair is a table and one column that must exist besides id. Only the column
                // names are checked, not their types or the other columns.
                String[][] tables = {{"block", "stackTraces"}, {"start_info", "isResumeFromBg"}, {"end_info", "endTime"}, {"simple_event", "act"}};
                for (String[] table : tables) {
                    TableInfo info = TableInfo.read(_db, table[0]);
                    if (!info.columns.containsKey("id") || !info.columns.containsKey(table[1])) {
                        // Throwing here stops the open, so a faulty migration shows up at once
                        // rather than at the first query.
                        throw new IllegalStateException("Migration didn't properly handle " + table[0] + ".\n Found:\n" + info);
                    }
                }
            }
        }, IDENTITY_HASH, IDENTITY_HASH);
        // The file name and the helper factory come from the builder's configuration; a null name
        // gives an in-memory database.
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
                .name(configuration.name)
                .callback(_openCallback)
                .build();
        return configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // Observed queries re-run when any of these tables is written; a table left out of this
        // list is never tracked.
        return new InvalidationTracker(this, "block", "start_info", "end_info", "simple_event");
    }

    @Override
    public void clearAllTables() {
        // Throws on the main thread unless the builder allowed main-thread queries.
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            // One transaction, so either all four tables are emptied or none are.
            super.beginTransaction();
            _db.execSQL("DELETE FROM `block`");
            _db.execSQL("DELETE FROM `start_info`");
            _db.execSQL("DELETE FROM `end_info`");
            _db.execSQL("DELETE FROM `simple_event`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            // After the transaction ends, a full WAL checkpoint writes the log back into the main
            // database file.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            // VACUUM cannot run inside a transaction, so it runs only when the caller holds none
            // open; it shrinks the file after the deletes.
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    @Override
    public BlockedInfoDao getBlockedInfoDao() {
        // Double-checked: the lock is taken only while the DAO is still null, so later calls
        // return the cached object without locking.
        if (_blockedInfoDao == null) {
            synchronized (this) {
                if (_blockedInfoDao == null) {
                    _blockedInfoDao = new BlockedInfoDaoImpl(this);
                }
            }
        }
        return _blockedInfoDao;
    }

    @Override
    public AppStartInfoDao getAppStartInfoDao() {
        if (_appStartInfoDao == null) {
            synchronized (this) {
                if (_appStartInfoDao == null) {
                    _appStartInfoDao = new AppStartInfoDaoImpl(this);
                }
            }
        }
        return _appStartInfoDao;
    }

    @Override
    public AppEndInfoDao getAppEndInfoDao() {
        // Each DAO has its own field, so the four are created independently, each on its first
        // request.
        if (_appEndInfoDao == null) {
            synchronized (this) {
                if (_appEndInfoDao == null) {
                    _appEndInfoDao = new AppEndInfoDaoImpl(this);
                }
            }
        }
        return _appEndInfoDao;
    }

    @Override
    public SimpleEventDao getSimpleEventDao() {
        if (_simpleEventDao == null) {
            synchronized (this) {
                if (_simpleEventDao == null) {
                    _simpleEventDao = new SimpleEventDaoImpl(this);
                }
            }
        }
        return _simpleEventDao;
    }
}
